/*
 * A poster with img, type and url strings, all read through getters.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 海报; type 非空时 url 为课程id
 */
public class PosterItem extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String img;
	private String type;
	private String url;

	public String getImg() {
		return img;
	}

	/**
	 * img is the only writable field, so the image address can be replaced after the poster is
	 * filled.
	 */
	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
