// Stand-in for okhttputils (not on Maven Central): base of the request builders (url, params, headers).
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder {
	protected String url;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Request.Builder request = new Request.Builder();

	public OkHttpRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public OkHttpRequestBuilder addParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	public OkHttpRequestBuilder addHeader(String key, String value) {
		request.addHeader(key, value);
		return this;
	}

	public RequestCall build() {
		return new RequestCall(prepare(request).build());
	}

	/** Sets url and body of the request */
	protected abstract Request.Builder prepare(Request.Builder request);
}
