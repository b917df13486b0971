/*
 * Holds the header values sent with user login authentication: user id, device model, OS release,
 * app version and a stored IMEI value. The two-argument constructor reads the device fields
 * itself, from android.os.Build and the IMEI_NUM system config entry. The five-argument
 * constructor takes every value from the caller. The getters and setters keep the snake_case field
 * names.
 */
package android.enhance.sdk.dto;

import android.enhance.sdk.Config.SystemConfig;
import android.os.Build;

/**
 * 用户登录认证需要的参数报文头
 * 
 */
public class UserHeaderData extends BasicDto{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when the no-argument constructor is used and setUser_id is never called.
	 */
	private long user_id;
	private String mobile_model;
	private String sys_version;
	private String app_version;
	private String imei_num;
	
	public UserHeaderData() {}
	
	/**
	 * Model and OS release are read once, at construction, from the running device. The IMEI comes
	 * from the IMEI_NUM config entry, with an empty string passed as the default.
	 */
	public UserHeaderData(long userId, String appVersion) {
		super();
		this.user_id = userId;
		this.mobile_model = Build.MODEL;
		this.sys_version = Build.VERSION.RELEASE;
		this.app_version = appVersion;
		this.imei_num = SystemConfig.getSystemConfig("IMEI_NUM","");
	}

	/**
	 * Copies each argument as given with no null or format checks, so no device or config lookup
	 * happens here.
	 */
	public UserHeaderData(long userId, String mobileModel,
			String sysVersion, String appVersion, String imeiNum) {
		super();
		this.user_id = userId;
		this.mobile_model = mobileModel;
		this.sys_version = sysVersion;
		this.app_version = appVersion;
		this.imei_num = imeiNum;
	}
	
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getMobile_model() {
		return mobile_model;
	}
	public void setMobile_model(String mobile_model) {
		this.mobile_model = mobile_model;
	}
	public String getSys_version() {
		return sys_version;
	}
	public void setSys_version(String sys_version) {
		this.sys_version = sys_version;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getImei_num() {
		return imei_num;
	}
	public void setImei_num(String imei_num) {
		this.imei_num = imei_num;
	}

}
