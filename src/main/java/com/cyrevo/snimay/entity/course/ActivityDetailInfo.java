/*
 * Holds the full detail of one course or activity: descriptive text and type, grading and credit
 * figures, capacity, training and enrollment dates, nested module, schedule and activity arrays,
 * the owning project, and the course that follows. All members are plain fields with getters and
 * setters. No method derives one value from another or checks it, so keeping related fields
 * consistent is up to whoever fills the object.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

public class ActivityDetailInfo extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String name;//课程名称
	
	/**
	 * imgFullpath and imgurl are two independent strings, and neither setter fills the other.
	 */
	private String imgFullpath;
	private String imgurl;
	
	private String type;//课程类型
	private String typename;//课程类型名称
	
	/**
	 * Reads 0 until set, as do planid, projectId, nextCourseId and nextCourseAttid, so an unset id
	 * and an id of 0 look the same.
	 */
	private long actAttId;//课程考勤ID
	
	/**
	 * gradingCount and avgGrading are separate ints; avgGrading is not computed from anything
	 * here, and as an int it cannot hold a fractional average such as 3.5.
	 */
	private int gradingCount;//评分人数
	private int avgGrading;//评分
	
	private int studycurrency;//学习币
	private int score;//学分
	private int credithours;//学时
	/**
	 * These name lists are single strings rather than arrays, so the reader of the value has to
	 * split it into items.
	 */
	private String catnamelst;//课程分类
	private String knowledgenamelst;//知识点
	private String teachernamelst;//老师名称以逗号分开
	private String trainingStartDateStr;//培训开始时间
	private String trainingEndDateStr;//培训结束时间
	
	/**
	 * The three capacity ints are not linked: setting maxcapacity to 30 and currentcapacity to 12
	 * leaves remainNumber at whatever was last set (0 if never), not 18.
	 */
	private int maxcapacity;//最大数量数
	private int currentcapacity;//已报名数
	private int remainNumber;//剩余名额
	private String place;//培训地点
	
	/**
	 * Each date exists twice, as a long and as a string (startdate with startDateStr, enddate with
	 * endDateStr). The setters never convert between them, so changing one leaves the other out of
	 * date.
	 */
	private long startdate;//开始时间
	private String startDateStr;
	private long enddate;//结束时间
	private String endDateStr;
	
	private long planid;//培训计划ID
	/**
	 * Booleans such as this one and exerciseind read false until set.
	 */
	private boolean openindicator;//是否开放
	/**
	 * Here both forms are strings: enrollstartdate, enrollStartDateStr and the matching end pair
	 * are four separate fields, each set independently.
	 */
	private String enrollstartdate;//报名开始时间
	private String enrollStartDateStr;
	private String enrollenddate;//报名结束时间
	private String enrollEndDateStr;
	
	/**
	 * A free string; nothing here ties it to the ENRO_STATUS constants of ActivityAttendance.
	 */
	private String enrollStatus;//报名状态
	
	private boolean exerciseind;//练习公开
	
	private String objective;
	private String description;
	
	/**
	 * Kept as given; this class declares no set of allowed values for it.
	 */
	private String operate;
	
	/**
	 * These arrays are null until set, and the getters hand back the stored array itself, so
	 * writing into a returned array changes this object's contents.
	 */
	private CourseModule moduleList[];
	private TrainSchedule scheduleList[];
	private ProActivityInfo activityList[];
	
	private long projectId;//对应项目id
	private String projectName;//项目名称
	
	/**
	 * The next-course fields are independent; nothing here keeps nextCourseId, nextCourseAttid,
	 * nextCourseType and nextCoursePrompt consistent with one another.
	 */
	private String nextCoursePrompt;
	
	private long nextCourseId;//课程id
	private long nextCourseAttid;//课程AttendanceId
	private String nextCourseType;//课程类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgFullpath() {
		return imgFullpath;
	}

	public void setImgFullpath(String imgFullpath) {
		this.imgFullpath = imgFullpath;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public long getActAttId() {
		return actAttId;
	}

	public void setActAttId(long actAttId) {
		this.actAttId = actAttId;
	}

	public int getGradingCount() {
		return gradingCount;
	}

	public void setGradingCount(int gradingCount) {
		this.gradingCount = gradingCount;
	}

	public int getAvgGrading() {
		return avgGrading;
	}

	public void setAvgGrading(int avgGrading) {
		this.avgGrading = avgGrading;
	}

	public int getStudycurrency() {
		return studycurrency;
	}

	public void setStudycurrency(int studycurrency) {
		this.studycurrency = studycurrency;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCredithours() {
		return credithours;
	}

	public void setCredithours(int credithours) {
		this.credithours = credithours;
	}

	public String getCatnamelst() {
		return catnamelst;
	}

	public void setCatnamelst(String catnamelst) {
		this.catnamelst = catnamelst;
	}

	public String getKnowledgenamelst() {
		return knowledgenamelst;
	}

	public void setKnowledgenamelst(String knowledgenamelst) {
		this.knowledgenamelst = knowledgenamelst;
	}

	public String getTeachernamelst() {
		return teachernamelst;
	}

	public void setTeachernamelst(String teachernamelst) {
		this.teachernamelst = teachernamelst;
	}

	public String getTrainingStartDateStr() {
		return trainingStartDateStr;
	}

	public void setTrainingStartDateStr(String trainingStartDateStr) {
		this.trainingStartDateStr = trainingStartDateStr;
	}

	public String getTrainingEndDateStr() {
		return trainingEndDateStr;
	}

	public void setTrainingEndDateStr(String trainingEndDateStr) {
		this.trainingEndDateStr = trainingEndDateStr;
	}

	public int getMaxcapacity() {
		return maxcapacity;
	}

	public void setMaxcapacity(int maxcapacity) {
		this.maxcapacity = maxcapacity;
	}

	public int getCurrentcapacity() {
		return currentcapacity;
	}

	public void setCurrentcapacity(int currentcapacity) {
		this.currentcapacity = currentcapacity;
	}

	public int getRemainNumber() {
		return remainNumber;
	}

	public void setRemainNumber(int remainNumber) {
		this.remainNumber = remainNumber;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}

	public long getEnddate() {
		return enddate;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public String getEndDateStr() {
		return endDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}

	public long getPlanid() {
		return planid;
	}

	public void setPlanid(long planid) {
		this.planid = planid;
	}

	public boolean isOpenindicator() {
		return openindicator;
	}

	public void setOpenindicator(boolean openindicator) {
		this.openindicator = openindicator;
	}

	public String getEnrollstartdate() {
		return enrollstartdate;
	}

	public void setEnrollstartdate(String enrollstartdate) {
		this.enrollstartdate = enrollstartdate;
	}

	public String getEnrollStartDateStr() {
		return enrollStartDateStr;
	}

	public void setEnrollStartDateStr(String enrollStartDateStr) {
		this.enrollStartDateStr = enrollStartDateStr;
	}

	public String getEnrollenddate() {
		return enrollenddate;
	}

	public void setEnrollenddate(String enrollenddate) {
		this.enrollenddate = enrollenddate;
	}

	public String getEnrollEndDateStr() {
		return enrollEndDateStr;
	}

	public void setEnrollEndDateStr(String enrollEndDateStr) {
		this.enrollEndDateStr = enrollEndDateStr;
	}

	public String getEnrollStatus() {
		return enrollStatus;
	}

	public void setEnrollStatus(String enrollStatus) {
		this.enrollStatus = enrollStatus;
	}

	public boolean isExerciseind() {
		return exerciseind;
	}

	public void setExerciseind(boolean exerciseind) {
		this.exerciseind = exerciseind;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public CourseModule[] getModuleList() {
		return moduleList;
	}

	/**
	 * Stores the caller's array reference, so later changes the caller makes to that array also
	 * show up here.
	 */
	public void setModuleList(CourseModule[] moduleList) {
		this.moduleList = moduleList;
	}

	public TrainSchedule[] getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(TrainSchedule[] scheduleList) {
		this.scheduleList = scheduleList;
	}

	public ProActivityInfo[] getActivityList() {
		return activityList;
	}

	public void setActivityList(ProActivityInfo[] activityList) {
		this.activityList = activityList;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getNextCoursePrompt() {
		return nextCoursePrompt;
	}

	public void setNextCoursePrompt(String nextCoursePrompt) {
		this.nextCoursePrompt = nextCoursePrompt;
	}

	public long getNextCourseId() {
		return nextCourseId;
	}

	public void setNextCourseId(long nextCourseId) {
		this.nextCourseId = nextCourseId;
	}

	public long getNextCourseAttid() {
		return nextCourseAttid;
	}

	public void setNextCourseAttid(long nextCourseAttid) {
		this.nextCourseAttid = nextCourseAttid;
	}

	public String getNextCourseType() {
		return nextCourseType;
	}

	/**
	 * Like every setter in this class, it stores the value unchecked; null is accepted and read
	 * back as null.
	 */
	public void setNextCourseType(String nextCourseType) {
		this.nextCourseType = nextCourseType;
	}
	
	
}
