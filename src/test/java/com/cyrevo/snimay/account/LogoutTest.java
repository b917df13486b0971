/*
 * Logs in, opens the Me tab and exits through its confirm dialog. It then checks that the same
 * MainActivity shows the login form, the tabs are gone and the logged-in flag is cleared. Both
 * fields still hold the credentials, so a single tap on the login button logs in again.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LogoutTest extends AccountTestBase {

    @Test
    public void logOutFromMeTabShowsLoginForm() {
        ActivityController<MainActivity> main = start();
        MainActivity activity = main.get();
        logIn(activity, "student", "abc123");
        myTab(activity);
        activity.findViewById(R.id.exitBtnId).performClick();
        clickInDialog(activity.getString(R.string.exitPromit), activity.getString(R.string.ok));
        waitFor("the login form", () -> activity.findViewById(R.id.loginBtnId) != null);
        assertNull(activity.findViewById(R.id.bottomOperateBarWidgetId));
        assertFalse(CyreVoActivity.hasLogined());
        assertEquals("student", ((EditText) activity.findViewById(R.id.userNameEditId)).getText().toString());
        // The password field keeps its text after logout, which is why the next click alone is
        // enough to log in.
        assertEquals("abc123", ((EditText) activity.findViewById(R.id.userPwdEditId)).getText().toString());
        activity.findViewById(R.id.loginBtnId).performClick();
        waitFor("the main tabs", () -> activity.findViewById(R.id.bottomOperateBarWidgetId) != null);
    }
}
