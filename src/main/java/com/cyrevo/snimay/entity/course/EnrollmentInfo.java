/*
 * Enrollment reply with a success flag, a message, a status string and the enrollment id.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 报名/取消报名结果; status APPROVING/APPROVED
 */
public class EnrollmentInfo extends BasicDto {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg;
	private String status;
	/**
	 * enrollid is a long, like the other id fields in these entities.
	 */
	private long enrollid;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}

	public long getEnrollid() {
		return enrollid;
	}

}
