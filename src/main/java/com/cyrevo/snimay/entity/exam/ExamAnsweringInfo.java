/*
 * Bundles an activity's details with the TestAttInfo of its exam, so both can be handed around as
 * one object.
 */
package com.cyrevo.snimay.entity.exam;

import com.cyrevo.snimay.entity.course.ActivityDetailInfo;

/**
 * Unlike the other exam entities here, it neither implements Serializable nor extends IdEntity.
 */
public class ExamAnsweringInfo {
	private ActivityDetailInfo activityInfo;
	private TestAttInfo testInfo;
	
	public ActivityDetailInfo getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(ActivityDetailInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
	public TestAttInfo getTestInfo() {
		return testInfo;
	}
	public void setTestInfo(TestAttInfo testInfo) {
		this.testInfo = testInfo;
	}
}
