/*
 * Checks the first screens of the app. A fresh launch shows only the login form. Logging in gives
 * the bottom bar with the four tabs in order, plus the home content. A later launch skips the form
 * because the session from the earlier login is still held. Both tests use AppTestBase's launch
 * and login helpers against its server.
 */
package com.cyrevo.snimay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrevo.snimay.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    private static final java.util.List<String> TABS = Arrays.asList("Home", "Study", "Discover", "Me");

    @Test
    public void launchShowsTheLoginForm() {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.loginBtnId));
        assertNull(activity.findViewById(R.id.bottomOperateBarWidgetId));
    }

    @Test
    public void loginShowsTheFourTabsAndTheSessionOpensThemAgain() {
        MainActivity activity = login("student", "abc123");
        assertEquals(TABS, texts(activity.findViewById(R.id.bottomOperateBarWidgetId)));
        assertTrue(screenTexts(activity).contains("Recommended courses"));
        // one Scan / Search / Messages header; the latest course's image only behind the centre button
        assertEquals(1, java.util.Collections.frequency(screenTexts(activity), "Scan"));
        // The centre add button and the background image view must be the same height, so the
        // image covers only that button.
        assertEquals(activity.findViewById(R.id.addMoreBtnId).getHeight(), activity.findViewById(R.id.home_play_background).getHeight());

        MainActivity again = launch();
        assertNull(again.findViewById(R.id.loginBtnId));
        assertEquals(TABS, texts(again.findViewById(R.id.bottomOperateBarWidgetId)));
    }
}
