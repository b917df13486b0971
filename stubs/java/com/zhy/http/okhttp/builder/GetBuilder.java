// Stand-in for okhttputils (not on Maven Central): GET, the params go into the query string.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder {
	@Override
	protected Request.Builder prepare(Request.Builder request) {
		HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
		for (Map.Entry<String, String> param : params.entrySet())
			httpUrl.addQueryParameter(param.getKey(), param.getValue());
		return request.url(httpUrl.build()).get();
	}
}
