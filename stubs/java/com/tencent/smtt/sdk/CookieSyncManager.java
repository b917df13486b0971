// Stand-in for the Tencent X5 web view SDK (not on Maven Central): hands on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
	private static CookieSyncManager instance;

	public static synchronized CookieSyncManager createInstance(Context context) {
		android.webkit.CookieSyncManager.createInstance(context);
		if (instance == null)
			instance = new CookieSyncManager();
		return instance;
	}

	public static synchronized CookieSyncManager getInstance() {
		return instance;
	}

	public void sync() {
		android.webkit.CookieSyncManager.getInstance().sync();
	}
}
