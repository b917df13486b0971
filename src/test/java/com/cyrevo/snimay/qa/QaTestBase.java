package com.cyrevo.snimay.qa;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;

import java.util.ArrayList;
import java.util.List;

/** Reading and tapping the question lists. */
public abstract class QaTestBase extends AppTestBase {

    /** The texts of the view with the given id in each row of the screen's question list. */
    protected static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(R.id.entityInfoGridViewId);
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static TextView footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** Runs the action, then waits for the list's loading spinner to go. */
    protected static void load(Activity activity, Runnable action) {
        action.run();
        idle();
        waitFor("the list to load", () -> activity.findViewById(R.id.loadingWidgetId).getVisibility() != View.VISIBLE);
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    protected static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
