// Stand-in for the GDT ad SDK's com.qq.e.ads.InterstitialAd. There is no ad service here:
// loadAd reports onFail() to the listener, and show() has nothing to show.
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity, String appId, String posId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		InterstitialAdListener l = listener;
		if (l != null) {
			l.onFail();
		}
	}

	/** No ad is ever loaded, so there is nothing to show. */
	public void show() {
	}
}
