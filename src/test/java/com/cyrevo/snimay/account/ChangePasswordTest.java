/*
 * Goes from the Me tab through the profile screen to the password screen. It checks each local
 * refusal of the password form in turn, then the server's refusal of a wrong current password,
 * then a real change. The real change finishes the screen, returns to the login form with the user
 * name kept and the password cleared, and a login with the new password proves the server stored
 * it.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.UpdatePersonalInfoActivity;
import com.cyrevo.snimay.activity.UpdateUserPwdActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ChangePasswordTest extends AccountTestBase {

    @Test
    public void changePasswordFromProfileThenLogInAgain() {
        ActivityController<MainActivity> main = start();
        logIn(main.get(), "student", "abc123");
        myTab(main.get()).performClick();
        ActivityController<UpdatePersonalInfoActivity> profile = open(main, UpdatePersonalInfoActivity.class);
        profile.get().findViewById(R.id.changePwdLayoutId).performClick();
        ActivityController<UpdateUserPwdActivity> pwd = open(profile, UpdateUserPwdActivity.class);
        UpdateUserPwdActivity screen = pwd.get();
        EditText current = screen.findViewById(R.id.currentPwdEditId);
        EditText updated = screen.findViewById(R.id.updatedPwdEditId);
        EditText sure = screen.findViewById(R.id.surePwdEditId);

        // Each row holds the current, new and confirm texts and the toast they should bring. Each
        // row fills one field more than the row before, so the rows check the fields in this
        // order. Row four has a two-character confirmation and expects the length prompt before
        // any mismatch check.
        String[][] checks = { { "", "", "", screen.getString(R.string.enterCurrentPwdPlease) },
                { "abc123", "", "", screen.getString(R.string.enterPwdPlease) },
                { "abc123", "newpw1", "", screen.getString(R.string.enterSurePwdPlease) },
                { "abc123", "newpw1", "ab", screen.getString(R.string.pwdPrompt) },
                { "abc123", "newpw1", "other1", screen.getString(R.string.pwdIsNotSame) } };
        for (String[] check : checks) {
            current.setText(check[0]);
            updated.setText(check[1]);
            sure.setText(check[2]);
            screen.findViewById(R.id.confirmBtnId).performClick();
            assertEquals(check[3], toast());
        }

        // Only current and confirm change here. The new field still holds newpw1 from the last
        // row, so the local checks pass and the request reaches the server.
        current.setText("wrong1");
        sure.setText("newpw1");
        screen.findViewById(R.id.confirmBtnId).performClick();
        waitFor("the old password refused", () -> screen.getString(R.string.currentPwdIsInvalid).equals(toast()));

        current.setText("abc123");
        screen.findViewById(R.id.confirmBtnId).performClick();
        // The screen finishes only after the server accepts the change, so the test polls
        // isFinishing instead of checking it once.
        waitFor("the password changed", () -> screen.isFinishing());
        assertEquals(screen.getString(R.string.pwdUpdated), toast());
        // open reads the next activity started by the password screen, so the change must start
        // MainActivity itself.
        MainActivity form = open(pwd, MainActivity.class).get();
        assertEquals("student", ((EditText) form.findViewById(R.id.userNameEditId)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.userPwdEditId)).getText().toString());
        logIn(form, "student", "newpw1");
    }
}
