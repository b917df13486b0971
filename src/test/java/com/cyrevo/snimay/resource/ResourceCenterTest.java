/*
 * Drives the resource centre list under Robolectric: paging through the footer, reloading by
 * broadcast, a keyword search sent back by broadcast and cleared by the delete button, filtering
 * through a three-level category tree, and toggling a favourite from a row. The static names
 * helper reads the names straight from the list's wrapped adapter, and the other resource tests
 * call it too. favLabel reloads the list and reads the first row, so each favourite toggle is
 * checked both on the clicked row and against fresh server data.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.widget.XListView;
import com.cyrevo.snimay.widget.resourse.ResInfoListWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceCenterTest extends AppTestBase {

    /** The resource names the list's adapter shows, two to a row. */
    static List<String> names(XListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is cast to HeaderViewListAdapter and unwrapped so that footer rows are not
        // counted; while the list has no adapter yet, the loop does not run and the result is
        // empty.
        ListAdapter adapter = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each adapter item is one row holding up to two resources, so a fresh row view is
            // built and its left and right name views are read in that order; ten full rows give
            // 20 names.
            View row = adapter.getView(i, null, list);
            for (int id : new int[] { R.id.leftResourseNameTextViewId, R.id.rightResourseNameTextViewId }) {
                TextView name = row.findViewById(id);
                // A row without a right name view adds only its left name instead of failing.
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void browsesPagesSearchesAndFiltersByCategory() {
        login("student", "abc123");
        int[] saved = { 0 };
        // The eight extra resources push the total past one page: the first page shows 20 names
        // and the second adds 2, for 22. Without them the reload in favLabel shows 14, which is 22
        // - 8.
        for (int i = 1; i <= 8; i++) {
            CommunicationImpl.getInstance().saveResource(new MyCallBack<ResponseResult>() {
                @Override
                public void onCall(ResponseResult result) {
                    saved[0]++;
                }
            }, null, "Extra " + i, "", "WEBFILE", 0L, "text");
        }
        // The activity is built only after all eight saves have called back, so its first load
        // already includes them.
        waitFor("the extra resources", () -> saved[0] == 8);

        ResourceCenterActivity centre = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceCenterActivity.class)).setup().get();
        XListView list = centre.findViewById(R.id.entityInfoGridViewId);
        waitFor("the first page", () -> names(list).size() == 20);
        assertEquals("Team song", names(list).get(0));

        // the footer loads the second page, a reload shows the first page again
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("the second page", () -> names(list).size() == 22);
        // The reload broadcast brings back only the first page, so the count falls to 20 and the
        // first name is the same as before.
        centre.sendBroadcast(new Intent(ResInfoListWidget.RELOAD_RESOURCE_LIST_ACTION));
        idle();
        waitFor("the reload", () -> names(list).size() == 20);
        assertEquals("Team song", names(list).get(0));

        // the search screen sends its keywords back
        centre.sendBroadcast(new Intent("com.qixue.lms.client.activity.resourse.ACTION_KEYSEARCH")
                .putExtra("SEARCH_ENTITY_KEYWORDS", "policy"));
        waitFor("the search", () -> names(list).equals(Arrays.asList("Policy PDF")));
        // Robolectric's activity reports the focus set here (the user taps into the field)
        shadowOf(centre).setCurrentFocus(centre.findViewById(R.id.mapKeywordSearchEditId));
        // Clearing the keywords brings back the unfiltered first page of 20 names.
        centre.findViewById(R.id.keywordDelBtnId).performClick();
        waitFor("the list without keywords", () -> names(list).size() == 20);

        // the category tree: Documents, Guides, All
        ViewGroup sortBar = centre.findViewById(R.id.sortBarWidgetId);
        // The sort bar's first child opens the category tree, whose labels are awaited before they
        // are clicked.
        sortBar.getChildAt(0).performClick();
        View tree = centre.findViewById(R.id.treeLayoutControllerId);
        waitFor("the tree", () -> withText(tree, "Documents") != null);
        // The first- and second-level entries are chosen by their text, and the first button on
        // the third level then applies the filter.
        withText(tree, "Documents").performClick();
        withText(tree, "Guides").performClick();
        ViewGroup third = tree.findViewById(R.id.thirdLevalCatalogContentLayoutId);
        ((Button) third.getChildAt(0)).performClick();
        // The Guides filter leaves four resources, and the sort bar then shows the chosen
        // category's name.
        waitFor("the Guides resources", () -> names(list).size() == 4);
        assertEquals(Arrays.asList("Team song", "Onboarding slides", "SCORM lesson", "Sales handbook"), names(list));
        assertNotNull(withText(sortBar, "Guides"));
    }

    /** The label of the first resource's favourite button after a reload from the server. */
    static String favLabel(ResourceCenterActivity centre, XListView list) {
        // The reload broadcast makes the list fetch from the server again, so the label shows
        // stored state rather than a local toggle; 14 names is the full list when no extra
        // resources were saved.
        centre.sendBroadcast(new Intent(ResInfoListWidget.RELOAD_RESOURCE_LIST_ACTION));
        idle();
        waitFor("the reload", () -> names(list).size() == 14);
        // A fresh view of adapter item 0 is built, and its left label belongs to the first
        // resource.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.leftCollectionTextId)).getText().toString();
    }

    @Test
    public void favouritesAndUnfavouritesFromTheList() {
        login("student", "abc123");
        ResourceCenterActivity centre = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceCenterActivity.class)).setup().get();
        XListView list = centre.findViewById(R.id.entityInfoGridViewId);
        // Before any click the first resource is not a favourite.
        assertEquals("Add to favorites", favLabel(centre, list));
        // The first round makes it a favourite and the second removes it, and each round checks
        // the label on the clicked row and again after a reload.
        for (String label : new String[] { "Remove from favorites", "Add to favorites" }) {
            View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
            row.findViewById(R.id.leftCollectionBtnId).performClick();
            TextView text = row.findViewById(R.id.leftCollectionTextId);
            // The clicked row's own label must change before the reload confirms the stored state.
            waitFor(label, () -> label.equals(text.getText().toString()));
            assertEquals(label, favLabel(centre, list));
        }
    }
}
