// Stand-in for the CC live-video SDK: the replay login callback.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

public interface DWLiveReplayLoginListener {
	void onLogin(TemplateInfo templateInfo);

	void onException(DWLiveException e);
}
