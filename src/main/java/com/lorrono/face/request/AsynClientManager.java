/*
 * Wraps the loopj async and sync HTTP clients behind one shared instance that guards each request
 * with connectivity checks. Callers get the instance through either getInstance overload, which
 * also creates both static clients and sets their headers the first time. The public
 * get/post/syncGet/syncPost methods all funnel into requestServer, which sends only when both
 * connectivity checks pass. When the device is offline, preRequestCheck shows a dialog on the last
 * activity passed to getInstance(Activity), or a toast if none was ever passed.
 */
package com.lorrono.face.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorrono.face.AppContext;
import com.lorrono.face.Constants;
import com.lorrono.face.R;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class AsynClientManager {
	private static final String TAG = AsynClientManager.class.getName();
	/**
	 * Method codes that requestServer switches on; the two sync codes go to the blocking
	 * SyncHttpClient, the others to the AsyncHttpClient.
	 */
	public static final int REQUEST_METHOD_GET = 1;    //http get
	public static final int REQUEST_METHOD_POST = 2;   //http post
	public static final int REQUEST_METHOD_SYNC_GET = 3;  //sync http get
	public static final int REQUEST_METHOD_SYNC_POST = 4; //sync http post
	/**
	 * The singleton and both clients are created lazily by whichever getInstance overload runs
	 * first and then reused, so the header setup in initHttpClient and initSyncClient runs once
	 * per process.
	 */
	private static AsynClientManager asynClientManager;
	private AppContext mAppContext;
	private static AsyncHttpClient httpClient;
	private static SyncHttpClient synclient;
	/**
	 * getInstance(AppContext) leaves this unchanged, so a request made through that overload still
	 * shows its dialog on the activity stored earlier.
	 */
	private static Activity mActivity;

	/**
	 * Takes the application from the activity; getInstance(Activity) stores each caller in the
	 * static field, so dialogs from preRequestCheck appear on the activity that makes the request.
	 */
	private AsynClientManager(Activity mActivity) {
		super();
		this.mAppContext = (AppContext) mActivity.getApplicationContext();
	}

	private AsynClientManager(AppContext mAppContext) {
		super();
		this.mAppContext = mAppContext;
	}

	/**
	 * The instance keeps the context of whichever overload created it; if getInstance(Activity)
	 * ran first, this argument is not used.
	 */
	public static AsynClientManager getInstance(AppContext mAppContext) {
		if (asynClientManager == null) 
			asynClientManager = new AsynClientManager(mAppContext);
		if (httpClient == null){
			httpClient = new AsyncHttpClient();
			initHttpClient();
		}
		if(synclient == null){
			synclient = new SyncHttpClient();
			initSyncClient();
		}
		return asynClientManager;
	}

	public static AsynClientManager getInstance(Activity mActivity) {
		// The calling activity replaces the stored one, so a dialog never goes to an activity that
		// is gone (e.g. destroyed by a configuration change).
		AsynClientManager.mActivity = mActivity;

		if (asynClientManager == null) 
			asynClientManager = new AsynClientManager(mActivity);
		if (httpClient == null){
			httpClient = new AsyncHttpClient();
			initHttpClient();
		}
		if(synclient == null){
			synclient = new SyncHttpClient();
			initSyncClient();
		}
		return asynClientManager;
	}

	/**
	 * These headers go out with every request on the async client, downloadFile included.
	 */
	private static void initHttpClient(){
		httpClient.setUserAgent(getUserAgent());
		httpClient.addHeader("Connection", "keep-alive");
		httpClient.addHeader("Accept", "image/webp,image/*;q=0.8");
		httpClient.addHeader("Accept-Language", "zh-cn");
		httpClient.addHeader("Accept-Encoding", "gzip, deflate");

	}

	private static void initSyncClient(){
		synclient.setUserAgent(getUserAgent());
		synclient.addHeader("Connection", "keep-alive");
		synclient.addHeader("Accept", "image/webp,image/*;q=0.8");
		synclient.addHeader("Accept-Language", "zh-cn");
		synclient.addHeader("Accept-Encoding", "gzip, deflate");
	}

	/**
	 * Nothing is sent and the callback is never invoked when a check fails or when method is not
	 * one of the four codes.
	 */
	private void requestServer(final String url,final int method,final RequestParams params, final AsyncHttpResponseHandler callback){
		// isNetCanConnect is evaluated first, so when it returns false preRequestCheck is skipped
		// and the user sees no dialog or toast.
		if (mAppContext.isNetCanConnect() && preRequestCheck(url, callback)) {
			switch (method) {
				case REQUEST_METHOD_GET: 
					httpClient.get(url, params, callback);
					break;
				case REQUEST_METHOD_POST: 
					httpClient.post(url, params, callback);
					break;
				// SyncHttpClient runs the request on the calling thread, so these two cases block
				// until the callback has run.
				case REQUEST_METHOD_SYNC_GET:
					synclient.get(url, params, callback);
					break;
				case REQUEST_METHOD_SYNC_POST:
					synclient.post(url, params, callback);
					break;
			}
		}
	}

	public void get(final String url, final RequestParams params, final AsyncHttpResponseHandler callback){
		requestServer(url, REQUEST_METHOD_GET, params, callback);
	}

	public void syncGet(final String url, final RequestParams params, final AsyncHttpResponseHandler callback){
		requestServer(url, REQUEST_METHOD_SYNC_GET, params, callback);
	}

	public void post(final String url, final RequestParams params,
					 final AsyncHttpResponseHandler callback){
		requestServer(url, REQUEST_METHOD_POST, params, callback);
	}

	public void syncPost(final String url, final RequestParams params,
						 final AsyncHttpResponseHandler callback){
		requestServer(url, REQUEST_METHOD_SYNC_POST, params, callback);
	}

	/**
	 * The version name loses its dots, e.g. "1.2.3" is sent as appv "123", next to the token from
	 * BzUtils.
	 */
	public RequestParams getPublicParams(){
		RequestParams params = new RequestParams();
		params.put("appv", BzUtils.getPackageInfo(mAppContext).versionName.replaceAll("\\.",""));
		params.put("token", BzUtils.getToken(mAppContext));
		return params;
	}

	/**
	 * Returns false only when AppUtils reports no connection, after the user has been told.
	 */
	private boolean preRequestCheck(String url, final AsyncHttpResponseHandler callback) {
		boolean flg = true;
		if (!AppUtils.isConnected(mAppContext)) {
			String tip_msg = mAppContext.getString(R.string.network_unconnected);
			DeLog.i(TAG, "preRequestCheck.false.tip_msg=" + tip_msg);
			//判断activity是否为空，即判断这个请求是否是在activity里发出的
			if (mActivity != null) {
				AlertDialog alertDialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
						.setMessage(tip_msg)
						.setPositiveButton("好", null)
						.create();
				alertDialog.setCanceledOnTouchOutside(false);
				// The dialog is built either way but shown only while the activity is alive, since
				// showing a dialog on a finishing activity can throw.
				if (!mActivity.isFinishing()) {
					alertDialog.show();
				}
			} else
				CustomToast.makeWarnTextShow(mAppContext, tip_msg, null);
			flg = false;
		}
		return flg;
	}

	/**
	 * Skips both connectivity checks and passes the application context to the async client.
	 */
	public void downloadFile(final String url,
							 final FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
		httpClient.get(mAppContext, url, fileAsyncHttpResponseHandler);
	}

	/**
	 * Fixed User-Agent set on both clients; the Context overload below builds a different string
	 * and is not used for them.
	 */
	private static String getUserAgent() {
		return "BiaoQing/2015.06.02 CFNetwork/711.1.12 Darwin/14.0.0";
	}

	/**
	 * Builds e.g. "<BASE_FILE_NAME>/1.2_12/Android/9/Pixel"; if the package lookup throws, the
	 * version segment is left out and the rest is still appended.
	 */
	public static String getUserAgent(Context appContext) {
		StringBuilder ua = new StringBuilder(Constants.BASE_FILE_NAME);
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
			ua.append('/' + info.versionName + '_' + info.versionCode);// 应用版本
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ua.append('/' + "Android");// 手机系统平台
		ua.append('/' + Build.VERSION.RELEASE);// 手机系统版本
		ua.append('/' + Build.MODEL); // 手机型号
		return ua.toString();
	}
}
