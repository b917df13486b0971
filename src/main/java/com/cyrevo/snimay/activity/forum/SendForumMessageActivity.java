/*
 * Composes a new post for one forum and submits it. The target Forum arrives as the ENTITY_INFO
 * extra and must be present, since its topic is shown in onCreate and its id is sent with the
 * post. The send button checks the trimmed title, then flattens the rich-text editor into an
 * HTML-like string with getEditData before calling sendForumMessage. The image button picks an
 * image and uploads it, then inserts the returned remote path into the editor.
 */
package com.cyrevo.snimay.activity.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.forum.Forum;
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.sendtion.xrichtext.RichTextEditor;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class SendForumMessageActivity extends CyreVoActivity implements View.OnClickListener {

    private TextView headTextView;

    private Button rightTopBtn;

    private TextView forumTitleText;

    private EditText postTitleEditText;

    private RichTextEditor postContentEditText;

    private ImageButton picBtn;

    private Forum forum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_post_edit);

        forum = (Forum) getIntent().getSerializableExtra("ENTITY_INFO");

        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.send_post);

        findViewById(R.id.getBackBtnId).setOnClickListener(this);

        rightTopBtn = (Button) findViewById(R.id.rightTopBtnId);
        rightTopBtn.setText(R.string.send_push);
        rightTopBtn.setOnClickListener(this);

        findViewById(R.id.forumTitleBtnId).setOnClickListener(this);

        forumTitleText = (TextView) findViewById(R.id.forumTitleTextId);
        forumTitleText.setText(forum.getTopic());

        postTitleEditText = (EditText) findViewById(R.id.postTitleEditTextId);
        postContentEditText = (RichTextEditor) findViewById(R.id.postContentEditTextId);
        picBtn = (ImageButton) findViewById(R.id.picBtnId);
        picBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.getBackBtnId) {
            hiddenKeyboard();
            finish();
        } else if (vId == R.id.rightTopBtnId) {
            // The title is trimmed before the check, so a title of only spaces is rejected; the
            // body is not trimmed here.
            final String postTitle = postTitleEditText.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(postTitle)) {
                ShowText.showToast(R.string.enter_title_please);
                return;
            }

            String postContent = getEditData();
            if (StringUtil.isNullOrEmpty(postContent)) {
                ShowText.showToast(R.string.enter_content_please);
                return;
            }

            communication.sendForumMessage(new MyCallBack<String>() {
                @Override
                public void onCall(String object) {
                    // Only success is handled here; errors fall to MyCallBack's own handling and
                    // the editor stays open. If a MyForumMessageActivity is already in the task,
                    // CLEAR_TOP closes every activity above it, this editor included.
                    Intent mIntent = new Intent(SendForumMessageActivity.this, MyForumMessageActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("CLEAR_SEND_FORUM_ACTIVITY_EXTRA", true);
                    startActivity(mIntent);
                }
            }, forum.getId(), postTitle, postContent);
        } else if (vId == R.id.forumTitleBtnId) {
            // Opens the forum picker to change the target; a pick there returns to this editor
            // with the new forum in ENTITY_INFO.
            Intent mIntent = new Intent(this, SelectForumActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if (vId == R.id.picBtnId) {
            MultiMediaSelectUtil.selectImage(this, false, true, false, onMediaSelectedCallback);
        }
    }

    private MultiMediaSelectUtil.OnMediaSelectedCallback onMediaSelectedCallback = new MultiMediaSelectUtil.OnMediaSelectedCallback() {
        @Override
        public void onMediaSelected(String[] localImgUrls) {
            // Only the first selected path is uploaded; a null or empty selection does nothing.
            if (localImgUrls != null && localImgUrls.length > 0) {
                communication.uploadFile(new MyCallBack<String>() {
                    @Override
                    public void onCall(String remotePath) {
                        // The editor gets the path returned by the upload, not the local file
                        // path.
                        postContentEditText.insertImage(remotePath, 1);
                    }
                }, localImgUrls[0], "image");
            }
        }
    };

    // Walks the editor blocks in order. A text block is appended as is; otherwise an image block
    // becomes a paragraph holding an img tag, and a block with neither adds nothing. For example,
    // text Hi then image a.jpg gives Hi<p><img src="a.jpg"/></p>. An empty editor gives an empty
    // string, which the send handler rejects.
    private String getEditData() {
        List<RichTextEditor.EditData> editList = postContentEditText.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                content.append("<p><img src=\"").append(itemData.imagePath).append("\"/></p>");
            }
        }
        return content.toString();
    }
}
