/*
 * Row type for the collect_group table, storing a favourited image group's id, name, image text
 * and share value. Its equals matches on id, and AppContext relies on that for its contains checks
 * when adding and removing favourites.
 */
package com.lorrono.face.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "collect_group")
public class ImgGroupItemForDB implements Serializable {

	//id是唯一键
	private String id;
	private String name;
	private String json_imgs;
	private String share;

	@Override
	public boolean equals(Object o) {

		// Two rows are equal when the other row's id is non-null and equals this id; in any other
		// case this falls back to identity comparison.
		if(o instanceof ImgGroupItemForDB){
		ImgGroupItemForDB imgGroupItem = (ImgGroupItemForDB) o;
			if(imgGroupItem!=null&&imgGroupItem.getId()!=null){
				return imgGroupItem.getId().equals(this.getId());
			}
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

	public String getJson_imgs() {
		return json_imgs;
	}

	public void setJson_imgs(String json_imgs) {
		this.json_imgs = json_imgs;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

}
