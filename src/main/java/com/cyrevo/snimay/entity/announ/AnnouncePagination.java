/*
 * One page of announcements: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.announ;

import android.enhance.sdk.dto.BasicDto;

/**
 * 公告分页
 */
public class AnnouncePagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private Announcement[] rows;

	public long getTotal() {
		return total;
	}

	public Announcement[] getRows() {
		return rows;
	}

}
