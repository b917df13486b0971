/*
 * Covers the login form's local checks in order: empty name, empty password, then a password the
 * form rejects. It also covers the eye button switching the password between shown and hidden, and
 * four server refusals, each shown in a dialog that leaves the form in place. A second test ends
 * the session on the server behind the app's back. It then checks that the next tab tap brings
 * back the login form and that logging in again stays inside the same MainActivity.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.enhance.sdk.Config.SystemConfig;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

public class LoginTest extends AccountTestBase {

    @Test
    public void loginFormChecksAndServerRefusals() {
        MainActivity activity = launch();
        EditText name = activity.findViewById(R.id.userNameEditId);
        EditText password = activity.findViewById(R.id.userPwdEditId);

        activity.findViewById(R.id.loginBtnId).performClick();
        assertEquals(activity.getString(R.string.enterUserNamePlease), toast());
        name.setText("student");
        activity.findViewById(R.id.loginBtnId).performClick();
        assertEquals(activity.getString(R.string.enterUserPwdPlease), toast());
        // The toast is read straight after the click, with no wait, so this refusal of a non-empty
        // password comes from the form itself.
        password.setText("a b");
        activity.findViewById(R.id.loginBtnId).performClick();
        assertEquals(activity.getString(R.string.pwdPrompt), toast());

        // the eye button shows the password, a second tap hides it again
        activity.findViewById(R.id.userPwdDelBtnId).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.userPwdDelBtnId).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Each row holds a name, a password and the text of the server's refusal dialog. The
        // dialog is closed with the iknow button before the next row, and the tabs must still be
        // absent.
        String[][] refusals = { { "nobody", "abc123", "The user does not exist" },
                { "student", "wrong1", "Wrong user name or password" },
                { "user11", "abc123", "The user has no permission" },
                { "user12", "abc123", "The user is frozen" } };
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            password.setText(refusal[1]);
            activity.findViewById(R.id.loginBtnId).performClick();
            clickInDialog(refusal[2], activity.getString(R.string.iknow));
            assertTrue(activity.findViewById(R.id.bottomOperateBarWidgetId) == null);
        }
    }

    @Test
    public void sessionEndedByServerLogsInAgainInPlace() throws Exception {
        ActivityController<MainActivity> main = start();
        logIn(main.get(), "student", "abc123");
        // The logout request carries the app's own cookie, so the server drops that very session
        // while the app still counts itself as logged in.
        HttpURLConnection logout = (HttpURLConnection) new URL(server.url() + "j_spring_security_logout").openConnection();
        logout.setRequestProperty("cookie", SystemConfig.getCookieValue());
        assertEquals(200, logout.getResponseCode());

        ViewGroup bar = main.get().findViewById(R.id.bottomOperateBarWidgetId);
        ((ViewGroup) bar.getChildAt(MainActivity.OPERATE_USER)).getChildAt(0).performClick();
        waitFor("the login form", () -> main.get().findViewById(R.id.loginBtnId) != null);
        assertFalse(CyreVoActivity.hasLogined());
        logIn(main.get(), "student", "abc123");
        // No activity was started by the second login, so it happened inside the same MainActivity
        // and did not open a new one.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
