/*
 * Walks the exam centre list through paging, the category, sort and type filters, keyword search,
 * and opening a row. Each filter acts on the list left by the previous one, so the steps must keep
 * this order. The Skills category chosen first narrows both the sorted exams and the practices,
 * and the search runs within those practices. Row texts are read by asking the wrapped adapter for
 * fresh row views, not from laid-out children.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ExamCenterTest extends ExamTestBase {

    @Test
    public void pagesFiltersSortsAndSearchesExams() {
        login("student", "abc123");
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class).setup().get();
        XListView list = centre.findViewById(R.id.entityInfoGridViewId);
        // The first page holds ten exams.
        waitFor("the first page", () -> rows(list, R.id.examNameTextViewId).size() == 10);
        assertEquals("Exam 2", rows(list, R.id.examNameTextViewId).get(0));
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("the second page", () -> rows(list, R.id.examNameTextViewId).size() == 11);
        assertEquals("Exam 22", rows(list, R.id.examNameTextViewId).get(10));

        // category tree: Skills, All
        ViewGroup filterBar = centre.findViewById(R.id.filterBarWidgetId);
        View dialogs = centre.findViewById(R.id.dialogLayoutControllerId);
        // The filter bar's children are indexed by the activity's OPERATE constants.
        filterBar.getChildAt(ExamCenterActivity.OPERATE_CATEGORY).performClick();
        waitFor("the tree", () -> withText(dialogs, "Skills") != null);
        withText(dialogs, "Skills").performClick();
        // Picking Skills only opens its second level. The list changes once All is picked there,
        // and the dialog layer is then hidden.
        withText(dialogs.findViewById(R.id.secondLevalCatalogContentLayoutId), "All").performClick();
        waitFor("the Skills exams", () -> rows(list, R.id.examNameTextViewId).equals(Arrays.asList("Exam 6", "Exam 12", "Exam 18")));
        assertEquals(View.GONE, dialogs.getVisibility());

        // sort menu: default order (by name, descending)
        filterBar.getChildAt(ExamCenterActivity.OPERATE_ORDER).performClick();
        ((View) withText(dialogs, "Default order").getParent()).performClick();
        // Names are compared as strings in descending order. "Exam 6" comes before "Exam 18"
        // because '6' > '1', and "18" comes before "12".
        waitFor("the sorted exams", () -> rows(list, R.id.examNameTextViewId).equals(Arrays.asList("Exam 6", "Exam 18", "Exam 12")));

        // type menu: practices of the same category
        filterBar.getChildAt(ExamCenterActivity.OPERATE_TYPE).performClick();
        ((View) withText(dialogs, "Practice").getParent()).performClick();
        // The same string order places "Practice 9" before "Practice 3", and "21" before "15".
        waitFor("the practices", () -> rows(list, R.id.examNameTextViewId).equals(
                Arrays.asList("Practice 9", "Practice 3", "Practice 21", "Practice 15")));
        // The header now shows the chosen category.
        assertEquals("Skills", ((TextView) centre.findViewById(R.id.headTextViewId)).getText().toString());

        // search from the search screen, then one that finds nothing
        centre.sendBroadcast(new Intent("com.qixue.lms.client.activity.exam.ACTION_KEYSEARCH").putExtra("SEARCH_ENTITY_KEYWORDS", "21"));
        waitFor("the search", () -> rows(list, R.id.examNameTextViewId).equals(Arrays.asList("Practice 21")));
        centre.sendBroadcast(new Intent("com.qixue.lms.client.activity.exam.ACTION_KEYSEARCH").putExtra("SEARCH_ENTITY_KEYWORDS", "zzz"));
        TextView empty = centre.findViewById(R.id.searchResultTextId);
        // The empty message names both the current type and the keyword.
        waitFor("the empty result", () -> "No Practice found for “zzz”.".equals(empty.getText().toString()));

        // a row opens the exam's details
        shadowOf(centre).setCurrentFocus(centre.findViewById(R.id.mapKeywordSearchEditId));
        centre.findViewById(R.id.keywordDelBtnId).performClick();
        waitFor("the list without keywords", () -> rows(list, R.id.examNameTextViewId).size() == 4);
        // Row 0 is "Practice 9", which is the name the details screen must then show.
        row(list, 0).performClick();
        EnterExamActivity details = next(centre, EnterExamActivity.class);
        waitFor("the details", () -> "Practice 9".equals(((TextView) details.findViewById(R.id.examNameTextViewId)).getText().toString()));
    }
}
