/*
 * Carries one page of ErrorQuestion rows with a long total; with no setters, both are filled from
 * outside.
 */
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

	public ErrorQuestion[] getRows() {
		return rows;
	}

}
