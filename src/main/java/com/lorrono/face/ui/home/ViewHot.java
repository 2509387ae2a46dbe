/*
 * List screen that gives BaseMainListView Constants.LIST_TYPE_HOT as its list type and "ViewHot"
 * as its log tag.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;

import com.lorrono.face.Constants;

/**
 * 最火界面
 */
public class ViewHot extends BaseMainListView {
    public ViewHot(Activity mActivity) {
        super(mActivity);
    }

    @Override
    String getTAGName() {
        return "ViewHot";
    }

    @Override
    String getListType() {
        return Constants.LIST_TYPE_HOT;
    }

}
