/*
 * Collects free-text feedback and posts it, with device and app details, to the suggestion
 * endpoint. onCreate sets the layout, then findView binds the views and setListeners wires the
 * clicks and a text watcher that keeps a remaining-character label in step with the input. Send
 * submits non-empty text through suggest, which shows a loading dialog until the reply, then
 * closes the screen on success or stays on failure. Back, from the button or the system key, goes
 * through checkEditing, which asks before discarding typed text. A small label also flips the
 * app's network and logging flags on every third tap.
 */
package com.lorrono.face.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.face.request.AsynClientManager;
import com.lorrono.face.request.MTextHttpResponseHandler;
import com.lorrono.face.request.Urls;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.customview.LoadingDialog;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = FeedbackActivity.class.getName();
	// ImageView
	private ImageView left;
	private ImageButton right;
	// EditText,Text
	private EditText content;
	private TextView remain;

	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mDialog = new LoadingDialog(this, R.style.dialog);
		// setContentView must precede findView, whose findViewById calls look up views in this
		// layout.
		setContentView(R.layout.activity_feedback);
		findView();
		setListeners();
	}

    @Override
    protected String setActivityName() {
        return "FeedbackActivity";
    }

	private void findView() {
        tv_develop_on_off=(TextView)findViewById(R.id.tv_develop_on_off);
        // The label shows a dot only while both the network flag and logging are on, matching the
        // state the third-tap toggle sets.
        if (mAppContext.isNetCanConnect() && DeLog.LOG_ON_OFF) {
            tv_develop_on_off.setText(".");
        } else {
            tv_develop_on_off.setText("");
        }
        tv_develop_on_off.setOnClickListener(this);
		mDialog = new LoadingDialog(this, R.style.dialog);
		left = (ImageView) findViewById(R.id.ibtn_suggestion_back);
		right = (ImageButton) findViewById(R.id.feedback_send);
		content = (EditText) findViewById(R.id.feedback_content);
		remain = (TextView) findViewById(R.id.feedback_remain);

		// Starts at the full 140 before any input; afterTextChanged recomputes it.
		remain.setText(Html.fromHtml("还能输入 <font color='#29a5e5'>" + 140
				+ "</font> 个字"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibtn_suggestion_back:
            checkEditing();
            break;
		case R.id.feedback_send: // 发送
			// AppUtils.isEmpty decides what counts as empty; checkEditing uses the same check.
			if (!AppUtils.isEmpty(content.getText().toString())) {
				suggest(content.getText().toString());
			} else {
				Toast.makeText(mAppContext,
						getResources().getString(R.string.tip_input_content),
						Toast.LENGTH_SHORT).show();
			}
			break;
            case R.id.tv_develop_on_off:
                click_count++;
                // Taps 1 and 2 do nothing, tap 3 (3 % 3 == 0) flips the flags, and tap 6 flips
                // them again.
                if (click_count%3==0) {
                // Both flags are turned off only when both are on; if either is off, both are
                // turned on, so the two flags and the dot end up in step.
                if (mAppContext.isNetCanConnect() && DeLog.LOG_ON_OFF) {
                    Log.i(TAG, "0611..关闭click_count=" + click_count);

                    tv_develop_on_off.setText("");
                    mAppContext.setNetCanConnect(false);
                    DeLog.LOG_ON_OFF = false;
                } else {
                    Log.i(TAG, "0611..打开click_count=" + click_count);
                    tv_develop_on_off.setText(".");
                    mAppContext.setNetCanConnect(true);
                    DeLog.LOG_ON_OFF = true;
                }
            }
                break;
		default:
			break;
		}

	}
    private TextView tv_develop_on_off;
    /**
     * Starts at 0 and is never reset, so only the modulo test spaces the toggles.
     */
    private int click_count;
	private void setListeners() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining is 140 minus the current length; for example, 25 characters shows 115.
				int count = content.getText().toString().length();
				remain.setText(Html.fromHtml("还能输入<font color='#29a5e5'>"
						+ (140 - count) + "</font>个字"));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the same confirmation as the back button.
		checkEditing();
	}

	public void checkEditing() {
        try {
            if (!AppUtils.isEmpty(content.getText().toString())) {
                AlertDialog alertDialog = new AlertDialog.Builder(FeedbackActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT).setMessage("是否退出编辑？")
                        .setPositiveButton("是的", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FeedbackActivity.this.finish();
                            }
                        }).setNegativeButton("取消", null).create();
                // Touching outside does not dismiss, so only the two buttons close it; the
                // negative button has no listener and just closes the dialog.
                alertDialog.setCanceledOnTouchOutside(false);
                // Showing a dialog on an activity that is finishing can throw, so it is skipped
                // then.
                if (!isFinishing()){
                    alertDialog.show();
                }
            } else {
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 意见反馈
	 */
	private void suggest(String contents) {
		// Skips show() when the dialog is already up, for example after a second tap on send
		// before the first reply.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setText("提交中...");
			mDialog.show();
		}
		// Starts from the client's shared public parameters and adds the text, platform, device
		// model, OS release and this app's version name.
		RequestParams nvps = AsynClientManager.getInstance(FeedbackActivity.this)
				.getPublicParams();
		nvps.put("content", contents);
		nvps.put("plat", "android");
		nvps.put("model", Build.MODEL);
		nvps.put("platv", Build.VERSION.RELEASE);
		nvps.put("appv", BzUtils.getPackageInfo(mAppContext).versionName);
		AsynClientManager.getInstance(FeedbackActivity.this).post(
				Urls.REQUEST_SUGGEST, nvps, new MTextHttpResponseHandler() {
					@Override
					public void onMSuccess(int i,
					                       Header[] headers,
					                       String s, BaseResponse response) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						CustomToast.makeOkTextShow(mAppContext,
                                getString(R.string.tip_commit_success), getString(R.string.tip_commit_success_content));
						// Success closes the screen; the failure handler below leaves it open with
						// the text kept, so the user can send again.
						FeedbackActivity.this.finish();
					}

					@Override
					public void onMFailure(int i,
					                       Header[] headers,
					                       String s, Throwable throwable) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						CustomToast.makeOkTextShow(mAppContext,
                                getString(R.string.tip_commit_fail), getString(R.string.tip_commit_fail_content));
					}
				});
	}
}
