/*
 * Holds one evaluation item of a learning report: the item, its status, the final, highest and
 * lowest score, the average time, the attempt count, and the first and last attempt dates. Unlike
 * the other entities beside it, it neither extends a base class nor implements Serializable. An
 * instance is either built empty and filled through the setters, or filled at once by the
 * nine-argument constructor.
 */
package com.cyrevo.snimay.entity.course;

/**
 * 学习报告中的单项考评
 */
public class ResModLearnReport {

	/**
	 * 考评项
	 */
	private String restype;

	/**
	 * 考评状况
	 */
	private String attStatus;

	/**
	 * 最终得分
	 */
	private float finalscore;

	/**
	 * 最高分
	 */
	private float maxscore;

	/**
	 * 最低分
	 */
	private float minscore;

	/**
	 * 平均用时
	 */
	private String attemptperiod;

	/**
	 * 尝试次数
	 */
	private int attemptcount;

	/**
	 * 初次尝试时间
	 */
	private String firstattemptdate;
	/**
	 * 最后尝试时间
	 */
	private String lastattemptdate;

	/**
	 * Leaves the three scores at 0.0f, attemptcount at 0 and every String null until the setters
	 * run.
	 */
	public ResModLearnReport() {
	}

	/**
	 * Takes its arguments in field order. The three floats sit next to each other, so swapping
	 * maxscore and minscore still compiles, and nothing checks that minscore is at most finalscore
	 * and finalscore at most maxscore.
	 */
	public ResModLearnReport(String restype, String attStatus, float finalscore, float maxscore, float minscore, String attemptperiod, int attemptcount, String firstattemptdate,
			String lastattemptdate) {
		// Calls Object's constructor, which is the same as leaving this line out.
		super();
		this.restype = restype;
		this.attStatus = attStatus;
		this.finalscore = finalscore;
		this.maxscore = maxscore;
		this.minscore = minscore;
		this.attemptperiod = attemptperiod;
		this.attemptcount = attemptcount;
		this.firstattemptdate = firstattemptdate;
		this.lastattemptdate = lastattemptdate;
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public String getAttStatus() {
		return attStatus;
	}

	public void setAttStatus(String attStatus) {
		this.attStatus = attStatus;
	}

	public float getFinalscore() {
		return finalscore;
	}

	public void setFinalscore(float finalscore) {
		this.finalscore = finalscore;
	}

	public float getMaxscore() {
		return maxscore;
	}

	public void setMaxscore(float maxscore) {
		this.maxscore = maxscore;
	}

	public float getMinscore() {
		return minscore;
	}

	public void setMinscore(float minscore) {
		this.minscore = minscore;
	}

	public String getAttemptperiod() {
		return attemptperiod;
	}

	public void setAttemptperiod(String attemptperiod) {
		this.attemptperiod = attemptperiod;
	}

	public int getAttemptcount() {
		return attemptcount;
	}

	/**
	 * Nothing ties the count to the attempt dates. With a count of 0, the dates still hold
	 * whatever was last set.
	 */
	public void setAttemptcount(int attemptcount) {
		this.attemptcount = attemptcount;
	}

	public String getFirstattemptdate() {
		return firstattemptdate;
	}

	public void setFirstattemptdate(String firstattemptdate) {
		this.firstattemptdate = firstattemptdate;
	}

	public String getLastattemptdate() {
		return lastattemptdate;
	}

	public void setLastattemptdate(String lastattemptdate) {
		this.lastattemptdate = lastattemptdate;
	}

}
