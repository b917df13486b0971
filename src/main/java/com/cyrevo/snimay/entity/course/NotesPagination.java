/*
 * One page of notes: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 笔记分页
 */
public class NotesPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private NotesInfo[] rows;

	public long getTotal() {
		return total;
	}

	public NotesInfo[] getRows() {
		return rows;
	}

}
