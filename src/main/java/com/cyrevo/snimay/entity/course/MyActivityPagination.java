/*
 * One page of the user's activities: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 我的学习分页
 */
public class MyActivityPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private MyActivityInfo[] rows;

	public long getTotal() {
		return total;
	}

	public MyActivityInfo[] getRows() {
		return rows;
	}

}
