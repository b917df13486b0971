/*
 * Shows one diary comment with its replies and lets the user reply to that comment or delete
 * replies. onCreate reads the diary id, diary title and the comment (a ReplyInfo) from the
 * launching Intent and binds the views. loadCommentDetial then fills the header and rebuilds the
 * reply rows through loadCommentsReplyView. After a successful reply or delete,
 * reloadCommentDetial fetches the whole diary again, picks out the comment with the same id and
 * renders again, so the comment and diaryContent fields are the state every render reads. All
 * clicks from the back button, the reply prompt, send, cancel, delete buttons and avatars go
 * through the single onClick.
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
 * 评论I日志
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class DiaryCommentsDetailActivity extends CyreVoActivity implements View.OnClickListener
{
	// Shared by the header avatar and every reply avatar: shows the default portrait when loading
	// fails and draws the image with a rounded corner radius of 90.
	final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.user_head_portrait)
			.displayer(new RoundedBitmapDisplayer(90)).build();

	private LayoutInflater layoutInflater;

	private TextView headTextView;
	private ImageView userHeadImageView;
	private TextView userNameTextView;
	private TextView diaryTimeTextView;/*写日志/回复日志评论时间*/
	private TextView diaryCommentContentText;/*回复日志评论的评论内容*/
	private TextView diaryContentTextView;/*日志标题*/
	private LinearLayout commentsListLayout;/*评论列表*/
	/*
	 * 评论部分
	 */
	private TextView commentPromitBtn;
	private LinearLayout commentLayout;
	private EditText commentEditText;

	private long diaryId;
	private long currentUserId;
	private String diaryContent;
	// The comment being shown; reloadCommentDetial replaces it with the entry of the same id from
	// a fresh diary fetch, so its id stays fixed for the life of the screen.
	private ReplyInfo comment;

	// Removes all rows before adding new ones, so calling it again after a reload does not
	// duplicate replies; a null or empty array leaves the list empty.
	private void loadCommentsReplyView(ReplyInfo[] replyies)
	{
		if (commentsListLayout.getChildCount() > 0)
			commentsListLayout.removeAllViews();

		if (replyies != null && replyies.length > 0)
		{
			for (ReplyInfo reply : replyies)
			{
				LinearLayout commentReplayLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.diary_comment_info, null, false);
				/*头像*/
				ImageView userHeadImageView = (ImageView) commentReplayLayout
						.findViewById(R.id.userHeadImageViewId);
				// The tag carries the reply's author to onClick, which opens that user's personal
				// center when the avatar is tapped.
				userHeadImageView.setTag(new User(reply.getUserid(), reply.getUsername()));
				userHeadImageView.setOnClickListener(this);
				if (!StringUtil.isNullOrEmpty(reply.getUserimg()))
				{
					ImageLoader.getInstance().displayImage(adapteWebUrl(reply.getUserimg()), userHeadImageView,
							displayImageOptions);
				}
				else
				{
					userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
				}
				/*用户名称*/
				TextView userNameTextView = (TextView) commentReplayLayout
						.findViewById(R.id.userNameTextViewId);
				// A reply by the logged-in user shows the localized "i" string instead of a name;
				// for other users a null name goes through replaceNullToHg.
				userNameTextView.setText(reply.getUserid() == currentUserId ? StringUtil.getText(
						R.string.i, new String[0]) : StringUtil.replaceNullToHg(reply.getUsername()));
				/*评论时间*/
				TextView commentsTimeTextView = (TextView) commentReplayLayout
						.findViewById(R.id.commentsTimeTextViewId);
				commentsTimeTextView.setText(StringUtil.replaceNullToHg(reply.getCreatetime()));
				/*评论内容*/
				TextView replyContentTextView = (TextView) commentReplayLayout
						.findViewById(R.id.commentsContentTextViewId);
				replyContentTextView.setText(StringUtil.replaceNullToHg(reply.getReplytext()));
				/*隐藏回复列表及查看回复数按钮*/
				LinearLayout replayListLayout = (LinearLayout) commentReplayLayout
						.findViewById(R.id.replayListLayoutId);
				((LinearLayout) replayListLayout.getParent()).setVisibility(View.GONE);
				// Replies are shown one level deep here, so both the row's nested reply list
				// container (hidden on the line above) and its reply-count button are hidden.
				commentReplayLayout.findViewById(R.id.check_replay_count_btn_id).setVisibility(
						View.GONE);
				/*删除按钮*/
				TextView delBtn = (TextView) commentReplayLayout.findViewById(R.id.delBtnId);
				delBtn.setVisibility(reply.isAllowDelete() ? View.VISIBLE : View.GONE);
				// Only deletable replies get the tag and listener, which lets the delBtnId branch
				// of onClick cast the tag straight to ReplyInfo.
				if (reply.isAllowDelete())
				{
					delBtn.setTag(reply);
					delBtn.setOnClickListener(this);
				}

				commentsListLayout.addView(commentReplayLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	// Reads only comment, diaryContent and currentUserId, so it runs after onCreate has set them,
	// and again after each successful reload.
	private void loadCommentDetial()
	{
		/*头标题*/
		StringBuilder headTextBuilder = new StringBuilder();
		// The header is HTML: the comment_detail text, a non-breaking space, then the reply count
		// in green; with 3 replies the count part is "&nbsp;3" inside the font tag, and a null
		// reply list counts as 0.
		headTextBuilder.append(StringUtil.getText(R.string.comment_detail, new String[0]))
				.append("<font color='#1CB177'>&nbsp;")
				.append(String.valueOf(comment.getReplyList() == null ? 0 : comment.getReplyList().length))
				.append("</font>");
		ViewProcessUtil.setHtmlText(headTextView, headTextBuilder.toString());
		/*头像*/
		if (!StringUtil.isNullOrEmpty(comment.getUserimg()))
		{
			ImageLoader.getInstance().displayImage(adapteWebUrl(comment.getUserimg()), userHeadImageView,
					displayImageOptions);
		}
		else
		{
			userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
		}
		/*用户名称*/
		userNameTextView.setText(comment.getUserid() == currentUserId ? StringUtil.getText(R.string.i,
				new String[0]) : StringUtil.replaceNullToHg(comment.getUsername()));
		/*评论时间*/
		diaryTimeTextView.setText(StringUtil.replaceNullToHg(comment.getCreatetime()));
		/*评论内容*/
		diaryCommentContentText.setText(StringUtil.replaceNullToHg(comment.getReplytext()));
		/*日志标题*/
		diaryContentTextView.setText(diaryContent);
		/*回复评论*/
		loadCommentsReplyView(comment.getReplyList());
	}

	// Fetches the whole diary by diaryId and looks for the current comment in its reply list; if
	// the list is null or empty, or no entry has the same id, nothing is redrawn.
	private void reloadCommentDetial()
	{
		communication.enterDiary(new MyCallBack<Diary>()
		{
			@Override
			public void onCall(Diary value)
			{
				ReplyInfo[] diaryComments = value.getReplyList();
				if (diaryComments != null && diaryComments.length > 0)
				{
					for (ReplyInfo replyInfo : diaryComments)
					{
						if (replyInfo.getId() == comment.getId())
						{
							// The diary title is refreshed together with the comment, since both
							// come from the same response.
							diaryContent = value.getEntityname();
							comment = replyInfo;
							loadCommentDetial();
							break;
						}
					}
				}
			}
		}, diaryId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_diary_activity);

		// Compared with author ids to decide where the "i" label replaces a user name.
		currentUserId = getUserId_2();

		Intent mIntent = getIntent();
		diaryId = mIntent.getLongExtra("ENTITY_ID", 0L);
		diaryContent = mIntent.getStringExtra("ENTITY_NAME");
		// The Intent must carry the comment under ENTITY_INFO; the code below reads its fields
		// without a null check.
		comment = (ReplyInfo) mIntent.getSerializableExtra("ENTITY_INFO");

		layoutInflater = LayoutInflater.from(DiaryCommentsDetailActivity.this);

		/*返回*/
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		/*头标题*/
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		/*头像*/
		userHeadImageView = (ImageView) findViewById(R.id.userHeadImageViewId);
		// Tapping the header avatar opens the comment author's personal center through onClick.
		userHeadImageView.setTag(new User(comment.getUserid(), comment.getUsername()));
		userHeadImageView.setOnClickListener(this);
		/*用户名称*/
		userNameTextView = (TextView) findViewById(R.id.userNameTextViewId);
		/*写日志/回复日志评论的时间*/
		diaryTimeTextView = (TextView) findViewById(R.id.diaryTimeTextViewId);
		/*回复日志评论的评论内容*/
		diaryCommentContentText = (TextView) findViewById(R.id.diaryCommentContentTextId);
		diaryCommentContentText.setVisibility(View.VISIBLE);
		/*日志标题*/
		diaryContentTextView = (TextView) findViewById(R.id.diaryContentTextViewId);
		/*回复列表*/
		commentsListLayout = (LinearLayout) findViewById(R.id.commentsListLayoutId);
		/*评论部分*/
		commentPromitBtn = (TextView) findViewById(R.id.commentPromitBtnId);
		// Builds the prompt from the reply string, the author's name (or "i" for the user's own
		// comment) and the mh string; it is used both as the button label and as the input hint.
		String replayWho = new StringBuilder()
				.append(StringUtil.getText(R.string.reply, new String[0]))
				.append(comment.getUserid() == currentUserId ? StringUtil.getText(R.string.i,
						new String[0]) : StringUtil.replaceNullToHg(comment.getUsername()))
				.append(StringUtil.getText(R.string.mh, new String[0])).toString();
		commentPromitBtn.setText(replayWho);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayoutId);
		commentEditText = (EditText) findViewById(R.id.commentEditTextId);
		commentEditText.setHint(replayWho);

		loadCommentDetial();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.getBackBtnId:
			finish();
			break;
		case R.id.commentPromitBtnId:
			// Swaps the collapsed prompt for the input area and focuses the field before the
			// keyboard is shown.
			commentPromitBtn.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			commentEditText.requestFocus();
			showKeyboard(null);
			break;
		case R.id.sendCommentBtnId:
			String replyContent = commentEditText.getText().toString().trim();
			// The text is trimmed first, so input made only of whitespace counts as empty and
			// gives a toast instead of a request.
			if (StringUtil.isNullOrEmpty(replyContent))
			{
				ShowText.showToast(R.string.pleaseEnterReply, new String[0]);
			}
			else
			{
				// The reply is addressed to the shown comment: its id and its author's id are sent
				// along with the text.
				communication.replayDiaryEvaluation(new MyCallBack<ResponseResult>()
				{
					@Override
					public void onCall(ResponseResult value)
					{
						if (value.isSucceed())
						{
							hiddenKeyboard();
							// The reload runs asynchronously; the input is cleared and collapsed
							// right away without waiting for it.
							reloadCommentDetial();
							commentEditText.setText("");
							commentPromitBtn.setVisibility(View.VISIBLE);
							commentLayout.setVisibility(View.GONE);

							ShowText.showToast(R.string.replyed, new String[0]);
						}
						else
						{
							// On failure the server message is shown and the typed text stays in
							// the field.
							ShowText.showToast(value.getMsg());
						}
					}
				}, comment.getId(), comment.getUserid(), replyContent);
			}
			break;
		case R.id.cancelBtnId:
			hiddenKeyboard();
			commentPromitBtn.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			break;
		case R.id.delBtnId:
			// Set as the tag in loadCommentsReplyView; final so the nested dialog and request
			// callbacks can use it.
			final ReplyInfo replyInfo = (ReplyInfo) v.getTag();

			DialogUIUtils.showMdAlert(DiaryCommentsDetailActivity.this,
					StringUtil.getText(R.string.promit, new String[0]),
					StringUtil.getText(R.string.deletePromit, new String[0]), new DialogUIListener()
					{
						/**
						 * 确定
						 */
						@Override
						public void onPositive()
						{
							// The delete request is sent only from onPositive; onNegative is
							// empty, so cancelling the dialog leaves the reply in place.
							communication
									.deleteDiaryEvaluationReplay(new MyCallBack<ResponseResult>()
									{
										@Override
										public void onCall(ResponseResult value)
										{
											if (value.isSucceed())
											{
												/*
												 * 重新加载日志评论详情
												 */
												reloadCommentDetial();
												ShowText.showToast(R.string.deleted, new String[0]);
											}
											else
											{
												ShowText.showToast(value.getMsg());
											}
										}
									}, replyInfo.getId());
						}

						/**
						 * 取消
						 */
						@Override
						public void onNegative()
						{
						}
					}).show();

			break;
		case R.id.userHeadImageViewId:
			IntentUtil.jumpToPersonalCenterActivity(DiaryCommentsDetailActivity.this, (User) v.getTag());
			break;
		}
	}
}
