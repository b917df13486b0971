// Stand-in for the CC live-video SDK's replay client: no server and no video; the login answers
// with the room of the login params.
package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

public class DWLiveReplay {
	private static final DWLiveReplay INSTANCE = new DWLiveReplay();

	private DWLiveReplayLoginListener loginListener;
	private ReplayLoginInfo loginInfo;
	private RoomInfo roomInfo;

	public static DWLiveReplay getInstance() {
		return INSTANCE;
	}

	public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
		loginListener = listener;
		loginInfo = info;
	}

	public void startLogin() {
		final DWLiveReplayLoginListener listener = loginListener;
		roomInfo = new RoomInfo(loginInfo.getRoomId(), loginInfo.getRoomId());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLogin(new TemplateInfo());
			}
		});
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}
}
