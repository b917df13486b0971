/*
 * Robolectric test of what the main screen does with a QR scan result. It delivers results as if
 * CaptureActivity had returned and covers five cases. An app-form code with method 1 and a domain
 * is expected to show the server's sign-in reply in a dialog, and method 2 to open a
 * WebViewActivity. A plain URL goes out as ACTION_VIEW, and an app-form code without a domain
 * leaves the main screen in place. A result_type of 2 is expected to bring up the failed-scan
 * prompt.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScanTest extends TabsTestBase {

    @Test
    public void scanResultsCallTheUrlOpenThePageOrPrompt() {
        MainActivity main = login("student", "abc123");
        Intent capture = tap(main, main.findViewById(R.id.scanBtnId));
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Drops the last character of the test server's URL; a URL ending in "/" loses the slash
        // before it goes into the code's domain field.
        String domain = server.url().substring(0, server.url().length() - 1);

        scanned(main, capture, "{\"domain\":\"" + domain + "\",\"method\":1,\"title\":\"Sign in\",\"content\":\"mobile!scan.shtml?id=1\"}");
        waitFor("the sign-in message", () -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Signed in to Kick-off") != null);

        scanned(main, capture, "{\"domain\":\"" + domain + "\",\"method\":2,\"title\":\"Notice\",\"content\":\"announ/announ!view.shtml?id=501\"}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        // A code that is not the app's JSON is expected to be handed to the system as a view
        // intent.
        scanned(main, capture, "http://elsewhere.example/page");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // a code of the app's form without a domain: the main screen stays
        scanned(main, capture, "{\"method\":1,\"title\":\"Sign in\",\"content\":\"mobile!scan.shtml?id=1\"}");
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.bottomOperateBarWidgetId).isShown());

        // A result_type of 2 with no result_string is the unreadable-code case.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        idle();
        waitFor("the failed-scan prompt", () -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The QR code could not be read.") != null);
    }

    private static void scanned(MainActivity main, Intent capture, String qr) {
        // receiveResult pairs the result with the earlier capture intent, so the main screen gets
        // it in onActivityResult as if the scanner had answered. result_type 1 marks a decoded
        // code whose text is in result_string.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", qr));
        idle();
    }
}
