/*
 * Robolectric tests of the search screens. The first test opens the global search from the main
 * screen. It checks the empty-term toast and taps the hot keyword "excel", expecting a
 * CourseCenterActivity that lists only the matching course. It then builds HomePageSearchActivity
 * in its find mode and expects a typed keyword to lead to the resource centre, or to the question
 * centre once Questions is chosen. The second test searches from inside a course centre and
 * expects the keyword to filter that same centre's list.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends TabsTestBase {

    @Test
    public void globalSearchSuggestsKeywordsAndOpensTheTabsCentre() {
        MainActivity main = login("student", "abc123");
        Activity search = open(tap(main, main.findViewById(R.id.search_button_id)));
        // "Exam" is expected on the default search screen; the find mode below expects it gone.
        assertNotNull(text(search.getWindow().getDecorView(), "Exam"));
        search.findViewById(R.id.search_button_id).performClick();
        // With the field still empty, a search click only raises a toast and starts nothing.
        assertEquals("Please enter a search term.", ShadowToast.getTextOfLatestToast());
        waitFor("the hot keywords", () -> text(search.getWindow().getDecorView(), "excel") != null);
        // text matches the whole shown text exactly, so only a view reading "excel" is tapped, or
        // the nearest clickable parent of it.
        Intent course = tap(search, text(search.getWindow().getDecorView(), "excel"));
        assertEquals(CourseCenterActivity.class.getName(), course.getComponent().getClassName());
        Activity centre = open(course);
        waitFor("the found courses", () -> text(centre.getWindow().getDecorView(), "Excel in a day") != null);
        // The unmatched course must be absent, so the centre shows search results, not its full
        // list.
        assertNull(text(centre.getWindow().getDecorView(), "Selling with care"));

        // Built directly with SKIP_FLAG_FIND rather than reached by a tap, so the find mode can be
        // checked on its own.
        Activity find = Robolectric.buildActivity(HomePageSearchActivity.class, new Intent(main, HomePageSearchActivity.class)
                .putExtra(HomePageSearchActivity.SKIP_FLAG, HomePageSearchActivity.SKIP_FLAG_FIND)).setup().get();
        assertNull(text(find.getWindow().getDecorView(), "Exam"));
        ((EditText) find.findViewById(R.id.search_edit_text_id)).setText("policy");
        assertEquals(ResourceCenterActivity.class.getName(), tap(find, find.findViewById(R.id.search_button_id)).getComponent().getClassName());
        tap(find, text(find.getWindow().getDecorView(), "Questions"));
        ((EditText) find.findViewById(R.id.search_edit_text_id)).setText("policy");
        // Same keyword, but with Questions chosen the search is expected to start the question
        // centre instead of the resource centre.
        assertEquals(KnowQuestionCenterActivity.class.getName(), tap(find, find.findViewById(R.id.search_button_id)).getComponent().getClassName());
    }

    @Test
    public void listSearchSendsTheKeywordBackToItsList() {
        MainActivity main = login("student", "abc123");
        Activity centre = Robolectric.buildActivity(CourseCenterActivity.class, new Intent(main, CourseCenterActivity.class)
                .putExtra("ENTITY_TYPE", "ONLINE")).setup().get();
        waitFor("the courses", () -> text(centre.getWindow().getDecorView(), "Selling with care") != null);
        Intent intent = tap(centre, centre.findViewById(R.id.rightSearchBtnId));
        assertEquals(EntitySearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = open(intent);
        ((EditText) search.findViewById(R.id.search_edit_text_id)).setText("excel");
        // The wait checks the centre, not the search screen: the keyword must reach the course
        // list already open and leave "Excel in a day" as its only match.
        search.findViewById(R.id.search_button_id).performClick();
        waitFor("the found course alone", () -> text(centre.getWindow().getDecorView(), "Excel in a day") != null
                && text(centre.getWindow().getDecorView(), "Selling with care") == null);
    }
}
