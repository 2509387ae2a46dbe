package com.lorrono.face.ui.home;

import android.app.Activity;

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
        // List type "2" selects the new list in the shared base class.
        return "2";
    }
}
