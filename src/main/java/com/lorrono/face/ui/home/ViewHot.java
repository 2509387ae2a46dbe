package com.lorrono.face.ui.home;

import android.app.Activity;

/**
 * 最火界面
 */
public class ViewHot extends BaseMainListView {
    public ViewHot(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Tag name used by the shared list base class.
     */
    @Override
    String getTAGName() {
        return "ViewHot";
    }

    @Override
    String getListType() {
        // List type "1" selects the hot list in the shared base class.
        return "1";
    }

}
