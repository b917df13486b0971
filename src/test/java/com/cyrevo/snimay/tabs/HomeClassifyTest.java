/*
 * Adds seven sub-catalogues to a course catalogue in the test server's private trees map, before
 * login so the app loads them. Then it checks that the Categories tab collapses that level to five
 * entries with a More/Less toggle. Last, it opens CourseCenterActivity from a second-level
 * catalogue and checks that the list is filtered.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.homecontent.CourseCategoryWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import learnserver.LearnServer;

public class HomeClassifyTest extends TabsTestBase {

    @Test
    public void classifyTabShowsLevelsMoreLessAndOpensFilteredCourseCentre() throws Exception {
        // seven sub-catalogues under "Safety", so its level shows the more/less toggle
        Field trees = LearnServer.class.getDeclaredField("trees");
        trees.setAccessible(true);
        // Index 2 of the course tree is the catalogue named in the comment above. The cast is
        // unchecked, because the field is read by reflection.
        JSONArray safety = ((Map<String, JSONArray>) trees.get(server)).get("course").getJSONObject(2).getJSONArray("children");
        for (int i = 1; i <= 7; i++) {
            // Adds ids 10031 to 10037, each with an empty child list.
            safety.put(new JSONObject().put("id", 10030 + i).put("text", "Rule " + i).put("children", new JSONArray()));
        }
        MainActivity main = login("student", "abc123");
        tap(main, text(find(main.getWindow().getDecorView(), TabBarWidget.class), "Categories"));
        CourseCategoryWidget classify = find(main.getWindow().getDecorView(), CourseCategoryWidget.class);
        waitFor("the catalogues", () -> text(classify, "Leadership") != null);

        tap(main, text(classify, "Safety"));
        // Collapsed, the level shows "Rule 1" to "Rule 5" and hides the rest.
        assertNotNull(text(classify, "Rule 5"));
        assertNull(text(classify, "Rule 6"));
        tap(main, text(classify, "More"));
        assertNotNull(text(classify, "Rule 7"));
        tap(main, text(classify, "Less"));
        assertNull(text(classify, "Rule 7"));
        assertNotNull(text(classify, "More"));

        // The parent Management is selected first, so that its child Leadership is on screen to
        // tap.
        tap(main, text(classify, "Management"));
        Intent intent = tap(main, text(classify, "Leadership"));
        assertEquals(CourseCenterActivity.class.getName(), intent.getComponent().getClassName());
        Activity centre = open(intent);
        waitFor("the catalogue's courses", () -> text(centre.getWindow().getDecorView(), "Selling with care") != null);
        // "Java basics" lies outside the Leadership catalogue, so its absence shows that the
        // centre is filtered.
        assertNull(text(centre.getWindow().getDecorView(), "Java basics"));
    }
}
