// Stand-in for okhttputils (not on Maven Central): POST of a text body.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder {
	private String content = "";

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	protected Request.Builder prepare(Request.Builder request) {
		return request.url(url).post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content));
	}
}
