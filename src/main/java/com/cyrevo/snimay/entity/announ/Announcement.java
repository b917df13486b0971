/*
 * Holds one announcement as four strings (title, content, modified date and url) on top of
 * IdEntity, with plain getters and setters and no checking or parsing; callers build it either
 * from a title and url alone or from all four values.
 */
package com.cyrevo.snimay.entity.announ;

import android.enhance.sdk.dao.IdEntity;

public class Announcement extends IdEntity
{

	private static final long serialVersionUID = 1L;
	private String annTitle;
	private String annContent;
	private String annModifieddate;
	private String url;

	public Announcement(){}
	
	/**
	 * Leaves annContent and annModifieddate null, so code that displays an instance built this way
	 * gets no body text or date.
	 */
	public Announcement(String annTitle, String url)
	{
		super();
		this.annTitle = annTitle;
		this.url = url;
	}

	public Announcement(String annTitle,String annContent,String annModifieddate,String url)
	{
		super();
		this.annTitle = annTitle;
		this.annContent=annContent;//公告内容
		this.annModifieddate=annModifieddate;//公告修改时间
		this.url = url;
	}

	public String getAnnTitle() {
		return annTitle;
	}

	public void setAnnTitle(String annTitle) {
		this.annTitle = annTitle;
	}

	public String getAnnContent() {
		return annContent;
	}

	public void setAnnContent(String annContent) {
		this.annContent = annContent;
	}

	public String getAnnModifieddate() {
		return annModifieddate;
	}

	public void setAnnModifieddate(String annModifieddate) {
		this.annModifieddate = annModifieddate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
