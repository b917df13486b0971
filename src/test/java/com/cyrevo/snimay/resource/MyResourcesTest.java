/*
 * Checks the My resources screen for a logged-in student. The favourites tab starts empty, then
 * resource 303 is made a favourite through the communication singleton, the list-reload action is
 * broadcast, and "Policy PDF" is expected in the list. Switching to the Shared tab must then list
 * nine named resources in a fixed order.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.MyResourceListActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.widget.XListView;
import com.cyrevo.snimay.widget.resourse.ResInfoListWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MyResourcesTest extends AppTestBase {

    @Test
    public void listsCollectedAndSharedResources() {
        login("student", "abc123");
        MyResourceListActivity mine = Robolectric.buildActivity(MyResourceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyResourceListActivity.class)).setup().get();
        // The empty-state text is awaited before the favourite is made, so only the later reload
        // can bring "Policy PDF" into the list.
        waitFor("the empty favourites", () -> screenTexts(mine).contains("No favorites."));

        // a favourite taken on the resource's screen reloads the list
        boolean[] done = { false };
        // A one-element array lets the anonymous callback set a flag that the wait's lambda can
        // read, since a plain local would have to be effectively final.
        CommunicationImpl.getInstance().setCollectedResourse(new MyCallBack<ResponseResult>() {
            @Override
            public void onCall(ResponseResult result) {
                done[0] = result.isSuccess();
            }
        }, 303, true);
        waitFor("the favourite", () -> done[0]);
        // The broadcast is sent only after the callback has reported success, so the reload
        // fetches the list with the new favourite already stored.
        mine.sendBroadcast(new Intent(ResInfoListWidget.RELOAD_RESOURCE_LIST_ACTION));
        idle();
        waitFor("the favourites", () -> ResourceCenterTest.names(mine.findViewById(R.id.entityInfoGridViewId))
                .equals(Arrays.asList("Policy PDF")));
        assertTrue(shown(mine, "Policy PDF"));

        ((View) ResourceCenterTest.withText(mine.findViewById(R.id.tabBarWidgetId), "Shared").getParent()).performClick();
        idle();
        XListView shared = mine.findViewById(R.id.entityInfoGridViewId);
        // The list is looked up again after the tab switch, and the count of nine is awaited
        // before the exact order is compared.
        waitFor("the shared resources", () -> ResourceCenterTest.names(shared).size() == 9);
        assertEquals(Arrays.asList("Sales handbook", "Policy PDF", "Org chart image", "SCORM lesson", "Live session",
                "Price list", "Safety poster", "Quarterly review", "Team song"), ResourceCenterTest.names(shared));
        assertTrue(shown(mine, "Sales handbook"));
    }
}
