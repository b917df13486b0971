package com.cyrevo.snimay.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.activity.course.CourseActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs the student in and opens course screens with the intents their callers send. */
abstract class CourseTestBase extends AppTestBase {

	/** The launcher with the main tabs, after the login. */
	com.cyrevo.snimay.activity.MainActivity main;

	@Before
	public void loginStudent() {
		main = login("student", "abc123");
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		idle();
		return activity;
	}

	static CourseActivity openCourse(long id) {
		CourseActivity course = open(CourseActivity.class, new Intent().putExtra("COURSE_ID", id));
		waitFor("the course", () -> course.findViewById(com.cyrevo.snimay.R.id.EasyTabs).getVisibility() == android.view.View.VISIBLE);
		return course;
	}

	/** The adapter items of a list, without its header and footer rows. */
	static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				items.add(adapter.getItem(i));
			}
		}
		return items;
	}

	/** Clicks a dialogui alert button (1 positive, 2 negative) of the latest dialog. */
	static void clickDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button == 1 ? com.dou361.dialogui.R.id.dialogui_btn_1 : com.dou361.dialogui.R.id.dialogui_btn_2).performClick();
		idle();
	}

	/** Taps the content tab's row of the named module. */
	static void tapModule(Activity course, String name) {
		android.view.View row = withText(course.getWindow().getDecorView(), name);
		while (!(row.getTag() instanceof com.cyrevo.snimay.entity.course.CourseModule)) {
			row = (android.view.View) row.getParent();
		}
		row.performClick();
		idle();
	}

	/** Taps the row of the named module under root (e.g. the content tab, past the player's title). */
	static void tapModule(android.view.View root, String name) {
		android.view.View row = withText(root, name);
		while (!(row.getTag() instanceof com.cyrevo.snimay.entity.course.CourseModule)) {
			row = (android.view.View) row.getParent();
		}
		row.performClick();
		idle();
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
	}
}
