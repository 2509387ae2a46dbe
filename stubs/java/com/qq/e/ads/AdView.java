// Stand-in for the GDT ad SDK's com.qq.e.ads.AdView (banner). There is no ad service here:
// the view draws nothing, has zero height, and fetchAd reports onNoAd() to the listener.
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		setWillNotDraw(true);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		AdListener l = listener;
		if (l != null) {
			l.onNoAd();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
