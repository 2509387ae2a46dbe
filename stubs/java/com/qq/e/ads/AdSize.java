// Stand-in for the GDT ad SDK's com.qq.e.ads.AdSize (banner sizes); only BANNER is used.
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
