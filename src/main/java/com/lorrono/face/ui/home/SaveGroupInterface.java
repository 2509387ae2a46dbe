package com.lorrono.face.ui.home;

/**
 * 保存表情操作三部曲
 */
public interface SaveGroupInterface {
	/**
	 * 通知保存开始
	 */
	public void beforeSave(int position);
	
	/**
	 * 通知保存结束
	 */
	public void endSave(int position,int groupNum);
	
	/**
	 * 每保存一张图回调一次
	 */
	public void onSave(int position);
	
}
