// Stand-in for the CC live-video SDK: room events while watching (chat and questions).
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;

public interface DWLiveListener {
	void onPublicChatMessage(ChatMessage msg);

	void onQuestion(Question question);
}
