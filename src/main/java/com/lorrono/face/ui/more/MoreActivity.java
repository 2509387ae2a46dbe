/*
 * Shows a "more" screen with optional QQ group and WeChat public account rows, feedback, rating,
 * cache clearing and a list of recommended apps, all driven by the control object held in
 * GlobalData. onCreate sets the layout, binds views through the generated injector and then fills
 * the screen, and this order matters because initView uses the injected fields. The data field is
 * shared between initView and the inner adapter, and the adapter is only created once data holds a
 * non-empty list. Tapping a recommended app asks for confirmation and then queues a Wi-Fi-only
 * download through the system DownloadManager.
 */
package com.lorrono.face.ui.more;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorrono.face.Constants;
import com.lorrono.face.GlobalData;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.bean.Recommend;
import com.lorrono.face.ui.OtherHelper;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * 更多界面，包括QQ群、微信公众号、意见反馈、评分、清空缓存和推荐应用列表
 */
public class MoreActivity extends BaseActivity {
    @InjectView(R.id.lv_commend)
    ListView lvCommend;
    @InjectView(R.id.tv_qq_group)
    TextView tvQqGroup;
    @InjectView(R.id.ll_qq_group)
    LinearLayout llQqGroup;
    @InjectView(R.id.tv_wx_public)
    TextView tvWxPublic;
    @InjectView(R.id.ll_wx_public)
    LinearLayout llWxPublic;

    /**
     * Set only in initView from the control's recommend list; it stays null when that list is
     * missing or empty, and in that case no adapter exists to read it.
     */
    private List<Recommend> data;

