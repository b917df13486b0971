/*
 * Holds a rating summary: the number of raters and their average, both stored as ints, so the
 * average carries no fraction. The two-argument constructor sets both values, and the empty one
 * leaves them at 0.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 课程评分
 */
public class CourseGrade extends IdEntity {

	private static final long serialVersionUID = 1L;

	/** 评分人数 */
	private int gradingCount;

	/** 平均分 */
	private int avgGrading;

	public CourseGrade() {
		super();
	}

	public CourseGrade(int gradingCount, int avgGrading) {
		super();
		this.gradingCount = gradingCount;
		this.avgGrading = avgGrading;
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

}
