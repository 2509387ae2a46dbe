/*
 * Sets up app-wide storage paths, the favourites database and the image loader once when the
 * process starts, and keeps a network-availability flag. onCreate calls init, which picks a base
 * directory and derives the static path strings from it before initDB and initImageLoader run.
 * initImageLoader depends on DATA_BASE_DIR being set first. The static path fields are shared with
 * other classes and stay null until onCreate has run. addCollect, delCollect and findAllCollect
 * read the whole collect table and compare rows with ImgGroupItemForDB.equals, which matches on
 * id.
 */
package com.lorrono.face;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.sharesdk.framework.ShareSDK;

import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.bean.ImgGroupItemForDB;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.utils.DeLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AppContext extends Application {

	public static String DATA_BASE_DIR;
	public static String DOWNLOAD_SAVE_PATH;
	public static String IMAGE_SAVE_PATH;
	/**
	 * Subfolder "MyCollect" under IMAGE_SAVE_PATH, ending with a separator like the other path
	 * strings.
	 */
	public static String MY_IMAGE_SAVE_PATH; //手动收藏的

	/**
	 * 基目录
	 */
	public static File baseDirFile;

	/**
	 * 图片缓存目录
	 */
	public static File picCacheFile;
	private static final String TAG = "AppContext";

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {

		// If storage is not mounted, the base falls back to the app cache directory, so every
		// derived path then points inside app-private cache.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断是否存在SD卡和写入权限
			baseDirFile = new File(Environment.getExternalStorageDirectory(),
					Constants.BASE_FILE_NAME);
		} else {
			baseDirFile = getCacheDir();
		}

		// The trailing separator lets callers append file names directly; with mounted storage the
		// base ".../LorronoFace" gives ".../LorronoFace/" and the download path
		// ".../LorronoFace/download/".
		DATA_BASE_DIR = baseDirFile.getPath() + File.separatorChar;
		DOWNLOAD_SAVE_PATH = DATA_BASE_DIR + Constants.DOWNLOAD_FILE_NAME +File.separatorChar ;
		
		initImageSavePath();

		initDB();

		// Must run after the path setup above, because the image cache directory is built from
		// DATA_BASE_DIR.
		initImageLoader(this);
		
		ShareSDK.initSDK(this, Constants.SHARESDK_APP_KEY);
		
	}

	private void initImageSavePath() {
		File baseFile = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断是否存在SD卡和写入权限
			//DCIM是系统自带相册的文件夹
			baseFile = new File(Environment.getExternalStorageDirectory(),
					"DCIM/LorronoBiaoqing");
		} else {
			baseFile = getCacheDir();
		}

		// With mounted storage this gives ".../DCIM/LorronoBiaoqing/" and
		// ".../DCIM/LorronoBiaoqing/MyCollect/"; neither directory is created here.
		IMAGE_SAVE_PATH = baseFile.getPath() + File.separatorChar;
		MY_IMAGE_SAVE_PATH = IMAGE_SAVE_PATH + "MyCollect" +File.separatorChar;
	}
	
	private FinalDb db;

	private void initDB() {
		// Opens "lorrono_face.db" at version 1; the upgrade callback only logs the old and new
		// version numbers and changes no schema.
		db = FinalDb.create(this, "lorrono_face.db", false, 1,
				new FinalDb.DbUpdateListener() {

					@Override
					public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i,
							int i2) {
						DeLog.i(TAG, "onUpgrade..sqLiteDatabase.getPath()="
								+ sqLiteDatabase.getPath() + ",i=" + i + ",i2="
								+ i2);
					}
				});
	}

	/**
	 * 向db中添加收藏
	 * 
	 * @param group_item
	 */
	public void addCollect(ImgGroupItem group_item) {

		// List.contains relies on ImgGroupItemForDB.equals matching by id, so an item whose id is
		// already stored is not saved twice; a null or empty table saves directly.
		List<ImgGroupItemForDB> collect_db_items = db
				.findAll(ImgGroupItemForDB.class);
		if (collect_db_items != null && collect_db_items.size() > 0) {// 已经添加过
			if (!collect_db_items.contains(BzUtils
					.getImgGroupItemForDB(group_item))) {
				db.save(BzUtils.getImgGroupItemForDB(group_item));
			}
		} else {
			db.save(BzUtils.getImgGroupItemForDB(group_item));
		}

	}

	/**
	 * 从db中删除收藏
	 * 
	 * @param group_item
	 */
	public void delCollect(ImgGroupItem group_item) {

		// Deletes only when a row with the same id exists; with an empty table nothing happens.
		List<ImgGroupItemForDB> collect_db_items = db
				.findAll(ImgGroupItemForDB.class);
		if (collect_db_items != null && collect_db_items.size() > 0) {// 已经添加过
			if (collect_db_items.contains(BzUtils
					.getImgGroupItemForDB(group_item))) {
				db.delete(BzUtils.getImgGroupItemForDB(group_item));
			}
		}

	}

	public List<ImgGroupItem> findAllCollect() {
		List<ImgGroupItemForDB> collect_db_items = db
				.findAll(ImgGroupItemForDB.class);

		return BzUtils.getImgGroupItems(collect_db_items);
	}

	private void initImageLoader(Context context) {

		// Disk cache lives in DATA_BASE_DIR/uilCache/, created if missing, unbounded in size, with
		// files named by an MD5 hash of the image URI.
		picCacheFile = new File(DATA_BASE_DIR + "uilCache"+ File.separatorChar);
		if (!picCacheFile.exists()) {
			picCacheFile.mkdirs();
		}
		// LIFO order loads the most recently requested images first on 4 threads; the same
		// drawable is shown while loading, for an empty URI and on failure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(4)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(4)
				.memoryCacheSizePercentage(40)
				.memoryCacheSize(4 * 1048576)
				.memoryCacheExtraOptions(1000, 1000 * 30).defaultDisplayImageOptions(
						(new DisplayImageOptions.Builder())
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.showStubImage(R.drawable.warn_red)
								.showImageForEmptyUri(R.drawable.warn_red)
								.showImageOnFail(R.drawable.warn_red)
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.build())
				.diskCache(new UnlimitedDiskCache(picCacheFile)).build();
		// The ImageLoader singleton must be initialised before any display call; this is done once
		// per process here.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 判断网络连接情况是否能联网
	 */
	private boolean isNetCanConnect = true;

	public boolean isNetCanConnect() {
		return isNetCanConnect;
	}

	public void setNetCanConnect(boolean isNetCanConnect) {
		DeLog.i(TAG, "发布delog也在这顺便一起关了！");
		this.isNetCanConnect = isNetCanConnect;
	}

}
