/*
 * Server reply with a success flag, a message, a status, and a url and appVersion.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dao.IdEntity;

/**
 * 操作结果: success/msg, 及新记录id、版本检查的appVersion/url
 */
public class ResponseResult extends IdEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg;
	private String status;
	private String url;
	private String appVersion;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public String getAppVersion() {
		return appVersion;
	}

	/** Some callers ask isSucceed(): the same flag. */
	public boolean isSucceed() {
		// isSucceed reads the same field as isSuccess, so the two always agree.
		return success;
	}

}
