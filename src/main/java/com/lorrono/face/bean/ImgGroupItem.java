package com.lorrono.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of pictures; imgs holds the picture URLs and the first one is the cover. Equal when ids
 * match, like ImgGroupItemForDB.
 */
public class ImgGroupItem implements Serializable {
	private String id;
	private String name;
	private String share;
	private List<String> imgs;

	@Override
	public boolean equals(Object o) {
		// Items are equal only when the other one has an id. Without one, Object.equals applies,
		// so two id-less items are equal only when they are the same object.
		if (o instanceof ImgGroupItem && ((ImgGroupItem) o).getId() != null) {
			return ((ImgGroupItem) o).getId().equals(this.getId());
		}
		return super.equals(o);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
