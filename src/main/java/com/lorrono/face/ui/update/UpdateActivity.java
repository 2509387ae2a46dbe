/*
 * Offers an app update described by a Version passed in the intent and, if the user accepts,
 * downloads the package and starts its install. onCreate reads the extras, derives the file name
 * from the download URL, and shows a confirm dialog over a blank full-screen view that finishes
 * the activity when tapped. Accepting installs a saved file whose length matches the expected
 * size; otherwise it shows a progress dialog and runs DownLoadApkAsync, which streams the URL to
 * the save path and reports progress to that dialog. When isForce is set, declining, pressing back
 * or cancelling the download exits the whole app.
 */
package com.lorrono.face.ui.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorrono.face.AppContext;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.bean.Version;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.DeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends BaseActivity {
    public static final String TAG = UpdateActivity.class.getName();
    /**
     * True unless the intent says otherwise. It decides whether declining, pressing back or
     * cancelling the download exits the app rather than just this screen.
     */
    boolean isForce = true;
    private Version vr;
    AppContext appContext;
    String downloadUrl;
    String downloadPath;
    String downloadName;
    private String description;
    private String version;
    View view;
    private ProgressDialog pgDialog;
    /**
     * Expected package size in bytes from the netFileSize extra, 0 when absent. It is compared
     * with the saved file's length to skip a download, and it is the denominator of the download
     * progress.
     */
    long fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(view);

        appContext = (AppContext) getApplicationContext();
        isForce = getIntent().getBooleanExtra("isForce", true);
        vr = (Version) getIntent().getSerializableExtra("versionResponse");
        fileSize = getIntent().getLongExtra("netFileSize",0L);
        // Without a Version extra, no dialog is shown and the blank view gets no click listener.
        if (vr != null) {
            DeLog.d(TAG,"0928u-vr:"+vr.toString());
            downloadUrl = vr.getUrl();
            version = vr.getVersion();
            description = vr.getDescription();
            downloadPath = AppContext.DOWNLOAD_SAVE_PATH;
            // The name is everything after the last slash: a URL ending in /files/app.apk gives
            // app.apk. With no slash, lastIndexOf returns -1, so the whole URL becomes the name.
            downloadName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            showUpdateDialog();
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UpdateActivity.this.finish();
                }
            });
        }

    }

    @Override
    protected String setActivityName() {
        return "UpdateActivity";
    }

    private void showUpdateDialog() {
        String message = "发现新版本" + version + ",请更新！\n" + description;
        final File apkFile = new File(downloadPath, downloadName);
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // An earlier download counts as complete only when its length equals fileSize. Any
                // other length, including a partial file, starts a new download that overwrites
                // it.
                if (apkFile.exists() && apkFile.length() == fileSize) {
                    BzUtils.installApk(UpdateActivity.this, downloadPath, downloadName);
                } else {
                    pgDialog = new ProgressDialog(UpdateActivity.this);
                    pgDialog.setTitle("正在下载");
                    pgDialog.setMessage("请稍候...");
                    pgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pgDialog.setCanceledOnTouchOutside(false);
                    pgDialog.setCancelable(true);
                    // 下载中按返回，同返回键：关闭页面，强制更新时退出应用
                    pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    });
                    pgDialog.show();
                    // The task reads downloadPath, downloadName and fileSize and updates pgDialog,
                    // so all four must be set before it starts, as they are here.
                    new DownLoadApkAsync().execute();
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 取消，强制更新时退出应用

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                DeLog.d(TAG,"1007--取消");
                if (isForce) {
                    BzUtils.AppExit(UpdateActivity.this);
                }
                finish();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        // Skipping show while the activity is finishing avoids attaching a dialog to a window that
        // is going away.
        if (!isFinishing())
            dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isForce) {
            BzUtils.AppExit(UpdateActivity.this);
        }
    }


    private class DownLoadApkAsync extends AsyncTask<Void, Integer, Integer> {
        public static final int SUCCESS_STATU = 1;
        public static final int NET_EXCEPTION = -1;
        public static final int OTHER_EXCEPTION = -2;

        @Override
        protected void onPreExecute() {
            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.setProgress(0);
            }
        }

        @Override
        protected Integer doInBackground(Void... urls) {
            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File dir = new File(downloadPath);
                if (!dir.exists())
                    dir.mkdirs();
                File file = new File(downloadPath, downloadName);
                DeLog.d(TAG, "downloadUrl=" + downloadUrl + ",name=" + downloadPath + downloadName + ",length=" + file.length() );
                // 如果已经下载过，校验一下文件，避免重复下载
                if (file.exists() && fileSize == file.length()) {
                    publishProgress(100);
                    return SUCCESS_STATU;
                }
                url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                int total = 0;
                byte[] buffer = new byte[1024];
                int numread;
                while (true) {
                    numread = is.read(buffer);
                    if (numread <= 0) {
                        break;
                    }
                    total += numread;
                    // Percentage of fileSize read so far: 512000 of 1024000 bytes gives 50. The
                    // float division keeps the fraction from truncating to 0 before the multiply.
                    // The value is published before the chunk is written.
                    int progress = (int) ((float) total / fileSize * 100);
                    publishProgress(progress);
                    fos.write(buffer, 0, numread);
                }
                return SUCCESS_STATU;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return NET_EXCEPTION;

            } catch (Exception e) {
                e.printStackTrace();
                return OTHER_EXCEPTION;

            } finally {
                // Each stream is closed only if it was opened, whichever way the try block
                // returned.
                try {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            // The outcome is acted on only while the progress dialog is still showing. After a
            // cancel, the result is dropped and nothing is installed.
            if (pgDialog != null && pgDialog.isShowing()) {
                // After 100 ms on the dialog's view, each outcome shows its toast or starts the
                // install, then dismisses the dialog and finishes the activity.
                pgDialog.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (result) {
                            case OTHER_EXCEPTION:
                                CustomToast.makeOfficialWarnTextShow(mAppContext,"下载失败，请稍后重试...");
                                break;
                            case NET_EXCEPTION:
                                CustomToast.makeOfficialWarnTextShow(mAppContext,"服务器连接异常，请稍后重试...");
                                break;
                            case SUCCESS_STATU:
                                DeLog.d(TAG, "1107--SUCCESS_STATU");
                                BzUtils.installApk(UpdateActivity.this, downloadPath, downloadName);
                                break;
                        }
                        pgDialog.dismiss();
                        finish();
                    }
                }, 100);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Updates are ignored once the dialog is no longer showing.
            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.setProgress(progress[0]);
            }
        }
    }
}
