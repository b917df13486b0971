// Stand-in for okhttputils (not on Maven Central): receives the result of RequestCall.execute(Callback) on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {
	/** Runs in the background */
	public abstract T parseNetworkResponse(Response response) throws Exception;

	/** @param progress 0 to 1 */
	public void inProgress(float progress) {
	}

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}
