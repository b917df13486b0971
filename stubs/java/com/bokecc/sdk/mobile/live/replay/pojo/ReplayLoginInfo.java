// Stand-in for the CC live-video SDK: replay login params (one recording of a room).
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayLoginInfo {
	private String userId;
	private String roomId;
	private String liveId;
	private String viewerName;
	private String viewerToken;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setViewerName(String viewerName) {
		this.viewerName = viewerName;
	}

	public void setViewerToken(String viewerToken) {
		this.viewerToken = viewerToken;
	}
}
