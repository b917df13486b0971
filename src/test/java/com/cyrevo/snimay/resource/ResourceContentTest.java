/*
 * Opens resource detail screens the way the resource list does, with id, name and type extras, and
 * checks what each type's start button leads to. A PDF is made a favourite, and the icon is still
 * selected after reopening. The PDF is then handed to the cache service with its file URL and read
 * in the play screen with a page counter. Web pages and audio load into a web view, an image into
 * a zoomable image view, and a video plays inside the detail screen without starting another one.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.enhance.sdk.widget.PinchImageView;
import android.enhance.sdk.widget.X5WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePlayActivity;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.service.CacheService;
import com.dl7.player.media.IjkPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResourceContentTest extends AppTestBase {

    /** Opens a resource as the resource list does and waits for the server's detail. */
    static ResourceContentActivity open(long id, String name, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceContentActivity.class)
                .putExtra("ENTITY_ID", id).putExtra("ENTITY_NAME", name).putExtra("ENTITY_TYPE", type);
        ResourceContentActivity content = Robolectric.buildActivity(ResourceContentActivity.class, intent).setup().get();
        // The title "Resource <name>" appears once the detail has been applied, so callers get a
        // screen that already holds data.
        waitFor("the detail of " + name, () -> screenTexts(content).contains("Resource " + name));
        return content;
    }

    @Test
    public void opensAPdfFavouritesDownloadsAndReadsIt() {
        login("student", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted before the download button is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResourceContentActivity content = open(303, "Policy PDF", "PDF");
        ((EasyTabs) content.findViewById(R.id.EasyTabs)).select(1);
        // The empty-comments text shows that the comment tab has loaded.
        waitFor("the comment tab", () -> screenTexts(content).contains("No comments yet."));

        ImageButton fav = content.findViewById(R.id.collectionBtnId);
        fav.performClick();
        // The icon is compared by the resource it was created from, read through Robolectric's
        // drawable shadow.
        waitFor("the favourite", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.k_collection_res_selected);
        // A second screen for the same resource must show the selected icon as soon as its detail
        // wait ends, so the favourite was stored on the server.
        ImageButton favAgain = open(303, "Policy PDF", "PDF").findViewById(R.id.collectionBtnId);
        assertEquals(R.mipmap.k_collection_res_selected, shadowOf(favAgain.getDrawable()).getCreatedFromResId());

        content.findViewById(R.id.downloadBtnId).performClick();
        // The download starts a service, not an activity, and that service's intent carries the
        // CacheInfo.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CacheService.class.getName(), service.getComponent().getClassName());
        CacheInfo info = (CacheInfo) service.getSerializableExtra(CacheService.CACHE_INFO_EXTRA);
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(info.getUrl(), info.getUrl().endsWith("files/sample.pdf"));

        content.findViewById(R.id.startBtnId).performClick();
        ResourcePlayActivity play = next(content, ResourcePlayActivity.class);
        TextView counter = play.findViewById(R.id.pdfPageNumberViewId);
        // The counter starts at "1/3" for the three-page sample file.
        waitFor("the first of three pages", () -> "1/3".equals(counter.getText().toString()));
    }

    @Test
    public void showsWebImageAndVideoContent() {
        login("student", "abc123");
        // Each entry holds an id, a name and a type, and the loop picks the expected file by type
        // because audio also plays in the web view.
        String[][] web = { { "304", "Product web page", "WEBFILE" }, { "307", "Podcast episode", "AUDIO" } };
        for (String[] res : web) {
            ResourceContentActivity content = open(Long.parseLong(res[0]), res[1], res[2]);
            content.findViewById(R.id.startBtnId).performClick();
            X5WebView webView = next(content, ResourcePlayActivity.class).findViewById(R.id.x5WebViewId);
            String file = res[2].equals("AUDIO") ? "files/sample.mp3" : "files/page.html";
            // The URL is null until loading starts, so it is checked before endsWith.
            waitFor(res[1] + " in the web view", () -> webView.getUrl() != null && webView.getUrl().endsWith(file));
        }

        ResourceContentActivity image = open(305, "Org chart image", "IMAGE");
        image.findViewById(R.id.startBtnId).performClick();
        PinchImageView pic = next(image, ResourcePlayActivity.class).findViewById(R.id.picViewId);
        waitFor("the image", () -> pic.getDrawable() != null);

        ResourceContentActivity video = open(301, "Intro video", "VIDEO");
        video.findViewById(R.id.startBtnId).performClick();
        // The video plays in the detail screen itself: the player is playing right after the
        // click, and no activity was started.
        assertTrue(((IjkPlayerView) video.findViewById(R.id.videoPlayerViewId)).isPlaying());
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
