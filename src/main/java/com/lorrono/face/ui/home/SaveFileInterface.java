package com.lorrono.face.ui.home;

/**
 * 保存成功和失败的回调接口
 */
public interface SaveFileInterface {
	/**
	 * 保存成功回调
	 */
	void saveSucc();
	
	
	/**
	 * 保存失败回调
	 */
	void saveFail();
}
