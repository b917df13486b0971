/*
 * Lets the user write a course share in a rich text editor, with images, and submit it in two
 * chained requests. Submit turns the editor content into HTML, saves it as a forum message reply,
 * then saves the assignment-or-share record with the new reply id as its entity id, and closes the
 * screen when that succeeds. Picked images are uploaded first and inserted into the editor by the
 * remote URL the upload returns.
 */
package com.cyrevo.snimay.activity.forum;

import android.annotation.SuppressLint;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.course.AssignmentOrShareParam;
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.sendtion.xrichtext.RichTextEditor;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EditCourseShareActivity extends CyreVoActivity implements
		View.OnClickListener {

	private TextView headTextView;
	/**
	 * entity(s)
	 */
	private AssignmentOrShareParam assignmentOrShareParam;// 作业或共享参数
	private BuildBean mBuildBean;

	/**
	 * layout
	 */

	private RichTextEditor contentEditText;

	/**
	 * button(s)
	 */
	private Button rightTopBtn;
	private ImageButton picBtn;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_course_share);

		// Carries the forum message id for the reply and the type and ids sent with the share; its
		// entity id is replaced by the reply id before the second request.
		assignmentOrShareParam = (AssignmentOrShareParam) getIntent()
				.getSerializableExtra("ENTITY_INFO");

		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.writeCourseShare);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);

		rightTopBtn = (Button) findViewById(R.id.rightTopBtnId);
		rightTopBtn.setText(R.string.submit);
		rightTopBtn.setOnClickListener(this);

		contentEditText = (RichTextEditor) findViewById(R.id.contentEditTextId);// 初始化富文本编辑框控件

		picBtn = (ImageButton) findViewById(R.id.picBtnId);
		picBtn.setOnClickListener(this);
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if (vId == R.id.rightTopBtnId) {
			// Content with no text and no image gives a toast instead of a request.
			final String shareContent = getEditData();
			if (StringUtil.isNullOrEmpty(shareContent)) {
				ShowText.showToast(R.string.enterCourseShare);
			} else {
				// A showing loading dialog means a submit is in flight, so further taps are
				// ignored until it closes; both chained callbacks dismiss it on every outcome.
				if (mBuildBean == null || mBuildBean.dialog == null
						|| !mBuildBean.dialog.isShowing()) {
					mBuildBean = DialogUIUtils.showLoading(
							EditCourseShareActivity.this,
							StringUtil.getText(R.string.submiting), true, false,
							false, false);
					mBuildBean.show();
					communication.saveMessageReply(new MyCallBack<Long>() {
						@Override
						public void onCall(Long messageReplyId) {
							// Only a positive reply id leads to saving the share; null or 0 just
							// closes the dialog with no message and leaves the screen open.
							if (messageReplyId != null && messageReplyId > 0) {
								assignmentOrShareParam
										.setEntityId(messageReplyId);

								communication
										.saveAssignmentOrShare(
												new MyCallBack<String>() {
													@Override
													public void onCall(
															String t) {
														DialogUIUtils
																.dismiss(mBuildBean);

														// The screen closes only after the second request
														// succeeds, so a failure keeps the written content
														// for another try.
														ShowText.showToast(R.string.shared);

														finish();
													}

													@Override
													public void onError(
															Throwable t) {
														DialogUIUtils
																.dismiss(mBuildBean);

														super.onError(t);
													}

													@Override
													public void onCanceled(
															String callbackMethodName) {
														DialogUIUtils
																.dismiss(mBuildBean);

														super.onCanceled(callbackMethodName);
													}
												},
												assignmentOrShareParam
														.getType(),
												assignmentOrShareParam
														.getActAttId(),
												assignmentOrShareParam
														.getActModId(),
												assignmentOrShareParam
														.getResourceId(),
												assignmentOrShareParam
														.getEntityId());
							} else {
								DialogUIUtils.dismiss(mBuildBean);
							}
						}

						@Override
						public void onError(Throwable t) {
							DialogUIUtils.dismiss(mBuildBean);

							super.onError(t);
						}

						@Override
						public void onCanceled(String callbackMethodName) {
							DialogUIUtils.dismiss(mBuildBean);

							super.onCanceled(callbackMethodName);
						}
					}, assignmentOrShareParam.getForumMessageId(), shareContent);
				}
			}
		} else if (vId == R.id.picBtnId) {
			// Picked images are handled by onMediaSelectedCallback below.
			MultiMediaSelectUtil.selectImage(EditCourseShareActivity.this,
					false, true, false,
					onMediaSelectedCallback);
		}
	}

	private MultiMediaSelectUtil.OnMediaSelectedCallback onMediaSelectedCallback = new MultiMediaSelectUtil.OnMediaSelectedCallback() {
		@Override
		public void onMediaSelected(String[] localImgUrls) {
			// Only the first picked path is uploaded, and the editor receives the remote URL
			// returned by the upload rather than the local path.
			if (localImgUrls != null && localImgUrls.length > 0) {
				// 上传图片
				communication.uploadFile(new MyCallBack<String>() {
					@Override
					public void onCall(String remoteImgUrl) {
						contentEditText.insertImage(remoteImgUrl, 1);
					}
				}, localImgUrls[0], "image");
			}

		}
	};

	// 将编辑内容拼接为html
	private String getEditData() {
		// Text items are appended as they are and image items are wrapped in a paragraph, e.g.
		// text "Hi" then image path a.jpg give Hi<p><img src="a.jpg"/></p>; an item with both
		// fields null adds nothing.
		List<RichTextEditor.EditData> editList = contentEditText.buildEditData();
		StringBuffer content = new StringBuffer();
		for (RichTextEditor.EditData itemData : editList) {
			if (itemData.inputStr != null) {
				content.append(itemData.inputStr);
			} else if (itemData.imagePath != null) {
				content.append("<p><img src=\"").append(itemData.imagePath)
						.append("\"/></p>");
			}
		}
		return content.toString();
	}

}
