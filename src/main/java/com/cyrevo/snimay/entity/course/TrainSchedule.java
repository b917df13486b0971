/*
 * Holds one scheduled training session together with the learner's sign-in record for it: the
 * topic, teacher, contact person, place, start and end times, class time, hours, the sign-in
 * status as text and as a code, the sign-in and sign-out times, and ids for the signing user, the
 * contact and the sign record. All fields are plain values with getters and setters that store and
 * return them unchanged, and there are no checks or derived values.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

public class TrainSchedule extends IdEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * 主题
	 */
	private String topic;
	/**
	 * 签到用户id
	 */
	private long userid;
	/**
	 * 老师
	 */
	private String teacher;
	/**
	 * 联系人id
	 */
	private long contacterid;
	/**
	 * 联系人
	 */
	private String contacter;
	/**
	 * 签到状态（签到-已出勤 迟到 早退 旷课 旷考）
	 */
	private String status;
	/**
	 * 地点
	 */
	private String place;
	/**
	 * 开始时间
	 */
	private String trainstartdate;
	/**
	 * 结束时间
	 */
	private String trainenddate;

	/**
	 * 开班时间
	 */
	private String trainTime;
	
	/**
	 * 签到状态编码
	 */
	private String statusCode;
	
	/**
	 * 学时
	 */
	private int hours;
	
	/**
	 * 签到时间
	 */
	private String signintime;
	
	/**
	 * 签退时间
	 */
	private String signouttime;
	
	/**
	 * 签到记录id
	 */
	private long signid;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public long getUserid() {
		return userid;
	}

	/**
	 * The user, contact and sign record ids are longs that default to 0, so an id that was never
	 * set reads as 0.
	 */
	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public long getContacterid() {
		return contacterid;
	}

	public void setContacterid(long contacterid) {
		this.contacterid = contacterid;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The status text and statusCode are separate fields. Setting one leaves the other as it was,
	 * so a caller must set both together.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTrainstartdate() {
		return trainstartdate;
	}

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

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public int getHours() {
		return hours;
	}

	/**
	 * Hours are whole numbers, and a session part of an hour long cannot be held exactly.
	 */
	public void setHours(int hours) {
		this.hours = hours;
	}

	public String getSignintime() {
		return signintime;
	}

	/**
	 * The sign-in and sign-out times are text. Nothing parses them or checks that sign-out comes
	 * after sign-in, and either may be null when no sign-in happened.
	 */
	public void setSignintime(String signintime) {
		this.signintime = signintime;
	}

	public String getSignouttime() {
		return signouttime;
	}

	public void setSignouttime(String signouttime) {
		this.signouttime = signouttime;
	}

	public long getSignid() {
		return signid;
	}

	public void setSignid(long signid) {
		this.signid = signid;
	}
	
}
