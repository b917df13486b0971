/*
 * Holds one search keyword string and a modification value kept as text; set them through the
 * two-argument constructor or the setters.
 */
package com.cyrevo.snimay.dto.search;

/**
 * @ClassName Keyword
 */
public class Keyword {
	private String keywords;
	private String kmodifieddat;

	public Keyword(String keywords, String kmodifieddat) {
		this.keywords = keywords;
		this.kmodifieddat = kmodifieddat;
	}

	public Keyword() {
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKmodifieddat() {
		return kmodifieddat;
	}

	public void setKmodifieddat(String kmodifieddat) {
		this.kmodifieddat = kmodifieddat;
	}
}
