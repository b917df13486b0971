/*
 * Code and name pair, read through getters only.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dto.BasicDto;

/**
 * 代码及名称
 */
public class CodeNamePair extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
