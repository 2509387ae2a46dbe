/*
 * Holds static helpers for the com.qq.e ads SDK and the global switch for ads. Banner ads are
 * attached to a caller's layout and fetched at once; interstitials load first and show themselves
 * when an ad arrives. The Default variants only pass fixed app and position ids to the general
 * methods.
 */
package com.lorrono.face.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrono.face.GlobalData;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

public class OtherHelper {
	public static boolean ad_menu(){
		// True only when the global control object exists and its ad_menu string is exactly
		// "true"; a null control, a null value or any other text gives false.
		return GlobalData.getInstance().getControl() != null && GlobalData.getInstance().getControl().getAd_menu() != null && "true".equals(GlobalData.getInstance().getControl().getAd_menu());
	}

	// 腾讯广点通横幅广告
	public static void showGDTBannerDefaultAd(Activity mActivity, ViewGroup baseView) {
		showGDTBannerAd(mActivity, baseView, "YOUR_GDT_APP_ID" /* APPID */, "YOUR_GDT_BANNER_POS_ID" /* POSID */);
	}

	public static void showGDTBannerAd(Activity mActivity, ViewGroup baseView, String appId, String posId){
		AdView adv = new AdView(mActivity, AdSize.BANNER, appId, posId);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This rule takes effect only when baseView is a RelativeLayout; other parents ignore
		// RelativeLayout rules and lay the banner out by width and height alone.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adv.setLayoutParams(layoutParams);
		// The view is added to the layout before fetchAd at the end, so a received banner is
		// already in place.
		baseView.addView(adv);
		AdRequest adr = new AdRequest();
		adr.setRefresh(30);
		// 设置该广告条的关闭按钮显示
		adr.setShowCloseBtn(true);
		// Every callback is empty, so the caller learns nothing about whether a banner loaded,
		// failed or was closed.
		adv.setAdListener(new AdListener() {
			@Override
			public void onNoAd() {
				// 请求成功，但没有广告
			}
			@Override
			public void onNoAd(int error) {
				// 请求异常，原因码为error
			}
			@Override
			public void onAdReceiv() {
				// 请求成功，收到广告
			}
			@Override
			public void onBannerClosed() {
				// 请求成功，收到广告后，用户点击关闭按钮，广告关闭
			}
			@Override
			public void onAdExposure() {
				// 请求成功，收到广告后，广告被展示（曝光）
			}

			@Override
			public void onAdClicked() {
				// 请求成功，收到广告后，用户点击了广告
			}
		});
		adv.fetchAd(adr);
	}

	// 腾讯广点通插屏广告
	public static void showGDTInterstitialDefaultAd(Activity mActivity){
		showGDTInterstitialAd(mActivity, "YOUR_GDT_APP_ID" /* APPID */, "YOUR_GDT_INTERSTITIAL_POS_ID" /* POSID */);
	}

	public static void showGDTInterstitialAd(Activity mActivity, String appId, String posId){
		// Declared final so the anonymous listener below can call show on it.
		final InterstitialAd iad = new InterstitialAd(mActivity, appId, posId);
		iad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onBack() {
				// 插屏广告关闭
			}
			// 收到广告
			@Override
			public void onAdReceive() {
				// Display waits for a successful load; if loading fails, the empty onFail methods
				// mean nothing is shown and no error reaches the caller.
				iad.show();
			}
			// 点击广告
			@Override
			public void onClicked() {

			}
			// 广告展示
			@Override
			public void onExposure() {
			}
			@Override
			public void onFail(int i) {
				// 获取广告失败
			}
			@Override
			public void onFail() {
				// 获取广告失败
			}
		});
		// 获取广告
		iad.loadAd();
	}
}
