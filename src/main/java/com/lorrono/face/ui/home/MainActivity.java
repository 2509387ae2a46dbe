/*
 * Home screen that shows three swipeable pages (hot, new, collected) under a tab bar with a
 * sliding indicator, and keeps app-wide settings fresh. onCreate registers one receiver for
 * download-complete and connectivity broadcasts, then requests the server control data. On success
 * it stores that data globally and may start a forced update. initView binds the views, computes
 * the indicator offsets from the screen width, builds the three page objects and hands them a
 * shared callback that blocks opening a group while a forced update is pending. The curr field,
 * set on each page change, decides what the search button does. onRestart refreshes the control
 * data after 20 minutes, and onDestroy unregisters the receiver.
 */
package com.lorrono.face.ui.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorrono.face.Constants;
import com.lorrono.face.GlobalData;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.face.bean.Control;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.bean.Version;
import com.lorrono.face.request.AsynClientManager;
import com.lorrono.face.request.MTextHttpResponseHandler;
import com.lorrono.face.request.Urls;
import com.lorrono.face.ui.MPagerAdapter;
import com.lorrono.face.ui.OtherHelper;
import com.lorrono.face.ui.more.MoreActivity;
import com.lorrono.face.ui.search.SearchActivity;
import com.lorrono.face.ui.update.DownloadManagerPro;
import com.lorrono.face.ui.update.UpdateActivity;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {


    /**
     * Set to true only when the server reports a newer version while its update switch is on. From
     * then on goGroup shows the update dialog instead of opening a group.
     */
    private boolean force;

    /**
     * 顶栏
     */
    @InjectView(R.id.baseView)
    RelativeLayout baseView;
    @InjectView(R.id.tv_head)
    TextView tvHead;
    @InjectView(R.id.left_more)
    ImageButton leftMore;
    @InjectView(R.id.right_search)
    ImageButton rightSearch;
    @InjectView(R.id.rl_bar)
    RelativeLayout rlBar;
    @InjectView(R.id.tv_all)
    TextView tvAll;
    @InjectView(R.id.tv_hot)
    TextView tvHot;
    @InjectView(R.id.tv_mine)
    TextView tvMine;
    @InjectView(R.id.tv_indicate)
    TextView tvIndicate;
    @InjectView(R.id.rl_titile)
    RelativeLayout rlTitile;
    @InjectView(R.id.ll_text)
    LinearLayout llText;
    /**
     * 主体
     */
    @InjectView(R.id.vp_list)
    ViewPager vpList;


    /**
     * 定时任务
     */
    private long last_upadate_time;
    //20分钟间隔数据更新
    private static final long last_upadate_time_interval = 20 * 60 * 1000L;
    /**
     * 指示条
     */
    private int offset1;
    /**
     * These are pixel left margins for tvIndicate, one for each tab, and gap is one third of the
     * screen width. For example, on a 1080-pixel screen where 60dp is 180px, offset1 = 1080/6 − 90
     * = 90, gap = 360, offset2 = 450 and offset3 = 810.
     */
    private int offset2;
    private int offset3;
    private int gap;
    /**
     * Index of the page selected last. It starts at 0, the first page, and right_search reads it
     * to decide between opening search and switching the collection page into edit mode.
     */
    private int curr;

    private ViewHot viewHot;
    private ViewNew viewNew;
    private ViewCollect viewCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is registered here, and onDestroy unregisters it. Registering it again
        // without a matching unregister would deliver each broadcast twice.
        initConfig();//初始化基本配置
        initView();//初始化界面
        if (OtherHelper.ad_menu()) {
            OtherHelper.showGDTBannerDefaultAd(this, baseView);
        }
    }

    @Override
    protected String setActivityName() {
        return "MainActivity";
    }

    /**
     * 监听下载完成和网络变化
     */
    private void initConfig() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);


        GlobalData.getInstance().getCanOnekeySave(this);

        // Records the refresh time first, then starts the asynchronous control request. The time
        // is recorded even if the request later fails, so a failed request still delays the next
        // refresh by 20 minutes.
        initConfigEveryDayAndEveryOpen();
    }

    /****************************************************************************
     **********************版本检测********************************************
     *****************************************************************************/

    private void initConfigEveryDayAndEveryOpen() {
        //设置时间戳
        last_upadate_time = System.currentTimeMillis();
        setControl();//网络请求更新control
    }

    /**
     * Posts the shared public parameters to the control URL. A success copies the response fields
     * into a new Control object and publishes it through GlobalData. A failure does nothing, so
     * the previously stored Control stays in use.
     */
    private void setControl() {
        RequestParams params = AsynClientManager.getInstance(this).getPublicParams();
        AsynClientManager.getInstance(this).post(Urls.REQUEST_CONTROL, params, new MTextHttpResponseHandler() {
            @Override
            public void onMSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                Control control = new Control();
                control.setAd_menu(response.getData().getAd_menu());
                control.setKwd(response.getData().getKwd());
                control.setQq_group(response.getData().getQq_group());
                control.setRec_app_list(response.getData().getRec_app_list());
                control.setServer_time(response.getData().getServer_time());
                control.setVersion(response.getData().getVersion());
                control.setWeixin(response.getData().getWeixin());

                GlobalData.getInstance().setControl(control);
                DeLog.i(TAG, "setControl.给全局数据中心注入数据");

                // force_update and initAD both read GlobalData.getControl(), so they have to run
                // after setControl stores the new object above.
                GlobalData.getInstance().setIntervaltime(mAppContext);
                //强制更新
                MainActivity.this.force_update();
                //初始广告
                MainActivity.this.initAD();
            }

            @Override
            public void onMFailure(int statusCode, Header[] headers,
                                   String responseString, Throwable throwable) {
                //onfailed,no op,保留原来数据
            }
        });
    }

    /**
     * 强制更新
     */
    private void force_update() {
        // Compares the installed versionName with the server version one dot-separated segment at
        // a time, treating a missing segment as 0. For example, "1.2" against "1.10" gives 1−1=0,
        // then 2−10=−8, so the app is older. "1.0.0" against "1.0" compares equal.
        // Integer.parseInt throws NumberFormatException on a segment that is not a plain integer.
        if ("true".equals(GlobalData.getInstance().getControl().getVersion().getIs_on())) {
            final Version version = GlobalData.getInstance().getControl().getVersion();
            DeLog.i(TAG, "强更..version:" + version.toString());

            // 逐段比较版本号：1.0.0 < 2.0, 1.0.0 > 0.9.9.9
            String[] myver = BzUtils.getPackageInfo(mAppContext).versionName.split("\\.");
            String[] netver = version.getVersion().split("\\.");
            int compare = 0;
            for (int i = 0; compare == 0 && i < Math.max(myver.length, netver.length); i++) {
                int my = i < myver.length ? Integer.parseInt(myver[i]) : 0;
                int net = i < netver.length ? Integer.parseInt(netver[i]) : 0;
                compare = my - net;
            }
            if (compare < 0) { //进行提醒更新
                force = true;
                // The UpdateActivity is only started once BzUtils reports the file length of the
                // APK at the version URL. It receives the Version object and that size, and this
                // activity then finishes.
                BzUtils.downloadApkHelper(version.getUrl(), new BzUtils.FileCallBack() {
                    @Override
                    public void fileLength(int l) {
                        long fileSize = l;
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("versionResponse", version);
                        intent.putExtra("netFileSize", fileSize);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    private void initAD() {
        if ("true".equals(GlobalData.getInstance().getControl().getAd_menu())) {
        }
    }

    private void releaseAD() {
    }

    /**
     * 缓存时间
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        DeLog.i(TAG, "=======onRestart=======");
        //每次增加一定时间的时候,重新拉取数据
        if ((System.currentTimeMillis() - last_upadate_time) > last_upadate_time_interval) {
            initConfigEveryDayAndEveryOpen();
        }
    }

    /**
     * 取消网络监听
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        releaseAD();
        super.onDestroy();
    }

    /**
     * Handles both registered actions. When a finished download's file name ends in ".apk" or
     * ".APK", it posts a sound-only notification and starts the system package installer on that
     * file. On a connectivity change it checks for an HTTP proxy on Wi-Fi and warns when there is
     * no network.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DeLog.d(TAG, "action=" + action);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) { //下载完成后安装
                // When the broadcast carries no id, 0 is used. Files that are not APKs and empty
                // names from DownloadManagerPro are ignored.
                long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                DownloadManager dlManager = (DownloadManager) mAppContext.getSystemService(Context
                        .DOWNLOAD_SERVICE);
                DownloadManagerPro dmpro = new DownloadManagerPro(dlManager);

                String filename = dmpro.getFileName(completeDownLoadId);
                if (!AppUtils.isEmpty(filename)) {
                    DeLog.d(TAG, "092666-filename:" + filename);
                    if (filename.endsWith(".apk") || filename.endsWith(".APK")) {
                        // 发出提示通知
                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification no = new Notification();
                        no.icon = R.mipmap.ic_launcher;
                        //设置默认声音
                        no.defaults = Notification.DEFAULT_SOUND;
                        // Notification id 0 is fixed, so a later completed APK download replaces
                        // this notification instead of adding a second one.
                        nm.notify(0, no);

                        //执行apk安装
                        Uri uri = Uri.fromFile(new File(filename));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK is set because the installer is started from a
                        // broadcast callback and runs as its own task.
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    }
                }

            } else if (ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(action)) {//这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。.
                try {//检查代理
                    String proHost = System.getProperty("http.proxyHost");
                    String proPort = System.getProperty("http.proxyPort");

                    DeLog.i(TAG, "ConnectivityManager..proHost=" + proHost);
                    DeLog.i(TAG, "ConnectivityManager..proPort=" + proPort);

                    // Network use is blocked only when both conditions hold: the connection is
                    // Wi-Fi and the http.proxyHost system property is non-empty. Mobile data with
                    // a proxy, or Wi-Fi without one, sets the flag back to true.
                    if (BzUtils.getNetworkType(mAppContext) == BzUtils.NETTYPE_WIFI && !AppUtils.isEmpty(proHost)) {
                        mAppContext.setNetCanConnect(false);
                        CustomToast.makeOfficialWarnTextShowLong(mAppContext,
                                "检查到你使用了代理，将无法使用" + getString(R.string.app_name)
                                        + "o(╯□╰)o，请关闭代理后重启"
                                        + getString(R.string.app_name) + "~");
                    } else {
                        mAppContext.setNetCanConnect(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This check sits outside the try block, so it still runs if the proxy check
                // throws. A type of 0 shows the "network unconnected" toast.
                int networkType = BzUtils.getNetworkType(mAppContext);
                // 0 表示无网络
                if (networkType == 0) {
                    CustomToast.makeOfficialWarnTextShow(
                            mAppContext,
                            getString(R.string.network_unconnected));
                }
            }
        }
    };

    /**
     * 视图
     */
    private void initView() {
        // The views must be injected before initIndicate, which reads tvIndicate's layout
        // parameters.
        ButterKnife.inject(this);
        initIndicate();


        viewHot = new ViewHot(this);
        viewNew = new ViewNew(this);
        viewCollect = new ViewCollect(this);

        // The shared callback is attached before the page views are collected, so each page has it
        // from the start.
        setViewInterface();

        List<View> views = new ArrayList<View>();
        views.add(viewHot.getView());
        views.add(viewNew.getView());
        views.add(viewCollect.getView());

        MPagerAdapter mPagerAdapter = new MPagerAdapter(MainActivity.this, views);
        vpList.setAdapter(mPagerAdapter);
        // The limit is views.size() − 1 = 2, so with three pages the pager keeps all of them alive
        // and never rebuilds one on a swipe.
        vpList.setOffscreenPageLimit(views.size() - 1);
        vpList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndicate.getLayoutParams();
                    params.setMargins(offset1 + (int) (gap * positionOffset), 0, 0, 0);
                    tvIndicate.setLayoutParams(params);
                } else if (position == 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndicate.getLayoutParams();
                    DeLog.i(TAG, "position==1..positionOffset=" + positionOffset);
                    params.setMargins(offset2 + (int) (gap * positionOffset), 0, 0, 0);
                    tvIndicate.setLayoutParams(params);
                } else if (position == 2) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndicate.getLayoutParams();
                    params.setMargins(offset3 + (int) (gap * positionOffset), 0, 0, 0);
                    tvIndicate.setLayoutParams(params);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected tab's text turns green. Selecting page 0 or 1 also calls
                // viewCollect.setNoEdit, so leaving the collection page ends its edit mode. Page 2
                // changes the search icon to the select-all icon, which matches right_search
                // calling setEdit there.
                curr = position;
                if (position == 0) {
                    tvAll.setTextColor(getResources().getColor(R.color.head_press_green));
                    tvHot.setTextColor(getResources().getColor(R.color.head_normal_black));
                    tvMine.setTextColor(getResources().getColor(R.color.head_normal_black));
                    rightSearch.setImageResource(R.drawable.abc_ic_search_api_mtrl_alpha);
                    viewCollect.setNoEdit();
                } else if (position == 1) {
                    tvAll.setTextColor(getResources().getColor(R.color.head_normal_black));
                    tvHot.setTextColor(getResources().getColor(R.color.head_press_green));
                    tvMine.setTextColor(getResources().getColor(R.color.head_normal_black));
                    rightSearch.setImageResource(R.drawable.abc_ic_search_api_mtrl_alpha);
                    viewCollect.setNoEdit();
                } else if (position == 2) {
                    tvAll.setTextColor(getResources().getColor(R.color.head_normal_black));
                    tvHot.setTextColor(getResources().getColor(R.color.head_normal_black));
                    tvMine.setTextColor(getResources().getColor(R.color.head_press_green));
                    rightSearch.setImageResource(R.drawable.abc_ic_menu_selectall_mtrl_alpha);
                }
            }
        });
    }

    private void setViewInterface() {
        // The same callback goes to all three pages. While force is true, it shows a dialog that
        // cannot be dismissed by touching outside, and its button runs force_update again. The
        // dialog is not shown if the activity is already finishing.
        CollectInterface collectInterface = new CollectInterface() {
            @Override
            public void goGroup(ImgGroupItem item) {
                if (force) {//需强制更新，不能跳转
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.tip_official_title)
                            .setMessage("检测到您当前版本过旧，无法正常使用，请更新至最新版本")
                            .setPositiveButton("好的", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    MainActivity.this.force_update();
                                }
                            }).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    if (!MainActivity.this.isFinishing()) {
                        alertDialog.show();
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, GroupActivity.class);
                    intent.putExtra(Constants.EXTRA_NAME_GROUPACTIVITY, item);
                    // The group screen is started for a result so that onActivityResult can reload
                    // the collection page when the screen returns.
                    startActivityForResult(intent, Constants.REQUEST_CODE_GROUP_COLLECT);
                }
            }
        };

        viewHot.setCollectInterface(collectInterface);
        viewNew.setCollectInterface(collectInterface);
        viewCollect.setCollectInterface(collectInterface);
    }

    /**
     * 普通结果回调,有删除操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is the value of Activity.RESULT_CANCELED, so this also runs when the user simply backs
        // out of the group screen. In that case the collection page rebuilds its view.
        if (requestCode == Constants.REQUEST_CODE_GROUP_COLLECT && resultCode == 0) {
            if (viewCollect != null) {
                DeLog.i(TAG, "在MainActivity中执行了viewCollect.setView()");
                viewCollect.setView();
            }
        }
    }

    /**
     * 布局下的指示器
     */
    private void initIndicate() {
        // The indicator is placed so that a 60dp-wide span is centred under the first third of the
        // screen, at width/6. Each later tab is one gap of width/3 further right.
        offset1 = AppUtils.getDisplayManager(this).widthPixels / 6 - AppUtils.dip2px(this, 60.0F) / 2;

        gap = AppUtils.getDisplayManager(this).widthPixels / 3;
        offset2 = offset1 + gap;
        offset3 = offset2 + gap;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndicate.getLayoutParams();
        params.setMargins(offset1, 0, 0, 0);
        tvIndicate.setLayoutParams(params);
    }


    /**
     * 菜单点击
     */
    @OnClick(R.id.left_more)
    void left_more() {
        Intent intent = new Intent(this, MoreActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.right_search)
    void right_search() {
        // Values of curr other than 0, 1 or 2 do nothing. On page 2 the button starts edit mode on
        // the collection page instead of opening search.
        if (curr == 0 || curr == 1) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else if (curr == 2) {
            viewCollect.setEdit();
        }
    }

    /**
     * 全部
     */
    @OnClick(R.id.tv_all)
    void tv_all() {
        // setCurrentItem fires onPageSelected, which updates the tab colours, curr and the search
        // icon. A click on a tab therefore ends in the same state as a swipe to that page.
        vpList.setCurrentItem(0);
    }

    @OnClick(R.id.tv_hot)
    void tv_hot() {
        vpList.setCurrentItem(1);
    }

    @OnClick(R.id.tv_mine)
    void tv_mine() {
        vpList.setCurrentItem(2);
    }
}
