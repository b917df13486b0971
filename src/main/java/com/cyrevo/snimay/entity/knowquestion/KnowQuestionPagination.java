/*
 * Carries one page of KnowQuestionInfo rows with a long total; neither can be set from outside.
 */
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

	public KnowQuestionInfo[] getRows() {
		return rows;
	}

}
