/*
 * Recovers a password by SMS. The forget-password form, opened from the login form's link, sends a
 * code to a registered number. The code read back from the test server unlocks the next step.
 * UserRegisterActivity, titled for a new password, then takes the new password twice. After
 * backing out of both screens the student logs in with the new password.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ForgetPasswordActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class RecoverPasswordTest extends AccountTestBase {

    @Test
    public void recoverBySmsCodeThenLogInWithNewPassword() {
        ActivityController<MainActivity> main = start();
        main.get().findViewById(R.id.forgetPwdBtnId).performClick();
        ActivityController<ForgetPasswordActivity> forget = open(main, ForgetPasswordActivity.class);
        ForgetPasswordActivity form = forget.get();
        assertEquals(form.getString(R.string.getPwd), ((TextView) form.findViewById(R.id.headTextViewId)).getText().toString());
        ((EditText) form.findViewById(R.id.mobileNumberEditTextId)).setText("13800000001");
        form.findViewById(R.id.sendValidCodeTextViewId).performClick();
        waitFor("the code sent", () -> form.getString(R.string.verifyCodeSended).equals(toast()));
        ((EditText) form.findViewById(R.id.validCodeEditTextId)).setText(server.lastSmsCode());
        form.findViewById(R.id.nextStepBtnId).performClick();
        // The next step waits on the server's check of the code, so the test waits until a screen
        // has been started before opening it.
        waitFor("the new password screen", () -> shadowOf(form).peekNextStartedActivity() != null);

        ActivityController<UserRegisterActivity> reset = open(forget, UserRegisterActivity.class);
        UserRegisterActivity screen = reset.get();
        assertEquals(screen.getString(R.string.new_pwd), ((TextView) screen.findViewById(R.id.passwordLabelId)).getText().toString());
        input(reset, R.id.passwordLayoutId, "newpass1");
        input(reset, R.id.confirmPasswordLayoutId, "newpass1");
        screen.findViewById(R.id.registerBtnId).performClick();
        clickInDialog("Password changed", screen.getString(R.string.ok));

        back(reset, forget);
        back(forget, main);
        logIn(main.get(), "student", "newpass1");
    }
}
