// Stand-in for the Tencent X5 web view SDK (not on Maven Central): a FrameLayout holding a framework
// android.webkit.WebView, to which loading, settings and callbacks are handed on.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

@SuppressLint("JavascriptInterface")
public class WebView extends FrameLayout {
	private final android.webkit.WebView webView;
	private WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		if (settings == null)
			settings = new WebSettings(webView.getSettings());
		return settings;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		webView.loadUrl(url, additionalHttpHeaders);
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void reload() {
		webView.reload();
	}

	public void destroy() {
		webView.destroy();
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void setWebViewClient(final WebViewClient client) {
		// Only URL overriding, onPageFinished and the two onReceivedError forms reach the client;
		// X5 also reports other events such as onPageStarted, which are never called through this
		// wrapper.
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
					final android.webkit.WebResourceError error) {
				client.onReceivedError(WebView.this, new WebResourceRequest() {
					public Uri getUrl() {
						return request.getUrl();
					}

					public boolean isForMainFrame() {
						return request.isForMainFrame();
					}
				}, new WebResourceError() {
					public int getErrorCode() {
						return error.getErrorCode();
					}

					public CharSequence getDescription() {
						return error.getDescription();
					}
				});
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			@Override
			public void onProgressChanged(android.webkit.WebView view, int progress) {
				client.onProgressChanged(WebView.this, progress);
			}

			@Override
			public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
				// The client gets a new JsResult that carries nothing back, unlike X5's, through
				// which the dialog is confirmed or cancelled; only the returned flag reaches the
				// framework.
				return client.onJsAlert(WebView.this, url, message, new JsResult());
			}

			@Override
			public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
				return client.onJsConfirm(WebView.this, url, message, new JsResult());
			}

			@Override
			public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
					android.webkit.JsPromptResult result) {
				return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult());
			}

			@Override
			public void onRequestFocus(android.webkit.WebView view) {
				client.onRequestFocus(WebView.this);
			}
		});
	}
}
