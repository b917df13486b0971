package com.cyrevo.snimay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.utils.DESUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevo.snimay.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import learnserver.LearnServer;

/**
 * Starts the server stand-in, points the app at it and drives the app's screens from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LearnServer server;

    @Before
    public void startServer() throws Exception {
        // BaseApplication keeps the first Application in a static field; each test has its own.
        java.lang.reflect.Field appContext = android.enhance.sdk.app.BaseApplication.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // The DAOs are kept statically too: each test's app opens its own database.
        android.enhance.sdk.dao.SqlClientDaoImpl.sqlClientDaoImplMap.clear();
        // ButterKnife drops clicks until a posted runnable re-enables them; a test ending before it ran leaves them off.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        server = LearnServer.start();
        SystemConfig.setSystemConfig(Constants.SERVER_URL_CONFIG, server.url());
        SystemConfig.setSystemConfig(DESUtil.KEY_CONFIG, server.desKey());
        AsyncRequestTask.setRootUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Types into the launcher's login form and waits for the main tabs. */
    protected MainActivity login(String user, String password) {
        MainActivity activity = launch();
        ((android.widget.EditText) activity.findViewById(R.id.userNameEditId)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.userPwdEditId)).setText(password);
        activity.findViewById(R.id.loginBtnId).performClick();
        waitFor("the main tabs", () -> activity.findViewById(R.id.bottomOperateBarWidgetId) != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view under root (depth first) that matches. */
    protected static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root whose text is exactly text. */
    protected static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Whether a view whose text holds this text is laid out on the activity's screen, with a height above 0. */
    protected static boolean shown(Activity activity, String text) {
        idle();
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && v.getHeight() > 0
                && v.getGlobalVisibleRect(new android.graphics.Rect()) && ((TextView) v).getText().toString().contains(text)) != null;
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The activity that the given one started last, built and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
