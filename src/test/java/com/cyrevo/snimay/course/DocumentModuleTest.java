/*
 * Opens each document-type module of course 101 and checks its viewer. PDF and office files go to
 * the page viewer with a page counter, and a web file to the embedded browser. An image goes to
 * the picture view, and SCORM and audio to the server's web player. web waits until the inner
 * WebView has loaded a URL, and swipeUp fakes one upward drag on a view.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.enhance.sdk.widget.X5WebView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseModuleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DocumentModuleTest extends CourseTestBase {

	private static WebView web(android.app.Activity screen, int id) {
		// The X5WebView's first child is cast to a plain WebView so that Robolectric's shadow can
		// report its last loaded URL.
		WebView inner = (WebView) ((X5WebView) screen.findViewById(id)).getChildAt(0);
		waitFor("the page", () -> shadowOf(inner).getLastLoadedUrl() != null);
		return inner;
	}

	private static void swipeUp(View view) {
		long t = SystemClock.uptimeMillis();
		// The drag runs from y 900 through 600 to 300, all at x 100, in three events 10 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void documentAndWebPlayerModulesOpen() {
		// Write-storage access is granted before any module opens, since the PDF and office files
		// are downloaded.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CourseActivity course = openCourse(101);
		// PDF and office: the downloaded file's three pages, counted 1/3 to 3/3
		for (String module : new String[] { "Policy PDF", "Sales handbook" }) {
			tapModule(course, module);
			CourseModuleActivity pdf = next(course, CourseModuleActivity.class);
			TextView counter = pdf.findViewById(R.id.pdfPageNumberViewId);
			// The counter reads "current/total". Waiting for "1/3" means the downloaded file has
			// been opened at its first page.
			waitFor("the pdf", () -> "1/3".contentEquals(counter.getText()));
			for (int i = 0; i < 3; i++) {
				swipeUp(pdf.findViewById(R.id.pdfViewId));
			}
			assertEquals("3/3", counter.getText().toString());
		}
		// web file: loaded after the session is activated
		tapModule(course, "Product web page");
		String file = shadowOf(web(next(course, CourseModuleActivity.class), R.id.x5WebViewId)).getLastLoadedUrl();
		// The page loaded is a file under the server's files/ path.
		assertTrue(file, file.startsWith(server.url() + "files/"));
		// image: shown in the pinch view
		tapModule(course, "Org chart image");
		CourseModuleActivity image = next(course, CourseModuleActivity.class);
		waitFor("the image", () -> image.findViewById(R.id.moduleLoadingId).getVisibility() == View.GONE);
		assertTrue(((ImageView) image.findViewById(R.id.picViewId)).getDrawable() != null);
		// SCORM and audio: the server's web player
		for (String module : new String[] { "SCORM lesson", "Podcast episode" }) {
			tapModule(course, module);
			WebViewActivity screen = next(course, WebViewActivity.class);
			String player = shadowOf(web(screen, R.id.webViewWidgetId)).getLastLoadedUrl();
			// Both module types load the server's player page with forwardPage=wap among its query
			// parameters.
			assertTrue(player, player.startsWith(server.url() + "learn/resource!player.shtml?") && player.contains("forwardPage=wap"));
			// The player screen also shows the module's name somewhere in its texts.
			assertTrue(screenTexts(screen).contains(module));
		}
	}
}
