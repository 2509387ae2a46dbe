// Stand-in for the GDT ad SDK's com.qq.e.ads.AdRequest: only holds the request options.
package com.qq.e.ads;

public class AdRequest {
	private int refresh;
	private boolean showCloseBtn;

	public void setRefresh(int seconds) {
		this.refresh = seconds;
	}

	public void setShowCloseBtn(boolean show) {
		this.showCloseBtn = show;
	}
}
