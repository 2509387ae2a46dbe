/*
 * Small static helpers over Context and View: a blank-text test, an active-network check, a
 * temporary click lock and dp-to-pixel conversion from the display density.
 */
package com.lorrono.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

public class AppUtils {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isEmpty(String s) {
		// trim drops leading and trailing whitespace, so "  " counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case reads as not
		// connected.
		return ni != null && ni.isConnected();
	}

	/**
	 * 防止连续点击：the view is disabled for the given milliseconds.
	 */
	public static void delayedClick(final View v, long ms) {
		v.setEnabled(false);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, ms);
	}

	public static DisplayMetrics getDisplayManager(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 is 5,
		// where truncation alone would give 4.
		return (int) (dpValue * getDisplayManager(context).density + 0.5f);
	}
}
