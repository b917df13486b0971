package com.cyrevo.snimay.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Opens the social screens with their callers' intents, reads their lists and answers their pickers. */
abstract class SocialTestBase extends AppTestBase {

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		idle();
		return activity;
	}

	static String text(int resId, String... args) {
		return android.enhance.sdk.utils.StringUtil.getText(resId, args);
	}

	/** The texts of every row of the screen's list (row views built from its adapter). */
	static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.entityInfoGridViewId);
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				texts.add(String.join("|", texts(adapter.getView(i, null, list))));
			}
		}
		return texts;
	}

	static void waitRows(Activity activity, int count) {
		try {
			waitFor(count + " rows", () -> rows(activity).size() == count);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", rows: " + rows(activity) + ", screen: " + screenTexts(activity));
		}
	}

	/** Clicks the first list row showing the text (its root, or the first child that listens). */
	static void tapRow(Activity activity, String text) {
		ListView list = activity.findViewById(R.id.entityInfoGridViewId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).toString().contains(text)) {
				View target = row;
				while (!target.hasOnClickListeners() && target instanceof ViewGroup) {
					target = ((ViewGroup) target).getChildAt(0);
				}
				target.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(activity));
	}

	/** Waits until a row of the screen's list shows the text. */
	static void waitRow(Activity activity, String text) {
		try {
			waitFor("a row with " + text, () -> rows(activity).toString().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", rows: " + rows(activity) + ", screen: " + screenTexts(activity));
		}
	}

	/** Clicks the view showing the text, or its nearest clickable parent. */
	static void tap(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Clicks a dialogui alert button of the latest dialog (1 positive, 2 negative). */
	static void clickDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button == 1 ? com.dou361.dialogui.R.id.dialogui_btn_1 : com.dou361.dialogui.R.id.dialogui_btn_2).performClick();
		idle();
	}

	/** Answers the image picker the activity opened with a PNG file. */
	static void pickImage(Activity activity) throws Exception {
		idle();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity();
		File png = new File(activity.getCacheDir(), "photo.png");
		Files.write(png.toPath(), android.util.Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		idle();
	}
}
