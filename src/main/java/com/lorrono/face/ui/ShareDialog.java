/*
 * Builds and at once shows a dialog that previews one image, with buttons to share it to WeChat or
 * QQ, save it to the device, or cancel. The constructor stores the activity, URL and name, then
 * initView shows the dialog, swaps in the dialog_share layout and wires the buttons. Every button
 * handler reads the same stored URL and name. Sharing goes through ShareSDK platforms whose
 * listeners only log, and saving hands off to BzUtils.saveFile, with a toast for each result.
 */
package com.lorrono.face.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lorrono.face.AppContext;
import com.lorrono.face.R;
import com.lorrono.face.ui.home.SaveFileInterface;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.DeLog;

import java.util.HashMap;

public class ShareDialog {
	private static final String TAG = "ShareDialog";
	private Activity mActivity;
	private AlertDialog dlg;
	private ImageView iv_share_img;
    private Button btn_share_wx, btn_share_qq, btn_share_photo, btn_share_cancel;
    private String img_url;
    private String img_name;
    /**
     * Bound to the activity's main looper and handed only to BzUtils.saveFile by save_to_photo.
     */
    private Handler hd;
	private AppContext mAppContext;

    public ShareDialog(Activity mActivity, String img_url, String img_name) {
        this.mActivity = mActivity;
        this.img_url = img_url;
        this.img_name = img_name;
	    this.mAppContext = (AppContext)mActivity.getApplicationContext();
        hd = new Handler(mActivity.getMainLooper());
        // The dialog is visible as soon as the constructor returns; show() is needed only to
        // reopen it after cancel.
        initView();
    }

    private void initView() {
        dlg = new AlertDialog.Builder(mActivity).create();
        dlg.setCanceledOnTouchOutside(false);
        // show must come first: AlertDialog installs its own layout when it is first created,
        // which would overwrite content set earlier on the window.
        dlg.show();
        Window v = dlg.getWindow();
        v.setContentView(R.layout.dialog_share);
        // Must follow setContentView, or every lookup returns null and the listener setup below
        // fails.
        findView(v);
		BzUtils.displayGifImageView(img_url, iv_share_img);

        btn_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only hides the dialog; the object keeps its views, so show() can
                // display it again.
                if (dlg != null && dlg.isShowing()) {
                    dlg.cancel();
                }
            }
        });

        btn_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_wx();
            }
        });

        btn_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               share_qq();
            }
        });

        btn_share_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_to_photo();
            }
        });

    }

    private void findView(Window v) {
        btn_share_wx = (Button) v.findViewById(R.id.btn_share_wx);
        btn_share_qq = (Button) v.findViewById(R.id.btn_share_qq);
        btn_share_photo = (Button) v.findViewById(R.id.btn_share_photo);
        btn_share_cancel = (Button) v.findViewById(R.id.btn_share_cancel);
        iv_share_img = (ImageView)v.findViewById(R.id.iv_share_img);
    }


    private void share_wx() {
        Wechat.ShareParams shareParams_wx = new Wechat.ShareParams();
        shareParams_wx.setShareType(Platform.SHARE_IMAGE);
        shareParams_wx.setImageUrl(img_url);
        // The title joins the app name and the image name with a dash, e.g. "App" and "smile" give
        // "App-smile".
        shareParams_wx.setTitle(mActivity.getString(R.string.app_name) + "-" + img_name);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        // Share results are only logged; the dialog stays open whatever the outcome.
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                DeLog.i(TAG, "share_wx..onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                DeLog.i(TAG, "share_wx..onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                DeLog.i(TAG, "share_wx..onCancel");
            }
        });
        wx.share(shareParams_wx);
    }

    private void share_qq() {
        QQ.ShareParams shareParams_qq = new QQ.ShareParams();
        shareParams_qq.setShareType(Platform.SHARE_IMAGE);
        shareParams_qq.setImageUrl(img_url);
        // Unlike WeChat, the QQ title is a fixed string resource and does not include the image
        // name.
        shareParams_qq.setTitle(mActivity.getString(R.string.official_intro));

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                DeLog.i(TAG, "share_qq..onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                DeLog.i(TAG, "share_qq..onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                DeLog.i(TAG, "share_qq..onCancel");
            }
        });
        qq.share(shareParams_qq);
    }

    private void save_to_photo() {
        // Saves the image at img_url under img_name in MY_IMAGE_SAVE_PATH; each result raises a
        // toast on the dialog's activity.
        BzUtils.saveFile(hd, mActivity, img_name, img_url, AppContext.MY_IMAGE_SAVE_PATH, new SaveFileInterface() {
            @Override
            public void saveSucc() {
                CustomToast.makeOfficialOkTextShow(mActivity, "保存成功!");
            }

            @Override
            public void saveFail() {
				 CustomToast.makeOfficialOkTextShow(mActivity, "保存失败，请重试!");
            }
        });
    }

	public void show(){
		// Showing a dialog on a finishing activity can throw, so the call is skipped in that case.
		if(!mActivity.isFinishing()) {
			dlg.show();
		}
	}
}
