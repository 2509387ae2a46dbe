// Stand-in for the app's repackaged imagezoom class com.it.sephiroth.android.library.imagezoom.ImageViewTouchBase:
// only the DisplayType enum, each value naming its counterpart in the served imagezoom 2.3.0.
package com.it.sephiroth.android.library.imagezoom;

public class ImageViewTouchBase {

	private ImageViewTouchBase() {
	}

	public enum DisplayType {
		/** Fit the image to the view. */
		FIT_WANG_NHS(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		private final it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType served;

		DisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType served) {
			this.served = served;
		}

		/** The served imagezoom display type this value stands for. */
		public it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType toServed() {
			return served;
		}
	}
}
