/*
 * Scanned-code content described by domain, content, method and title. Only the domain can be
 * changed after the object is filled.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dto.BasicDto;

/**
 * 二维码内容: domain + "/" + content; method 1请求 2网页
 */
public class ScanResult extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String domain;
	private String content;
	private int method;
	private String title;

	public String getDomain() {
		return domain;
	}

	/**
	 * domain is the one field with a setter; the other fields are read-only.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getContent() {
		return content;
	}

	public int getMethod() {
		return method;
	}

	public String getTitle() {
		return title;
	}

}
