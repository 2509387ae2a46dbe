/*
 * Shows one image group, passed in the launching intent, as a grid, and lets the user collect the
 * group and save all of its images. onCreate reads the group, compares it with the stored collect
 * list to set the star and orisCollect, then hands the image list to a grid adapter. Tapping the
 * star flips isCollect and writes the change to the collect store at once; closing returns result
 * 0 when isCollect differs from orisCollect and -1 when it does not. One-key save runs right away
 * once a global flag is set; otherwise it first asks for a WeChat Moments share, and a completed
 * share sets the flag and starts the save.
 */
package com.lorrono.face.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorrono.face.AppContext;
import com.lorrono.face.Constants;
import com.lorrono.face.GlobalData;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.request.AsynClientManager;
import com.lorrono.face.request.MTextHttpResponseHandler;
import com.lorrono.face.request.Urls;
import com.lorrono.face.ui.ImageZoomActivity;
import com.lorrono.face.ui.OtherHelper;
import com.lorrono.face.ui.ShareDialog;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.lorrono.support.utils.UIHelper;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class GroupActivity extends BaseActivity {

    @InjectView(R.id.baseView)
    RelativeLayout baseView;
    @InjectView(R.id.tv_head)
    TextView tvHead;
    @InjectView(R.id.left_back)
    ImageButton leftBack;
    @InjectView(R.id.right_collect)
    ImageButton rightCollect;
    @InjectView(R.id.rl_bar)
    RelativeLayout rlBar;
    @InjectView(R.id.tv_onekey_save)
    TextView tvOnekeySave;
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.rl_titile)
    RelativeLayout rlTitile;
    @InjectView(R.id.line)
    TextView line;
    @InjectView(R.id.gv_group)
    GridView gvGroup;
    /**
     * Image URLs read by GroupListAdapter; they are set only when the intent carries a non-empty
     * group.
     */
    private List<String> imgs;
    private GroupListAdapter adapter;
    /**
     * The group taken from the intent extra; it stays null when the extra is missing.
     */
    private ImgGroupItem group_item;
    /**
     * Collect state as currently shown by the star, flipped by right_collect.
     */
    private boolean isCollect;
    /**
     * Progress dialog created in beforeSave and read by the later save callbacks.
     */
    private ProgressDialog pgDialog;
    /**
     * Collect state when the screen opened; left_back compares it with isCollect.
     */
    private boolean orisCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Must follow setContentView so that the injector can find the ids in the inflated layout.
        ButterKnife.inject(this);
        if (OtherHelper.ad_menu()) {
            OtherHelper.showGDTBannerDefaultAd(this, baseView);
        }

        group_item = (ImgGroupItem) getIntent().getSerializableExtra(Constants.EXTRA_NAME_GROUPACTIVITY);
        // A missing or empty group ends setup here, so the title, star, tip and adapter are never
        // set; both flags then stay false.
        if (group_item == null || group_item.getImgs() == null || group_item.getImgs().size() <= 0) {
            CustomToast.makeOfficialWarnTextShow(this, "当前没有数据..");
            return;
        }
        tvHead.setText(group_item.getName());
        final List<ImgGroupItem> collect_db_items = mAppContext.findAllCollect();
        DeLog.i(TAG, "db..collect_items数量：" + (collect_db_items != null ? collect_db_items.size() : 0));
        // contains relies on ImgGroupItem's equality to match the intent's group against the
        // stored copies.
        if (collect_db_items != null && collect_db_items.size() > 0 && collect_db_items.contains(group_item)) {
            DeLog.i(TAG, "db..collect_items第一项：" + collect_db_items.get(0).getName());
            DeLog.i(TAG, ",imgs_第一项=" + collect_db_items.get(0).getImgs().get(0));
            orisCollect = true;
        } else {
            orisCollect = false;
        }
        // Both flags start equal, so closing without touching the star reports -1.
        isCollect = orisCollect;
        if (isCollect) {
            rightCollect.setImageResource(R.drawable.abc_btn_rating_star_on_mtrl_alpha);
        } else {
            rightCollect.setImageResource(R.drawable.abc_btn_rating_star_off_mtrl_alpha);
        }
        // For a group of 12 images shared 3 times, this yields "12张/分享3次" followed by the
        // group_tip string.
        tvTip.setText(group_item.getImgs().size() + "张/分享" + group_item.getShare() + "次" + getString(R.string.group_tip));


        // imgs must be set before setAdapter, because getCount reads it as soon as the grid asks.
        imgs = group_item.getImgs();
        adapter = new GroupListAdapter();
        gvGroup.setAdapter(adapter);
    }

    /**
     * 当前activity名称
     */
    @Override
    protected String setActivityName() {
        return "GroupActivity";
    }

    @OnClick(R.id.left_back)
    void left_back() {
        // setResult(0) matches Activity.RESULT_CANCELED and -1 matches RESULT_OK, so the caller
        // sees a changed collect state as code 0.
        if (isCollect != orisCollect) {//收藏状态改变时
            DeLog.i(TAG, "GroupActivity关闭且改变了收藏");
            setResult(0);
        } else {
            DeLog.i(TAG, "GroupActivity关闭而未改变收藏");
            setResult(-1);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // left_back sets the result and finishes first; super then runs the default back handling.
        left_back();
        super.onBackPressed();
    }

    @OnClick(R.id.right_collect)
    void right_collect() {
        // The store is updated on every tap, not on close. Tapping twice deletes and then re-adds
        // the group, yet left_back reports -1 because isCollect ends equal to orisCollect.
        if (isCollect) {
            rightCollect.setImageResource(R.drawable.abc_btn_rating_star_off_mtrl_alpha);
            isCollect = !isCollect;
            // Without a group only the icon and the flag change, and nothing is written to the
            // store.
            if (group_item != null)
                mAppContext.delCollect(group_item);
        } else {
            rightCollect.setImageResource(R.drawable.abc_btn_rating_star_on_mtrl_alpha);
            isCollect = !isCollect;
            if (group_item != null)
                mAppContext.addCollect(group_item);
        }
    }

    @OnClick(R.id.tv_onekey_save)
    void tv_onekey_save() {
        // The flag is set in onComplete below, so after one completed share later taps save
        // directly.
        if (GlobalData.getInstance().isCanOnekeySave()) {
            onekey_save();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip_official_title))
                    .setMessage(getString(R.string.tip_onekey_save))
                    .setPositiveButton("微信朋友圈", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Share type, title, image, link and text all come from this code and
                            // string resources, not from the current group.
                            WechatMoments.ShareParams shareParams_wx_moments = new WechatMoments.ShareParams();
                            shareParams_wx_moments.setShareType(4);
                            shareParams_wx_moments.setTitle(getString(R.string.official_intro));
                            shareParams_wx_moments.setImageUrl(getString(R.string.official_image_url));
                            shareParams_wx_moments.setUrl(getString(R.string.official_url));
                            shareParams_wx_moments.setTitleUrl(getString(R.string.official_url));
                            shareParams_wx_moments.setText(getString(R.string.official_intro));
                            Platform wechat_moments = ShareSDK.getPlatform(WechatMoments.NAME);

                            wechat_moments.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                    DeLog.i(TAG, "share_wechat_moments..onComplete");
                                    // The flag is set before saving, so a save that is interrupted
                                    // still leaves the share recorded.
                                    GlobalData.getInstance().setCanOnekeySave(GroupActivity.this);//设置已分享
                                    onekey_save();
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    // An error or cancel only logs; no save happens and the flag
                                    // stays unset, so the dialog returns on the next tap.
                                    DeLog.i(TAG, "share_wechat_moments..onError");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    DeLog.i(TAG, "share_wechat_moments..onCancel");
                                }
                            });// 设置分享事件回调
                            // 执行图文分享
                            wechat_moments.share(shareParams_wx_moments);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            // Only touches outside the dialog are ignored; the Cancel button and the back key
            // still close it.
            alertDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog for an activity that is finishing can fail, so the dialog is
            // skipped then.
            if (!this.isFinishing()) {
                alertDialog.show();

            }
        }
    }

    /**
     * Saves every image of the group into a folder named after the group under IMAGE_SAVE_PATH and
     * reports progress through the callbacks below; a record request for the group id is also
     * posted, and its result only goes to the log. A screen opened without a group saves nothing.
     */
    private void onekey_save() {
        if (group_item == null)
            return;
        // For a group named "cats" the target folder is IMAGE_SAVE_PATH + "cats" plus the platform
        // separator; hd and this are passed through to BzUtils unchanged.
        BzUtils.saveGroupFile(hd, this, AppContext.IMAGE_SAVE_PATH + group_item.getName() + File.separatorChar, group_item, new SaveGroupInterface() {
            @Override
            public void beforeSave(int all) {
                pgDialog = new ProgressDialog(GroupActivity.this);
                pgDialog.setTitle("正在保存..");
                pgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The bar's maximum is the total count that saveGroupFile reports, so each onSave
                // position maps straight onto the bar.
                pgDialog.setMax(all);
                pgDialog.setCanceledOnTouchOutside(false);
                // Back dismisses this dialog. Once it is gone, the isShowing checks below stop
                // further progress updates, and endSave skips the dismiss.
                pgDialog.setCancelable(true);
                pgDialog.show();
                pgDialog.setProgress(0);
            }

            @Override
            public void onSave(int position) {
                if (pgDialog != null && pgDialog.isShowing()) {
                    // The label uses position - 1 while the bar uses position; position 3 shows
                    // "正在保存：/cats_2" with the bar at 3.
                    pgDialog.setMessage("正在保存：/" + group_item.getName() + "_" + (position - 1));
                    pgDialog.setProgress(position);
                }
            }

            @Override
            public void endSave(int all, int fail) {
                if (pgDialog != null && pgDialog.isShowing()) {
                    pgDialog.dismiss();
                }
                // The message shows a fixed location text followed by the group name, along with
                // the total and failure counts from saveGroupFile.
                AlertDialog alertDialog = new AlertDialog.Builder(GroupActivity.this).setTitle("导入相册完成")
                        .setMessage("一共" + all + "张，失败" + fail + "个，位置：\n/存储卡/DCIM/HongrenBiaoqing/" + group_item.getName())
                        .setPositiveButton("好的", null)
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                if (!GroupActivity.this.isFinishing()) {
                    alertDialog.show();
                }

            }
        });
        // The record request is posted as soon as saveGroupFile returns, without waiting for
        // endSave.
        RequestParams params = AsynClientManager.getInstance(this).getPublicParams();
        // The public parameters plus the group id are posted; on success a log line is written,
        // and failures are ignored.
        params.put("id", group_item.getId());
        AsynClientManager.getInstance(this).post(Urls.REQUEST_RECORD, params, new MTextHttpResponseHandler() {
            @Override
            public void onMSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                DeLog.i(TAG, "上传分享次数成功！");

            }

            @Override
            public void onMFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Reads the activity's imgs and group_item, so it is only valid after onCreate has set both.
     */
    private class GroupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return imgs.size();
        }

        @Override
        public String getItem(int position) {

            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Items have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String img = getItem(position);
            final GroupListHolder gh;
            // Recycled cells keep their holder in the view tag, so only new cells are inflated and
            // searched.
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupActivity.this).inflate(R.layout.item_all, null);
                gh = new GroupListHolder(convertView);
                convertView.setTag(gh);
            } else {
                gh = (GroupListHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gh.item_image.getLayoutParams();
            // Three columns: width minus 30 px, split three ways; on a 1080 px wide screen each
            // image is 350 px tall.
            params.height = (AppUtils.getDisplayManager(GroupActivity.this).widthPixels - 30) / 3;
            gh.item_image.setLayoutParams(params);
            BzUtils.displayGifImageView(img, gh.item_image);

            // Each getView registers a fresh listener, so a recycled cell acts on its current
            // image and position.
            UIHelper.registerDoubleClickListener(convertView, new UIHelper.OnDoubleClickListener() {
                @Override
                public void OnSingleClick(View v) {
                    // A single tap opens ShareDialog with the image and a label such as "cats_4"
                    // for position 4.
                    ShareDialog shareDialog = new ShareDialog(GroupActivity.this, img, group_item.getName() + "_" + position);
                    shareDialog.show();
                }

                @Override
                public void OnDoubleClick(View v) {
                    // A double tap opens ImageZoomActivity with this image's URL as an extra.
                    Intent intent = new Intent(GroupActivity.this, ImageZoomActivity.class);
                    intent.putExtra(Constants.EXTRA_NAME_IMAGEZOOMACTIVITY_IMGURL, img);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private class GroupListHolder {
        public GroupListHolder(View v) {
            item_image = (ImageView) v.findViewById(R.id.item_image);
            item_name = (TextView) v.findViewById(R.id.item_name);
            // The grid shows images only, so the shared item layout's name text is hidden.
            item_name.setVisibility(View.GONE);
        }

        ImageView item_image;
        TextView item_name;
    }

}
