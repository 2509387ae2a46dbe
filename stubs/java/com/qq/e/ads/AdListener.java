// Stand-in for the GDT ad SDK's com.qq.e.ads.AdListener (banner ad callbacks).
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onNoAd(int error);

	void onAdReceiv();

	void onBannerClosed();

	void onAdExposure();

	void onAdClicked();
}
