// Stand-in for the Tencent X5 web view SDK (not on Maven Central): the chrome client's custom-view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
