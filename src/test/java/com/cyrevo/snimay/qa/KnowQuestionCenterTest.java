/*
 * Exercises the question centre's list controls in sequence on one activity. It pages through the
 * footer, then uses the order, type and category choices of the filter bar, then keyword search
 * through EntitySearchActivity. Each choice is made through load(), which runs the tap and waits
 * for the loading widget to stop being visible. Every assertion reads the list as the earlier
 * steps left it, so moving a step changes what the later checks must expect.
 */
package com.cyrevo.snimay.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.widget.FilterBarWidget;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class KnowQuestionCenterTest extends QaTestBase {

    @Test
    public void filtersSearchAndPagingNarrowTheQuestionList() {
        login("student", "abc123");
        KnowQuestionCenterActivity centre = Robolectric.buildActivity(KnowQuestionCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.entityInfoGridViewId);
        waitFor("the first page", () -> rows(centre, R.id.knowQuestionTextViewId).size() == 10);

        // Clicking the footer adds a second page of one row; all 11 texts must be distinct, so no
        // question repeats across the page boundary.
        footer(list).performClick();
        waitFor("the second page", () -> rows(centre, R.id.knowQuestionTextViewId).size() == 11);
        assertEquals(11, rows(centre, R.id.knowQuestionTextViewId).stream().distinct().count());
        footer(list).performClick();
        // With no page left, a further footer click only changes the footer text to "No more".
        assertEquals("No more", footer(list).getText().toString());

        FilterBarWidget bar = centre.findViewById(R.id.filterBarWidgetId);
        // The filter bar's children are addressed by the activity's OPERATE_ constants, not by id.
        bar.getChildAt(KnowQuestionCenterActivity.OPERATE_ORDER).performClick();
        load(centre, () -> tap(centre.findViewById(R.id.dialogLayoutControllerId), centre.getString(R.string.answeredMost)));
        assertEquals("Can I use the mobile app offline?", rows(centre, R.id.knowQuestionTextViewId).get(0));
        assertEquals("2 people answered", rows(centre, R.id.answerPersonCountTextId).get(0));

        bar.getChildAt(KnowQuestionCenterActivity.OPERATE_TYPE).performClick();
        load(centre, () -> tap(centre.findViewById(R.id.dialogLayoutControllerId), centre.getString(R.string.solved)));
        // The solved filter is expected to leave six questions.
        assertEquals(6, rows(centre, R.id.knowQuestionTextViewId).size());
        assertEquals("How do I reset a price?", rows(centre, R.id.knowQuestionTextViewId).get(0));

        bar.getChildAt(KnowQuestionCenterActivity.OPERATE_CATEGORY).performClick();
        // The category tree loads asynchronously. "Products" is a first-level entry, and choosing
        // "all" in the second level picks that whole branch.
        waitFor("the catalog tree", () -> withText(centre.findViewById(R.id.dialogLayoutControllerId), "Products") != null);
        tap(centre.findViewById(R.id.dialogLayoutControllerId), "Products");
        load(centre, () -> tap(centre.findViewById(R.id.secondLevalCatalogContentLayoutId), centre.getString(R.string.all)));
        List<String> categories = rows(centre, R.id.knowCategoryTextId);
        // The branch must yield between one and five rows, each in Pricing or Features.
        assertTrue(categories.size() > 0 && categories.size() < 6);
        assertTrue(categories.toString(), Arrays.asList("Pricing", "Features").containsAll(categories));
        assertTrue(texts(bar).contains("Products"));

        centre.findViewById(R.id.rightSearchBtnId).performClick();
        // The search screen's intent is taken from the centre and built by hand.
        Intent intent = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        EntitySearchActivity search = Robolectric.buildActivity(EntitySearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text_id)).setText("price");
        // The load waits on the centre's spinner, not the search screen's, because the centre's
        // list is what reloads.
        load(centre, () -> search.findViewById(R.id.search_button_id).performClick());
        assertEquals(Arrays.asList("How do I reset a price?"), rows(centre, R.id.knowQuestionTextViewId));
        assertEquals("price", ((EditText) centre.findViewById(R.id.mapKeywordSearchEditId)).getText().toString());
    }
}
