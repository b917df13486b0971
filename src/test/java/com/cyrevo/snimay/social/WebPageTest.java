/*
 * Checks the web-view screen that the study-circle button opens, and its bridge to the page's
 * JavaScript. The first test reads the URL loaded after the session check and the sent headers,
 * then calls the JavaScript interface directly and feeds route URLs into onPageFinished to trigger
 * the screen's jumps. The second test pages an ImagePagerActivity and reads its indicator.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.widget.X5WebView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ImagePagerActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.PersonalCenterActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.forum.SendForumMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

public class WebPageTest extends SocialTestBase {

	@Test
	public void studyCircleSessionJsCallsAndUrlInterceptions() throws Exception {
		MainActivity main = login("student", "abc123");
		main.findViewById(R.id.funcStudyQuanBtnId).performClick();
		// Peeking leaves the intent queued for next(), and the copy is kept to open a second
		// instance at the end.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		WebViewActivity page = next(main, WebViewActivity.class);
		// The X5WebView holds a platform WebView as its first child, and the shadow must come from
		// that child.
		android.webkit.WebView inner = (android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webViewWidgetId)).getChildAt(0);
		ShadowWebView web = shadowOf(inner);
		waitFor("the page after the session check", () -> web.getLastLoadedUrl() != null);
		assertEquals(server.url() + "wap/index.html#/learningcircle/index", web.getLastLoadedUrl());
		// Per Android's contract, false lets a URL on another host load normally, while true means
		// the client itself handles the server's own page.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(inner, "https://other.example/page"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, server.url() + "wap/index.html#/learningcircle/index"));
		assertTrue(web.getLastAdditionalHttpHeaders().containsKey("user-data"));

		// assertSame proves the activity registered itself under the name "android", so its public
		// methods are the calls the page makes.
		WebViewActivity js = (WebViewActivity) web.getJavascriptInterface("android");
		assertSame(page, js);
		// The size must be JSON of the form {"width": 360.0, "height": 640.0}, digits and dots
		// only.
		assertTrue(js.getScreenSize().matches("\\{\"width\": [0-9.]+, \"height\": [0-9.]+\\}"));
		js.goToPersonalCenter(3);
		assertEquals(3L, next(page, PersonalCenterActivity.class).getIntent().getLongExtra("ENTITY_ID", 0));
		// pickImage answers the picker with a PNG, and the screen then calls the named page
		// function through a javascript: URL that carries the server's upload address.
		js.selectImage(false, "onPicked");
		pickImage(page);
		waitFor("the callback", () -> web.getLastLoadedUrl().startsWith("javascript:onPicked("));
		assertTrue(web.getLastLoadedUrl().contains(server.url() + "upload/"));

		// A usercenter route with id=2 must open the personal centre with ENTITY_ID 2.
		web.getWebViewClient().onPageFinished(inner, server.url() + "wap/index.html#/usercenter/index?id=2");
		assertEquals(2L, next(page, PersonalCenterActivity.class).getIntent().getLongExtra("ENTITY_ID", 0));
		// A post route opens the forum editor, titled with the route's name parameter "Course".
		web.getWebViewClient().onPageFinished(inner, server.url() + "wap/index.html#/learningcircle/post?id=1102&name=Course");
		assertEquals("Course", ((TextView) next(page, SendForumMessageActivity.class).findViewById(R.id.forumTitleTextId)).getText());
		// A second instance takes the login route, because that route finishes its activity and
		// the first page is still needed for the bridge calls below.
		WebViewActivity again = open(WebViewActivity.class, intent);
		android.webkit.WebView inner2 = (android.webkit.WebView) ((X5WebView) again.findViewById(R.id.webViewWidgetId)).getChildAt(0);
		waitFor("the page", () -> shadowOf(inner2).getLastLoadedUrl() != null);
		shadowOf(inner2).getWebViewClient().onPageFinished(inner2, server.url() + "wap/index.html#/user/login");
		assertTrue(again.isFinishing());
		assertEquals(text(R.string.loginOut), toast());
		// The bridge stores the session id where SystemConfig reads it back.
		js.updateJsessionidValue("js-session-1");
		assertEquals("js-session-1", SystemConfig.getJsessionidValue());
		js.exit();
		assertTrue(page.isFinishing());
	}

	@Test
	public void imagePagerPagesTheImages() {
		ImagePagerActivity pager = open(ImagePagerActivity.class, new Intent().putStringArrayListExtra("image_urls",
				new ArrayList<>(Arrays.asList(server.url() + "files/sample.png", server.url() + "files/sample.png"))));
		TextView indicator = pager.findViewById(R.id.imagePagerIndicatorId);
		// The indicator is 1-based "current / total", so page index 1 of 2 shows "2 / 2".
		assertEquals("1 / 2", indicator.getText().toString());
		((ViewPager) pager.findViewById(R.id.imagePagerId)).setCurrentItem(1);
		idle();
		assertEquals("2 / 2", indicator.getText().toString());
	}
}
