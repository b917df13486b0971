/*
 * Holds one entry of a learning plan: a topic, a status code with its display name, start and end
 * dates and the class time, all as strings with plain getters and setters. ProActivityInfo keeps
 * these in its scheduleMapList array.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 学习计划
 */
public class ProActivitySchedule extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 指标名称
	 */
	private String topic;

	/**
	 * 指标code
	 */
	private String statuscode;

	/**
	 * 指标描述
	 */
	private String statusname;
	/**
	 * 开始日期
	 */
	private String trainstartdate;
	/**
	 * 结束日期
	 */
	private String trainenddate;

	/**
	 * 开班时间
	 */
	private String trainTime;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getStatuscode() {
		return statuscode;
	}

	/**
	 * The code and its display name are set separately, and nothing here keeps them consistent.
	 */
	public void setStatuscode(String statuscode) {
		this.statuscode = statuscode;
	}

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

	public String getTrainstartdate() {
		return trainstartdate;
	}

	/**
	 * Dates are stored as text with no parsing or order check between start and end.
	 */
	public void setTrainstartdate(String trainstartdate) {
		this.trainstartdate = trainstartdate;
	}

	public String getTrainenddate() {
		return trainenddate;
	}

	public void setTrainenddate(String trainenddate) {
		this.trainenddate = trainenddate;
	}

	public String getTrainTime() {
		return trainTime;
	}

	public void setTrainTime(String trainTime) {
		this.trainTime = trainTime;
	}

}
