// Stand-in for okhttputils (not on Maven Central): saves the response body as destFileDir/destFileName.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(destFileDir);
		dir.mkdirs();
		File file = new File(dir, destFileName);
		long total = response.body().contentLength();
		long done = 0;
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Progress is reported only when the body length is known, unlike okhttputils,
				// which calls inProgress after every chunk.
				if (total > 0) {
					final float progress = done * 1f / total;
					OkHttpUtils.runOnMain(new Runnable() {
						public void run() {
							inProgress(progress);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
