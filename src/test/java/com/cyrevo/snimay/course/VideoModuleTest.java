package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.dl7.player.media.IjkPlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VideoModuleTest extends CourseTestBase {

	/** Taps "Intro video" of the course, confirms the off-Wi-Fi prompt and waits until it plays. */
	private static IjkPlayerView play(CourseActivity course) {
		tapModule(course.findViewById(R.id.onLineContentLayoutId), "Intro video");
		assertTrue(dialogText().contains(course.getString(R.string.enableWifiPlayPrompt)));
		clickDialog(1);
		IjkPlayerView player = course.findViewById(R.id.videoPlayerViewId);
		waitFor("the video", player::isPlaying);
		return player;
	}

	@Test
	public void videoResumesSavesAndOffersTheNextModule() {
		CourseActivity stranger = openCourse(106);
		IjkPlayerView strangerPlayer = stranger.findViewById(R.id.videoPlayerViewId);
		((ViewGroup) strangerPlayer).getChildAt(2).performClick();
		assertEquals(stranger.getString(R.string.notAllowPlay2), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		CourseActivity course = openCourse(102);
		IjkPlayerView player = play(course);
		assertEquals(0, player.getCurPosition() / 1000);
		// 20 s in, pause and enter the module again: the position is saved and the video resumes there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		((ViewGroup) player).getChildAt(2).performClick();
		player = play(course);
		assertEquals(20, player.getCurPosition() / 1000);
		// at the end (the stand-in's one minute) the next module is offered; taking it opens the test module
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertTrue(dialogText().contains(course.getString(R.string.modulePlayOverAgain2)));
		clickDialog(1);
		waitFor("the next module's test", () -> dialogText().contains("Check your knowledge"));
	}
}
