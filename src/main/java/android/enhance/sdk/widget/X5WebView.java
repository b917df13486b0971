/*
 * Wraps the X5 web view so every non-script page load gets extra query parameters and common
 * request headers, and shows an in-view progress bar until the first page completes.
 * onProgressChanged feeds setProgressValue, which queues one ProgressRunnable per percent on the
 * application's async handler. Each of those then posts a ProgressRunnableExecute back to mHandler
 * to redraw the bar. The setters must run before loadUrl, because adaptUrlByParams reads
 * extraParams at load time and onPageFinished reads jsFunctions and webUrlProcessor. The loaded
 * and destroyed flags are shared by the web clients and the runnables to stop progress work.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.dto.UserHeaderData;
import android.enhance.sdk.dto.WebUrlProcessor;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ImageUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dou361.dialogui.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses lint warnings for the JavaScript enabling in initWebViewSettings and the
 * addJavascriptInterface calls in setJavascriptInterfaceType.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
public class X5WebView extends WebView{
	// Accepted values for setJavascriptInterfaceType; any other non-empty string makes it throw
	// IllegalArgumentException.
	public static final String JS_INTERFACE_CURRENT_ACTIVITY = "JS_INTERFACE_CURRENT_ACTIVITY";
	public static final String JS_INTERFACE_APPLICATION = "JS_INTERFACE_APPLICATION";
	
	private OnFullScreenExchangeListener onFullScreenExchangeListener;
	private JsFunction[] jsFunctions;
	private LayoutInflater layoutInflater;
	private OnReceivedListener onReceivedListener;
	// The no-argument Handler binds to the constructing thread's Looper, so the view must be built
	// on the UI thread for ProgressRunnableExecute to touch views there.
	private Handler mHandler = new Handler();
	private RelativeLayout progressLayout;
	private ImageView progressView;
	private Map<String, Object> extraParams;
	private WebUrlProcessor webUrlProcessor;
	// Highest progress value already queued for animation, so each percent is drawn once.
	private int currentProgress;
	// Becomes true when the bar reaches 100 and is never set back to false here, so later progress
	// events and error callbacks no longer touch the overlay.
	private boolean loaded;
	// Volatile because ProgressRunnable reads it on the async handler's thread while destroy
	// writes it.
	private volatile boolean destroyed;
	
	// layoutInflater is assigned before layout() because layout() inflates the progress overlay
	// with it.
	public X5WebView(Context context) {
		super(context);
		
		this.layoutInflater = LayoutInflater.from(context);
		
		this.initWebViewSettings();
		layout();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.layoutInflater = LayoutInflater.from(context);
		
		this.initWebViewSettings();
		layout();
	}

	// The null checks make inflation happen once; the overlay fills the whole view and starts with
	// the same initial bitmap that hiddenLoadingWidget restores.
	private void layout(){
		if (progressLayout == null && progressView == null) {
			progressLayout = (RelativeLayout) layoutInflater.inflate(R.layout.web_view_progress, null, false);
			addView(progressLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			progressView = (ImageView) progressLayout.findViewById(R.id.progressViewId);
			progressView.setImageBitmap(ImageUtil.getProgressBarBitmap(320, 3, 0.05f, Color.parseColor("#328E5D"), Color.parseColor("#D8D8D8")));
		}
	}
	
	// The map is stored, not copied, so later changes to it show up in every following loadUrl.
	public final void setExtraParams(Map<String, Object> extraParams){
		this.extraParams = extraParams;
	}
	
	// Null or empty input is ignored. Either object is exposed to page scripts under the name
	// "android". If the object does not implement WebUrlProcessor, an earlier processor is kept.
	public final void setJavascriptInterfaceType(String javascriptInterfaceType){
		if (!StringUtil.isNullOrEmpty(javascriptInterfaceType)){
			if (javascriptInterfaceType.equals(JS_INTERFACE_CURRENT_ACTIVITY)){
				BaseActivity baseActivity = BaseApplication.getCurrentActivity();
				addJavascriptInterface(baseActivity, "android");
				
				if (baseActivity instanceof WebUrlProcessor){
					this.webUrlProcessor = (WebUrlProcessor) baseActivity;
				}
			}else if (javascriptInterfaceType.equals(JS_INTERFACE_APPLICATION)){
				BaseApplication baseApplication = BaseApplication.getAppContext();
				addJavascriptInterface(baseApplication, "android");
				
				if (baseApplication instanceof WebUrlProcessor){
					this.webUrlProcessor = (WebUrlProcessor) baseApplication;
				}
			}else{
				throw new IllegalArgumentException("The Javascript Interface Type must bean "+ JS_INTERFACE_CURRENT_ACTIVITY +" or " + JS_INTERFACE_APPLICATION);
			}
		}
	}
	
	// After each page finishes, every function whose getUrl() is a substring of the page URL is
	// run, in array order, by loading its toString() text.
	public final void setJsFunctions(JsFunction[] jsFunctions){
		this.jsFunctions = jsFunctions;
	}
	
	public final void setOnFullScreenExchangeListener(OnFullScreenExchangeListener onFullScreenExchangeListener){
		this.onFullScreenExchangeListener = onFullScreenExchangeListener;
	}
	
	public final void setOnReceivedListener(OnReceivedListener onReceivedListener){
		this.onReceivedListener = onReceivedListener;
	}

	// Called from both constructors, so every instance gets these settings and the two clients
	// below.
	private void initWebViewSettings() {
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// Long.MAX_VALUE leaves the app cache with no practical size limit.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale, and only goes to the
		// network on a cache miss.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setLoadWithOverviewMode(true);

		/** settings 的一些方法 */
		webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setAllowContentAccess(true); // / 是否可访问Content Provider的資源，默认值 true
		webSetting.setAllowFileAccessFromFileURLs(true); // 是否允许通过file url加载的Javascript读取其他的本地文件,Android 4.1前默认允许,4.1+默认禁止
		// This replaces the ON_DEMAND plugin state set above, so plugins end up ON.
		webSetting.setPluginState(WebSettings.PluginState.ON);

		requestFocus();

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					// A link to another host is left to the web view, without the user data and params
					if (webView.getUrl() != null && !String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(webView.getUrl()).getHost())) {
						return false;
					}
					webView.loadUrl(url);
				
				return true;
			}
			
			// processWebUrl is first asked about the finished url with true. Only if that returns
			// true is it asked about the current URL with false, and a second true makes the view
			// go back one page.
			@Override
			public void onPageFinished(WebView view, String url) {
				// A processed URL is handled by the processor; otherwise the configured js functions run
				if (X5WebView.this.webUrlProcessor != null && X5WebView.this.webUrlProcessor.processWebUrl(url, true)){
					if (X5WebView.this.webUrlProcessor != null && X5WebView.this.webUrlProcessor.processWebUrl(X5WebView.this.getUrl(), false)){
						X5WebView.this.goBack();
					}
				}else{
					super.onPageFinished(view, url);
					
					if (jsFunctions != null && jsFunctions.length > 0){
						for (JsFunction jsFunction : jsFunctions) {
							if (url.contains(jsFunction.getUrl())) {
								String function = jsFunction.toString();
								try {
									view.loadUrl(function);
								} catch (Throwable e) {
									LogUtil.e(e, "Call js function [" + function +"] failred.\n");
								}
							}
						}
					}
				}
			}
			
			// The overlay is hidden only before the first full load. The listener is told before
			// the default handling runs, and the overload below does the same.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (!loaded){
					hiddenLoadingWidget();	
				}
				
				if (X5WebView.this.onReceivedListener != null){
					X5WebView.this.onReceivedListener.onReceivedError(view);
				}
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				if (!loaded){
					hiddenLoadingWidget();
				}
				
				if (X5WebView.this.onReceivedListener != null){
					X5WebView.this.onReceivedListener.onReceivedError(view);
				}
				
				super.onReceivedError(view, request, error);
			}
		});
		
		this.setWebChromeClient(new WebChromeClient() {
			// A non-null myCallback marks an active full-screen view.
			IX5WebChromeClient.CustomViewCallback myCallback = null;
			View myView = null;

			// On the first show, the web view is taken out of its parent and the custom view takes
			// its place. The parent must be a non-null ViewGroup. A show while one is already
			// active only fires the old callback and clears it. The listener is notified in both
			// cases.
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				} else {
					ViewGroup parent = (ViewGroup) X5WebView.this.getParent();
					parent.removeView(X5WebView.this);
					parent.addView(view);
					myView = view;
					myCallback = customViewCallback;
				}
				
				if (onFullScreenExchangeListener != null){
					onFullScreenExchangeListener.onFullScreenShow();
				}
			}

			@Override
			public void onHideCustomView() {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				if (myView != null) {
					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(X5WebView.this);
					myView = null;
				}
				
				if (onFullScreenExchangeListener != null){
					onFullScreenExchangeListener.onFullScreenHidden();
				}
			}
			
			// Progress only drives the bar until loaded is set.
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				if (!loaded){
					setProgressValue(progress);
				}
				super.onProgressChanged(webView, progress);
			}

			// These overrides only delegate to the default behaviour.
			@Override
			public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
				return super.onJsAlert(webView, url, message, jsResult);
			}

			@Override
			public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
				return super.onJsConfirm(webView, url, message, jsResult);
			}

			@Override
			public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
				return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
			}

			@Override
			public void onRequestFocus(WebView webView) {
				super.onRequestFocus(webView);
			}
		});
	}
	
	private String adaptUrlByParams(String webUrl){
		if (webUrl.endsWith("?") || webUrl.endsWith("&")){
			webUrl = webUrl.substring(0, webUrl.length() - 1);
		}
		
		StringBuilder webUrlBuilder = new StringBuilder(webUrl);
		if (!MapUtil.isNullOrEmpty(this.extraParams)){
			webUrlBuilder.append(webUrl.indexOf("?") == -1  ? "?" : "&");
			
			Set<Map.Entry<String, Object>> entrySet = this.extraParams.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String paramKey = entry.getKey();
				Object paramVal = entry.getValue();
				
				if(paramVal != null && (paramVal.getClass().isArray()  || paramVal instanceof Collection)){
					Collection<?> paramValCollection = null;
					
					if (paramVal instanceof Collection){
						paramValCollection = (Collection<?>) paramVal;
					}else{
						paramValCollection = ListUtil.arrayToList(paramVal);
					}
					
					Iterator<?> iterator2 = paramValCollection.iterator();
					while (iterator2.hasNext()) {
						Object paramSingleVal = iterator2.next();
						webUrlBuilder.append(paramKey).append("=").append(paramSingleVal == null? "" : encodeParam(paramSingleVal));
						
						if (iterator2.hasNext()){
							webUrlBuilder.append("&");
						}
					}
				}else{
					webUrlBuilder.append(paramKey).append("=").append(paramVal == null? "" : encodeParam(paramVal));
				}
				
				if (iterator.hasNext()){
					webUrlBuilder.append("&");
				}
			}
		}
		
		return webUrlBuilder.toString();
	}
	
	// UTF-8 is always supported in Java, so the raw-value fallback is not expected to run.
	// URLEncoder turns spaces into '+'.
	private static String encodeParam(Object value){
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	// Queues one step for each percent between the last value and the new one. Example: from 30 to
	// 50 queues 31 through 50. A drop, such as 80 to 10, resets to 0 and queues 1 through 10.
	private synchronized void setProgressValue(int progress){
		if (this.currentProgress != progress){
			if (this.currentProgress > progress){
				this.currentProgress = 0;
			}
			
			for (int i = this.currentProgress + 1; i <= progress; i++){
				BaseApplication.getAsynHandler().post(new ProgressRunnable(i));
			}
			
			this.currentProgress = progress;
		}
	}
	
	// Also restores the bar's initial bitmap, so a later display starts from the beginning. It is
	// called from destroy, from the error callbacks and when progress reaches 100.
	public final synchronized void hiddenLoadingWidget(){
		if(progressLayout != null && this.progressView != null){
			progressLayout.setVisibility(View.GONE);
			this.progressView.setImageBitmap(ImageUtil.getProgressBarBitmap(320, 3, 0.05f, Color.parseColor("#328E5D"), Color.parseColor("#D8D8D8")));
		}
		
	}

	// A null webUrl throws NullPointerException at startsWith. "javascript:" URLs skip the params
	// and headers.
	@Override
	public void loadUrl(final String webUrl) {
		if (webUrl.startsWith("javascript:")){
			this.callJSFunction(webUrl);
		}else{
			super.loadUrl(adaptUrlByParams(webUrl), adapteCommonHeadInfos(null));
		}
		
	}
	
	@Override
	public void loadUrl(String webUrl, Map<String, String> extraHeaders) {
		if (webUrl.startsWith("javascript:")){
			this.callJSFunction(webUrl);
		}else{
			super.loadUrl(adaptUrlByParams(webUrl), adapteCommonHeadInfos(extraHeaders));
		}
	}
	
	// The fixed "user-agent" and "user-data" entries are added first, so caller headers with
	// exactly the same keys replace them. The map's keys are case-sensitive, so "User-Agent" would
	// be sent as a separate entry. The single-argument loadUrl passes null here.
	private Map<String, String> adapteCommonHeadInfos(Map<String, String> extraHeaders){
		Map<String, String> allHeaders = new HashMap<String, String>();
		allHeaders.put("user-agent", "Android");
		
		BaseApplication baseApplication = BaseApplication.getAppContext();
		UserHeaderData userHeaderData = new UserHeaderData(baseApplication.getLoginedUserId(), baseApplication.getCurrentAppVersion());
		allHeaders.put("user-data", JsonMapper.getInstance().beanToJson(userHeaderData));
		
		if (!MapUtil.isNullOrEmpty(extraHeaders)){
			Set<Map.Entry<String, String>> headerSet = extraHeaders.entrySet();
			for (Map.Entry<String, String> header : headerSet) {
				allHeaders.put(header.getKey(), header.getValue());
			}
		}
		
		return allHeaders;
	}
	
	// Calls the superclass directly, so the script text is not altered with params or headers.
	public final void callJSFunction(String jsFunction){
		super.loadUrl(jsFunction);
	}
	

	// destroyed is set first so that already queued ProgressRunnables stop posting. Clearing
	// mHandler also drops a pending delayed onReceivedFinished call.
	@Override
	public void destroy() {
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		hiddenLoadingWidget();
		super.destroy();
	}
	
	// Runs on mHandler's thread and draws the bar at progress/100; 45 gives 0.45f. At 100 it hides
	// the overlay, schedules onReceivedFinished 200 ms later and sets loaded.
	private final class ProgressRunnableExecute implements Runnable{
		private int progress;
		
		public ProgressRunnableExecute(int progress) {
			this.progress = progress;
		}

		public void run() {
			if (destroyed){
				return;
			}
			progressView.setImageBitmap(ImageUtil.getProgressBarBitmap(320, 3, progress / 100f, Color.parseColor("#328E5D"), Color.parseColor("#D8D8D8")));
			if (this.progress == 100){
				hiddenLoadingWidget();
				
				if (onReceivedListener != null){
					mHandler.postDelayed(new Runnable(){
						public void run() {
							onReceivedListener.onReceivedFinished(X5WebView.this);
						}
					}, 200);
				}
				
				loaded = true;
			}
		}
	}
	
	// Runs on the async handler and sleeps 12 ms before posting its step to mHandler, which paces
	// the animation. Any exception, including an interruption, is swallowed and the step is
	// dropped.
	private final class ProgressRunnable implements Runnable{
		
		private int progress;
		
		public ProgressRunnable(int progress) {
			this.progress = progress;
		}


		public void run() {
			try {
				Thread.sleep(12);
				if (!destroyed){
					mHandler.post(new ProgressRunnableExecute(this.progress));
				}
			}catch(Exception e){
				
			}
		}
		
	}
	
	// onReceivedFinished fires 200 ms after the bar reaches 100; onReceivedError fires from both
	// onReceivedError overloads.
	public interface OnReceivedListener {
		public void onReceivedFinished(WebView webView);
		
		public void onReceivedError(WebView webView);
	}
	
	// Called after the view swap in onShowCustomView and onHideCustomView.
	public interface OnFullScreenExchangeListener {
		public void onFullScreenShow();
		
		public void onFullScreenHidden();
	}
}
