/*
 * Shows one image full screen on a black background, loaded from the URL in the intent extra. A
 * pinch-zoom view is the whole content, and a single confirmed tap closes the activity.
 */
package com.lorrono.face.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.lorrono.face.Constants;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.utils.BzUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageZoomActivity extends BaseActivity {

    private String img_url;
    private ImageViewTouch imageViewTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_url = getIntent().getStringExtra(Constants.EXTRA_NAME_IMAGEZOOMACTIVITY_IMGURL);
        // Window features must be requested before setContentView, which runs only at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageViewTouch = new ImageViewTouch(this, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewTouch.setLayoutParams(lp);
        imageViewTouch.setBackgroundResource(R.color.black);
        // FIT_TO_SCREEN scales the image so that at its starting zoom it fits within the screen.
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        BzUtils.displayGifImageView(img_url, imageViewTouch);
        imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                finish();
            }
        });
        setContentView(imageViewTouch);
    }

    @Override
    protected String setActivityName() {
        return "ImageZoomActivity";
    }
}
