// Stand-in for the app's repackaged imagezoom view com.it.sephiroth.android.library.imagezoom.ImageViewTouch:
// hands on to the served imagezoom 2.3.0 view (zoom, pan, single-tap listener are all the served ones).
package com.it.sephiroth.android.library.imagezoom;

import android.content.Context;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

	public ImageViewTouch(Context context) {
		super(context, null);
	}

	/** Maps the repackaged display type to the served one. */
	public void setDisplayType(com.it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType type) {
		setDisplayType(type.toServed());
	}
}
