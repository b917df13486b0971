// Stand-in for the Android support library's FileProvider (not on Maven Central): builds the content Uri of a file
// (content://<authority><absolute path>); it serves no files.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
	}
}
