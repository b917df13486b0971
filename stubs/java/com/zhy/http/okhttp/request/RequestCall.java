// Stand-in for okhttputils (not on Maven Central): runs a built request with okhttp, in the caller's thread or in the background.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class RequestCall {
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public Response execute() throws IOException {
		return OkHttpUtils.getClient().newCall(request).execute();
	}

	/** The result reaches the callback on the main thread */
	public <T> void execute(final Callback<T> callback) {
		OkHttpUtils.getClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request failed, IOException e) {
				fail(callback, e);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful())
						throw new IOException("HTTP " + response.code());
					final T result = callback.parseNetworkResponse(response);
					OkHttpUtils.runOnMain(new Runnable() {
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					fail(callback, e);
				}
			}
		});
	}

	private void fail(final Callback<?> callback, final Exception e) {
		OkHttpUtils.runOnMain(new Runnable() {
			public void run() {
				callback.onError(request, e);
			}
		});
	}
}
