/*
 * A user profile: login fields, names, contact details, organisation placement, and course and
 * credit tallies. password, username, sex, birthday, email, msn and remarks have setters.
 * employeenumber, nickname, img, dept, orgname, position and the three tallies can only be read
 * here.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 用户信息
 */
public class User extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String employeenumber;
	private String password;
	private String username;
	private String nickname;
	private String img;
	private char sex;
	private String birthday;
	private String email;
	private String msn;
	private String remarks;
	private String dept;
	private String orgname;
	private String position;
	/**
	 * These three int tallies only have getters and read 0 until filled.
	 */
	private int coursehours;
	private int creditpoint;
	private int totalcredit;

	public User() {
	}

	/**
	 * Builds a minimal user from an id and a name through IdEntity's setId. Every other field
	 * stays null, 0 or the zero char.
	 */
	public User(long id, String username) {
		setId(id);
		this.username = username;
	}

	public String getEmployeenumber() {
		return employeenumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDept() {
		return dept;
	}

	public String getOrgname() {
		return orgname;
	}

	public String getPosition() {
		return position;
	}

	public int getCoursehours() {
		return coursehours;
	}

	public int getCreditpoint() {
		return creditpoint;
	}

	public int getTotalcredit() {
		return totalcredit;
	}

}
