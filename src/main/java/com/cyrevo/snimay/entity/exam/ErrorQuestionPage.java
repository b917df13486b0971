package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dto.BasicDto;

/**
 * 错题分页
 */
public class ErrorQuestionPage extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ErrorQuestion[] rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ErrorQuestion[] getRows() {
		return rows;
	}

	public void setRows(ErrorQuestion[] rows) {
		this.rows = rows;
	}

}
