/*
 * Thin wrappers over android.util.Log that drop every message unless the shared static LOG_ON_OFF
 * flag is true.
 */
package com.lorrono.support.utils;

import android.util.Log;

public class DeLog {
	/**
	 * Off by default and writable from anywhere; changing it affects every caller at once.
	 */
	public static boolean LOG_ON_OFF = false;

	public static void v(String TAG, String logMe) {
		if (LOG_ON_OFF) {
			Log.v(TAG, logMe);
		}
	}

	public static void d(String TAG, String LogMe) {
		if (LOG_ON_OFF) {
			Log.d(TAG, LogMe);
		}
	}

	public static void i(String TAG, String logMe) {
		if (LOG_ON_OFF) {
			Log.i(TAG, logMe);
		}
	}

	public static void w(String TAG, String logMe) {
		if (LOG_ON_OFF) {
			Log.w(TAG, logMe);
		}
	}

	public static void e(String TAG, String logMe) {
		if (LOG_ON_OFF) {
			Log.e(TAG, logMe);
		}
	}
	public static void e(String tag, String string, Exception e) {
		if (LOG_ON_OFF) {
			Log.e(tag, string, e);
		}
	}
}
