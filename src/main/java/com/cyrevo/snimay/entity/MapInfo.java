/*
 * Key and value pair with getters only.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dto.BasicDto;

/**
 * 键值对 (会话cookie名及值)
 */
public class MapInfo extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