    private RecAppListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because the injector looks the views
        // up in it.
        setContentView(R.layout.activity_more);
        ButterKnife.inject(this);
        initView();
        //展示广告
       showAd();
    }


    private void showAd() {
        // nextInt(3) returns 0, 1 or 2, so the check passes for one value in three, and only when
        // ad_menu() is true.
        if (OtherHelper.ad_menu() && new Random().nextInt(3)==1) {
            hd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeLog.i(TAG, "展示插屏广告..");
                    OtherHelper.showGDTInterstitialDefaultAd(MoreActivity.this);
                }
            }, 200);
        }
    }

    /**
     * The QQ and WeChat rows are only made visible here, and only when the control object exists
     * and the value is not empty, so with no control data neither row is shown by this method.
     */
    private void initView() {
        //qq群号判断
        if (GlobalData.getInstance().getControl() != null && GlobalData.getInstance().getControl().getQq_group() != null && !AppUtils.isEmpty(GlobalData.getInstance().getControl().getQq_group())) {
            llQqGroup.setVisibility(View.VISIBLE);
            tvQqGroup.setText(GlobalData.getInstance().getControl().getQq_group());
        }
        //微信公众号判断
        if (GlobalData.getInstance().getControl() != null && GlobalData.getInstance().getControl().getWeixin() != null && !AppUtils.isEmpty(GlobalData.getInstance().getControl().getWeixin())) {
            llWxPublic.setVisibility(View.VISIBLE);
            tvWxPublic.setText(GlobalData.getInstance().getControl().getWeixin());
        }
        //推荐应用列表设置
        if (GlobalData.getInstance().getControl() != null
                && GlobalData.getInstance().getControl().getRec_app_list() != null
                && GlobalData.getInstance().getControl().getRec_app_list().size() > 0) {
            // The list is used as it is, so the adapter reads the same list object that the
            // control object holds.
            data = GlobalData.getInstance().getControl().getRec_app_list();
            adapter = new RecAppListAdapter();
            lvCommend.setAdapter(adapter);
        }
    }

    @OnClick(R.id.left_close)
    void left_close(){
        finish();
    }

    @OnClick(R.id.rl_qq_group)
    void rl_qq_group() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the group number to the clipboard so the user can paste it into QQ, then shows a
        // toast saying so.
        cmb.setText(GlobalData.getInstance().getControl().getQq_group());
        CustomToast.makeOfficialOkTextShow(mAppContext, "已复制到粘贴板，快打开QQ加群吧~");

    }

    @OnClick(R.id.rl_wx_public)
    void rl_wx_public() {
        ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(GlobalData.getInstance().getControl().getWeixin());
        CustomToast.makeOfficialOkTextShow(mAppContext, "已复制到粘贴板，快打开微信关注吧！");
    }

    /**
     * 设置意见反馈
     */
    @OnClick(R.id.rl_suggest)
    void rl_suggest() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 设置评分
     */
    @OnClick(R.id.rl_grade)
    void rl_grade() {
        // If no app can handle the market URI, startActivity throws ActivityNotFoundException,
        // which the catch turns into a stack trace instead of a crash.
        try {
            // The market details link is built from this app's own package name, so it opens the
            // store page for this app.
            Uri uri = Uri.parse("market://details?id=" + mAppContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @OnClick(R.id.rl_clear)
    void rl_clear(){
        // Logs the result of length() on the disk cache directory File and the number of keys in
        // the memory cache before asking the user.
        DeLog.i(TAG, "getDiskCache="+ImageLoader.getInstance().getDiskCache().getDirectory().length()+",getMemoryCache="+ImageLoader.getInstance().getMemoryCache().keys().size());
        AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("确定要清空缓存吗？")
                .setMessage("清空后所有表情需要重新下载才能分享")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both disk and memory caches are cleared, so images already shown must be
                        // downloaded again.
                        ImageLoader.getInstance().getDiskCache().clear();
                        ImageLoader.getInstance().getMemoryCache().clear();
                        CustomToast.makeOfficialOkTextShow(mAppContext,"清除成功！");
                    }
                })
                .setPositiveButton("取消", null)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the dialog is only shown while the activity is still active.
        if (!this.isFinishing()) {
            alertDialog.show();
        }

    }

    @Override
    protected String setActivityName() {
        return "MoreActivity";
    }


    private class RecAppListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Recommend getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Recommend recommend = getItem(position);
            final RecAppListHolder rh;
            // Views are recycled: a new row is inflated and given a holder only when no old row is
            // passed in, otherwise the holder stored in the tag is reused.
            if (convertView == null) {
              convertView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.item_list_collect, null);
              rh = new RecAppListHolder(convertView);
              convertView.setTag(rh);
            } else {
                rh = (RecAppListHolder) convertView.getTag();
            }
            // The row layout has a delete icon that this list does not use, so it is hidden on
            // every bind, including on recycled rows.
            rh.iv_del.setVisibility(View.GONE);
            rh.tv_app_name.setText(recommend.getName());
            rh.tv_app_info.setText(recommend.getInfo());
            ImageLoader.getInstance().displayImage(recommend.getPic(),rh.iv_app_icon);
            // A new listener is set on every bind, so a recycled row always opens the dialog for
            // the item now shown in it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MoreActivity.this)
                            .setMessage("是否下载"+recommend.getName())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With an empty URL nothing is queued and the dialog just
                                    // closes.
                                    if (!AppUtils.isEmpty(recommend.getUrl())) {
                                        // The file is named after the app, for example name "Demo"
                                        // gives Demo.apk saved under the BASE_FILE_NAME folder
                                        // inside the public Downloads directory.
                                        String downloadName = recommend.getName()+".apk";
                                        DownloadManager dlManager = (DownloadManager) mAppContext.getSystemService(DOWNLOAD_SERVICE);
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(recommend.getUrl()));
                                        request.setTitle(recommend.getInfo());
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                        request.setVisibleInDownloadsUi(true);
                                        // NETWORK_WIFI limits the download to Wi-Fi, so on mobile
                                        // data the queued request waits until Wi-Fi is available.
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Constants.BASE_FILE_NAME + File.separatorChar + downloadName);
                                        dlManager.enqueue(request);
                                    }
                                }
                            })
                            .setNegativeButton("取消",null)
                            .create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    if (!MoreActivity.this.isFinishing()){
                        alertDialog.show();
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Caches the four child views of one row so getView does not look them up again when a row is
     * reused.
     */
    private class RecAppListHolder{
        ImageView iv_del;
        ImageView iv_app_icon;
        TextView tv_app_name;
        TextView tv_app_info;

        public RecAppListHolder(View v){
         iv_del = (ImageView) v.findViewById(R.id.iv_del);
         // The icon and text views reuse ids from the shared row layout, so the app icon, name and
         // info go into the views with the iv_collect, tv_collect_title and tv_collect_tip ids.
         iv_app_icon = (ImageView) v.findViewById(R.id.iv_collect);
         tv_app_name = (TextView) v.findViewById(R.id.tv_collect_title);
         tv_app_info = (TextView) v.findViewById(R.id.tv_collect_tip);
        }
    }
}
