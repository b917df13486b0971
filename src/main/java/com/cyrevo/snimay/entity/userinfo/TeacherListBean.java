/*
 * One recommended teacher: userid, username, img and a catalog string, all read-only. userid is
 * kept apart from the entry's own id from IdEntity.
 */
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

	public String getUsername() {
		return username;
	}

	public String getImg() {
		return img;
	}

	public String getCatalog() {
		return catalog;
	}

}
