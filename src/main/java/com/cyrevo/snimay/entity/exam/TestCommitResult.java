/*
 * Reports a handed-in test as msg, startTime and actatthisid, all read-only and null or 0 until
 * filled.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dto.BasicDto;

/**
 * 交卷结果
 */
public class TestCommitResult extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String msg;
	private long startTime;
	private long actatthisid;

	public String getMsg() {
		return msg;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getActatthisid() {
		return actatthisid;
	}

}
