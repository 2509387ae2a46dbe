// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the sharing service cannot be had here).
// Keeps one Platform per known name; no network, no client apps.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/** Nothing to set up: no service is contacted. */
	public static void initSDK(Context context, String key) {
	}

	/** The same Platform instance for each name; null for a name this stand-in does not know. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments();
			} else if (QQ.NAME.equals(name)) {
				p = new QQ();
			} else {
				return null;
			}
			PLATFORMS.put(name, p);
		}
		return p;
	}
}
