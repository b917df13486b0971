/*
 * Carries one page of Diary rows with a long total, both read-only.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 日志分页
 */
public class DiaryPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private Diary[] rows;

	public long getTotal() {
		return total;
	}

	public Diary[] getRows() {
		return rows;
	}

}
