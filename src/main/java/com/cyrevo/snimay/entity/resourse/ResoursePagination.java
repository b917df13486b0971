/*
 * Carries one page of ResourseInfo rows with a long total, both exposed through getters only.
 */
package com.cyrevo.snimay.entity.resourse;

import android.enhance.sdk.dto.BasicDto;

/**
 * 资源分页
 */
public class ResoursePagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ResourseInfo[] rows;

	public long getTotal() {
		return total;
	}

	public ResourseInfo[] getRows() {
		return rows;
	}

}
