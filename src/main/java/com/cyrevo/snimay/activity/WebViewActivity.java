/*
 * Hosts one web page in an Android activity. The intent extras supply the URL, title, request
 * headers, extra parameters, JavaScript interface type and JavaScript function list, and they are
 * applied to the web view before it loads. The page loads only after the session-activation
 * callback succeeds. The header bar and a floating back button are shown or hidden by title,
 * orientation and flags, and when hiddenTitle is set the header slides away after a page finishes.
 * Per-flag route rules in processWebUrl and onBackPressed decide when to open native screens, step
 * back in web history or close. Methods annotated for JavaScript let page scripts call into the
 * activity.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.dto.WebUrlProcessor;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.X5WebView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.forum.SendForumMessageActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.forum.Forum;
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.cyrevo.snimay.util.PopupMenuUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class WebViewActivity extends CyreVoActivity implements View.OnClickListener, X5WebView.OnFullScreenExchangeListener, X5WebView.OnReceivedListener, WebUrlProcessor{
	// Keys for intent extras. The ACTIVITY_FLAG_* values pick which route rules onBackPressed and
	// processWebUrl apply.
	public static final String JS_INTERFACE_TYPE_EXTRA = "JS_INTERFACE_TYPE_EXTRA";
	public static final String ACTIVITY_FLAG_EXTRA = "ACTIVITY_FLAG_EXTRA";
	public static final String ACTIVITY_FLAG_POST_DETAIL = "ACTIVITY_FLAG_POST_DETAIL";
	public static final String ACTIVITY_FLAG_LEARNING_CIRCLE = "ACTIVITY_FLAG_LEARNING_CIRCLE";
	public static final String ACTIVITY_FLAG_CREDIT_SHOP = "ACTIVITY_FLAG_CREDIT_SHOP";
	public static final String ACTIVITY_FLAG_ERROR_QUESTION = "ACTIVITY_FLAG_ERROR_QUESTION";
	public static final String ACTIVITY_FLAG_MY_CREDIT = "ACTIVITY_FLAG_MY_CREDIT";
	public static final String ACTIVITY_FLAG_STUDY_LOCUS = "ACTIVITY_FLAG_STUDY_LOCUS";
	public static final String ACTIVITY_FLAG_POSITION_MAP = "ACTIVITY_FLAG_POSITION_MAP";
	public static final String JS_FUNCTIONS_EXTRA = "JS_FUNCTIONS_EXTRA";
	public static final String DISPLAY_GET_BACK_EXTRA = "DISPLAY_GET_BACK_EXTRA";
	public static final String HIDDEN_TITLE_EXTRA = "HIDDEN_TITLE_EXTRA";
	private LinearLayout contentLayout, headLayout, getBackBtn, getBackBtn2;
	private TextView headTextView;
	private X5WebView webViewWidget;
	private String webUrl, activityFlag, title;
	private Map<String, String> requestHeaders;
	private Map<String, Object> extraParams;
	// hiddening stops a second header slide from starting while one is running; the animation end
	// handler clears it.
	private boolean dispalyGetBackBtn, hiddenTitle, hiddening;
	// -1 never equals the portrait or landscape values passed to setViewInfoByOrientation, so the
	// first call always triggers a reload.
	private int lastLoadOrientation = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayoutId);
		// The parent of the headLayoutId view is kept, so hiding it hides the whole header bar.
		headLayout = (LinearLayout) findViewById(R.id.headLayoutId).getParent();
		getBackBtn = (LinearLayout) findViewById(R.id.getBackBtnId);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		getBackBtn2 = (LinearLayout) findViewById(R.id.getBackBtnId2);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		webViewWidget = (X5WebView) findViewById(R.id.webViewWidgetId);
		webViewWidget.setOnFullScreenExchangeListener(this);
		webViewWidget.setOnReceivedListener(this);
		Intent mIntent = getIntent();
		// By default the floating back button is allowed and the title is hidden after load,
		// unless the caller passes false.
		dispalyGetBackBtn = mIntent.getBooleanExtra(DISPLAY_GET_BACK_EXTRA, true);
		title = mIntent.getStringExtra("TITLE");
		hiddenTitle = mIntent.getBooleanExtra(HIDDEN_TITLE_EXTRA, true);
		if (!StringUtil.isNullOrEmpty(title))
			headTextView.setText(title);


		getBackBtn.setOnClickListener(this);
		getBackBtn2.setOnClickListener(this);


		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// With no title the whole bar is gone, and the floating back button appears only in
		// portrait when allowed. With a title the bar shows only in portrait and the floating
		// button stays hidden.
		if (StringUtil.isNullOrEmpty(title)) {
			headLayout.setVisibility(View.GONE);
			getBackBtn2.setVisibility(portrait && dispalyGetBackBtn ? View.VISIBLE : View.GONE);
		} else{
			headLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
			getBackBtn2.setVisibility(View.GONE);
		}

		webUrl = adapteWebUrl(mIntent.getStringExtra("WEB_URL"));
		activityFlag = mIntent.getStringExtra(ACTIVITY_FLAG_EXTRA);
		// These casts assume the caller stored maps. An absent extra gives null, and a null or
		// empty header map makes onCall use the plain loadUrl.
		requestHeaders = (Map<String, String>) mIntent.getSerializableExtra("REQUEST_HEAD_INFO");
		extraParams = (Map<String, Object>) mIntent.getSerializableExtra("REQUEST_PARAM_INFO");
		webViewWidget.setExtraParams(extraParams);
		webViewWidget.setJavascriptInterfaceType(mIntent.getStringExtra(JS_INTERFACE_TYPE_EXTRA));
		// Catching Throwable means malformed JSON is only logged, and the page still loads with no
		// JS functions set.
		try{
			String jsonInfo = mIntent.getStringExtra(JS_FUNCTIONS_EXTRA);
			if (!StringUtil.isNullOrEmpty(jsonInfo))
				webViewWidget.setJsFunctions(JsonMapper.getInstance().jsonToArray(jsonInfo, JsFunction.class));
		} catch (Throwable e){
			LogUtil.e(e, "Adapt Js Function info error.");
		}

		// Loading waits for session activation. On error or cancel the spinner is hidden and the
		// header is restored through onReceivedError, so the user still has a visible back button.
		CommunicationImpl.getInstance().activeSession(new MyCallBack<String> (){

			@Override
			public void onCall(String data) {
				if (MapUtil.isNullOrEmpty(requestHeaders))
					webViewWidget.loadUrl(webUrl);
				else
					webViewWidget.loadUrl(webUrl, requestHeaders);
			}

			@Override
			public void onError(Throwable t) {
				webViewWidget.hiddenLoadingWidget();
				onReceivedError(webViewWidget);
				// The base callback's handling still runs after the header is restored.
				super.onError(t);
			}

			@Override
			public void onCanceled(String requestUrl) {
				webViewWidget.hiddenLoadingWidget();
				onReceivedError(webViewWidget);
				super.onCanceled(requestUrl);
			}

		});
	}

	// ori_intent is an ActivityInfo.SCREEN_ORIENTATION_* value
	private void setViewInfoByOrientation(int ori_intent){
		// In portrait the floating back button stands in for the header when the title is hidden
		// or empty. In landscape, whichever of the two would show is hidden.
		if(ori_intent == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if(hiddenTitle || StringUtil.isNullOrEmpty(title))
				getBackBtn2.setVisibility(dispalyGetBackBtn ? View.VISIBLE : View.GONE);
			else
				headLayout.setVisibility(View.VISIBLE);

		} else if(ori_intent == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			if(StringUtil.isNullOrEmpty(title))
				getBackBtn2.setVisibility(View.GONE);
			else
				headLayout.setVisibility(View.GONE);
		}
		// Reloads only on a real orientation change. For example, after landscape (0) a call with
		// portrait (1) reloads, and a repeat call with portrait does nothing.
		if(lastLoadOrientation != ori_intent){
			lastLoadOrientation = ori_intent;
			if(webViewWidget != null)
				webViewWidget.reload();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than portrait or landscape is ignored here.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onDestroy() {
		if(webViewWidget != null)
			webViewWidget.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Order matters: an open popup menu is closed first, then a non-portrait screen returns to
		// portrait, and only then is web history or leaving considered.
		if(PopupMenuUtil.getInstance()._isShowing())
			PopupMenuUtil.getInstance()._rlClickAction();
		else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else{
			String currentUrl = webViewWidget.getUrl();
			if (!StringUtil.isNullOrEmpty(currentUrl)){
				// needBack is true when the current URL lacks the flag's landing route, so the web
				// view steps back instead of closing. For example, with ACTIVITY_FLAG_CREDIT_SHOP,
				// any page without "wap/index.html#/mall/index" goes back, and the landing page
				// closes the activity. An unknown flag leaves needBack false.
				boolean needBack = false;
				if (ACTIVITY_FLAG_LEARNING_CIRCLE.equals(activityFlag))
					needBack = !currentUrl.contains("wap/index.html#/learningcircle/index");
				else if (ACTIVITY_FLAG_POST_DETAIL.equals(activityFlag))
					needBack = !currentUrl.contains("wap/index.html#/learningcircle/detail");
				else if (ACTIVITY_FLAG_CREDIT_SHOP.equals(activityFlag))
					needBack = !currentUrl.contains("wap/index.html#/mall/index");
				else if (ACTIVITY_FLAG_MY_CREDIT.equals(activityFlag))
					needBack = !currentUrl.contains("wap/index.html#/mall/Integraldetail");
				else if (ACTIVITY_FLAG_STUDY_LOCUS.equals(activityFlag)){
					needBack = !currentUrl.contains("wap/index.html#/Trajectory");
				}else if (ACTIVITY_FLAG_POSITION_MAP.equals(activityFlag)){
					needBack = !currentUrl.contains("wap/index.html#/study/map");
				}else if (ACTIVITY_FLAG_ERROR_QUESTION.equals(activityFlag))
					needBack = !currentUrl.contains("wap/index.html#/exam/examError");
				if (needBack){
					webViewWidget.goBack();
					return;
				}
			}

			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Both back buttons close the activity directly and bypass web history.
		if (vId == R.id.getBackBtnId || vId == R.id.getBackBtnId2)
			finish();
	}

	@Override
	public void onFullScreenShow() {
		// Works as a toggle. If landscape is not the requested orientation, it switches to
		// landscape. Otherwise landscape is requested, so the second test holds and it returns to
		// portrait.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onFullScreenHidden() {
		// Leaving full screen always restores portrait and refreshes the header state.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setViewInfoByOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onReceivedFinished(WebView view) {
		// Runs only when the header should hide, is visible and is not already animating.
		if(hiddenTitle && !hiddening && headLayout.getVisibility() == View.VISIBLE){
			hiddening = true;
			AnimationSet animation = new AnimationSet(true);
			animation.setInterpolator(new AccelerateInterpolator());
			// fillAfter holds the content in its final position until the end handler hides the
			// header and clears the animation, which lets normal layout take over.
			animation.setFillAfter(true);
			// The Y shift is a fraction of contentLayout's own height, so it equals the header
			// height. For example, a 120 px header over 1200 px of content gives -0.1, a move of
			// 120 px.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,  Animation.RELATIVE_TO_SELF, -(float)headLayout.getHeight() / contentLayout.getHeight());
			translateAnimation.setDuration(400);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					headLayout.setVisibility(View.GONE);
					// The floating back button is shown only if allowed and the screen is still
					// portrait when the slide ends.
					getBackBtn2.setVisibility(dispalyGetBackBtn && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
							View.VISIBLE : View.GONE);
					contentLayout.clearAnimation();
					hiddening = false;
				}
			});
			animation.addAnimation(translateAnimation);
			contentLayout.startAnimation(animation);
		}
	}

	@Override
	public void onReceivedError(WebView view) {
		// Acts only when the header is gone. It brings the header back with its top-entry
		// animation and the normal back button, and shows the unloaded text when there is no
		// title.
		if(headLayout.getVisibility() == View.GONE){
			headLayout.setVisibility(View.VISIBLE);
			getBackBtn2.setVisibility(View.GONE);
			getBackBtn.setVisibility(View.VISIBLE);
			headTextView.setText(StringUtil.isNullOrEmpty(title) ? StringUtil.getText(R.string.htmlUnloaded) : title);
			headLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_top));
		}
	}

	@Override
	public boolean processWebUrl(String newUrl, boolean executeOperate) {
		if (newUrl.contains("wap/index.html#/usercenter/index")){
			if (executeOperate){
				try{
					// A missing or non-numeric id is caught and logged, and the URL still counts
					// as handled.
					IntentUtil.jumpToPersonalCenterActivity(this, Long.parseLong(StringUtil.getParamValueFromUrl(newUrl, "id")), null);
				} catch (Exception e){
					LogUtil.e(e, "Jump to personal center activity failred.\n");
				}
			}
			return true;
		}else if (newUrl.contains("wap/index.html#/learningcircle/post")){
			if (executeOperate){
				Map<String, String> params = StringUtil.getParamInfoFromUrl(newUrl);
				Intent mIntent = new Intent(WebViewActivity.this, SendForumMessageActivity.class);
				// CLEAR_TOP reuses an existing instance of the target screen in the task rather
				// than stacking another.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_INFO", new Forum(MapUtil.getLong(params, "id"), MapUtil.getString(params, "name")));
				startActivity(mIntent);
			}
			return true;
		}else if (newUrl.contains("wap/index.html#/user/login")){
			if (executeOperate){
				ShowText.showToast(R.string.loginOut);
				finish();
			}
			return true;
		}else if (ACTIVITY_FLAG_LEARNING_CIRCLE.equals(activityFlag) || ACTIVITY_FLAG_CREDIT_SHOP.equals(activityFlag)){
			if (newUrl.contains("wap/index.html#/home/index")){
				if (executeOperate)
					finish();
				return true;
			}
		}else if (ACTIVITY_FLAG_STUDY_LOCUS.equals(activityFlag)){
			if (newUrl.contains("wap/index.html#/mine/index")){
				if (executeOperate)
					finish();
				return true;
			} else if (newUrl.contains("wap/index.html#/study/studyList")){
				if (executeOperate){
					// Uses the base class's activity list. The first HomeActivity or MainActivity
					// found gets exchangeOperateBar(1), the loop stops there, and this screen then
					// closes.
					if (!ListUtil.isNullOrEmpty(baseActivityList)){
						HomeActivity ha;
						MainActivity ma;
						for (BaseActivity baseActivity : baseActivityList){
							if (baseActivity instanceof HomeActivity){
								ha = (HomeActivity) baseActivity;
								ha.exchangeOperateBar(1);
								break;
							}else if (baseActivity instanceof MainActivity){
								ma = (MainActivity) baseActivity;
								ma.exchangeOperateBar(1);
								break;
							}
						}
					}
					finish();
				}
				return true;
			}
		}else if (ACTIVITY_FLAG_POST_DETAIL.equals(activityFlag)){
			if (newUrl.contains("wap/index.html#/learningcircle/index")){
				if (executeOperate)
					webViewWidget.goBack();
				return true;
			}
		}else if (ACTIVITY_FLAG_ERROR_QUESTION.equals(activityFlag)){
			if (newUrl.contains("wap/index.html#/exam/examlist")){
				if (executeOperate)
					finish();
				return true;
			}
		}else if (ACTIVITY_FLAG_POSITION_MAP.equals(activityFlag)){
			if (newUrl.contains("wap/index.html#/curriculum")){
				if (executeOperate){
					Map<String, String> params = StringUtil.getParamInfoFromUrl(newUrl);
					Intent mIntent = new Intent(WebViewActivity.this, CourseActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("COURSE_ID", MapUtil.getLong(params, "id"));
					startActivity(mIntent);
				}
				return true;
			}
		}
		return false;
	}

	// JavaScript bridge calls come in off the UI thread, so UI work is posted with runOnUiThread.
	@JavascriptInterface
	public void exit(){
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@JavascriptInterface
	public void goToPersonalCenter(final long userId) {
		runOnUiThread(new Runnable() {
			public void run() {
				IntentUtil.jumpToPersonalCenterActivity(WebViewActivity.this, userId, null);
			}
		});
	}

	@JavascriptInterface
	public void selectImage(final boolean cropAble, final String jsCallBackFunction){
		runOnUiThread(new Runnable() {
			public void run() {
				MultiMediaSelectUtil.selectImage(WebViewActivity.this, cropAble, true, false, new MultiMediaSelectUtil.OnMediaSelectedCallback() {

					@Override
					public void onMediaSelected(String[] localImgUrls) {
						// Only the first selected path is uploaded. On success the named page
						// function is called with the remote path as its only argument.
						if (localImgUrls != null && localImgUrls.length > 0){
							communication.uploadFile(new MyCallBack<String>() {

								@Override
								public void onCall(String remotePath) {
									JsFunction jsFunction = new JsFunction(null,
											jsCallBackFunction, new String[]{remotePath});
									webViewWidget.callJSFunction(jsFunction.toString());
								}

							}, localImgUrls[0], "image");
						}
					}
				});
			}
		});
	}
	@JavascriptInterface
	public void updateJsessionidValue(String jsessionid){
		// Runs on the bridge thread with no UI posting and passes a null token.
		AsyncRequestTask.updateJsessionidAndToken(jsessionid, null);
	}

	@JavascriptInterface
	public String getScreenSize(){
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Pixels are divided by density to give density-independent units. For example, 1080 px at
		// density 3.0 gives 360.0. The result is returned as a JSON object string.
		return "{\"width\": " + dm.widthPixels / dm.density + ", \"height\": " + dm.heightPixels / dm.density + "}";
	}

}
