/*
 * Robolectric test of the messages screen opened from the main screen's message button. After
 * login it expects a first page of ten rows and an unread badge of 15, then clicks the last view
 * of the list's adapter and expects 15 rows. Next it clicks the row titled "online message" and
 * expects the badge to drop to 14 and a CourseActivity for course 101 to start. Reopening the
 * screen must keep the badge at 14.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;

public class MessagesTest extends TabsTestBase {

    @Test
    public void messagesPageAndTapMarksReadRoutesAndUpdatesBadge() {
        MainActivity main = login("student", "abc123");
        Activity messages = open(tap(main, main.findViewById(R.id.msgBtnId)));
        XListView list = messages.findViewById(R.id.entityInfoGridViewId);
        TextView badge = main.findViewById(R.id.msgCountTextViewId);
        // The instanceof check comes first because rows casts the adapter to HeaderViewListAdapter
        // and would throw before the list is wrapped.
        waitFor("the first page", () -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list) == 10);
        assertEquals("15", badge.getText().toString());

        // The wrapping adapter also counts header and footer views, so its last position is the
        // view after every wrapped row; clicking it is expected to add five rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("the second page", () -> rows(list) == 15);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int online = 0;
        while (!((TextView) adapter.getView(online, null, list).findViewById(R.id.messageTitleTextViewId)).getText().toString().equals("online message")) {
            online++;
        }
        // The list position is online + 1 because the test assumes one header ahead of the wrapped
        // rows; wrapped row 3 is clicked as list position 4, with id 3.
        list.performItemClick(adapter.getView(online, null, list), online + 1, online);
        waitFor("the badge to drop", () -> "14".equals(badge.getText().toString()));
        Intent course = org.robolectric.Shadows.shadowOf(messages).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101L, course.getLongExtra("COURSE_ID", 0));

        Activity again = open(tap(main, main.findViewById(R.id.msgBtnId)));
        waitFor("the reloaded list", () -> "14".equals(badge.getText().toString()) && again.findViewById(R.id.entityInfoGridViewId) != null);
    }

    /**
     * Counts only the rows the header wrapper holds, so header and footer views are left out of
     * counts such as 10 and 15.
     */
    static int rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
