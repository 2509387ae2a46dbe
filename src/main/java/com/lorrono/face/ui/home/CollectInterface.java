/*
 * Lets the favourites screen ask the main screen to open an image group.
 */
package com.lorrono.face.ui.home;

import com.lorrono.face.bean.ImgGroupItem;

/**
 * @Description: 收藏界面和主界面对接接口
 */
public interface CollectInterface {
	void goGroup(ImgGroupItem item);
}
