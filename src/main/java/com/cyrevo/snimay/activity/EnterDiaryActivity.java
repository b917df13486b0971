/*
 * Shows one diary entry with its comments and lets the user add a comment, delete a comment, open
 * a comment's replies or open a user's page. onCreate reads the diary id from the ENTITY_ID extra,
 * binds the views and calls loadDiaryDetail. That method fetches the diary, fills the header and
 * hands the reply list to loadDiaryCommentsView, which rebuilds the comment rows. onClick
 * dispatches each tapped view by id. A sent comment, a deleted comment and each onRestart call
 * loadDiaryDetail again, so the screen follows the server, and the fetched diary is kept in a
 * field for the reply-detail jump.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.userinfo.Diary;
import com.cyrevo.snimay.entity.userinfo.ReplyInfo;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 用户日记的详情
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EnterDiaryActivity extends CyreVoActivity implements View.OnClickListener{

	// diaryId is the entity shown, 0 when the extra is absent; currentUserId is compared with
	// author ids so the viewer's own name renders as the R.string.i text.
	private long diaryId, currentUserId;
	private ImageView userHeadImageView;
	private TextView userNameTextView, diaryTypeTextView, diaryTimeTextView, 
	                 diaryContentTextView, diaryCommentContentText;
	
	private LinearLayout commentsListLayout, commentLayout;
	private TextView commentPromitBtn;
	private EditText commentEditText;
	private LayoutInflater layoutInflater;
	private TextView headTextView;
	// Loading dialog of the latest fetch; loadDiaryDetail checks whether it is still showing
	// before starting another request.
	private BuildBean mBuildBean;
	// Last diary delivered by enterDiary; null until the first fetch succeeds.
	private Diary diary;
	
	// Shared by the diary header and every comment avatar: a failed load falls back to the default
	// portrait, and images are drawn with rounded corners of radius 90.
	final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.user_head_portrait)   //加载失败时显示的图片
	        .displayer(new RoundedBitmapDisplayer(90)).build();//设置为圆角，弧度为90
	
	// Rebuilds the comment list from scratch: old rows are removed first, so repeated reloads
	// never duplicate rows, and a null or empty array leaves the list empty.
	private void loadDiaryCommentsView(ReplyInfo[] comments) {
		if (commentsListLayout.getChildCount() > 0) {
			commentsListLayout.removeAllViews();
		}
		if (comments != null && comments.length > 0) {
			for (ReplyInfo comment : comments) {
				LinearLayout diaryCommentLayout = (LinearLayout) layoutInflater.inflate(R.layout.diary_comment_info, null, false);
				
				ImageView userHeadImageView = (ImageView) diaryCommentLayout.findViewById(R.id.userHeadImageViewId);
				// The tag carries the commenter's id and name so onClick can open that user's page
				// without another lookup.
				userHeadImageView.setTag(new User(comment.getUserid(), comment.getUsername()));
				userHeadImageView.setOnClickListener(this);
				if (!StringUtil.isNullOrEmpty(comment.getUserimg())) {
					ImageLoader.getInstance().displayImage(adapteWebUrl(comment.getUserimg()), userHeadImageView, displayImageOptions);
				} else {
					userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
				}
				TextView userNameTextView = (TextView) diaryCommentLayout.findViewById(R.id.userNameTextViewId);
				userNameTextView.setText(comment.getUserid() == currentUserId ? StringUtil.getText(R.string.i) : StringUtil.replaceNullToHg(comment.getUsername()));
				TextView commentsTimeTextView = (TextView) diaryCommentLayout.findViewById(R.id.commentsTimeTextViewId);
				commentsTimeTextView.setText(StringUtil.replaceNullToHg(comment.getCreatetime()));
				TextView commentsContentTextView = (TextView) diaryCommentLayout.findViewById(R.id.commentsContentTextViewId);
				commentsContentTextView.setText(StringUtil.replaceNullToHg(comment.getReplytext()));
				
				ReplyInfo[] replyInfos = comment.getReplyList();
				TextView check_replay_count_btn = (TextView) diaryCommentLayout.findViewById(R.id.check_replay_count_btn_id);
				// The button shows the full reply count even though at most two replies are
				// previewed below; a null reply list counts as 0.
				ViewProcessUtil.setHtmlText(check_replay_count_btn, StringUtil.getText(R.string.check_replay_count, String.valueOf(replyInfos == null ? 0 : replyInfos.length)));
				check_replay_count_btn.setTag(comment);
				check_replay_count_btn.setOnClickListener(this);
				
				TextView delBtn = (TextView) diaryCommentLayout.findViewById(R.id.delBtnId);
				// Delete is offered only when the comment is marked deletable; otherwise the
				// button is hidden and gets no tag or listener.
				delBtn.setVisibility(comment.isAllowDelete() ? View.VISIBLE : View.GONE);
				if (comment.isAllowDelete()) {
					delBtn.setTag(comment);
					delBtn.setOnClickListener(this);
				}
				
                if (replyInfos != null && replyInfos.length > 0) {
                	LinearLayout replayListLayout = (LinearLayout) diaryCommentLayout.findViewById(R.id.replayListLayoutId);
                	// Previews at most two replies; with 5 replies only 2 rows are added while the
                	// count button still reads 5.
                	int count = replyInfos.length > 2 ? 2 : replyInfos.length;
                	for (int i = 0; i < count; i++) {
                		ReplyInfo replyInfo = replyInfos[i];
                		LinearLayout diaryReplyLayout = (LinearLayout) layoutInflater.inflate(R.layout.diary_reply_info, null, false);
                		TextView replyUserTextView = (TextView) diaryReplyLayout.findViewById(R.id.replyUserTextViewId);
                		replyUserTextView.setText(replyInfo.getUserid() == currentUserId ? StringUtil.getText(R.string.i) : StringUtil.replaceNullToHg(replyInfo.getUsername()));
                		TextView replyContentTextView = (TextView) diaryReplyLayout.findViewById(R.id.replyContentTextViewId);
                		replyContentTextView.setText(StringUtil.replaceNullToHg(replyInfo.getReplytext()));
                		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the first reply gets no top
                		// margin and later ones are spaced by getWidth(4f).
                		LinearLayout.LayoutParams diaryReplyParams = new LinearLayout.LayoutParams(-1, -2);
                		diaryReplyParams.topMargin = i == 0 ? 0 : getWidth(4f);
                		replayListLayout.addView(diaryReplyLayout, diaryReplyParams);
                	}
                }
				commentsListLayout.addView(diaryCommentLayout, new LinearLayout.LayoutParams(-1, -2));
			}
		}
	}
	
	
	// onCreate passes true; onRestart, a sent comment and a deleted comment pass false, so those
	// refreshes always go out and replace mBuildBean with a new dialog.
	private void loadDiaryDetail(boolean showFlag) {
		// 需要显示加载框且加载框已在显示时，说明已有请求在进行，不再重复请求
		if (!showFlag
				|| mBuildBean == null
				|| mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(
					this,
					StringUtil.getText(R.string.data_loading),
					false, false, false, false);
			mBuildBean.show();
			communication.enterDiary(new MyCallBack<Diary>() {
				@Override
				public void onCall(Diary diary) {
					// Each callback path dismisses the dialog, so it does not stay up after
					// success, error or cancellation.
					if (mBuildBean != null
							&& mBuildBean.dialog != null
							&& mBuildBean.dialog.isShowing()) {
						DialogUIUtils.dismiss(mBuildBean);
					}
					// The header reads the all-comments label followed by the top-level comment
					// count in green, built as HTML; nested replies are not counted.
					ViewProcessUtil.setHtmlText(headTextView, new StringBuilder().append(StringUtil.getText(R.string.all_comment))
							.append("<font color='#1CB177'>&nbsp;")
							.append(String.valueOf(diary.getReplyList() == null ? 0: diary.getReplyList().length))
							.append("</font>").toString());
					userHeadImageView.setTag(new User(diary.getUserid(), diary.getUsername()));
					userHeadImageView.setOnClickListener(EnterDiaryActivity.this);
					if (!StringUtil.isNullOrEmpty(diary.getUserimg())) {
						ImageLoader.getInstance().displayImage(adapteWebUrl(diary.getUserimg()), userHeadImageView, displayImageOptions);
					} else {
						userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
					}
					userNameTextView.setText(diary.getUserid() == currentUserId ? StringUtil.getText(R.string.i) : StringUtil.replaceNullToHg(diary.getUsername()));
					diaryTypeTextView.setText(StringUtil.replaceNullToHg(diary.getTypename()));
					diaryTimeTextView.setText(StringUtil.replaceNullToHg(diary.getCreatetime()));
					diaryContentTextView.setText(StringUtil.replaceNullToHg(diary.getEntityname()));
					
					// Only diaries with type id 5 or 26 show the extra text: the main content is
					// dimmed to the hint color and additext is shown beneath it in black.
					if (diary.getTypeid() == 5 || diary.getTypeid() == 26) {
						 ViewProcessUtil.setTextColor(diaryContentTextView, R.color.hint_4);
						 diaryCommentContentText.setVisibility(View.VISIBLE);
						 diaryCommentContentText.setText(StringUtil.replaceNullToHg(diary.getAdditext()));
						 ViewProcessUtil.setTextColor(diaryCommentContentText, R.color.black);
					}
					loadDiaryCommentsView(diary.getReplyList());
					
					// Stored after the views are filled, so onClick's reply-detail branch reads
					// the name of the diary now on screen.
					EnterDiaryActivity.this.diary = diary;
				}

				@Override
				public void onError(Throwable exception) {
					if (mBuildBean != null
							&& mBuildBean.dialog != null
							&& mBuildBean.dialog.isShowing()) {
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onError(exception);
				}

				@Override
				public void onCanceled(String canceledUrl) {
					if (mBuildBean != null
							&& mBuildBean.dialog != null
							&& mBuildBean.dialog.isShowing()) {
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onCanceled(canceledUrl);
				}
			}, diaryId);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_diary_activity);
		currentUserId = getUserId_2();
		diaryId = getIntent().getLongExtra("ENTITY_ID", 0);
		
		layoutInflater = LayoutInflater.from(this);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		userHeadImageView = (ImageView) findViewById(R.id.userHeadImageViewId);
		userNameTextView = (TextView) findViewById(R.id.userNameTextViewId);
		diaryTypeTextView = (TextView) findViewById(R.id.diaryTypeTextViewId);
		diaryTimeTextView = (TextView) findViewById(R.id.diaryTimeTextViewId);
		diaryContentTextView = (TextView) findViewById(R.id.diaryContentTextViewId);
		diaryCommentContentText =  (TextView) findViewById(R.id.diaryCommentContentTextId);
		commentsListLayout = (LinearLayout) findViewById(R.id.commentsListLayoutId);
		
		commentPromitBtn = (TextView) findViewById(R.id.commentPromitBtnId);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayoutId);
		commentEditText = (EditText) findViewById(R.id.commentEditTextId);
		
		loadDiaryDetail(true);
	}

	@Override
	protected void onRestart() {
		// Reloads without the in-progress check, so returning from another screen shows fresh
		// comments.
		loadDiaryDetail(false);
		super.onRestart();
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.getBackBtnId) {
			finish();
		}else if (viewId == R.id.commentPromitBtnId) {
			
			// Swaps the prompt button for the input area and raises the keyboard on the edit text.
			commentPromitBtn.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			commentEditText.requestFocus();
			showKeyboard(null);
			
		} else if (viewId == R.id.sendCommentBtnId) {
			
			// Whitespace-only input trims to empty and is rejected with a toast before any request
			// is made.
			String commentsContent = commentEditText.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(commentsContent)) {
				ShowText.showToast(R.string.pleaseEnterComments);
			} else {
				communication.evaluationDiary(new MyCallBack<ResponseResult>() {
					@Override
					public void onCall(ResponseResult responseResult) {
						
						// On success the keyboard is hidden, the diary reloaded, the input cleared
						// and the prompt restored; on failure the typed text stays and the
						// server's message is toasted.
						if (responseResult.isSucceed()) {
							hiddenKeyboard();
							loadDiaryDetail(false);
							commentEditText.setText("");
							commentPromitBtn.setVisibility(View.VISIBLE);
							commentLayout.setVisibility(View.GONE);
							ShowText.showToast(R.string.commentsSended);
						} else {
							ShowText.showToast(responseResult.getMsg());
						}
					}
				}, diaryId, commentsContent);
			}
		} else if (viewId == R.id.cancelBtnId) {
			
			// Closes the input area without clearing the typed text.
			hiddenKeyboard();
			commentPromitBtn.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			
		} else if (viewId == R.id.check_replay_count_btn_id) {
			// The tag set in loadDiaryCommentsView is the whole comment, passed on as ENTITY_INFO
			// with the diary id and name; CLEAR_TOP closes anything above an existing detail
			// screen in the task.
			ReplyInfo comment = (ReplyInfo) view.getTag();
			Intent mIntent = new Intent(this, DiaryCommentsDetailActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", diaryId);
			mIntent.putExtra("ENTITY_NAME", StringUtil.replaceNullToHg(diary.getEntityname()));
			mIntent.putExtra("ENTITY_INFO", comment);
			startActivity(mIntent);
		} else if (viewId == R.id.delBtnId) {
			ReplyInfo comment = (ReplyInfo) view.getTag();
			// Deletion waits for confirmation; onNegative does nothing, so dismissing the dialog
			// keeps the comment.
			DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.deletePromit), new DialogUIListener() {
				@Override
				public void onPositive() {
					communication.deleteDiaryEvaluation(new MyCallBack<ResponseResult>() {
						@Override
						public void onCall(ResponseResult responseResult) {
							if (responseResult.isSucceed()) {
								loadDiaryDetail(false);
								ShowText.showToast(R.string.deleted);
							} else {
								ShowText.showToast(responseResult.getMsg());
							}
						}
					}, comment.getId());
				}
				@Override
				public void onNegative() {
				}
			}).show();
			
		} else if (viewId == R.id.userHeadImageViewId) {
			// This branch serves both the diary author's avatar and every commenter's avatar,
			// since they share the id and each carries a User tag.
			User user = (User) view.getTag();
			IntentUtil.jumpToPersonalCenterActivity(this, user);
		}
	}
}
