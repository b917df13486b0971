/*
 * Downloads one URL to a local file on an AsyncTask worker thread and reports the outcome through
 * a DownloadedCallBack on the UI thread. doInBackground builds the request URL and headers and
 * checks for a partial local file to resume from. It then streams the body to disk and publishes
 * progress pairs, where the first value is 0 for start or 1 for an update. Any failure is stored
 * in t as a CommunicationException with a numeric code. onProgressUpdate, onPostExecute and
 * onCancelled read the fields written by the worker (downloadedSize, fileTotalSize, t, running)
 * and dispatch them to the callback.
 */
package android.enhance.sdk.communication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.UserHeaderData;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.FileUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.NetWorkUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * <p>
 * 系统封装的一个异步下载类。
 * <p>
 */
public class AsynDownloadTask extends
		AsyncTask<Integer, Integer, Integer> {
	/**
	 * Read with setMaxDownloadSpeed, each value is the sleep in milliseconds after every read of
	 * at most 1024 bytes. For example, 100 ms caps throughput near 1024 bytes per 100 ms, about 10
	 * KB per second, before time spent reading is counted.
	 */
	public static final long KB_10_SECOND = 100L;
	public static final long KB_20_SECOND = 50L;
	public static final long KB_50_SECOND = 20L;
	public static final long KB_100_SECOND = 10L;
	public static final long KB_200_SECOND = 5L;
	public static final long KB_500_SECOND = 2L;
	public static final long KB_5_SECOND = 200L;
	// 最大的进度
	public static final int MAX_PROGRESS = 1000;

	// 缓冲
	private int bufferedSize = 128 * 1024;
	// 是否在执行
	private boolean running;

	// 下载文件服务器地址
	private String downloadUrl;
	// 异步操作标识
	private String downloadCode = String.valueOf(System
			.currentTimeMillis() / 1000)
			+ "_" + String.valueOf((int) (Math.random() * 10000));
	// 下载文件保存在本地的绝对路径如：mnt/sdcard/XXXX.apk
	private String fileSavedPath;
	// 下载时请求参数，可不传
	private Map<String, Object> paramMap;
	// 下载时请求头，可不传
	private Map<String, String> headerMap;
	// 是否支持断点下载，支持时且有本地缓存且缓存小于之间的url内容中则断点重总文件中开始下载，否则删除缓存重新下载
	private boolean breakPointDownload;
	// url编码
	private String encode;
	// 已下载大小
	private long downloadedSize;
	/**
	 * Set from Content-Length on the first successful response and kept if non-zero, so
	 * getProgress divides by it from then on.
	 */
	private long fileTotalSize;
	/**
	 * Milliseconds to sleep after each buffer read; 0 means no throttling.
	 */
	private long maxDownloadSpeed;
	private DownloadedCallBack downloadedCallBack;
	/**
	 * Holds the error for onError and is written only on the failure path, where doInBackground
	 * returns 1.
	 */
	private Throwable t;

	/**
	 * 
	 * @param downloadUrl
	 *            下载文件服务器地址
	 * @param headerMap
	 *            下载时请求头，可不传
	 * @param paramMap
	 *            下载时请求参数，可不传
	 * @param fileSavedPath
	 *            下载文件保存在本地的绝对路径如：mnt/sdcard/XXXX.apk
	 * @param breakPointDownload
	 *            是否支持断点下载，支持时且有本地缓存且缓存小于之间的url内容中则断点重总文件中开始下载，否则删除缓存重新下载
	 * @param encode
	 *            url编码
	 * @param downloadedCallBack
	 *            回调函数
	 */
	public AsynDownloadTask(String downloadUrl,
			Map<String, String> headerMap, Map<String, Object> paramMap,
			String fileSavedPath, boolean breakPointDownload, String encode,
			DownloadedCallBack downloadedCallBack) {
		super();
		this.downloadUrl = downloadUrl;
		this.headerMap = headerMap;
		this.paramMap = paramMap;
		this.fileSavedPath = fileSavedPath;
		this.breakPointDownload = breakPointDownload;
		this.encode = encode;
		this.downloadedCallBack = downloadedCallBack;
	}

	/**
	 * 将url编码默认为utf-8
	 * 
	 * @param downloadUrl
	 *            下载文件服务器地址
	 * @param headerMap
	 *            下载时请求头，可不传
	 * @param paramMap
	 *            下载时请求参数，可不传
	 * @param fileSavedPath
	 *            下载文件保存在本地的绝对路径如：mnt/sdcard/XXXX.apk
	 * @param breakPointDownload
	 *            是否支持断点下载，支持时且有本地缓存且缓存小于之间的url内容中则断点重总文件中开始下载，否则删除缓存重新下载
	 * @param downloadedCallBack
	 *            回调函数
	 */
	public AsynDownloadTask(String downloadUrl,
			Map<String, String> headerMap, Map<String, Object> paramMap,
			String fileSavedPath, boolean breakPointDownload,
			DownloadedCallBack downloadedCallBack) {
		this(downloadUrl, headerMap, paramMap, fileSavedPath,
				breakPointDownload, "UTF-8", downloadedCallBack);
	}

	public final String getDownloadCode() {
		return downloadCode;
	}

	public final void setDownloadCode(String downloadCode) {
		this.downloadCode = downloadCode;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final String getFileSavedPath() {
		return fileSavedPath;
	}

	/**
	 * 获取当前进度（最大进度为1000份，假如超出则返回最大进度）
	 * 
	 * @return 当前进度
	 */
	public final int getProgress() {
		// 进度
		float persent = (float) downloadedSize / (float) fileTotalSize;
		// Progress is per mille of fileTotalSize; for example, 2500 of 10000 bytes gives 0.25,
		// which returns 250, and any ratio above 1 is clamped to 1000.
		return persent > 1 ? (int) (MAX_PROGRESS)
				: (int) (MAX_PROGRESS * persent);
	}

	/**
	 * @return 获取已下载文件大小
	 */
	public final long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * @return 获取下载文件总大小
	 */
	public final long getFileTotalSize() {
		return fileTotalSize;
	}

	/**
	 * @return the maxDownloadSpeed
	 */
	public final long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}

	/**
	 * @param maxDownloadSpeed
	 *            the maxDownloadSpeed to set
	 */
	public final void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
		// Must be called before execute, because doInBackground sizes its streams and byte array
		// from bufferedSize. A non-zero limit drops the buffer to 1 KB so each sleep paces a small
		// chunk instead of 128 KB.
		this.bufferedSize = maxDownloadSpeed == 0 ? 1024 * 128 : 1024;
	}

	/**
	 * 是否在下载
	 * 
	 * @return true 是 false 否
	 */
	public final boolean isRunning() {
		return this.running;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// 声明接收服务器的结果的对象
		HttpURLConnection conn = null;
		// 网络输入流
		BufferedInputStream inputStream = null;

		BufferedOutputStream outStream = null;

		// Cleared again only in onPostExecute or onCancelled, so it stays true from the start of
		// the background work until the UI-thread completion callback.
		this.running = true;

		try {
			// 检测当前网络
			if (!NetWorkUtil
					.hasNetWorkConection()) {
				// Error code 1 makes the default onError show the network settings dialog instead
				// of a text message.
				throw new CommunicationException(1,
						"Network has bean breaked", false);
			}

			// 去除值为null或空字符串的参数
			if (!MapUtil.isNullOrEmpty(paramMap)) {
				// Iterates a copy of the keys so entries can be removed from paramMap, the
				// caller's own map, without disturbing the loop.
				LinkedHashSet<String> keys = new LinkedHashSet<String>(
						paramMap.keySet());

				for (String key : keys) {
					Object value = paramMap.get(key);
					if (value == null || value.equals("")) {
						paramMap.remove(key);
					}
				}
			}

			// 去除url末尾的?或&
			StringBuffer urlbuffer = new StringBuffer(
					downloadUrl.endsWith("?")
							|| downloadUrl.endsWith("&") ? downloadUrl
							.substring(0, downloadUrl.length() - 1)
							: downloadUrl);

			// 对参数数据进行字符拼接
			if (!MapUtil.isNullOrEmpty(paramMap)) {
				urlbuffer
						.append(urlbuffer.indexOf("?") == -1 ? "?" : "&");

				Set<Entry<String, Object>> entrys = paramMap.entrySet();

				for (Iterator<Entry<String, Object>> iterator = entrys
						.iterator(); iterator.hasNext();) {
					Entry<String, Object> entry = iterator
							.next();
					String key = entry.getKey();
					Object value = entry.getValue();

					// Arrays and collections expand into repeated pairs; for example, tags holding
					// [a, b] becomes "tags=a&tags=b", and null elements become an empty value.
					if (value.getClass().isArray()
							|| value instanceof Collection) {
						// 如果是集合或数组对其进行解析
						Collection<?> valueList = value instanceof Collection<?> ? ((Collection<?>) value)
								: ListUtil.arrayToList(value);

						for (Iterator<?> iterator2 = valueList.iterator(); iterator2
								.hasNext();) {
							Object obj = iterator2.next();
							urlbuffer.append(key).append("=")
									.append(obj == null ? "" : obj.toString());

							if (iterator2.hasNext()) {
								urlbuffer.append("&");
							}
						}

					} else {
						urlbuffer.append(key)
								.append("=")
								.append(value == null ? "" : value.toString());
					}

					// Separator between map entries; the inner loop above handles separators
					// inside an expanded list.
					if (iterator.hasNext()) {
						urlbuffer.append("&");
					}
				}
			}

			// 转化成url
			URL url = new URL(StringUtil.isNullOrEmpty(encode) ? urlbuffer
					.toString() : StringUtil.encodeUrl(urlbuffer.toString(),
					encode));

			// 建立连接
			conn = (HttpURLConnection) url.openConnection();

			// 设置请求方式，有参数时为POST
			conn.setRequestMethod(MapUtil.isNullOrEmpty(paramMap) ? "GET"
					: "POST");
			// 设置可输入流的方式操作网络连接对象
			if (!MapUtil.isNullOrEmpty(paramMap)) {
				// 允许接收输入流
				conn.setDoInput(true);
				// 允许传输输出流
				conn.setDoOutput(true);
				// 不使用缓存
				conn.setUseCaches(false);
			}

			// 设置cookie
			String cookie = SystemConfig
					.getCookieValue();
			if (!StringUtil.isNullOrEmpty(cookie)) {
				conn.setRequestProperty("cookie", cookie);
			}
			// Every request carries these fixed headers, which mark the body type as form-encoded
			// and send a user-agent of "Android".
			conn.setRequestProperty("connection", "close");
			conn.setRequestProperty("content-type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("user-agent", "Android");

			BaseApplication baseApplication = BaseApplication
					.getAppContext();
			// 设置详细的用户信息
			UserHeaderData userData = new UserHeaderData(
					baseApplication.getLoginedUserId(),
					baseApplication
							.getCurrentAppVersion());
			// Sends the logged-in user id and app version as a JSON header so the server can
			// identify the client.
			conn.setRequestProperty("user-data", JsonMapper
					.getInstance().beanToJson(userData));

			// Applied after the fixed headers, so a caller entry with the same name replaces
			// cookie, user-agent or user-data.
			if (!MapUtil.isNullOrEmpty(headerMap)) {
				for (Entry<String, String> entry : headerMap.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			boolean isContinueDownload = false;

			// 检测路径内包含文件情况
			File saveFile = new File(fileSavedPath);

			// 先检测本地文件内容
			if (!saveFile.exists()) {
				// Expects fileSavedPath to contain File.separator; the part before the last
				// separator is created as the parent directory.
				FileUtil.createDirectory(fileSavedPath.substring(0,
						fileSavedPath.lastIndexOf(File.separator)));
				FileUtil.createFile(fileSavedPath);
				saveFile = new File(fileSavedPath);
			} else {
				if (breakPointDownload) {
					isContinueDownload = true;

					// 表示继续从上次断开地方下载
					FileInputStream fileInputStream = null;
					try {
						// 如果支持断点下载则采用断点下载
						fileInputStream = new FileInputStream(saveFile);
						// Uses the bytes available from the existing file as the resume offset,
						// and the Range header then asks the server for everything from that byte
						// onward.
						downloadedSize = fileInputStream.available();
					} catch (Exception e) {
						LogUtil.e(e, "Break point download file ["
								+ saveFile.getAbsolutePath() + "] failred.");
					} finally {
						if (fileInputStream != null) {
							try {
								fileInputStream.close();
							} catch (Exception e) {
							}
						}
					}

					if (downloadedSize > 0) {
						conn.setRequestProperty("RANGE",
								new StringBuilder().append("bytes=")
										.append(downloadedSize).append("-")
										.toString());
					}
				} else {
					// Without resume support an existing file is emptied by delete and recreate.
					// downloadedSize stays 0, so the later output stream also opens without
					// append.
					if (saveFile.delete()) {
						saveFile.createNewFile();
					}
				}
			}

			// 建立连接
			conn.connect();

			int responseCode = conn.getResponseCode();

			// 206 and 416 are accepted only when a resume was attempted. A 206 without one falls
			// to the else branch and, being below 400, becomes error code 5.
			if (responseCode == HttpURLConnection.HTTP_OK
					|| (isContinueDownload && responseCode == HttpURLConnection.HTTP_PARTIAL)
					|| (isContinueDownload && responseCode == 416)) {
				// 416 means the requested start is at or past the end, so the local file is
				// treated as complete. Start and update are both published at 1000 with no body
				// read.
				if (responseCode == 416) {
					// 当断点续传时，且请求返回码为416，表示文件已经下载完成，返回结束状态
					if (fileTotalSize == 0)
						fileTotalSize = saveFile.length();

					publishProgress(0, MAX_PROGRESS);
					publishProgress(1, MAX_PROGRESS);
					
					return 0;
				}

				// A full 200 body replaces any partial content instead of being appended.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					downloadedSize = 0;
				}

				// Kept if already set, so a task reused with a known total skips the header.
				if (fileTotalSize == 0) {
					// 获取下载文件的大小
					String len = conn.getHeaderField("Content-Length");
					if (!StringUtil.isNullOrEmpty(len)) {
						// 记录下载文件的大小
						this.fileTotalSize = Long.valueOf(len)
								+ (responseCode == HttpURLConnection.HTTP_PARTIAL ? downloadedSize : 0);
					} else {
						// Without Content-Length the total is fixed at 1 GiB, so progress for
						// smaller files stays low until the final publish at 1000.
						fileTotalSize = 1024 * 1024 * 1024;
					}
				}

				// 0表示开始下载
				publishProgress(0, getProgress());

				// 获取网络请求的数据数据流
				inputStream = new BufferedInputStream(conn.getInputStream(),
						bufferedSize);
				// 初始化输出流，已有下载内容时追加写入
				outStream = new BufferedOutputStream(new FileOutputStream(
						saveFile, downloadedSize > 0), bufferedSize);

				byte[] buffer = new byte[bufferedSize];

				int temp = 0;

				int precent = 0;

				// Cancellation is checked before each read, so cancel stops the transfer after at
				// most one more buffer. AsyncTask then calls onCancelled instead of onPostExecute.
				while (!isCancelled()
						&& (temp = inputStream.read(buffer, 0, bufferedSize)) != -1) {
					outStream.write(buffer, 0, temp);
					downloadedSize += temp;

					// 假如有新的进度出来，刷新UI，1表示进度更新
					int newPrecent = getProgress();
					// Publishes only when the per-mille value changes, which limits UI-thread
					// callbacks to at most about 1000 per download.
					if (newPrecent != precent) {
						precent = newPrecent;

						publishProgress(1, precent);
					}

					if (maxDownloadSpeed > 0) {
						try {
							Thread.sleep(maxDownloadSpeed);
						} catch (Exception e) {
						}
					}
				}

				// 把数据推出去
				outStream.flush();

				// Guarantees the callback sees 1000 even when the total came from the 1 GiB
				// default or the stream ended early.
				if (getProgress() != MAX_PROGRESS) {
					publishProgress(1, MAX_PROGRESS);
				}

				return 0;
			} else {
				// Maps status codes to error codes: 4xx becomes 3, 5xx becomes 4, and any other
				// unaccepted code (1xx, 3xx, 2xx other than 200) becomes 5.
				if (responseCode >= 400
						&& responseCode < 500) {
					throw new CommunicationException(3,
							"Route not found", false);
				} else if (responseCode >= 500) {
					throw new CommunicationException(4,
							"Server process errror", false);
				} else {
					throw new CommunicationException(5,
							"Response timeout or can not find the target server",
							false);
				}
			}
		} catch (Throwable e) {
			LogUtil.e(e, "The url [" + downloadUrl + "] download failred.\n");

			// Exceptions are normalised into CommunicationException codes so that onError only
			// needs to switch on errorCode: timeouts become 2, routing failures 3 and anything
			// else 5.
			if (e instanceof CommunicationException) {
				this.t = e;
			} else if (e instanceof org.apache.http.conn.ConnectTimeoutException
					|| e instanceof java.net.SocketTimeoutException) {
				this.t = new CommunicationException(2,
						e.getMessage(), false);
			} else if ((e instanceof SocketException && e.getMessage() != null
					&& e.getMessage().indexOf("No route to host") != -1)
					|| (e instanceof IOException && e.getMessage() != null
							&& e.getMessage().indexOf("Request aborted") != -1)
					|| e instanceof UnknownHostException) {
				this.t = new CommunicationException(3,
						"Route not found", false);
			} else {
				this.t = new CommunicationException(5,
						"Response timeout or can not find the target server",
						false);
			}

			// A return of 1 makes onPostExecute call onError with t.
			return 1;
		} finally {
			// Runs on every path, including the early 416 return. Closing the BufferedOutputStream
			// also flushes what it still holds.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (downloadedCallBack != null) {
			// The first value is the flag set by doInBackground (0 for start, 1 for update), and
			// the second is the per-mille progress.
			int flag = values[0];

			if (flag == 0) {
				downloadedCallBack.onStart(values[1], downloadCode,
						downloadUrl, fileSavedPath);
			} else if (flag == 1) {
				downloadedCallBack.onProgressUpdated(values[1], downloadCode,
						downloadUrl, fileSavedPath);
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (downloadedCallBack != null) {
			// Result 0 covers both a full download and the 416 already-complete case.
			if (result == 0) {
				downloadedCallBack.onCompleted(downloadCode, downloadUrl,
						fileSavedPath);
			} else if (result == 1) {
				downloadedCallBack.onError(t, downloadCode, downloadUrl,
						fileSavedPath);
			}
		}

		// Reset here and in onCancelled because AsyncTask calls exactly one of the two when the
		// task ends.
		this.running = false;
	}

	@Override
	protected void onCancelled() {
		if (downloadedCallBack != null) {
			downloadedCallBack.onStop(downloadCode, downloadUrl, fileSavedPath);
		}

		this.running = false;
	}

	/**
	 * Only onCompleted must be implemented; the other callbacks default to logging, and onError
	 * also shows a localized message.
	 */
	public static abstract class DownloadedCallBack {

		/**
		 * 文件下载开始时执行该回调方法
		 */
		public void onStart(int progress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			LogUtil.i("The url [" + downloadUrl + "] start to download.\n");
		}

		/**
		 * 文件下载过程中刷新进度时执行该回调方法
		 * 
		 * @param progress
		 *            0～1000中的一个数,1000表示100%
		 */
		public void onProgressUpdated(int progress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
		}

		/**
		 * 文件下载完成时执行该回调方法
		 */
		public abstract void onCompleted(String downloadCode,
				String downloadUrl, String fileSavedPath);

		/**
		 * 文件下载被取消时执行该回调方法
		 */
		public void onStop(String downloadCode, String downloadUrl,
				String fileSavedPath) {
			LogUtil.i("The url [" + downloadUrl + "] download stoped.\n");
		}

		/**
		 * 文件下载出错时执行该回调方法
		 */
		public void onError(Throwable t, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			// Builds a suffix such as "en_US" that is appended to keys in
			// BaseApplication.stringResource to pick the localized text.
			Locale locale = BaseApplication.getAppContext().getResources()
					.getConfiguration().locale;
			String lang = locale.getLanguage() + "_" + locale.getCountry();

			if (t instanceof CommunicationException) {
				// Business errors are left for the subclass; only transport error codes 1 to 5
				// produce default UI.
				if (!((CommunicationException) t).isBusinessError) {
					int errorCode = ((CommunicationException) t).errorCode;
					if (errorCode == 1) {
						showNetworkBreakedDialog(lang);
					} else if (errorCode == 2) {
						showTextInToast(BaseApplication.stringResource
								.get("responseTimeout" + lang));
					} else if (errorCode == 3) {
						showTextInToast(BaseApplication.stringResource
								.get("routeNotFound" + lang));
					} else if (errorCode == 4) {
						showTextInToast(BaseApplication.stringResource
								.get("serviceError" + lang));
					} else if (errorCode == 5) {
						showTextInToast(BaseApplication.stringResource
								.get("unknowNetworkError" + lang));
					}
				}
			}
		}

		/**
		 * 当前Activity是否处于resume状态
		 * 
		 * @return true 是 false 否
		 */
		protected final boolean currentActivityIsResume() {
			BaseActivity currentActivity = BaseApplication
					.getCurrentActivity();
			return currentActivity != null ? currentActivity.isResumeInd()
					: false;
		}

		/**
		 * The default only logs the text; subclasses override it to actually show a toast.
		 */
		protected void showTextInToast(String text) {
			LogUtil.e(text);
		}

		/**
		 * 展现网络不可用的对话框
		 * 
		 * @param lang
		 *            语言
		 */
		protected void showNetworkBreakedDialog(String lang) {
			// Shows nothing unless an activity is in the resumed state.
			if (currentActivityIsResume()) {
				final BaseActivity currentActivity = BaseApplication.getCurrentActivity();

				try {
					// The dialog is kept on the activity so repeated network errors reuse one
					// visible dialog instead of stacking several.
					if (currentActivity.networkPromitDialog == null
							|| !currentActivity.networkPromitDialog.isShowing()) {
						currentActivity.networkPromitDialog = new AlertDialog.Builder(
								currentActivity)
								.setTitle(
										BaseApplication.stringResource
												.get("promit" + lang))
								.setMessage(
										BaseApplication.stringResource
												.get("networkBreaked" + lang))
								.setPositiveButton(
										BaseApplication.stringResource
												.get("sure" + lang),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												try {
													currentActivity
															.startActivityForResult(
																	new Intent(
																			Build.VERSION.SDK_INT > 10 ? Settings.ACTION_SETTINGS
																					: Settings.ACTION_WIRELESS_SETTINGS),
																	0);
												} catch (Exception e) {
													LogUtil.e(e,
															"Boot network setting failred.\n");
												}
											}
										})
								.setNegativeButton(
										BaseApplication.stringResource
												.get("cancel" + lang), null)
								.setCancelable(false).show();
					}
				} catch (Exception e) {
					// If building or showing the dialog throws, the same message is shown briefly
					// as a toast instead.
					Toast.makeText(
							currentActivity,
							BaseApplication.stringResource
									.get("networkBreaked" + lang),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
