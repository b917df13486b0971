/*
 * Plain holder for one survey record: a name string, an integer test id, four date or time values
 * kept as unparsed strings, and the uusername string. Each value has a matching getter and setter
 * pair, and nothing is validated or converted on the way in or out.
 */
package com.cyrevo.snimay.entity.survey;

import android.enhance.sdk.dao.IdEntity;

/**
 * 调查问卷
 */
public class SurveyInfo extends IdEntity {
	private static final long serialVersionUID = 1L;
    private String qnname;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int testid;
    /**
     * The start, end and modified dates and the commit time are plain strings, so their format is
     * whatever the setter received and they are never compared as dates here.
     */
    private String qnstartdate;
    private String qnenddate;
    private String qnmodifieddate;
    private String committime;
    private String uusername;
    
	public String getQnname() {
		return qnname;
	}
	public void setQnname(String qnname) {
		this.qnname = qnname;
	}
	public int getTestid() {
		return testid;
	}
	public void setTestid(int testid) {
		this.testid = testid;
	}
	public String getQnstartdate() {
		return qnstartdate;
	}
	public void setQnstartdate(String qnstartdate) {
		this.qnstartdate = qnstartdate;
	}
	public String getQnenddate() {
		return qnenddate;
	}
	public void setQnenddate(String qnenddate) {
		this.qnenddate = qnenddate;
	}
	public String getQnmodifieddate() {
		return qnmodifieddate;
	}
	public void setQnmodifieddate(String qnmodifieddate) {
		this.qnmodifieddate = qnmodifieddate;
	}
	public String getCommittime() {
		return committime;
	}
	public void setCommittime(String committime) {
		this.committime = committime;
	}
	public String getUusername() {
		return uusername;
	}
	public void setUusername(String uusername) {
		this.uusername = uusername;
	}
    
}
