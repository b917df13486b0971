/*
 * Groups two arrays of Keyword, one for recent searches and one for hot searches. The array
 * references are stored and returned as given, and both stay null after the no-argument
 * constructor.
 */
package com.cyrevo.snimay.dto.search;

/**
 * @ClassName KeywordInfo
 */
public class KeywordInfo {
	private Keyword[] recentKeywords;
	private Keyword[] hotKeywords;

	public KeywordInfo(Keyword[] recentKeywords, Keyword[] hotKeywords) {
		this.recentKeywords = recentKeywords;
		this.hotKeywords = hotKeywords;
	}

	public KeywordInfo() {
	}

	public Keyword[] getRecentKeywords() {
		return recentKeywords;
	}

	public void setRecentKeywords(Keyword[] recentKeywords) {
		this.recentKeywords = recentKeywords;
	}

	public Keyword[] getHotKeywords() {
		return hotKeywords;
	}

	public void setHotKeywords(Keyword[] hotKeywords) {
		this.hotKeywords = hotKeywords;
	}
}
