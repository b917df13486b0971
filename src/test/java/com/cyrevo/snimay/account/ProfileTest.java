package com.cyrevo.snimay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ColumnInputActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.UpdatePersonalInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edits every profile field through UpdatePersonalInfoActivity and checks that the server stored
 * them. Text fields go through ColumnInputActivity, via input or via open and back. Sex uses a
 * list dialog, the birthday a date picker, and the head image a content pick answered with a small
 * PNG written to the cache directory. After saving, the test goes to Home and back to Me to reload
 * the user, and a newly opened profile screen must show each value.
 */
public class ProfileTest extends AccountTestBase {

    @Test
    public void editProfileAndSeeItAfterTheMeTabReloads() throws Exception {
        ActivityController<MainActivity> main = start();
        logIn(main.get(), "student", "abc123");
        myTab(main.get()).performClick();
        ActivityController<UpdatePersonalInfoActivity> edit = open(main, UpdatePersonalInfoActivity.class);
        UpdatePersonalInfoActivity screen = edit.get();
        assertEquals("Sam Student", text(screen, R.id.userNameTextViewId));

        // the ID card is still empty: saving is refused
        screen.findViewById(R.id.rightTopBtnId).performClick();
        assertEquals(screen.getString(R.string.enterYourMsnPlease), toast());
        input(edit, R.id.userMsnLayoutId, "11010519900101123X");

        // the email column opens with the current address, and refuses a wrong one
        screen.findViewById(R.id.emailLayoutId).performClick();
        ActivityController<ColumnInputActivity> column = open(edit, ColumnInputActivity.class);
        EditText email = column.get().findViewById(R.id.columnEditTextId);
        assertEquals("student@learn.example", email.getText().toString());
        email.setText("sam@mail");
        column.get().findViewById(R.id.rightTopBtnId).performClick();
        // The address "sam@mail" is refused with the mail description dialog. The column stays
        // open, so the same controller takes the corrected address.
        clickInDialog(screen.getString(R.string.columnMailDesc), screen.getString(R.string.iknow));
        email.setText("sam@mail.com");
        column.get().findViewById(R.id.rightTopBtnId).performClick();
        back(column, edit);
        input(edit, R.id.userRemarksLayoutId, "Likes tea");

        screen.findViewById(R.id.userSexLayoutId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        screen.findViewById(R.id.birthdayLayoutId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the profile later shows
        // 1991-05-12.
        picker.updateDate(1991, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A real 8×8 PNG is written so that the file URI returned from the pick names an existing
        // image file. Its name, face.png, is checked at the end.
        File png = new File(screen.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.userHeadLayoutId).performClick();
        idle();
        // The head row starts an activity for result. Its intent is answered directly with
        // RESULT_OK and the file's URI, in place of a system picker.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        screen.findViewById(R.id.rightTopBtnId).performClick();
        // Saving waits on the server, so the toast is polled rather than read once.
        waitFor("the profile saved", () -> screen.getString(R.string.personalUpdated).equals(toast()));
        screen.findViewById(R.id.getBackBtnId).performClick();
        back(edit, main);

        // back on the Me tab (via Home) the user is reloaded from the server; the profile screen shows what it stored
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.get().findViewById(R.id.bottomOperateBarWidgetId))
                .getChildAt(MainActivity.OPERATE_HOME)).getChildAt(0).performClick();
        // Going to Home first means the Me tab reloads the user when tapped again. myTab also
        // clears the account text, so it waits for fresh data.
        myTab(main.get()).performClick();
        UpdatePersonalInfoActivity again = open(main, UpdatePersonalInfoActivity.class).get();
        assertEquals("11010519900101123X", text(again, R.id.userMsnTextViewId));
        assertEquals(again.getString(R.string.female), text(again, R.id.userSexTextViewId));
        assertEquals("1991-05-12", text(again, R.id.birthdayTextViewId));
        assertEquals("sam@mail.com", text(again, R.id.emailTextViewId));
        assertEquals("Likes tea", text(again, R.id.userRemarksTextViewId));
        // The head image is checked through the logged-in user's info rather than a view, by the
        // file name its path ends with.
        assertTrue(CyreVoActivity.getUserLoginInfo().getUserInfo().getImg().endsWith("face.png"));
    }

    /**
     * Returns the shown text of the TextView with this id on the given screen.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
