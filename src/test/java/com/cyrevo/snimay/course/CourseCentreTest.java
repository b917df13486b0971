/*
 * Walks from the course catalogue into the course centre and checks the list after each action. It
 * covers the default order, the fourth sort-bar item, a keyword search with a hit, a miss and a
 * clear, and the catalogue tree filter. names reads ActivityInfo items through the base class's
 * items helper, which drops positions whose item is null. The test ends by tapping a row and
 * checking that the started CourseActivity intent carries that course's id.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseCategoryActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.entity.course.ActivityInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CourseCentreTest extends CourseTestBase {

	private static List<String> names(CourseCenterActivity centre) {
		List<String> names = new ArrayList<>();
		// The cast expects every non-null adapter item to be an ActivityInfo.
		for (Object o : items((ListView) centre.findViewById(R.id.entityInfoGridViewId))) {
			names.add(((ActivityInfo) o).getActivityName());
		}
		return names;
	}

	@Test
	public void catalogueIntoCentreFiltersSortsSearchesAndOpensACourse() {
		CourseCategoryActivity category = open(CourseCategoryActivity.class, new Intent());
		View root = category.getWindow().getDecorView();
		waitFor("the catalogue", () -> withText(root, "Leadership") != null);
		withText(root, "Leadership").performClick();
		CourseCenterActivity centre = next(category, CourseCenterActivity.class);
		// newest first: only the online courses of the Leadership catalogue
		waitFor("the course list", () -> !names(centre).isEmpty());
		// Newest first, the Leadership catalogue gives exactly these two online courses.
		assertEquals(List.of("Selling with care", "Listening skills"), names(centre));

		ViewGroup sortBar = centre.findViewById(R.id.sortBarWidgetId);
		// Child 3 of the sort bar reverses the two courses. Child 0 opens the catalogue tree
		// further down.
		sortBar.getChildAt(3).performClick();
		waitFor("best sort", () -> names(centre).equals(List.of("Listening skills", "Selling with care")));

		EditText keywords = centre.findViewById(R.id.mapKeywordSearchEditId);
		keywords.setText("listen");
		centre.findViewById(R.id.mapKeywordSearchBtnId).performClick();
		waitFor("the search", () -> names(centre).equals(List.of("Listening skills")));
		keywords.setText("zzz");
		centre.findViewById(R.id.mapKeywordSearchBtnId).performClick();
		// A miss shows the search-result text instead of rows, and that text must quote the
		// keyword.
		waitFor("no result", () -> centre.findViewById(R.id.searchResultTextId).isShown());
		assertTrue(((TextView) centre.findViewById(R.id.searchResultTextId)).getText().toString().contains("zzz"));
		keywords.setText("");
		// Searches again with an empty keyword, so the "zzz" filter is gone before the tree filter
		// is checked.
		centre.findViewById(R.id.mapKeywordSearchBtnId).performClick();

		// the catalogue filter: the tree opens from the first sort item
		sortBar.getChildAt(0).performClick();
		View tree = centre.findViewById(R.id.treeLayoutControllerId);
		waitFor("the tree", () -> withText(tree, "Communication") != null);
		withText(tree, "Communication").performClick();
		((ViewGroup) centre.findViewById(R.id.thirdLevalCatalogContentLayoutId)).getChildAt(0).performClick();
		waitFor("the Communication courses", () -> names(centre).equals(List.of("Time management")));

		ListView list = centre.findViewById(R.id.entityInfoGridViewId);
		// The list's own adapter includes header rows in its positions, so index 1 is taken as the
		// single course row.
		list.getAdapter().getView(1, null, list).performClick();
		Intent opened = shadowOf(centre).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), opened.getComponent().getClassName());
		// A default of 0 is returned when the extra is missing, so a lost id fails here rather
		// than passing.
		assertEquals(102L, opened.getLongExtra("COURSE_ID", 0));
	}
}
