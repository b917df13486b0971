// Stand-in for okhttputils (not on Maven Central): POST of a url-encoded form, or multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder {
	private final List<Object[]> files = new ArrayList<Object[]>();

	public PostFormBuilder addFile(String name, String fileName, File file) {
		files.add(new Object[] { name, fileName, file });
		return this;
	}

	@Override
	protected Request.Builder prepare(Request.Builder request) {
		RequestBody body;
		if (files.isEmpty()) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> param : params.entrySet())
				form.add(param.getKey(), param.getValue());
			body = form.build();
		} else {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> param : params.entrySet())
				multipart.addFormDataPart(param.getKey(), param.getValue());
			// Each file part goes out as application/octet-stream whatever its name, unlike
			// okhttputils, which guesses the type from the file name.
			for (Object[] file : files)
				multipart.addFormDataPart((String) file[0], (String) file[1],
						RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
			body = multipart.build();
		}
		return request.url(url).post(body);
	}
}
