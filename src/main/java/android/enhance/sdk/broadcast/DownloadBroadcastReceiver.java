/*
 * Reacts to the system download-complete broadcast by looking up the finished download in
 * DownloadManager, logging its title, source URI, media type and local URI as JSON, and removing
 * the SystemConfig entry keyed by the source URI. onReceive does the lookup and cleanup, and
 * passes only successful downloads to processDownloadedFile. That method picks an action from the
 * lowercased file extension: it installs APKs or starts a viewer intent for media, images, HTML
 * and office documents.
 */
package android.enhance.sdk.broadcast;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.AppsManageUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.OpenIntentUtil;
import android.enhance.sdk.utils.StringUtil;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

@SuppressLint({ "InlinedApi", "DefaultLocale", "NewApi" })
public class DownloadBroadcastReceiver extends BroadcastReceiver {
	// Lookup key handed to AppsManageUtil.getLocalAppInfoByPackage; the package name it yields, or
	// null if none, is passed to the PDF, text, Word, Excel and PowerPoint intent builders.
	public static final String OFFICE_READER_PACKAGE_PRE_NAME = "cn.wps.moffice_";
	public static final String FLASH_PLAYER_PACKAGE_NAME = "com.adobe.flashplayer";

	@Override
	public void onReceive(Context context, Intent mIntent) {
		// Any other broadcast action is ignored.
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(mIntent.getAction())) {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// If the extra is missing, the id defaults to 0 and the query filters on id 0.
			long downloadId = mIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Cursor cursor = null;

			// Declared outside the try so the catch block can still remove the config entry when a
			// later step throws.
			String uri = null;
			try {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				cursor = downloadManager.query(query);
				// With no matching row, nothing is logged or removed.
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// Successful, failed, or one of the DownloadManager error codes (1000-1009)
					if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED
							|| status >= 1000 && status <= 1009) {
						String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
						uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
						String media_type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
						String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

						// With a title of "a" and a media type of "b", the message is the prefix
						// plus a JSON map from each column name to its value.
						String downLoadInfo = "File download info:\n"
								+ JsonMapper.getInstance().mapToJson(
										MapUtil.getMap(
												new String[] { DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_URI,
														DownloadManager.COLUMN_MEDIA_TYPE,
														DownloadManager.COLUMN_LOCAL_URI },
												new String[] { title, uri, media_type, local_uri }));

						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							LogUtil.i(downLoadInfo);
						} else {// Other Exception
							LogUtil.e(downLoadInfo);
						}
						// Runs for success and for every failure status alike, so the entry is
						// dropped whenever the download has ended.
						if (!StringUtil.isNullOrEmpty(uri)) {
							SystemConfig.removeSystemConfig(uri);
						}

						// Failed downloads stop after logging and cleanup.
						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							processDownloadedFile(context, downloadId, title, uri, media_type, local_uri);
						}
					}
				}
			} catch (Exception e) {
				// uri is still null if the exception came before the URI column was read, and then
				// nothing is removed.
				if (!StringUtil.isNullOrEmpty(uri)) {
					SystemConfig.removeSystemConfig(uri);
				}
				LogUtil.e(e, "File id [" + downloadId + "] download failred.\n");
			} finally {
				// Closed on every path, including after an exception.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	// Does nothing when localUri is null or empty. Files whose extension matches no branch are
	// left unopened.
	protected void processDownloadedFile(Context context, long downloadId, String title, String uri, String mediaType,
			String localUri) {
		if (StringUtil.isNullOrEmpty(localUri)) {
			return;
		}
		// Only this lowercased copy is matched, so ".APK" and ".apk" are treated the same. The
		// path passed on keeps its original case. Locale.ENGLISH keeps the case mapping the same
		// on every device locale.
		String toLowerLocalUri = localUri.toLowerCase(Locale.ENGLISH);
		if (toLowerLocalUri.startsWith("file://")) {
			localUri = Uri.parse(localUri).getPath();
		}

		if (toLowerLocalUri.endsWith(".apk")) {
			File srcApk = new File(localUri);
			AppsManageUtil.installApp(context, srcApk, true);
		} else if (toLowerLocalUri.endsWith(".mp3") || toLowerLocalUri.endsWith(".mp4")) {
			// Audio and video files both go through the video intent.
			context.startActivity(OpenIntentUtil.getVideoFileIntent(localUri, false));
		} else if (toLowerLocalUri.endsWith(".pdf")) {
			AppsManageUtil.AppInfo officeAppInfo = AppsManageUtil.getLocalAppInfoByPackage(OFFICE_READER_PACKAGE_PRE_NAME);
			// The resolved reader package is passed when one is found; otherwise null is passed.
			context.startActivity(OpenIntentUtil.getPdfFileIntent(localUri, (officeAppInfo != null)? officeAppInfo.getPackageName():null, false));
		} else if (toLowerLocalUri.endsWith(".txt")) {
			AppsManageUtil.AppInfo officeAppInfo = AppsManageUtil.getLocalAppInfoByPackage(OFFICE_READER_PACKAGE_PRE_NAME);
			context.startActivity(OpenIntentUtil.getTextFileIntent(localUri, (officeAppInfo != null)? officeAppInfo.getPackageName():null, false));
		} else if (toLowerLocalUri.endsWith(".jpg") || toLowerLocalUri.endsWith(".png")
				|| toLowerLocalUri.endsWith(".gif")) {
			context.startActivity(OpenIntentUtil.getImageFileIntent(localUri, false));
		} else if (toLowerLocalUri.endsWith(".htm") || toLowerLocalUri.endsWith(".html")
				|| toLowerLocalUri.endsWith(".swf")) {
			// .swf files are opened with the same HTML intent.
			context.startActivity(OpenIntentUtil.getHtmlFileIntent(localUri, false));
		} else if (toLowerLocalUri.endsWith(".docx") || toLowerLocalUri.endsWith(".docm")
				|| toLowerLocalUri.endsWith(".doc") || toLowerLocalUri.endsWith(".dotx")
				|| toLowerLocalUri.endsWith(".dotm") || toLowerLocalUri.endsWith(".dot")) {
			AppsManageUtil.AppInfo officeAppInfo = AppsManageUtil.getLocalAppInfoByPackage(OFFICE_READER_PACKAGE_PRE_NAME);
			context.startActivity(OpenIntentUtil.getWordFileIntent(localUri, (officeAppInfo != null)? officeAppInfo.getPackageName():null, false));
		} else if (toLowerLocalUri.endsWith(".xlsx") || toLowerLocalUri.endsWith(".xlsm")
				|| toLowerLocalUri.endsWith(".xlsb") || toLowerLocalUri.endsWith(".xls")
				|| toLowerLocalUri.endsWith(".xltx") || toLowerLocalUri.endsWith(".xltm")
				|| toLowerLocalUri.endsWith(".xlt")) {
			AppsManageUtil.AppInfo officeAppInfo = AppsManageUtil.getLocalAppInfoByPackage(OFFICE_READER_PACKAGE_PRE_NAME);
			context.startActivity(OpenIntentUtil.getExcelFileIntent(localUri, (officeAppInfo != null)? officeAppInfo.getPackageName():null, false));
		} else if (toLowerLocalUri.endsWith(".pptx") || toLowerLocalUri.endsWith(".pptm")
				|| toLowerLocalUri.endsWith(".ppt") || toLowerLocalUri.endsWith(".potx")
				|| toLowerLocalUri.endsWith(".pot") || toLowerLocalUri.endsWith(".ppsx")
				|| toLowerLocalUri.endsWith(".ppsm") || toLowerLocalUri.endsWith(".pps")
				|| toLowerLocalUri.endsWith(".ppam") || toLowerLocalUri.endsWith(".ppa")) {
			AppsManageUtil.AppInfo officeAppInfo = AppsManageUtil.getLocalAppInfoByPackage(OFFICE_READER_PACKAGE_PRE_NAME);
			
			context.startActivity(OpenIntentUtil.getPptFileIntent(localUri, (officeAppInfo != null)? officeAppInfo.getPackageName():null, false));
		}
	}
}
