package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dto.BasicDto;

/**
 * 问答分页
 */
public class KnowQuestionPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private KnowQuestionInfo[] rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public KnowQuestionInfo[] getRows() {
		return rows;
	}

	public void setRows(KnowQuestionInfo[] rows) {
		this.rows = rows;
	}

}
