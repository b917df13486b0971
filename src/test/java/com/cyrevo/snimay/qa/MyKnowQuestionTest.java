/*
 * Checks the user's own question lists and another user's page. MyKnowQuestionActivity first shows
 * nine asked questions, whose status column reads "Solved" and "Unsolved". Its answered tab shows
 * one question, with the asker's name in that same column. PersonalKnowQuestionActivity, given the
 * id 2 and a display name, shows that person's resources, questions and posts on three tabs. Each
 * tab switch goes through load() and changes the header text.
 */
package com.cyrevo.snimay.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.knowquestion.MyKnowQuestionActivity;
import com.cyrevo.snimay.activity.knowquestion.PersonalKnowQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MyKnowQuestionTest extends QaTestBase {

    @Test
    public void myAskedAndAnsweredTabsAndAnotherUsersPage() {
        login("student", "abc123");
        MyKnowQuestionActivity mine = Robolectric.buildActivity(MyKnowQuestionActivity.class).setup().get();
        waitFor("my questions", () -> rows(mine, R.id.knowQuestionTextViewId).size() == 9);
        assertEquals("How do I reset a price?", rows(mine, R.id.knowQuestionTextViewId).get(0));
        assertTrue(shown(mine, "How do I reset a price?"));
        // In the asked tab this column holds the status; in the answered tab the same id holds the
        // asker's name.
        assertEquals(Arrays.asList("Solved", "Unsolved"), rows(mine, R.id.askQuestionUserTextId).subList(0, 2));
        load(mine, () -> tap(mine.findViewById(R.id.tabBarWidgetId), mine.getString(R.string.myAnswered)));
        assertEquals(Arrays.asList("Who approves travel?"), rows(mine, R.id.knowQuestionTextViewId));
        assertEquals("Tina Teacher", rows(mine, R.id.askQuestionUserTextId).get(0));

        // The page takes the user's id and display name from extras; the header text is built from
        // that name.
        PersonalKnowQuestionActivity page = Robolectric.buildActivity(PersonalKnowQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalKnowQuestionActivity.class).putExtra("ENTITY_ID", 2L)
                        .putExtra("ENTITY_NAME", "Tina Teacher")).setup().get();
        TextView head = page.findViewById(R.id.headTextViewId);
        // The resources tab shows first, so its rows are read before any tab is tapped.
        waitFor("her resources", () -> rows(page, R.id.leftResourseNameTextViewId).contains("Intro video"));
        assertEquals("Tina Teacher’s knowledge", head.getText().toString());
        load(page, () -> tap(page.findViewById(R.id.tabBarWidgetId), page.getString(R.string.knowQuestion)));
        assertEquals("Tina Teacher’s questions", head.getText().toString());
        // The questions tab is expected to show eight of her questions.
        assertEquals(8, rows(page, R.id.knowQuestionTextViewId).size());
        assertTrue(rows(page, R.id.knowQuestionTextViewId).contains("Where is the feature list?"));
        load(page, () -> tap(page.findViewById(R.id.tabBarWidgetId), page.getString(R.string.post)));
        assertEquals("Tina Teacher’s posts", head.getText().toString());
        // The row titles are passed as the failure message, so a miss lists what was present.
        assertTrue(rows(page, R.id.postTitleTextViewId).toString(), rows(page, R.id.postTitleTextViewId).contains("Topic 2"));
    }
}
