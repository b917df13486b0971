/*
 * A friend entry: the friend's userid, username, userimg, orgname and posname. userid is kept
 * apart from the entry's own id from IdEntity.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 好友
 */
public class Friend extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long userid;
	private String username;
	private String userimg;
	private String orgname;
	private String posname;

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getOrgname() {
		return orgname;
	}

	public String getPosname() {
		return posname;
	}

}
