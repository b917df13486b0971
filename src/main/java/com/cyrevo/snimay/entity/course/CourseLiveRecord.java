/*
 * Replay record made of a live id and a time range, both strings.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 直播回放记录
 */
public class CourseLiveRecord extends BasicDto {

	private static final long serialVersionUID = 1L;

	private String liveId;
	private String timeRange;

	public String getLiveId() {
		return liveId;
	}

	public String getTimeRange() {
		return timeRange;
	}

}
