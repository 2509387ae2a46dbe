/*
 * Base holder for view classes: subclasses fill the protected activity, context, handler and root
 * view, and getView returns that view, which is null until a subclass assigns it.
 */
package com.lorrono.face.base;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.lorrono.face.AppContext;
import com.lorrono.face.ui.home.CollectInterface;

public class BaseMainView {

	protected Activity mActivity;
	protected AppContext mAppContext;
	protected CollectInterface collectInterface;
	protected Handler hd;
	protected View view;

	/**
	 * 设置实现制定收藏功能的接口
	 * @param collectInterface
	 */
	public void setCollectInterface(CollectInterface collectInterface) {
		this.collectInterface = collectInterface;
	}

	/**
	 * 获取自定义View
	 * @return 自定义的view实例
	 */
	public View getView(){
		return view;
	}

}
