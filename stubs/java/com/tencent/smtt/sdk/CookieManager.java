// Stand-in for the Tencent X5 web view SDK (not on Maven Central): hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}

	public void setCookie(String url, String value) {
		android.webkit.CookieManager.getInstance().setCookie(url, value);
	}

	public void flush() {
		android.webkit.CookieManager.getInstance().flush();
	}
}
