package com.lorrono.face.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lorrono.face.AppContext;

/**
 * Base of every activity: the application, a main-thread handler and the log tag named by the
 * subclass. It sets no content view.
 */
public abstract class BaseActivity extends Activity {

	protected AppContext mAppContext;
	protected Handler hd;
	protected String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cast holds only while the manifest names AppContext as the application; any other
		// class throws ClassCastException here.
		mAppContext = (AppContext) getApplicationContext();
		hd = new Handler(getMainLooper());
		// TAG stays null until this line runs.
		TAG = setActivityName();
	}

	/**
	 * 当前activity名称
	 */
	protected abstract String setActivityName();
}
