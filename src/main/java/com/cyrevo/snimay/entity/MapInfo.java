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

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
