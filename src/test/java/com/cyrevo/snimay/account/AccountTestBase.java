package com.cyrevo.snimay.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ColumnInputActivity;
import com.cyrevo.snimay.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Dialog and toast helpers for the account tests. */
public abstract class AccountTestBase extends AppTestBase {

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Logs in through the form of main and waits for the tabs. */
    static void logIn(MainActivity main, String user, String password) {
        ((EditText) main.findViewById(R.id.userNameEditId)).setText(user);
        ((EditText) main.findViewById(R.id.userPwdEditId)).setText(password);
        main.findViewById(R.id.loginBtnId).performClick();
        waitFor("the main tabs", () -> main.findViewById(R.id.bottomOperateBarWidgetId) != null);
    }

    /** Taps the fourth tab (Me) and waits for it to load the user's summary from the server. */
    static View myTab(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bottomOperateBarWidgetId);
        ((ViewGroup) bar.getChildAt(MainActivity.OPERATE_USER)).getChildAt(0).performClick();
        ((TextView) main.findViewById(R.id.userAccountId)).setText("");
        waitFor("the Me tab", () -> main.findViewById(R.id.userAccountId) != null
                && ((TextView) main.findViewById(R.id.userAccountId)).length() > 0);
        return main.findViewById(R.id.userHeadLayoutId);
    }

    /** Pauses from and opens the screen it started last. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        idle();
        return next;
    }

    /** Closes top, which has finished, and resumes the screen under it. */
    static void back(ActivityController<?> top, ActivityController<?> under) {
        if (!top.get().isFinishing()) {
            throw new AssertionError(top.get().getClass().getSimpleName() + " did not finish");
        }
        top.pause().stop().destroy();
        under.resume();
        idle();
    }

    /** Types value into ColumnInputActivity, opened from screen, confirms it and returns to screen. */
    static void input(ActivityController<?> screen, int row, String value) {
        screen.get().findViewById(row).performClick();
        ActivityController<ColumnInputActivity> column = open(screen, ColumnInputActivity.class);
        ((EditText) column.get().findViewById(R.id.columnEditTextId)).setText(value);
        column.get().findViewById(R.id.rightTopBtnId).performClick();
        back(column, screen);
    }

    /** The texts of the latest dialog while it is showing, else an empty list. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : texts(dialog.getWindow().getDecorView());
    }

    /** Waits for a showing dialog with the text, then clicks its view whose text is button. */
    static void clickInDialog(String text, String button) {
        waitFor("a dialog with " + text, () -> dialogTexts().contains(text));
        if (!click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button)) {
            throw new AssertionError("no " + button + " in " + dialogTexts());
        }
        idle();
    }

    private static boolean click(View view, String text) {
        View found = withText(view, text);
        if (found != null) {
            found.performClick();
        }
        return found != null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
