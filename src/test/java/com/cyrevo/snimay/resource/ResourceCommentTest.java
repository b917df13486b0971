/*
 * Rates and comments on resource 306 from its comment tab. The rating dialog refuses a submit with
 * no star chosen and a comment of 101 characters. It then accepts a score set by touching the
 * fourth star together with a short comment, after which the comment appears in the list and the
 * rating count becomes 1.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.widget.AppraiseWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResourceCommentTest extends AppTestBase {

    @Test
    public void ratesAndCommentsAResource() {
        login("student", "abc123");
        // ResourceContentTest.open returns only after the server's detail has been shown.
        ResourceContentActivity content = ResourceContentTest.open(306, "SCORM lesson", "SCORM");
        ((EasyTabs) content.findViewById(R.id.EasyTabs)).select(1);
        // Tab index 1 is the comment tab, and its text with zero ratings shows that no rating
        // exists yet.
        waitFor("the comment tab", () -> screenTexts(content).contains("0 ratings. Tap to rate."));

        content.findViewById(R.id.courseAppraiseId).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View commit = dialog.findViewById(R.id.commitBtnId);
        // A commit with no star chosen must only toast and leave the dialog open for the next
        // steps.
        commit.performClick();
        assertEquals("Please choose a rating.", ShadowToast.getTextOfLatestToast());

        // the user taps the right half of the fourth star
        AppraiseWidget stars = dialog.findViewById(R.id.appraiseWidgetId);
        // Child 3 is the fourth star, and its position on screen gives the touch point.
        View star = stars.getChildAt(3);
        int[] at = new int[2];
        star.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x = left + width - 1 lands on the star's last pixel column, and
        // the widget scores that touch as 8.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + star.getWidth() - 1, at[1], 0));
        assertEquals(8f, stars.getScore(), 0f);

        EditText text = dialog.findViewById(R.id.commentEditTextId);
        // A new char array is filled with '\0', so replacing it with 'a' gives exactly 101
        // letters, one over the limit named in the toast.
        text.setText(new String(new char[101]).replace('\0', 'a'));
        commit.performClick();
        assertEquals("The comment has 101 characters; at most 100 are allowed.", ShadowToast.getTextOfLatestToast());

        text.setText("Clear and short");
        commit.performClick();
        ListView list = content.findViewById(R.id.entityInfoGridViewId);
        // The new comment is expected as the second of three adapter items.
        waitFor("the comment in the list", () -> list.getAdapter().getCount() == 3
                && texts(list.getAdapter().getView(1, null, list)).contains("Clear and short"));
        assertEquals("Rating submitted.", ShadowToast.getTextOfLatestToast());
        // Once the rating has been submitted, the count text must show one rating and say that the
        // user has rated.
        waitFor("the rating count", () -> screenTexts(content).contains("1 ratings. You have rated this."));
    }
}
