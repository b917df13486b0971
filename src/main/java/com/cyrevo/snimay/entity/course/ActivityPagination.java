/*
 * One page of activities: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 课程/考试分页
 */
public class ActivityPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ActivityInfo[] rows;

	public long getTotal() {
		return total;
	}

	public ActivityInfo[] getRows() {
		return rows;
	}

}
