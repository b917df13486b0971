/*
 * Checks that a live class can be joined from two places: the home screen's live card, and a
 * course's "Live session" module. Each path clicks its trigger and accepts the Wi-Fi play prompt
 * through confirm. It then hands the calling activity to useRoom. useRoom takes the started
 * PcLivePlayActivity and checks the room name. It walks the four info tabs, sends a chat line and
 * a question, and toggles the portrait controls and full screen before closing the room. Both
 * paths must reach "room-308". confirm is public and static, so ReplayTest reuses it.
 */
package com.cyrevo.snimay.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.entity.LivePlay;
import com.cyrevo.snimay.entity.course.CourseModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LiveClassTest extends AppTestBase {

    /** Clicks the button with the given text in the latest dialog. */
    public static void confirm(String button) {
        // A dialog must already have been shown; if none was, getLatestDialog gives nothing to
        // click and the call fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matches the button by its exact visible text, not by id, which is why callers pass the
        // label read from string resources.
        find(dialog.getWindow().getDecorView(), v -> v instanceof Button && button.equals(((Button) v).getText().toString()))
                .performClick();
        // Lets the work posted by the click run before the caller continues.
        idle();
    }

    /** Opens the live a screen started, switches its tabs, sends a chat line and a question, uses the controls, leaves. */
    private void useRoom(Activity caller, String room) {
        // Uses peek so that the started intent stays queued for next() to launch.
        waitFor("the live login", () -> shadowOf(caller).peekNextStartedActivity() != null);
        PcLivePlayActivity live = next(caller, PcLivePlayActivity.class);
        assertTrue(screenTexts(live).contains(room));
        ViewPager pages = live.findViewById(R.id.live_portrait_container_viewpager);
        int[] tags = { R.id.live_portrait_info_chat, R.id.live_portrait_info_qa, R.id.live_portrait_info_intro,
                R.id.live_portrait_info_document };
        for (int tag : tags) {
            live.findViewById(tag).performClick();
            // The pager order differs from the tag order. Document is page 0, then chat, questions
            // and intro. For example, clicking live_portrait_info_qa (tags[1]) is expected to show
            // page 2.
            assertEquals(Arrays.asList(R.id.live_portrait_info_document, tags[0], tags[1], tags[2]).indexOf(tag),
                    pages.getCurrentItem());
        }
        // Goes back to the chat tab so that the chat input and send button belong to the visible
        // page.
        live.findViewById(R.id.live_portrait_info_chat).performClick();
        ((EditText) live.findViewById(R.id.id_push_chat_input)).setText("Hello class");
        live.findViewById(R.id.id_push_chat_send).performClick();
        idle();
        // Each sent line is expected to be prefixed with the logged-in user's display name.
        assertEquals(Arrays.asList("Sam Student: Hello class"), texts(live.findViewById(R.id.chat_container)));
        live.findViewById(R.id.live_portrait_info_qa).performClick();
        ((EditText) live.findViewById(R.id.id_qa_input)).setText("Where are the slides?");
        live.findViewById(R.id.id_qa_send).performClick();
        idle();
        assertEquals(Arrays.asList("Sam Student: Where are the slides?"), texts(live.findViewById(R.id.rv_qa_container)));

        View controls = live.findViewById(R.id.rl_pc_portrait_layout);
        // Tapping the top area toggles the portrait controls: the first tap hides them and the
        // second shows them again. idle() between the taps flushes any posted work.
        live.findViewById(R.id.rl_pc_live_top_layout).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        idle();
        live.findViewById(R.id.rl_pc_live_top_layout).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle();
        // Full screen shows the landscape layout. Pressing back leaves it, and the portrait
        // controls must be visible again.
        live.findViewById(R.id.iv_portrait_live_full).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_pc_landscape_layout).getVisibility());
        live.onBackPressed();
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle();
        live.findViewById(R.id.iv_portrait_live_close).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void joinsLiveFromHomeCardAndCourseModule() {
        MainActivity main = login("student", "abc123");
        // Any view tagged with a LivePlay means the home data has loaded. The card for this test
        // is then chosen by its name.
        waitFor("the live card", () -> find(main.getWindow().getDecorView(), v -> v.getTag() instanceof LivePlay) != null);
        View card = find(main.getWindow().getDecorView(), v -> v.getTag() instanceof LivePlay
                && "Live: selling tips".equals(((LivePlay) v.getTag()).getName()));
        card.performClick();
        confirm(RuntimeEnvironment.getApplication().getString(R.string.enableWifiPlayOk));
        useRoom(main, "room-308");

        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseActivity.class).putExtra("COURSE_ID", 101L)).setup().get();
        // The module view must also be clickable before the test goes on, so the click below
        // reaches a ready module.
        waitFor("the live module", () -> find(course.getWindow().getDecorView(), v -> v.getTag() instanceof CourseModule
                && "Live session".equals(((CourseModule) v.getTag()).getModulename()) && v.isClickable()) != null);
        find(course.getWindow().getDecorView(), v -> v.getTag() instanceof CourseModule
                && "Live session".equals(((CourseModule) v.getTag()).getModulename()) && v.getId() != R.id.moduleDownloadBtnId)
                .performClick();
        confirm(RuntimeEnvironment.getApplication().getString(R.string.enableWifiPlayOk));
        useRoom(course, "room-308");
    }
}
