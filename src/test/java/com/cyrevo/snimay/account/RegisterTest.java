/*
 * Registers a new mobile number from start to end on ForgetPasswordActivity and
 * UserRegisterActivity. It checks, in order: the form's local checks on the number, the server's
 * refusal of a registered number, and the sixty-second resend countdown. Then come a wrong and a
 * right code, the password column's length rule, and the mismatch check. Registering finishes both
 * screens, and the new number logs in with its password.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ColumnInputActivity;
import com.cyrevo.snimay.activity.ForgetPasswordActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class RegisterTest extends AccountTestBase {

    @Test
    public void registerWithSmsCodeThenLogIn() {
        ActivityController<MainActivity> main = start();
        main.get().findViewById(R.id.registerBtnId).performClick();
        ActivityController<ForgetPasswordActivity> reg = open(main, ForgetPasswordActivity.class);
        ForgetPasswordActivity form = reg.get();
        EditText mobile = form.findViewById(R.id.mobileNumberEditTextId);
        TextView send = form.findViewById(R.id.sendValidCodeTextViewId);

        send.performClick();
        assertEquals(form.getString(R.string.enterMobileNumberPlease), toast());
        // The toast for this number is read at once, so the form's own check refuses it. The
        // well-formed number after it has to wait for the server's answer.
        mobile.setText("23900000009");
        send.performClick();
        assertEquals(form.getString(R.string.enterRightMobileNumPlease), toast());
        mobile.setText("13800000001");
        send.performClick();
        waitFor("the server's refusal", () -> "This mobile phone is already registered".equals(toast()));

        mobile.setText("13900000009");
        send.performClick();
        waitFor("the code sent", () -> form.getString(R.string.verifyCodeSended).equals(toast()));
        // After a code is sent, the button shows the seconds left in full-width brackets, starting
        // at 60.
        assertEquals(form.getString(R.string.sendValidateCode) + "（60）", send.getText().toString());
        // Moving the main looper on by 61 seconds lets the countdown run out, after which the
        // button shows its plain label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(form.getString(R.string.sendValidateCode), send.getText().toString());

        form.findViewById(R.id.nextStepBtnId).performClick();
        assertEquals(form.getString(R.string.enterValidateCodePlease), toast());
        ((EditText) form.findViewById(R.id.validCodeEditTextId)).setText("x");
        form.findViewById(R.id.nextStepBtnId).performClick();
        waitFor("the wrong code refused", () -> "Wrong verification code".equals(toast()));
        ((EditText) form.findViewById(R.id.validCodeEditTextId)).setText(server.lastSmsCode());
        form.findViewById(R.id.nextStepBtnId).performClick();
        waitFor("the register screen", () -> shadowOf(form).peekNextStartedActivity() != null);

        ActivityController<UserRegisterActivity> user = open(reg, UserRegisterActivity.class);
        UserRegisterActivity screen = user.get();
        assertEquals("13900000009", ((TextView) screen.findViewById(R.id.loginNameTextViewId)).getText().toString());
        screen.findViewById(R.id.registerBtnId).performClick();
        assertEquals(screen.getString(R.string.enterUserPwdPlease), toast());
        screen.findViewById(R.id.passwordLayoutId).performClick();
        ActivityController<ColumnInputActivity> column = open(user, ColumnInputActivity.class);
        ((EditText) column.get().findViewById(R.id.columnEditTextId)).setText("pw1");
        column.get().findViewById(R.id.rightTopBtnId).performClick();
        // The dialog text is the password label followed by the length rule, and "pw1" has three
        // characters. The column stays open after the dialog, so its back button is tapped before
        // back closes it.
        clickInDialog(screen.getString(R.string.pwd) + " must be 6 to 20 characters long.", screen.getString(R.string.iknow));
        column.get().findViewById(R.id.getBackBtnId).performClick();
        back(column, user);
        input(user, R.id.passwordLayoutId, "secret1");
        // The password row masks the value with one asterisk per character: "secret1" has seven
        // characters, so seven asterisks.
        assertEquals("*******", ((TextView) screen.findViewById(R.id.passwordTextViewId)).getText().toString());
        screen.findViewById(R.id.registerBtnId).performClick();
        assertEquals(screen.getString(R.string.enterPwdAgain), toast());
        input(user, R.id.confirmPasswordLayoutId, "secret2");
        screen.findViewById(R.id.registerBtnId).performClick();
        assertEquals(screen.getString(R.string.pwdIsNotSame), toast());
        input(user, R.id.confirmPasswordLayoutId, "secret1");
        screen.findViewById(R.id.registerBtnId).performClick();
        clickInDialog("Registered: log in with 13900000009", screen.getString(R.string.iknow));
        // A successful registration finishes the register screen and the code form together, which
        // is what lets back close both in turn.
        assertEquals(true, screen.isFinishing() && form.isFinishing());

        back(user, reg);
        back(reg, main);
        logIn(main.get(), "13900000009", "secret1");
    }
}
