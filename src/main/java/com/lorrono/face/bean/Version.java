package com.lorrono.face.bean;

import java.io.Serializable;

/**
 * The newest version on the server: is_on "true" forces the update, version is dotted like the
 * app's versionName, url names the package.
 */
public class Version implements Serializable {
	private String is_on;
	private String version;
	private String url;
	private String description;

	public String getIs_on() {
		return is_on;
	}

	public void setIs_on(String is_on) {
		this.is_on = is_on;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "Version{is_on=" + is_on + ", version=" + version + ", url=" + url + ", description=" + description + "}";
	}
}
