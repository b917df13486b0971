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

	public void setTotal(long total) {
		this.total = total;
	}

	public Friend[] getRows() {
		return rows;
	}

	public void setRows(Friend[] rows) {
		this.rows = rows;
	}

}
