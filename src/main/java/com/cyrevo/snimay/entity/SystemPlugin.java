/*
 * Name and download URL of an installable program.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dto.BasicDto;

/**
 * 可下载安装的程序
 */
public class SystemPlugin extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	/**
	 * The no-argument form leaves name and url null.
	 */
	public SystemPlugin() {
	}

	public SystemPlugin(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
