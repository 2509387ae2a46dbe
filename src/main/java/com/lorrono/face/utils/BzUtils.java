/*
 * Static helpers for an Android app that save remote images to local storage, show GIFs, convert
 * image groups to and from a JSON-backed storage form, and build a time-based MD5 token. Other
 * helpers check network state, read text from streams, and handle packages, APK install,
 * notifications and app exit. Saving runs from saveGroupFile to saveFile for each URL and then to
 * copyFile. ImageLoader fetches each image into its disk cache, and copyFile copies that cached
 * file to the target path. Results come back through callbacks posted on the caller's Handler. The
 * two static counters hold the progress of one group save and are reset by each saveGroupFile
 * call.
 */
package com.lorrono.face.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorrono.face.AppContext;
import com.lorrono.face.Constants;
import com.lorrono.face.GlobalData;
import com.lorrono.face.R;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.bean.ImgGroupItemForDB;
import com.lorrono.face.ui.home.SaveFileInterface;
import com.lorrono.face.ui.home.SaveGroupInterface;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.lorrono.support.utils.EnCodeUtil;
import com.lorrono.support.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class BzUtils {
	private static final String TAG = "BzUtils";

	/**
	 * Values returned by getNetworkType, where 0 means no active network, a mobile network with
	 * empty extra info, or some other kind of network.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * Used by downloadApkHelper to report a URL's content length, which can be -1 when the server
	 * sends none.
	 */
	public interface FileCallBack {
		// 得到返回的长度
		public void fileLength(int length);
	}

	/**
	 * Progress of the current group save: the failures, and every finished image (successes plus
	 * failures).
	 */
	private static int saveGroupFile_Fail_Count = 0;
	private static int saveGroupFile_Done_Count = 0;

	// 保存不打乱顺序的group
	public static void saveGroupFile(final Handler hd, final Context context,
			final String filePath, final ImgGroupItem imgGroupItem,
			final SaveGroupInterface saveGroupInterface) {
		// A null or empty group returns at once, without beforeSave or any other callback.
		if (imgGroupItem == null || imgGroupItem.getImgs() == null
				|| imgGroupItem.getImgs().size() <= 0) {
			return;
		}
		saveGroupFile_Fail_Count = 0;
		saveGroupFile_Done_Count = 0;
		if (saveGroupInterface != null) {
			// beforeSave runs on the caller's thread with the total image count, before any load
			// starts.
			saveGroupInterface.beforeSave(imgGroupItem.getImgs().size());
		}

		// Each saveFile call only starts an asynchronous load, so this loop ends quickly and the
		// results arrive later, posted through hd.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<String> imgs = imgGroupItem.getImgs();
				for (int i = 0; i < imgs.size(); i++) {
					final int position = i + 1;
					// The name prefix is the group name plus the zero-based index, e.g. group
					// "cat", third image gives "cat_2". position is the one-based index passed to
					// onSave.
					final String pre_name = imgGroupItem.getName() + "_" + i;
					final String img_url = imgs.get(i);
					saveFile(hd, context, pre_name, img_url, filePath,
							new SaveFileInterface() {

								@Override
								public void saveSucc() {
									if (saveGroupInterface != null) {
										// 全部图片都有结果后才结束，不论先后
										if (++saveGroupFile_Done_Count == imgs.size()) {
											saveGroupInterface.onSave(position);
											saveGroupInterface.endSave(
													imgGroupItem.getImgs()
															.size(),
													saveGroupFile_Fail_Count);
										} else {
											saveGroupInterface.onSave(position);
										}
									}
								}

								@Override
								public void saveFail() {
									if (saveGroupInterface != null) {
										// The failure count goes up before the done count, so
										// endSave already includes this failure.
										saveGroupFile_Fail_Count++;
										if (++saveGroupFile_Done_Count == imgs.size()) {
											saveGroupInterface.onSave(position);
											saveGroupInterface.endSave(
													imgGroupItem.getImgs()
															.size(),
													saveGroupFile_Fail_Count);
										} else {
											saveGroupInterface.onSave(position);
										}
									}
								}
							});
				}
			}
		}).start();

	}

	// 将图像保存到手机中
	public static void saveFile(final Handler hd, final Context context,
			final String pre_name, final String img_url, final String filePath,
			final SaveFileInterface saveFileInterface) {
		// The saved file is a copy of the loader's disk-cache file, not a re-encoded Bitmap.
		ImageLoader.getInstance().loadImage(img_url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Posted to hd so saveFail runs on the Handler's thread, as the other results do.
				if (saveFileInterface != null) {
					hd.post(new Runnable() {
						@Override
						public void run() {
							saveFileInterface.saveFail();
						}
					});
				}
			}

			@Override
			public void onLoadingComplete(final String imageUri, View view,
					Bitmap bitmap) {
				try {
					File localFile = DiskCacheUtils.findInCache(imageUri,
							ImageLoader.getInstance().getDiskCache());
					// When no disk-cache file is found, the else branch reports failure for this
					// image.
					if (localFile != null && localFile.exists()) {
						String savefilepath = null;

						// The extension comes from the detected content type. For example,
						// filePath "/sdcard/pics/", pre_name "cat_0" and image/png give
						// "/sdcard/pics/cat_0.png". filePath is joined directly to the name, so it
						// must end with a separator.
						String imgType = ImageUtils.getImageType(localFile);
						DeLog.d("savePicFromUrl", "imgType=" + imgType);
						if ("image/jpeg".equals(imgType)) {
							savefilepath = filePath + pre_name + ".jpg";
						} else if ("image/gif".equals(imgType)) {
							savefilepath = filePath + pre_name + ".gif";
						} else if ("image/png".equals(imgType)) {
							savefilepath = filePath + pre_name + ".png";
						} else if ("application/x-bmp".equals(imgType)) {
							savefilepath = filePath + pre_name + ".bmp";
						}
						if (savefilepath == null) {
							// An unrecognised type keeps the cache file's own name, without
							// pre_name.
							savefilepath = filePath + localFile.getName();
						}

						// 过滤有问号的图片名
						savefilepath = savefilepath.replace("?", "");

						copyFile(localFile.getAbsolutePath(), savefilepath,
								context, hd, saveFileInterface);

					} else {
						if (saveFileInterface != null) {
							hd.post(new Runnable() {
								@Override
								public void run() {
									saveFileInterface.saveFail();
								}
							});
						}
					}

				} catch (Exception e) {
					// An exception here is only printed, and no callback is posted for this image.
					e.printStackTrace();
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	// 复制到保存所指定的位置
	public static void copyFile(final String oldPath, final String newPath,
			final Context context, final Handler hd,
			final SaveFileInterface saveFileInterface) {
		try {
			DeLog.i(TAG, "要保存的位置newPath=" + newPath);
			int bytesum = 0;
			int byteread = 0;

			// 先判断目录是否存在
			File newfileDir = new File(newPath.substring(0,
					newPath.lastIndexOf(File.separatorChar)));
			if (!newfileDir.exists()) {
				newfileDir.mkdirs();
			}

			File newfile = new File(newPath);
			// An existing target counts as success, with no copy and no media scan, so saving the
			// same name again reports success.
			if (newfile.exists()) {
				// 存在
				DeLog.i(TAG, "目标文件已存在，不重复保存，直接提示成功");
				if (saveFileInterface != null) {
					hd.post(new Runnable() {
						@Override
						public void run() {
							saveFileInterface.saveSucc();
						}
					});
				}

			} else {
				// 不存在
				DeLog.i(TAG, "目标文件不存在，不用新建");
				File oldfile = new File(oldPath);
				if (oldfile.exists()) { // 文件存在时
					// try-with-resources closes both streams before success is posted.
					try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
							FileOutputStream fs = new FileOutputStream(newPath)) {
						byte[] buffer = new byte[1024];
						while ((byteread = inStream.read(buffer)) != -1) {
							// bytesum is used only for logging.
							bytesum += byteread; // 字节数 文件大小
							DeLog.i(TAG, "复制单个文件 字节数 文件大小 bytesum=" + bytesum);
							fs.write(buffer, 0, byteread);
						}
					}

					// Success is posted only after the copy. scanPhoto runs on the Handler's
					// thread before saveSucc. If the source file is missing, no callback is
					// posted.
					hd.post(new Runnable() {
						@Override
						public void run() {
							ImageUtils.scanPhoto(context, newPath);
							if (saveFileInterface != null) {
								saveFileInterface.saveSucc();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// Any exception from directory creation or copying is reported as saveFail.
			DeLog.i(TAG, "复制单个文件操作出错");
			e.printStackTrace();
			if (saveFileInterface != null) {
				hd.post(new Runnable() {
					@Override
					public void run() {
						saveFileInterface.saveFail();
					}
				});
			}
		}
	}

	// 显示gif图的imageview
	public static void displayGifImageView(final String img_url,
			final ImageView imageView) {
		// The loader first shows a decoded still bitmap. For URLs containing ".gif", completion
		// swaps in a GifDrawable built from the disk-cache file so the image animates.
		ImageLoader.getInstance().displayImage(img_url, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(final String imageUri,
							View view, Bitmap bitmap) {
						if (img_url.contains(".gif")) {
							try {
								// A GifDrawable already in the view is stopped and recycled before
								// it is replaced.
								if (imageView.getDrawable() != null
										&& imageView.getDrawable() instanceof GifDrawable) {
									GifDrawable shownGifDrawable = (GifDrawable) imageView
											.getDrawable();
									shownGifDrawable.stop();
									shownGifDrawable.recycle();
								}

								File localFile = DiskCacheUtils.findInCache(
										imageUri, ImageLoader.getInstance()
												.getDiskCache());
								if (localFile != null && localFile.exists()) {
									imageView.setImageDrawable(new GifDrawable(localFile));

								}
							} catch (Exception e) {
								e.printStackTrace();
								DeLog.i(TAG, "gif详情显示不出的图的内容：" + img_url);
								// If building the GifDrawable fails, the still bitmap from the
								// loader is shown instead.
								imageView.setImageBitmap(bitmap);
							}
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
	}

	/**
	 * fastjson serialises the image URL list to a JSON string, e.g. ["a.jpg","b.jpg"] becomes
	 * "[\"a.jpg\",\"b.jpg\"]".
	 */
	public static ImgGroupItemForDB getImgGroupItemForDB(
			ImgGroupItem group_item) {
		ImgGroupItemForDB imgGroupItemForDB = new ImgGroupItemForDB();
		imgGroupItemForDB.setId(group_item.getId());
		imgGroupItemForDB.setName(group_item.getName());
		imgGroupItemForDB.setShare(group_item.getShare());
		imgGroupItemForDB.setJson_imgs(JSON.toJSONString(group_item.getImgs()));
		return imgGroupItemForDB;
	}

	public static ImgGroupItem getImgGroupItem(
			ImgGroupItemForDB imgGroupItemForDB) {
		ImgGroupItem imgGroupItem = new ImgGroupItem();
		imgGroupItem.setId(imgGroupItemForDB.getId());
		imgGroupItem.setName(imgGroupItemForDB.getName());
		imgGroupItem.setShare(imgGroupItemForDB.getShare());
		// For a JSON array string, JSON.parse returns a JSONArray, which implements List, so this
		// cast holds for the strings written by getImgGroupItemForDB.
		imgGroupItem.setImgs((List<String>) JSON.parse(imgGroupItemForDB
				.getJson_imgs()));
		return imgGroupItem;
	}

	public static List<ImgGroupItem> getImgGroupItems(
			List<ImgGroupItemForDB> imgGroupItemForDBs) {
		List<ImgGroupItem> imgGroupItems = new ArrayList<ImgGroupItem>();
		// Null or empty input gives an empty list, never null.
		if (imgGroupItemForDBs != null && imgGroupItemForDBs.size() > 0) {
			for (ImgGroupItemForDB imgGroupItemForDB : imgGroupItemForDBs) {
				ImgGroupItem imgGroupItem = getImgGroupItem(imgGroupItemForDB);
				imgGroupItems.add(imgGroupItem);
			}
		}

		return imgGroupItems;
	}

	public static String getToken(Context context) {
		long time = System.currentTimeMillis();
		long intervaltime = GlobalData.getInstance().getIntervaltime(context);
		// intervaltime is subtracted from the current time in seconds, then the last three digits
		// are cut. For example, 123456789 ms gives 123456 s, minus 56 gives 123400, and then
		// 123000. So the token stays the same through each 1000-second window.
		time = (time / 1000 - intervaltime) / 1000 * 1000; // 去掉秒后三位
		String token = EnCodeUtil.MD5Encode(Constants.TOKEN_KEY_WORD + time);
		return token;
	}

	/***
	 * 检测网络连接是否可用，需添加权限 android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param context
	 *            上下文
	 * @return true表示可用，false表示不可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		return ni != null && ni.isConnectedOrConnecting();

	}

	/**
	 * 获得网络状态
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		// For a mobile network, extra info equal to "cmnet" (any case) gives NETTYPE_CMNET, and
		// any other non-empty value gives NETTYPE_CMWAP. Empty extra info, or a network kind other
		// than mobile or wifi, leaves 0.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!AppUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	// 从asset的inputStream获得字符串
	public static String getStringFromAssetsRaw(InputStream in) {
		String val = null;
		try {
			InputStreamReader inputreader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputreader);
			String str_line = "";
			val = "";
			// Lines are joined without separators, so "a\nb" becomes "ab". A read error returns ""
			// rather than null.
			while ((str_line = bufReader.readLine()) != null) {
				val = val + str_line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			val = "";
		}
		return val;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// null when the package lookup fails.
		return packageInfo;
	}

	public static void installApk(Context context, String savePath,
			String fileName) {
		File apkfile = new File(savePath, fileName);
		// Does nothing if the file is missing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
		// start the installer.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	public static void AppExit(Activity activity) {
		try {
			ActivityManager activityMgr = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The finally block calls System.exit(0) whether or not restartPackage or finish
			// throws, so the process always ends here.
			activityMgr.restartPackage(activity.getPackageName());
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		} finally {
			System.exit(0);
		}
	}

	public static String getStringFromAssets(InputStream in) {
		String val = null;
		try {
			InputStreamReader inputreader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputreader);

			String str_line = "";
			val = "";

			while ((str_line = bufReader.readLine()) != null) {
				val = val + str_line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			val = "";
		}
		return val;
	}

	public static void downloadApkHelper(final String surl,
			final FileCallBack fcb) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					URL url = new URL(surl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Asking for the identity encoding keeps the server from compressing, so the
					// Content-Length matches the raw file. Only headers are used: no body is read
					// before disconnect.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int length = conn.getContentLength();
					DeLog.d(TAG, "0928u-apk文件大小=" + length);
					if (fcb != null) {
						// fcb runs on the background thread, and it is not called if the request
						// throws.
						fcb.fileLength(length);
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static void soundNotice(AppContext ma, Uri sound) {
		NotificationManager nm = (NotificationManager) ma
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification no = new Notification();
		no.icon = R.mipmap.ic_launcher;
		if (sound != null) {
			no.sound = sound;
		}
		no.defaults = Notification.DEFAULT_VIBRATE;
		// Always uses id 0, so each call replaces the previous notification with that id.
		nm.notify(0, no);
	}

	public static void showNotice(AppContext ma, Class mainActivity,
			String title, String content) {
		NotificationManager nm = (NotificationManager) ma
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.mipmap.ic_launcher, title,
				System.currentTimeMillis());
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(ma, mainActivity);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// R.string.app_name is both the request code and the notification id, so repeated calls
		// update one notification. FLAG_UPDATE_CURRENT refreshes the intent, and FLAG_AUTO_CANCEL
		// removes the notification when tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(ma,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(ma, title, content, contentIntent);
		nm.notify(R.string.app_name, n);
	}

	public static void startAPPFromPackageName(Context context,
			String packagename) {
		Intent intent = hasLuncher(context, packagename);
		try {
			// getLaunchIntentForPackage gives null when the package is absent or has no launcher
			// activity, and then a toast is shown.
			if (intent != null) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "APP not found!,pkname:" + packagename,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查是否有启动图标
	public static Intent hasLuncher(Context context, String pk_name) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(pk_name);
		return intent;
	}

	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// Returns null for null arguments, a failed lookup, no metadata, or a missing key.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
}
