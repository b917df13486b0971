// Stand-in for the Tencent X5 web view SDK (not on Maven Central): the request that failed to load.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
	Uri getUrl();

	boolean isForMainFrame();
}
