/*
 * Static helpers for checking connectivity, reading Wi-Fi details and making HTTP calls, all
 * through the context returned by BaseApplication.getAppContext(). requestService builds an OkHttp
 * GET, form/multipart POST or JSON-string POST, adds cookie and user-data headers, and either
 * returns the body text or streams it to a file. downloadFile uses HttpURLConnection instead: it
 * puts the parameters into the query string, can resume a partial file with a Range header, and
 * can read the saved file back as text. downloadInNotification hands a URL to the system
 * DownloadManager and uses a SystemConfig flag keyed by URL so the same URL is enqueued only once.
 * Both request methods map failures to CommunicationException codes: 1 no network, 2 timeout, 3
 * route not found or 4xx, 4 server 5xx, 5 anything else.
 */
package android.enhance.sdk.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.UserHeaderData;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.mapper.JsonMapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

// with NewApi is for build compile, in runtime whether the api is newer than current environment depends the caller
@SuppressLint("NewApi")
public class NetWorkUtil {
	/**
	 * The buffered size 
	 */
	private static final int BUFFERED_SIZE = 524288;
	
	/**
	 * Constructor of NetWorkUtil
	 */
	private NetWorkUtil() {
		
	}
	
	/**
	 * Determine is network connection ok
	 * @return Is network connection ok
	 */
	public static final boolean hasNetWorkConection() {
		// Only the current default network is checked; a null NetworkInfo, meaning there is no
		// active network, yields false.
		ConnectivityManager conn_manager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = conn_manager.getActiveNetworkInfo();
		return net_info != null && net_info.isAvailable();
	}
	
	/**
	 * Judge is Wifi connected or not
	 * @return Is Wifi connected
	 */
	public static final boolean hasWifiConnection() {
		ConnectivityManager conn_manager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null on devices without that radio type, so the null check is
		// needed before isAvailable.
		NetworkInfo net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return net_info != null && net_info.isAvailable();
	}
	
	/**
	 * Judge is GPRS connected or not
	 * @return Is the GPRS network connected
	 */
	public static final boolean hasGPRSConnection() {
		ConnectivityManager conn_manager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return net_info != null && net_info.isAvailable();
	}
	
	/**
	 * Get network connection type  
	 * @return The network connection type
	 */
	public static final int getNetworkConnectionType() {
		ConnectivityManager conn_manager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi_net_work_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile_net_work_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi wins when both are available: Wi-Fi gives 1, mobile only gives 0, and neither
		// gives -1.
		if(wifi_net_work_info != null && wifi_net_work_info.isAvailable()) {
			return 1;
		} else if(mobile_net_work_info != null && mobile_net_work_info.isAvailable()) {
			return 0;
		}
		return -1;
	}
	
	/**
	 * Get device mac address
	 * @return The device mac address, however may be null
	 */
	public static final String getDeviceMacAddress() {
		WifiManager wifi_manager = (WifiManager) BaseApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi_info = wifi_manager.getConnectionInfo();
		return wifi_info.getMacAddress();
	}
	
	/**
	 * Get local device ip address 
	 * @return The device IP address.
	 */
	@SuppressWarnings("deprecation")
	public static final String getDeviceIpAddress() {
		String ip_address = null;
		// Only Wi-Fi is queried, so on mobile data or with no network the result stays null.
		if(hasWifiConnection()) {
			WifiManager wifi_manager = (WifiManager) BaseApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi_info = wifi_manager.getConnectionInfo();
			int ip = wifi_info.getIpAddress();
			ip_address = new StringBuffer().append((ip & 0xFF)).append(".")
										   .append(((ip >> 8) & 0xFF)).append(".")
										   .append(((ip >> 16) & 0xFF)).append(".")
										   .append(((ip >> 24) & 0xFF)).toString();
		}
		return ip_address;
	}
	
