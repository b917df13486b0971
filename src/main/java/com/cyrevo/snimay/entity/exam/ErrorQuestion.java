/*
 * Holds one question entry with its question id, question text, type name, test name and answer
 * time, all kept as plain values set through setters. queid is a field of its own, apart from
 * whatever IdEntity supplies.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dao.IdEntity;

public class ErrorQuestion extends IdEntity {
	private static final long serialVersionUID = 1L;
	private long queid;
	private String quename;
	private String quetypename;
	private String testname;
	
	 public long getQueid() {
		return queid;
	}
	public void setQueid(long queid) {
		this.queid = queid;
	}

	public String getQuename() {
		return quename;
	}
	public void setQuename(String quename) {
		this.quename = quename;
	}
	public String getQuetypename() {
		return quetypename;
	}
	public void setQuetypename(String quetypename) {
		this.quetypename = quetypename;
	}
	
	public String getTestname() {
		return testname;
	}
	public void setTestname(String testname) {
		this.testname = testname;
	}

	/**
	 * Kept as a String, so its format is whatever the caller stores; nothing here parses or checks
	 * it.
	 */
	private String answerTime;

	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
}
