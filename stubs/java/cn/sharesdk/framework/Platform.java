// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. There is no WeChat or QQ client here:
// share() logs what it was asked to share and reports onError to the listener (never onComplete).
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {
	public static final int SHARE_IMAGE = 2;
	/** The action code handed to the listener for a share. */
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		String imageUrl = params == null ? null : params.getImageUrl();
		String title = params == null ? null : params.getTitle();
		Log.i("ShareSDK", "share on " + name + ": imageUrl=" + imageUrl + ", title=" + title);
		PlatformActionListener l = listener;
		if (l != null) {
			l.onError(this, ACTION_SHARE,
					new IllegalStateException(name + " client is not available (ShareSDK stand-in)"));
		}
	}

	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private String titleUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}
	}
}
