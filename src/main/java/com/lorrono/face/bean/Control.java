/*
 * Plain data holder for server control values: contact strings, a keyword list, recommended apps,
 * version info, server time and an ad menu value, each with its getter and setter and no other
 * logic.
 */
package com.lorrono.face.bean;

import java.util.List;

public class Control {
	private String qq_group;
	private String weixin;
	private List<String> kwd;
	private List<Recommend> rec_app_list;
	private Version version;
	/**
	 * Kept as text; GlobalData.setIntervaltime parses it as whole seconds and compares it with
	 * System.currentTimeMillis()/1000.
	 */
	private String server_time;
	private String ad_menu;

	public String getQq_group() {
		return qq_group;
	}

	public void setQq_group(String qq_group) {
		this.qq_group = qq_group;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public List<String> getKwd() {
		return kwd;
	}

	public void setKwd(List<String> kwd) {
		this.kwd = kwd;
	}

	public List<Recommend> getRec_app_list() {
		return rec_app_list;
	}

	public void setRec_app_list(List<Recommend> rec_app_list) {
		this.rec_app_list = rec_app_list;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public String getAd_menu() {
		return ad_menu;
	}

	public void setAd_menu(String ad_menu) {
		this.ad_menu = ad_menu;
	}
}
