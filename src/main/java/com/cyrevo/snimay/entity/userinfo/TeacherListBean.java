package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 推荐讲师
 */
public class TeacherListBean extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long userid;
	private String username;
	private String img;
	private String catalog;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

}
