// Stand-in for the GDT ad SDK's com.qq.e.ads.InterstitialAdListener (interstitial ad callbacks).
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onBack();

	void onAdReceive();

	void onClicked();

	void onExposure();

	void onFail(int error);

	void onFail();
}
