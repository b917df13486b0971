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

	public void setTotal(long total) {
		this.total = total;
	}

	public MyActivityInfo[] getRows() {
		return rows;
	}

	public void setRows(MyActivityInfo[] rows) {
		this.rows = rows;
	}

}
