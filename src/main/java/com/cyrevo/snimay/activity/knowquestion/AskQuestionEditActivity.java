/*
 * First step of asking a question: the user writes a required question text and optional rich-text
 * details that may contain images. The next-step button validates the text and forwards both to
 * ChoiceQuesCategoryActivity under the QUESTION_CONTENT and QUESTION_CONTENT_EXTRA keys. Images
 * are picked, uploaded and inserted by their remote path, and getEditData flattens the details
 * into the same HTML-like form the forum post editor uses.
 */
package com.cyrevo.snimay.activity.knowquestion;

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
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.sendtion.xrichtext.RichTextEditor;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class AskQuestionEditActivity extends CyreVoActivity implements View.OnClickListener {

	// Extra keys used when forwarding to ChoiceQuesCategoryActivity: QUESTION_CONTENT holds the
	// trimmed question text and QUESTION_CONTENT_EXTRA the flattened details.
	public static final String QUESTION_CONTENT = "QUESTION_CONTENT";

	public static final String QUESTION_CONTENT_EXTRA = "QUESTION_CONTENT_EXTRA";

	private TextView headTextView;

	private Button rightTopBtn;

	private EditText questionContentEditText;

	private RichTextEditor questionAdditionalEditText;

	private ImageButton picBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_question_edit);

		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.descYourQuestion);

		findViewById(R.id.getBackBtnId).setOnClickListener(this);

		rightTopBtn = (Button) findViewById(R.id.rightTopBtnId);
		rightTopBtn.setText(R.string.nextStep);
		rightTopBtn.setOnClickListener(this);

		questionContentEditText = (EditText) findViewById(R.id.questionContentEditTextId);
		questionAdditionalEditText = (RichTextEditor) findViewById(R.id.questionAdditionalEditTextId);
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
			String questionContent = questionContentEditText.getText().toString().trim();
			// The checks run in order. Empty text shows descYourQuestion, then fewer than five
			// characters after trimming shows descYourQuestion2. For example, "abc" has length 3
			// and is rejected, while "hello" passes.
			if (StringUtil.isNullOrEmpty(questionContent)) {
				ShowText.showToast(R.string.descYourQuestion);
			} else if (questionContent.length() < 5) {
				ShowText.showToast(R.string.descYourQuestion2);
			} else {
				Intent mIntent = new Intent(this, ChoiceQuesCategoryActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra(QUESTION_CONTENT, questionContent);
				// The details are not validated, so an empty editor forwards an empty string.
				mIntent.putExtra(QUESTION_CONTENT_EXTRA, getEditData());
				startActivity(mIntent);
			}
		} else if (vId == R.id.picBtnId) {
			MultiMediaSelectUtil.selectImage(this, false, true, false, onMediaSelectedCallback);
		}
	}

	private MultiMediaSelectUtil.OnMediaSelectedCallback onMediaSelectedCallback = new MultiMediaSelectUtil.OnMediaSelectedCallback() {
		@Override
		public void onMediaSelected(String[] localImgUrls) {
			// Only the first selected image is uploaded, and its remote path is inserted when the
			// upload callback returns.
			if (localImgUrls != null && localImgUrls.length > 0) {
				communication.uploadFile(new MyCallBack<String>() {
					@Override
					public void onCall(String remotePath) {
						questionAdditionalEditText.insertImage(remotePath, 1);
					}
				}, localImgUrls[0], "image");
			}
		}
	};

	// Text blocks are copied as is and image blocks are wrapped as <p><img src="path"/></p>, in
	// editor order; a block with neither is skipped.
	private String getEditData() {
		List<RichTextEditor.EditData> editList = questionAdditionalEditText.buildEditData();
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
