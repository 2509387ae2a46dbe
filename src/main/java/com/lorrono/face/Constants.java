/*
 * Holds app-wide constant values: folder names that AppContext uses to build storage paths, ad and
 * sharing keys, response codes, list type strings, a request code and intent extra keys.
 */
package com.lorrono.face;

/**
 * 应用程序的常量类
 * 
 */
public class Constants {

	/**
	 * Unlike most fields here, this one and the two folder names are not final, so they can be
	 * reassigned at run time.
	 */
	public static String TOKEN_KEY_WORD = "YOUR_TOKEN_KEY_WORD";

	/**
	 * app基本存储目录
	 */
	public static String BASE_FILE_NAME = "LorronoFace";


	public static String DOWNLOAD_FILE_NAME = "download";

	public static final String GDT_APPID = "YOUR_GDT_APPID";
	/**
	 * 广点通 banner位上广告的posid
	 */
	public static final String GDT_AD_BANNER = "YOUR_GDT_BANNER_POSID";

	/**
	 * 广点通 插屏广告的posid
	 */
	public static final String GDT_AD_INSERT = "YOUR_GDT_INSERT_POSID";
	
	/**
	 * 网络连接请求回来数据成功
	 */
	public static final int CODE_OK = 0;
	
	public static final int CODE_FAIL = -1;

	/* 代表列表类型的字符串 */
	public static final String LIST_TYPE_HOT = "1";
	/**
	 * List types are compared as strings, not ints.
	 */
	public static final String LIST_TYPE_NEW = "2";
	
	// ==============mob
	public static final String SHARESDK_APP_KEY = "YOUR_SHARESDK_APP_KEY";

	// ==============requestCode区分intent来自哪个
	public static final int REQUEST_CODE_GROUP_COLLECT = 9201;


	// ==============传递参数使用的key
	public static final String EXTRA_NAME_GROUPACTIVITY = "group_item";// 传递参数
	
	//图片查看器参数
	public static final String EXTRA_NAME_IMAGEZOOMACTIVITY_IMGURL ="img_url";
}
