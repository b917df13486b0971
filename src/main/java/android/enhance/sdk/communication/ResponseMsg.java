/*
 * Holds one server reply: an int status code, the payload as raw text and an optional session id.
 * Only the session id has a setter; the no-argument constructor leaves code 0 and both strings
 * null.
 */
package android.enhance.sdk.communication;

import android.enhance.sdk.dto.BasicDto;

/**
 * The server's reply envelope: {"code":0,"data":...}, optionally with "jsessionid"
 */
public class ResponseMsg extends BasicDto {
	private static final long serialVersionUID = 1L;

	private String jsessionid;
	private int code;
	private String data;

	public ResponseMsg() {
	}

	public ResponseMsg(String jsessionid, int code, String data) {
		this.jsessionid = jsessionid;
		this.code = code;
		this.data = data;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
