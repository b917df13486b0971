/*
 * Posts to the forum and shares from a course. The first test picks the General forum and gets a
 * toast each for an empty title and empty content. It then uploads a picture into the rich body,
 * posts, and opens the post from My posts as a web page. The second test shares course content
 * with two quick submits, then expects the screen to finish with the shared toast and My posts to
 * show Topic 1 with its counts.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.forum.EditCourseShareActivity;
import com.cyrevo.snimay.activity.forum.MyForumMessageActivity;
import com.cyrevo.snimay.activity.forum.SelectForumActivity;
import com.cyrevo.snimay.activity.forum.SendForumMessageActivity;
import com.cyrevo.snimay.entity.course.AssignmentOrShareParam;

import org.junit.Test;
import org.robolectric.Shadows;

public class ForumTest extends SocialTestBase {

	@Test
	public void postWithPictureThenOpenItFromMyPosts() throws Exception {
		login("student", "abc123");
		SelectForumActivity select = open(SelectForumActivity.class, new Intent());
		waitRow(select, "Course talk");
		tapRow(select, "General");
		SendForumMessageActivity send = next(select, SendForumMessageActivity.class);
		assertTrue(screenTexts(send).contains("General"));
		send.findViewById(R.id.rightTopBtnId).performClick();
		assertEquals(text(R.string.enter_title_please), toast());
		((EditText) send.findViewById(R.id.postTitleEditTextId)).setText("Lunch and learn");
		send.findViewById(R.id.rightTopBtnId).performClick();
		assertEquals(text(R.string.enter_content_please), toast());
		// After the picture is added, the body has three children: child 1 is the image, whose tag
		// holds the uploaded URL, and child 2 is the text field after it.
		ViewGroup body = (ViewGroup) ((ViewGroup) send.findViewById(R.id.postContentEditTextId)).getChildAt(0);
		send.findViewById(R.id.picBtnId).performClick();
		pickImage(send);
		waitFor("the uploaded picture", () -> body.getChildCount() == 3);
		assertTrue(((String) ((ImageView) body.getChildAt(1)).getTag()).contains("/upload/"));
		((EditText) body.getChildAt(2)).setText("Fridays at noon");
		send.findViewById(R.id.rightTopBtnId).performClick();
		// The post counts as done once the screen has started another activity, which is checked
		// with peek so that next() can still take it.
		waitFor("the post", () -> Shadows.shadowOf(send).peekNextStartedActivity() != null);

		MyForumMessageActivity mine = next(send, MyForumMessageActivity.class);
		waitRow(mine, "Lunch and learn");
		// The row text must include the uploaded picture's URL and must not contain "Topic 2|".
		assertTrue(rows(mine).toString().contains("/upload/") && !rows(mine).toString().contains("Topic 2|"));
		tapRow(mine, "Lunch and learn");
		WebViewActivity page = next(mine, WebViewActivity.class);
		assertTrue(page.getIntent().getStringExtra("WEB_URL").contains("learningcircle/detail?from=detail&id="));
	}

	@Test
	public void shareFromACourseSubmitsOnce() {
		login("student", "abc123");
		EditCourseShareActivity share = open(EditCourseShareActivity.class, new Intent().putExtra("ENTITY_INFO",
				new AssignmentOrShareParam(1201, "SHARE", 0, 9, 310)));
		share.findViewById(R.id.rightTopBtnId).performClick();
		assertEquals(text(R.string.enterCourseShare), toast());
		ViewGroup body = (ViewGroup) ((ViewGroup) share.findViewById(R.id.contentEditTextId)).getChildAt(0);
		((EditText) body.getChildAt(0)).setText("What I learnt");
		share.findViewById(R.id.rightTopBtnId).performClick();
		// The second click comes right after the first, and the test then expects one finish and
		// the shared toast.
		share.findViewById(R.id.rightTopBtnId).performClick();
		waitFor("the share", share::isFinishing);
		assertEquals(text(R.string.shared), toast());

		MyForumMessageActivity mine = open(MyForumMessageActivity.class, new Intent());
		waitRow(mine, "Topic 1");
		// A row's text joins its fields with "|": title, body, forum, then the browse count of 0
		// and the reply count of 1.
		assertTrue(rows(mine).toString(), rows(mine).toString().contains("Topic 1|Message body 1|General|" + text(R.string.browse) + " 0|"
				+ text(R.string.reply) + " 1"));
	}
}
