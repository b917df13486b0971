// Stand-in for the CC live-video SDK (not served by any registry): no server and no video; the login
// answers with a room built from the login params, and sent chat messages and questions come back
// to the registered listener as the room would echo them.
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

public class DWLive {
	private static final DWLive INSTANCE = new DWLive();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private DWLiveLoginListener loginListener;
	private LoginInfo loginInfo;
	private DWLiveListener liveListener;
	private RoomInfo roomInfo;
	private Viewer viewer;

	public static DWLive getInstance() {
		return INSTANCE;
	}

	public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
		loginListener = listener;
		loginInfo = info;
	}

	public void startLogin() {
		final DWLiveLoginListener listener = loginListener;
		roomInfo = new RoomInfo(loginInfo.getRoomId(), loginInfo.getRoomId());
		viewer = new Viewer(loginInfo.getUserId(), loginInfo.getViewerName());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLogin(new TemplateInfo(), viewer, roomInfo, new PublishInfo());
			}
		});
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	public Viewer getViewer() {
		return viewer;
	}

	public void setDWLivePlayParams(DWLiveListener listener) {
		liveListener = listener;
	}

	public void sendPublicChatMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (liveListener != null) {
					liveListener.onPublicChatMessage(new ChatMessage(viewer.getName(), msg));
				}
			}
		});
	}

	public void sendQuestionMsg(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (liveListener != null) {
					liveListener.onQuestion(new Question(viewer.getName(), content));
				}
			}
		});
	}

	public void stop() {
		liveListener = null;
	}
}
