/*
 * Checked exception for network and login failures. It carries an integer code from the constants
 * below, plus optional detail text, a business-error flag, or a string resource id with format
 * arguments. Which fields get filled depends on the constructor used, so handlers should not
 * assume that all of them are set.
 */
package android.enhance.sdk.exception;

import android.enhance.sdk.utils.StringUtil;

public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 数据加载成功并正常返回
	 */
	public static final int SUCCESSFUL_RESPONSED	= 0;
	
	/**
	 * 通信中断、网络连接不正常
	 */
	public static final int NETWORK_BREAKED = 1;
	
	/**
	 * 通信延时
	 */
	public static final int RESPONSE_TIMEOUT = 2;
	
	/**
	 * URL不存在
	 */
	public static final int ROUTE_NOT_FOUND = 3;
	
	/**
	 * 服务器返回异常
	 */
	public static final int SERVER_ERROR = 4;
	
	/**
	 * 未知网路异常
	 */
	public static final int UNKNOW_NETWORK_ERROR = 5;
	
	/**
	 * 激活手机失败
	 */
	public static final int NOT_BIND = 6;
	
	/**
	 * 用户不存在
	 */
	public static final int USER_NOT_EXISTS = 7;
	
	/**
	 * 用户次数受限，无权登录。
	 */
	public static final int USER_HAS_NOT_POWER=8;
	
	/**
	 * 用户密码错误
	 */
	public static final int USER_PWD_ERROR=9;
	
	/**
	 * 用户被冻结
	 */
	public static final int USER_IS_FREEZED=10;
	
	/**
	 * Set only by the two constructors that take an error code; it stays false otherwise.
	 */
	public boolean isBusinessError ;
	
	/**
	 * Defaults to RESPONSE_TIMEOUT (2), so the no-argument and resource-id constructors report a
	 * timeout unless the field is reassigned later.
	 */
	public int errorCode 	= RESPONSE_TIMEOUT;
	
	public String errorData ;
	
	/**
	 * Stays 0 unless the resource-id constructor is used.
	 */
	public int resId ;
	
	public String[] params ;
	
	public CommunicationException(){
		super();
	}
	
	public CommunicationException(int errorCode,String errorData, boolean isBusinessError) {
		super(errorData);
		this.errorCode = errorCode ;
		this.errorData = errorData ;
		this.isBusinessError = isBusinessError ;
	}
	
	/**
	 * Leaves errorData and the exception message null; only the code and flag identify the
	 * failure.
	 */
	public CommunicationException(int errorCode, boolean isBusinessError){
		super();
		this.errorCode = errorCode ;
		this.isBusinessError = isBusinessError ;
	}
	
	/**
	 * Builds the message by passing resId and params to StringUtil.getText; errorCode keeps its
	 * timeout default and isBusinessError stays false.
	 */
	public CommunicationException(int resId, String[] params){
		super(StringUtil.getText(resId, params));
		this.resId = resId ;
		this.params = params ;
	}

}
