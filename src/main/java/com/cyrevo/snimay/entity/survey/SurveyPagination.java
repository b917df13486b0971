/*
 * Carries one page of SurveyInfo rows with a long total, both exposed through getters only.
 */
package com.cyrevo.snimay.entity.survey;

import android.enhance.sdk.dto.BasicDto;

/**
 * 问卷分页
 */
public class SurveyPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private SurveyInfo[] rows;

	public long getTotal() {
		return total;
	}

	public SurveyInfo[] getRows() {
		return rows;
	}

}
