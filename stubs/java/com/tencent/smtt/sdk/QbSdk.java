// Stand-in for the Tencent X5 web view SDK (not on Maven Central): there is no X5 core to load; the framework WebView is used, so init only reports that.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	private static boolean inited;

	public interface PreInitCallback {
		void onViewInitFinished(boolean x5Core);
	}

	public static boolean isTbsCoreInited() {
		return inited;
	}

	public static void preInit(Context context, PreInitCallback callback) {
		initX5Environment(context, callback);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		inited = true;
		if (callback != null)
			callback.onViewInitFinished(false);
	}
}
