/*
 * List screen that gives BaseMainListView Constants.LIST_TYPE_NEW as its list type and "ViewNew"
 * as its log tag.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;

import com.lorrono.face.Constants;

/**
 * 最新界面
 */
public class ViewNew extends BaseMainListView {
    public ViewNew(Activity mActivity) {
        super(mActivity);
    }
    @Override
    String getTAGName() {
        return "ViewNew";
    }

    @Override
    String getListType() {
        return Constants.LIST_TYPE_NEW;
    }
}