	/**
	 * Request network for get desired data
	 * @param url Request url
	 * @param save_path Save path
	 * @param headers Request headers
	 * @param param Request parameters
	 * @param request_obj  The object to request
	 * @param is_post Is POST request
	 * @param encode The specify encode to encode the url
	 * @return Response text response
	 */
	@SuppressWarnings("resource")
	public static final String requestService(String url, String save_path, Map<String, String> headers, Map<String, Object> param, Object request_obj, boolean is_post, String encode) throws CommunicationException {
		// The text branch returns directly, so this empty string is returned only after the body
		// has been written to save_path.
		String result = "";
		OutputStream out_put = null;
		BufferedInputStream input_buff = null;
		try {
			// The connectivity check comes before any request is built; the catch block rethrows
			// code 1 unchanged.
			if(!hasNetWorkConection()) {
				throw new CommunicationException(1, "Network has bean breaked", false);
			}
			// A POST with neither an object nor parameters has nothing to send, so it is
			// downgraded to GET.
			if(is_post && request_obj == null && MapUtil.isNullOrEmpty(param)) {
				is_post = false;
			}
			OkHttpRequestBuilder request = null;
			// A body object selects the string (JSON) builder, parameters select the form builder,
			// and everything else is a GET.
			if(is_post) {
				if(request_obj != null) {
					request = OkHttpUtils.postString();
				} else {
					request = OkHttpUtils.post();
				}
			} else {
				request = OkHttpUtils.get();
			}
			boolean contains_file = false;
			// The object is serialized to JSON as the whole body; param is only read when
			// request_obj is null.
			if(is_post && request_obj != null) {
				((PostStringBuilder) request).content(JsonMapper.getInstance().generalToJson(request_obj));
			} else if(request_obj == null && !MapUtil.isNullOrEmpty(param)){
				Set<String> keys = param.keySet();
				// Iterates a copy of the keys, which keeps the map's own iteration order.
				keys = new LinkedHashSet<String>(keys);
				Iterator<String> it = keys.iterator();
				while(it.hasNext()) {
					String key = it.next();
					Object value = param.get(key);
					// Null and empty-string values are skipped and never reach the request.
					if(value == null || value.equals("")) {
						continue;
					}
					// An existing File becomes a multipart part, but only for POST; on GET it is
					// dropped. A File that does not exist falls through to the else branch and is
					// sent as its toString text.
					if(value instanceof File && ((File)value).exists()) {
						if(is_post) {
							// Records that a file was added, so the form content-type header is
							// left out below.
							contains_file = true;
							((PostFormBuilder) request).addFile(key, ((File)value).getName(), ((File)value));
						}
					} else {
						// Arrays and collections are normalised to a List first, so one path
						// handles both file lists and value lists.
						if(value.getClass().isArray() || value instanceof Collection<?>) {
							List<?> tmp_collection;
							if(value instanceof Collection<?>) {
								if(value instanceof List<?>) {
									tmp_collection = (List<?>)value;
								} else {
									tmp_collection = ListUtil.setToList((Set<?>)value);
								}
							} else {
								tmp_collection = ListUtil.arrayToList(value);
							}
							// Empty or unconvertible collections add nothing.
							if(tmp_collection == null || tmp_collection.isEmpty()) {
								continue;
							}
							// Only the first element decides whether the whole collection is
							// treated as files; every element is then cast to File.
							if(tmp_collection.get(0) instanceof File && ((File)tmp_collection.get(0)).exists()) {
								if(is_post) {
									contains_file = true;
									for(Object single_val : tmp_collection) {
										File single_file = (File)single_val;
										((PostFormBuilder) request).addFile(key, single_file.getName(), single_file);
									}
								}
							} else {
								// A non-file collection is sent as a single parameter whose value
								// is the JSON text from collectionToJson.
								request.addParams(key, JsonMapper.getInstance().collectionToJson(tmp_collection));
							}
						} else {
							// Any other scalar is sent as its toString value.
							request.addParams(key, value.toString());
						}
					}
				}
			}
			
			// The cookie header is added only when a cookie value is configured.
			String cookie = SystemConfig.getCookieValue();
			if(!StringUtil.isNullOrEmpty(cookie)) {
				request.addHeader("cookie", cookie);
			}
			request.addHeader("connection", "close");
			request.addHeader("user-agent", "Android");
			// Multipart bodies need their own boundary content type, so the form-encoded header is
			// set only when no file was attached.
			if(!contains_file) {
				request.addHeader("content-type", "application/x-www-form-urlencoded");
			}
			BaseApplication base_application = BaseApplication.getAppContext();
			// Each request carries the logged-in user id and app version as JSON in the user-data
			// header.
			UserHeaderData user_header_data = new UserHeaderData(base_application.getLoginedUserId(), base_application.getCurrentAppVersion());
			request.addHeader("user-data", JsonMapper.getInstance().beanToJson(user_header_data));
			
			// Caller headers are added after the defaults above.
			if(!MapUtil.isNullOrEmpty(headers)) {
				Iterator<Entry<String, String>> it = headers.entrySet().iterator();
				while(it.hasNext()) {
					Entry<String, String> entry = it.next();
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
			
			if(url.endsWith("?") || url.endsWith("&")) {
				url = url.substring(0, url.length() - 1);
			}
			
			// The URL is encoded only when a charset name is given.
			if(!StringUtil.isNullOrEmpty(encode)) {
				url = StringUtil.encodeUrl(url, encode);
			}
			
			// execute() is synchronous and blocks the calling thread until the response arrives.
			Response response = request.url(url).build().execute();
			
			// For a non-2xx reply the body is closed to release the connection, then the status is
			// mapped: 4xx to 3, 5xx to 4, and anything else, such as 3xx, to 5.
			if(!response.isSuccessful()) {
				response.body().close();
				if(response.code() >= 400 && response.code() < 500) {
					throw new CommunicationException(3, "Route not found", false);
				} else if(response.code() >= 500) {
					throw new CommunicationException(4, "Server process errror", false);
				} else {
					throw new CommunicationException(5, "Response timeout or can not find the target server", false);
				}
			}
			// With no save path the body text is returned; otherwise it is streamed to the file
			// and the method ends with "".
			if(StringUtil.isNullOrEmpty(save_path)) {
				return response.body().string();
			} else {
				// Both buffers are 524288 bytes, that is 512 × 1024.
				input_buff = new BufferedInputStream(response.body().byteStream(), BUFFERED_SIZE);
				out_put = new BufferedOutputStream(new FileOutputStream(save_path));
				byte[] buffered_byte = new byte[BUFFERED_SIZE];
				int has_read_len = -1;
				// Only the count actually read is written on each pass, so a short final read is
				// copied exactly.
				while((has_read_len = input_buff.read(buffered_byte, 0, BUFFERED_SIZE)) != -1) {
					out_put.write(buffered_byte, 0, has_read_len);
				}
				out_put.flush();
			}
		} catch(Throwable e) {
			// Every failure is logged here before it is translated.
			LogUtil.e(e, "Request network failred.\n");
			// The method's own exceptions pass through, so codes 1, 3, 4 and 5 set above are not
			// replaced by 5.
			if(e instanceof CommunicationException) {
				throw (CommunicationException)e;
			} else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
				// Connect and read timeouts become code 2 and keep the original message.
				throw new CommunicationException(2, e.getMessage(), false);
			} else if((e instanceof SocketException && e.getMessage() != null && e.getMessage().indexOf("No route to host") != -1) 
					|| (e instanceof IOException && e.getMessage() != null && e.getMessage().indexOf("Request aborted") != -1) || e instanceof UnknownHostException) {
				// Unreachable hosts, "Request aborted" IO errors and failed DNS lookups all map to
				// code 3.
				throw new CommunicationException(3, "Route not found", false);
			} else {
				// Any other Throwable, including runtime errors, becomes code 5.
				throw new CommunicationException(5, "Response timeout or can not find the target server", false);
			}
		} finally {
			// Streams are closed on every path, including the early return, and close errors are
			// ignored.
			if(out_put != null) {
				try {
					out_put.close();
				} catch(Exception e) {
					
				}
			}
			if(input_buff != null) {
				try {
					input_buff.close();
				} catch(Exception e) {
					
				}
			}
		}
		return result;
	}
	
	/**
	 * Request url with desired param
	 * @param url  Desired request url
	 * @param headers The headers to add into HTTP request headers
	 * @param request_obj The parameters for POST request
	 * @return Response String
	 */
	public static final String requestService(String url, Map<String, String> headers, Object request_obj) throws CommunicationException {
		// Sends a JSON POST; with a null request_obj the call falls back to GET, because param is
		// also null.
		return requestService(url, null, headers, null, request_obj, true, null);
	}
	
	/**
	 * Request url with desired param
	 * @param url  Desired request url
	 * @param headers The headers to add into HTTP request headers
	 * @param param The desired parameters
	 * @param is_post Is the request POST method
	 * @return Response String
	 */
	public static final String requestService(String url, Map<String, String> headers, Map<String, Object> param, boolean is_post) throws CommunicationException {
		// Form parameters, no save path and no URL encoding.
		return requestService(url, null, headers, param, null, is_post, null);
	}
	
	/**
	 * Download file from specify url
	 * @param down_url Download file path
	 * @param save_path Save path
	 * @param headers The headers to add into HTTP request headers
	 * @param param The desired parameters
	 * @param save_breakpoint Is save break point
	 * @param encode The encode for url encoding
	 * @param return_string_data Return string data
	 * @return Return file content
	 */
	public static final String downloadFile(String down_url, String save_path, Map<String, String> headers, Map<String, Object> param, boolean save_breakpoint, String encode, boolean return_string_data) throws CommunicationException {
		// Stays null unless return_string_data is set.
		String file_content = null;
		BufferedInputStream input_buff = null;
		BufferedOutputStream output_buff = null;
		ByteArrayOutputStream output = null;
		BufferedInputStream input_text_buff = null;
		HttpURLConnection connect = null;
		try {
			if(!hasNetWorkConection()) {
				throw new CommunicationException(1, "Network has bean breaked", false);
			}
			
			// Removes null and empty values from the caller's map, so param must be mutable. The
			// loop walks a copy of the keys so that removal does not break the iteration.
			if(!MapUtil.isNullOrEmpty(param)) {
				Set<String> keys = param.keySet();
				keys = new LinkedHashSet<String>(keys);
				Iterator<String> it = keys.iterator();
				while(it.hasNext()) {
					String key = it.next();
					Object value = param.get(key);
					if(value == null || value.equals("")) {
						param.remove(key);
						continue;
					}
				}
			}
			
			// Drops one trailing "?" or "&" before parameters are appended.
			if(down_url.endsWith("?") || down_url.endsWith("&")) {
				down_url = down_url.substring(0, down_url.length() - 1);
			}
			StringBuffer new_url = new StringBuffer(down_url);
			if(!MapUtil.isNullOrEmpty(param)) {
				new_url.append((new_url.indexOf("?") == -1) ? "?" : "&");
				Iterator<Entry<String, Object>> it = param.entrySet().iterator();
				while(it.hasNext()) {
					Entry<String, Object> entry = it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					// Arrays and collections expand to repeated pairs, e.g. ids=[1,2] gives
					// "ids=1&ids=2", and null elements become empty values. Values are not encoded
					// here; the whole URL is encoded below when a charset is given.
					if(value.getClass().isArray() || value instanceof Collection<?>) {
						Collection<?> tmp_list;
						if(value instanceof Collection<?>) {
							tmp_list = (Collection<?>)value;
						} else {
							tmp_list = ListUtil.arrayToList(value);
						}
						Iterator<?> itt = tmp_list.iterator();
						while(itt.hasNext()) {
							Object single_value = itt.next();
							new_url.append(key).append("=").append((single_value == null) ? "" : single_value.toString());
							if(itt.hasNext()) {
								new_url.append("&");
							}
						}
					} else {
						new_url.append(key).append("=").append((value == null) ? "" : value.toString());
					}
					if(it.hasNext()) {
						new_url.append("&");
					}
				}
			}
			
			// Ends up as either the raw built URL or its encoded form.
			String encode_url = encode;
			if(StringUtil.isNullOrEmpty(encode)) {
				encode_url = new_url.toString();
			} else {
				encode_url = StringUtil.encodeUrl(new_url.toString(), encode);
			}
			
			connect = (HttpURLConnection)new URL(encode_url).openConnection();
			// Any remaining parameter switches the method to POST, but no body is written; the
			// parameters travel only in the URL.
			connect.setRequestMethod((MapUtil.isNullOrEmpty(param)) ? "GET" : "POST");
			if(!MapUtil.isNullOrEmpty(param)) {
				connect.setDoInput(true);
				connect.setDoOutput(true);
				connect.setUseCaches(false);
			}
			
			// Both connect and read time out after 15 seconds; the resulting
			// SocketTimeoutException is mapped to code 2.
			connect.setConnectTimeout(15000);
			connect.setReadTimeout(15000);
			
			String cookie = SystemConfig.getCookieValue();
			if(!StringUtil.isNullOrEmpty(cookie)) {
				connect.setRequestProperty("cookie", cookie);
			}
			connect.setRequestProperty("connection", "close");
			connect.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			connect.setRequestProperty("user-agent", "Android");
			BaseApplication base_application = BaseApplication.getAppContext();
			long loginned_user_id = base_application.getLoginedUserId();
			String client_version = base_application.getCurrentAppVersion();
			UserHeaderData user_header_data = new UserHeaderData(loginned_user_id, client_version);
			connect.setRequestProperty("user-data", JsonMapper.getInstance().beanToJson(user_header_data));
			
			if(!MapUtil.isNullOrEmpty(headers)) {
				Iterator<Entry<String, String>> it = headers.entrySet().iterator();
				while(it.hasNext()) {
					Entry<String, String> entry = it.next();
					connect.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			
			// A missing file is created. An existing file is resumed when save_breakpoint is set,
			// and otherwise deleted and recreated.
			boolean is_break_point = false;
			File file = new File(save_path);
			boolean append = false;
			if(!file.exists()) {
				file.createNewFile();
			} else if(save_breakpoint) {
				is_break_point = true;
				FileInputStream file_input = null;
				int file_size = 0;
				try {
					file_input = new FileInputStream(file);
					// The size comes from available() on a fresh stream and stays 0 if reading
					// fails; a 1000-byte file produces "bytes=1000-".
					file_size = file_input.available();
				} catch(Exception e) {
					
				} finally {
					if(file_input != null) {
						try {
							file_input.close();
						} catch(Exception e) {
							
						}
					}
				}
				// Append mode is considered only when something is already stored; an empty file
				// still sends "bytes=0-".
				append = (file_size > 0);
				connect.setRequestProperty("RANGE", "bytes=" + file_size + "-"); 
			} else {
				if(file.delete()) {
					file.createNewFile();
				}
			}
			
			connect.connect();
			int response = connect.getResponseCode();
			// 200 is always accepted, and 206 only when a range was requested.
			if(response == HttpURLConnection.HTTP_OK || (is_break_point && response == HttpURLConnection.HTTP_PARTIAL)) {
				input_buff = new BufferedInputStream(connect.getInputStream(), BUFFERED_SIZE);
				// Appends only when the server answered 206 and the file is non-empty; a 200 reply
				// to a range request carries the full body, so the file is overwritten from the
				// start.
				output_buff = new BufferedOutputStream(new FileOutputStream(file, append && response == HttpURLConnection.HTTP_PARTIAL), BUFFERED_SIZE);
				byte[] buffered_byte = new byte[BUFFERED_SIZE];
				int has_read_len = -1;
				while((has_read_len = input_buff.read(buffered_byte, 0, BUFFERED_SIZE)) != -1) {
					output_buff.write(buffered_byte, 0, has_read_len);
				}
				output_buff.flush();
			} else if(is_break_point && response == 416) {
				// The requested range is not satisfiable: the file is already complete
				if(return_string_data) {
					// For 416 nothing is downloaded and the existing file is read back as text
					// instead.
					input_text_buff = new BufferedInputStream(new FileInputStream(file));
					output = new ByteArrayOutputStream();
					byte[] buffered_byte = new byte[BUFFERED_SIZE];
					int has_read_len = -1;
					while((has_read_len = input_text_buff.read(buffered_byte, 0, BUFFERED_SIZE)) != -1) {
						output.write(buffered_byte, 0, has_read_len);
					}
					output.flush();
					
					// ByteArrayOutputStream.toString() decodes with the platform default charset,
					// and the result is trimmed.
					file_content = output.toString().trim();
				}
				// Returns null here when text was not requested; the finally block still closes
				// everything.
				return file_content;
			} else {
				// Status mapping matches requestService: 4xx to 3, 5xx to 4, and anything else to
				// 5.
				if(response >= 400 && response < 500) {
					throw new CommunicationException(3, "Route not found", false);
				} else if(response >= 500) {
					throw new CommunicationException(4, "Server process errror", false);
				} else {
					throw new CommunicationException(5, "Response timeout or can not find the target server", false);
				}
			}
			
			// The download stream is closed first so every byte is on disk before the file is
			// re-read, and it is nulled so finally does not close it again.
			if(return_string_data) {
				if(output_buff != null) {
					try {
						output_buff.close();
						output_buff = null;
					} catch(Exception e) {
						
					}
				}
				// The whole file is read into memory, so a large file means a large string.
				input_text_buff = new BufferedInputStream(new FileInputStream(file));
				output = new ByteArrayOutputStream();
				byte[] buffered_byte = new byte[BUFFERED_SIZE];
				int has_read_len = -1;
				while((has_read_len = input_text_buff.read(buffered_byte, 0, BUFFERED_SIZE)) != -1) {
					output.write(buffered_byte, 0, has_read_len);
				}
				output.flush();
				
				file_content = output.toString().trim();
			}
		} catch(Throwable e) {
			// The log includes the URL; exceptions are then mapped as in requestService.
			LogUtil.e(e, "The url [" + down_url + "] download failred.\n");
			if(e instanceof CommunicationException) {
				throw (CommunicationException)e;
			} else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
				throw new CommunicationException(2, e.getMessage(), false);
			} else if((e instanceof SocketException && e.getMessage() != null && e.getMessage().indexOf("No route to host") != -1) 
					|| (e instanceof IOException && e.getMessage() != null && e.getMessage().indexOf("Request aborted") != -1) || e instanceof UnknownHostException) {
				throw new CommunicationException(3, "Route not found", false);
			} else {
				throw new CommunicationException(5, "Response timeout or can not find the target server", false);
			}
		} finally {
			// Each resource is closed independently, so one failure does not skip the rest, and
			// the connection is disconnected last.
			if(output != null) {
				try {
					output.close();
				} catch(Exception e) {
					
				}
			}
			if(input_text_buff != null) {
				try {
					input_text_buff.close();
				} catch(Exception e) {
					
				}
			}
			if(output_buff != null) {
				try {
					output_buff.close();
				} catch(Exception e) {
					
				}
			}
			if(input_buff != null) {
				try {
					input_buff.close();
				} catch (Exception e) {
					
				}
			}
			if(connect != null) {
				try {
					connect.disconnect();
				} catch(Exception e) {
					
				}
			}
		}
		// Null unless return_string_data was set and the download succeeded.
		return file_content;
	}
	
	/**
	 * Download file from specify url 
	 * @param down_url The file download url
	 * @param save_path  The file save path
	 * @param save_breakpoint Save break point
	 */
	public static final String downloadFile(String down_url, String save_path, boolean save_breakpoint) throws CommunicationException {
		// Convenience form: UTF-8 URL encoding, no headers or parameters, and no text returned.
		return downloadFile(down_url, save_path, null, null, save_breakpoint, "UTF-8", false);
	}
	
	/**
	 * download in status bar notification
	 * @param down_url The download url
	 * @param notifiTitle The notification title
	 * @param down_root_directory The root directory
	 * @param new_file_name The new saved file name
	 * @param has_notifi_ui Does exists the notification
	 * @param encode The encode to encode the down_url
	 */
	public static final void downloadInNotification(String down_url, String notifiTitle, String down_root_directory, String new_file_name, boolean has_notifi_ui, String encode) {
		// The URL is encoded only when both it and the charset are non-empty; the encoded form is
		// also the key for the flag below.
		if(!StringUtil.isNullOrEmpty(down_url) && !StringUtil.isNullOrEmpty(encode)) {
			down_url = StringUtil.encodeUrl(down_url, encode);
		}
		// A URL whose flag is already true is skipped. The flag is set only after a successful
		// enqueue, so each URL is queued once while the flag stays set.
		if(SystemConfig.getSystemConfig(down_url, false)) {
			return;
		}
		try {
	        DownloadManager download_manager = (DownloadManager)BaseApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
	        Request down_request = new Request(Uri.parse(down_url));
	        if(has_notifi_ui) {
	        	down_request.setTitle(notifiTitle);
	        }
	        // The download may use Wi-Fi or mobile data, but not roaming.
	        down_request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
	        down_request.setAllowedOverRoaming(false);
	        MimeTypeMap mime_type_map = MimeTypeMap.getSingleton();
	        // The MIME type is looked up from the URL's file extension and is null when the
	        // extension is unknown.
	        String mime_type = mime_type_map.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(down_url));
	        down_request.setMimeType(mime_type);
	        // The running notification and downloads-UI visibility are requested only when
	        // has_notifi_ui is true.
	        if(has_notifi_ui) {
		        down_request.setShowRunningNotification(true);
		        down_request.setVisibleInDownloadsUi(true);
	        }
	        // Any existing target file is deleted and the directory is created before enqueueing,
	        // so the manager writes a fresh file.
	        FileUtil.deleteFile(FileUtil.getSdCardMainDirectory() + down_root_directory + File.separator + new_file_name);
	        FileUtil.createDirectory(FileUtil.getSdCardMainDirectory() + down_root_directory);
	        // The destination is resolved inside the external public directory named by
	        // down_root_directory.
	        down_request.setDestinationInExternalPublicDir(File.separator + down_root_directory + File.separator, new_file_name);
	        // The returned id is only logged and not kept, so callers cannot query this download
	        // later.
	        long extra_download_id = download_manager.enqueue(down_request);
			LogUtil.i("Downloading [" + down_url + "] ……" +
	        		"\nExtra download id is " + extra_download_id);
			// Marks the URL as queued, which makes later calls return early.
			SystemConfig.setSystemConfig(down_url, true);
		} catch(Exception e) {
			// Failures are logged and swallowed; the flag stays unset, so a later call tries
			// again.
			LogUtil.e(e, "Download file [" + down_url + "] failred.\n");
		}
	}
	
}
