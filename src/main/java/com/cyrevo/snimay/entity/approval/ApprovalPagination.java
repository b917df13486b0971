/*
 * One page of approvals: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.approval;

import android.enhance.sdk.dto.BasicDto;

/**
 * 审批分页
 */
public class ApprovalPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ApprovalInfo[] rows;

	public long getTotal() {
		return total;
	}

	public ApprovalInfo[] getRows() {
		return rows;
	}

}
