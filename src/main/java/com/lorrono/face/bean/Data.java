/*
 * Plain data holder that repeats every field of Control and adds a next_page value and a list of
 * ImgGroupItem entries, with getters and setters and no other logic. None of the fields has a
 * default, so each getter returns null until its setter is called.
 */
package com.lorrono.face.bean;

import java.util.List;

public class Data {
	private String qq_group;
	private String weixin;
	/**
	 * Stored as a string, like the other scalar fields here.
	 */
	private String next_page;
	private List<String> kwd;
	private List<Recommend> rec_app_list;
	private Version version;
	private String server_time;
	private String ad_menu;
	/**
	 * Holds the image groups carried by this object; null until setItems is called.
	 */
	private List<ImgGroupItem> items;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<ImgGroupItem> getItems() {
		return items;
	}

	public void setItems(List<ImgGroupItem> items) {
		this.items = items;
	}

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
