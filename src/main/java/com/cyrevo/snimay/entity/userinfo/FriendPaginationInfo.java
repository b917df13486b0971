/*
 * Carries one page of Friend rows with a long total, both exposed through getters only.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 好友分页
 */
public class FriendPaginationInfo extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private Friend[] rows;

	public long getTotal() {
		return total;
	}

	public Friend[] getRows() {
		return rows;
	}

}
