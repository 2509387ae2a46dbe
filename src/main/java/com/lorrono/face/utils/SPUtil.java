/*
 * Stores and reads string values in private SharedPreferences, where tag names the preferences
 * file and key the entry. commit writes synchronously and returns whether the write succeeded.
 * Missing values read as "" from getLocalInfo and as "-1" from getLocalInfoForNum. The helpers at
 * the end fix the file "rein" for the interval time and the one-key-save flag.
 */
package com.lorrono.face.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private static final String TAG = "SPUtil";
	public static final int ERROR = -1;
	public static final String NODATA ="";
	public final static String NONUMDATA ="-1";
	
	public static boolean setLocalInfo(Context context, String tag, String key,String value) {
		SharedPreferences sp = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static String getLocalInfo(Context context, String tag, String key) {
		String ret;
		SharedPreferences sp = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		ret = sp.getString(key, NODATA);
		return ret;
	}
	
	public static String getLocalInfoForNum(Context context, String tag, String key) {
		String ret;
		SharedPreferences sp = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		ret = sp.getString(key, NONUMDATA);
		return ret;
	}
	

	// 删除某个键值对的信息
	public static boolean removeLocalInfo(Context context, String tag, String key) {
		SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		return editor.commit();
	}
	
	// 清空某个本地存储的信息
	public static boolean clearLocalInfo(Context context, String tag) {
		SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		return editor.commit();
	}
	
	
	//////////////////// 设置和获取时间间隔 ================
	public static void saveIntervaltime(Context context,Long value){
		// The Long is stored as decimal text, and a null value is stored as "null".
		// getIntervaltime returns "" until this has been called.
		setLocalInfo(context,"rein","intervaltime", ""+value);
	}
	
	public static String getIntervaltime(Context context){
		return getLocalInfo(context,"rein","intervaltime");
	}
	
	//////////////////// 设置和获取是否可以一键保存 ================
		public static void saveCanOnekeySave(Context context){
			// Only "1" is ever written, so getCanOnekeySave returns "1" or "" when it was never
			// set or was cleared.
			setLocalInfo(context,"rein","can_onekey_save", "1");
		}
		
		public static String getCanOnekeySave(Context context){
			return getLocalInfo(context,"rein","can_onekey_save");
		}
}
