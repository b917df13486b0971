/*
 * Exercises the settings reached from the Me tab. The first test reports Wi-Fi as disconnected, so
 * tapping a live item brings a prompt. It then flips both Wi-Fi switches, checks they are stored,
 * and checks that the live now starts the player directly. The second checks the About screen's
 * version and its phone, mail and QQ rows. The third makes the installed version older so that
 * login offers an upgrade, then follows the permission answer to the installer intent for the
 * downloaded file.
 */
package com.cyrevo.snimay.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.AboutAppActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.SystemSettingActivity;
import com.cyrevo.snimay.entity.LivePlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class SettingsTest extends AccountTestBase {

    /**
     * Depth-first search for the first view whose tag is an instance of tagType. A view is checked
     * before its children, and null is returned when nothing matches. Live items are found this
     * way through their LivePlay tag.
     */
    private static View find(View view, Class<?> tagType) {
        if (tagType.isInstance(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tagType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the Me tab, taps its settings row and returns the settings screen's controller. open
     * leaves main paused until back resumes it.
     */
    private static ActivityController<SystemSettingActivity> settings(ActivityController<MainActivity> main) {
        myTab(main.get());
        main.get().findViewById(R.id.settingLayoutId).performClick();
        return open(main, SystemSettingActivity.class);
    }

    @Test
    public void wifiPlaySwitchDecidesWhetherLivePlayAsks() {
        // Wi-Fi is reported as disconnected for the whole test, so every live tap happens off
        // Wi-Fi.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState
                .DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<MainActivity> main = start();
        MainActivity activity = main.get();
        logIn(activity, "student", "abc123");
        waitFor("the live list", () -> find(activity.getWindow().getDecorView(), LivePlay.class) != null);
        find(activity.getWindow().getDecorView(), LivePlay.class).performClick();
        // Cancelling the prompt leaves the live unplayed. This step only shows that the app asks
        // while the play switch is in its starting state.
        clickInDialog(activity.getString(R.string.enableWifiPlayLivePrompt), activity.getString(R.string.enableWifiPlayCancel));

        ActivityController<SystemSettingActivity> screen = settings(main);
        CheckBox play = screen.get().findViewById(R.id.wifiPlayCheckBoxId);
        CheckBox download = screen.get().findViewById(R.id.wifiDownloadCheckBoxId);
        // The play switch starts checked and the download switch unchecked; one click on each
        // flips both.
        assertTrue(play.isChecked());
        assertFalse(download.isChecked());
        play.performClick();
        download.performClick();
        screen.get().findViewById(R.id.getBackBtnId).performClick();
        back(screen, main);

        // reopened, the screen shows the stored choices
        main.get().findViewById(R.id.settingLayoutId).performClick();
        ActivityController<SystemSettingActivity> again = open(main, SystemSettingActivity.class);
        assertFalse(((CheckBox) again.get().findViewById(R.id.wifiPlayCheckBoxId)).isChecked());
        assertTrue(((CheckBox) again.get().findViewById(R.id.wifiDownloadCheckBoxId)).isChecked());
        again.get().findViewById(R.id.getBackBtnId).performClick();
        back(again, main);

        // the live now plays off Wi-Fi without asking
        ViewGroup bar = activity.findViewById(R.id.bottomOperateBarWidgetId);
        ((ViewGroup) bar.getChildAt(MainActivity.OPERATE_HOME)).getChildAt(0).performClick();
        waitFor("the live list", () -> find(activity.getWindow().getDecorView(), LivePlay.class) != null);
        find(activity.getWindow().getDecorView(), LivePlay.class).performClick();
        waitFor("the live player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // With the play switch now unchecked, the tap goes straight to PcLivePlayActivity, with no
        // dialog before it.
        assertEquals(PcLivePlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndContactRows() {
        ActivityController<MainActivity> main = start();
        logIn(main.get(), "student", "abc123");
        ActivityController<SystemSettingActivity> screen = settings(main);
        screen.get().findViewById(R.id.aboutAppLayoutId).performClick();
        AboutAppActivity about = open(screen, AboutAppActivity.class).get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.appVersionTextViewId)).getText().toString());

        // CALL_PHONE is granted first so that the phone row can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.servicePhoneLayoutId).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + about.getString(R.string.service_phone_value), call.getDataString());
        about.findViewById(R.id.serviceMailLayoutId).performClick();
        assertEquals("mailto:" + about.getString(R.string.service_mail_value), shadowOf(about).getNextStartedActivity().getDataString());
        // The QQ row starts nothing. Its value goes to the clipboard and a toast confirms the
        // copy.
        about.findViewById(R.id.serviceQQLayoutId).performClick();
        ClipboardManager clipboard = about.getSystemService(ClipboardManager.class);
        assertEquals(about.getString(R.string.service_qq_value), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied " + about.getString(R.string.service_qq_value) + ".", toast());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // Lowering the installed versionName to 0.9 makes the server's 1.0 newer, so the upgrade
        // dialog appears right after login.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        ActivityController<MainActivity> main = start();
        MainActivity activity = main.get();
        logIn(activity, "student", "abc123");
        clickInDialog("Version 1.0 is available", activity.getString(R.string.upgrade));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the permission request; the system's answer follows
        // The grant reaches the activity by a direct call to onRequestPermissionsResult with
        // request code 14. The download and the installer follow this answer.
        activity.onRequestPermissionsResult(14, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        waitFor("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is expected in the app's apk folder, named after the app, and its bytes must
        // equal what the server serves at files/app.apk.
        File apk = new File(CyreVoActivity.getFolderMainPath("apk") + activity.getString(R.string.app_name) + ".apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        try (InputStream served = new URL(server.url() + "files/app.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
