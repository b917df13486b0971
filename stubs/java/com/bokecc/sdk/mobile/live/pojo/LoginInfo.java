// Stand-in for the CC live-video SDK: live login params.
package com.bokecc.sdk.mobile.live.pojo;

/**
 * Login params for DWLive.startLogin, which never reads the token.
 */
public class LoginInfo {
	private String userId;
	private String roomId;
	private String viewerName;
	private String viewerToken;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getViewerName() {
		return viewerName;
	}

	public void setViewerName(String viewerName) {
		this.viewerName = viewerName;
	}

	public void setViewerToken(String viewerToken) {
		this.viewerToken = viewerToken;
	}
}
