/*
 * Static helpers over java.io for directories, files and copying; each stream is closed in a
 * finally block, so a failed write or read still releases it while the IOException propagates.
 */
package android.enhance.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File system helpers
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** @return The external storage directory, ending with a separator */
	public static String getSdCardMainDirectory() {
		// The trailing separator lets callers append a relative name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// True when the directory already exists or was made along with any missing parents; false
		// when a plain file holds the path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createFile(String path) throws IOException {
		// Gives false, without error, when the file already exists; createNewFile throws
		// IOException when, for example, the parent directory is missing.
		return new File(path).createNewFile();
	}

	public static boolean deleteFile(String path) {
		// A null path gives false instead of throwing.
		return path != null && new File(path).delete();
	}

	/** Writes the text as UTF-8, appending or replacing */
	public static void writeDataToFile(String data, File file, boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Copies source into target, appending or replacing */
	public static void copyFile(File source, File target, boolean append) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Reads in 8 KB chunks until read returns -1, writing only the len bytes actually
				// read.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
