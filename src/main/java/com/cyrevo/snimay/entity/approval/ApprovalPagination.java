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

	public void setTotal(long total) {
		this.total = total;
	}

	public ApprovalInfo[] getRows() {
		return rows;
	}

	public void setRows(ApprovalInfo[] rows) {
		this.rows = rows;
	}

}
