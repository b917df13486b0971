/*
 * Checks the announcement list: ten rows on the first page, twelve after loading more, and a
 * tapped row that opens the web view screen with the announcement title and that notice's page
 * URL.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.announ.AnnounActivity;

import org.junit.Test;

public class AnnounTest extends SocialTestBase {

	@Test
	public void listPagesAndTapOpensThePage() {
		login("student", "abc123");
		AnnounActivity announ = open(AnnounActivity.class, new Intent());
		waitRows(announ, 10);
		assertTrue(rows(announ).get(0).startsWith("Notice 1|"));
		// Loading more is triggered by calling onLoadMore directly, and the second page adds two
		// rows, the last being "Notice 12".
		announ.onLoadMore();
		waitRows(announ, 12);
		assertTrue(rows(announ).get(11).startsWith("Notice 12|"));

		ListView list = announ.findViewById(R.id.entityInfoGridViewId);
		// Position 2 is the third row, and its page URL ends with id=502.
		list.performItemClick(null, 2, 0);
		WebViewActivity page = next(announ, WebViewActivity.class);
		assertEquals(text(R.string.ho_fun_announ), page.getIntent().getStringExtra("TITLE"));
		assertTrue(page.getIntent().getStringExtra("WEB_URL").endsWith("announ/announ!view.shtml?id=502"));
	}
}
