/*
 * Carries one approval record: the step, the applying user, the object under approval with its
 * type and data url, the entry url for handling it, and the approval dates and statuses. Every
 * field is a plain string or int set through its setter, and nothing is checked, parsed or
 * derived. It implements Serializable, so a whole record can be passed around as one serialized
 * object.
 */
package com.cyrevo.snimay.entity.approval;

import java.io.Serializable;

public class ApprovalInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class reads these type constants, and setEntitytype accepts any string, not
	 * just one of them.
	 */
	public final static String ENTITY_TYPE_EXT_TRA="EXT_TRA";
	public final static String ENTITY_TYPE_COURSE_APPLY="COURSE_APPLY";
	public final static String ENTITY_TYPE_ENROLLMENT="ENROLLMENT";
	public final static String ENTITY_TYPE_RESOURCE="RESOURCE";
	public final static String ENTITY_TYPE_TRAIN_PLAN="TRAIN_PLAN";

	/**
	 * As with the type codes, no field here is restricted to these two values and the class never
	 * compares against them.
	 */
	public final static String APPROVE_STATUS_APPROVED="APPROVED";
	public final static String APPROVE_STATUS_REJECT="REJECT";

	
	
	/**
	 * Int ids such as this one read 0 until set, so an id of 0 and an id that was never filled
	 * look the same.
	 */
	private int stepid;//审批步骤id
	private String stepname;
	private int userid;
	private String loginid;
	private String username;
	private int entityid;//审批对象id
	private String acttype;
	
	private String entityname;//审批对象名称
	private String entitytype;//审批对象类型
	private String entitytypename;//审批对象类型名称
	
	/**
	 * Stored as a plain string, like approveurl, with no check that it is well formed.
	 */
	private String entitydataurl;
	
	
	/**
	 * Dates in this class are strings kept exactly as given, so comparing or sorting them needs
	 * parsing outside this class.
	 */
	private String applydate;//申请时间
	
	private String approveurl;//审批处理入口url
	
	private String lastapprovedate;
	private String finalstatus;
	private String approvedate;
	/**
	 * approvestatuscode and approvestatus are stored separately, and setting one leaves the other
	 * untouched.
	 */
	private String approvestatuscode;
	private String approvestatus;
	
	/**
	 * Independent of userid above; neither setter copies its value into the other field.
	 */
	private int approveruserid;//审批人用户ID(审核人)
	
	private String approvestartdate;//审批开始时间
	private String approveenddate;//审批结束时间



	public int getStepid() {
		return stepid;
	}



	public void setStepid(int stepid) {
		this.stepid = stepid;
	}



	public String getStepname() {
		return stepname;
	}



	public void setStepname(String stepname) {
		this.stepname = stepname;
	}



	public int getUserid() {
		return userid;
	}



	public void setUserid(int userid) {
		this.userid = userid;
	}



	public String getLoginid() {
		return loginid;
	}



	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}



	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}



	public int getEntityid() {
		return entityid;
	}



	public void setEntityid(int entityid) {
		this.entityid = entityid;
	}



	public String getActtype() {
		return acttype;
	}



	public void setActtype(String acttype) {
		this.acttype = acttype;
	}



	public String getEntityname() {
		return entityname;
	}



	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}



	public String getEntitytype() {
		return entitytype;
	}



	public void setEntitytype(String entitytype) {
		this.entitytype = entitytype;
	}



	public String getEntitytypename() {
		return entitytypename;
	}



	public void setEntitytypename(String entitytypename) {
		this.entitytypename = entitytypename;
	}



	public String getEntitydataurl() {
		return entitydataurl;
	}



	public void setEntitydataurl(String entitydataurl) {
		this.entitydataurl = entitydataurl;
	}



	public String getApplydate() {
		return applydate;
	}



	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}



	public String getApproveurl() {
		return approveurl;
	}



	public void setApproveurl(String approveurl) {
		this.approveurl = approveurl;
	}



	public String getLastapprovedate() {
		return lastapprovedate;
	}



	public void setLastapprovedate(String lastapprovedate) {
		this.lastapprovedate = lastapprovedate;
	}



	public String getFinalstatus() {
		return finalstatus;
	}



	public void setFinalstatus(String finalstatus) {
		this.finalstatus = finalstatus;
	}



	public String getApprovedate() {
		return approvedate;
	}



	public void setApprovedate(String approvedate) {
		this.approvedate = approvedate;
	}



	public String getApprovestatuscode() {
		return approvestatuscode;
	}



	public void setApprovestatuscode(String approvestatuscode) {
		this.approvestatuscode = approvestatuscode;
	}



	public String getApprovestatus() {
		return approvestatus;
	}



	public void setApprovestatus(String approvestatus) {
		this.approvestatus = approvestatus;
	}



	public int getApproveruserid() {
		return approveruserid;
	}



	public void setApproveruserid(int approveruserid) {
		this.approveruserid = approveruserid;
	}



	public String getApprovestartdate() {
		return approvestartdate;
	}



	public void setApprovestartdate(String approvestartdate) {
		this.approvestartdate = approvestartdate;
	}



	public String getApproveenddate() {
		return approveenddate;
	}



	public void setApproveenddate(String approveenddate) {
		this.approveenddate = approveenddate;
	}


	
	
}
