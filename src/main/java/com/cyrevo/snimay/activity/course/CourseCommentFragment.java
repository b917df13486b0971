/*
 * Shows a course's rating summary above a paged list of its comments, and lets an attendee submit
 * or edit a score with text in a dialog. initUI takes the CourseLearnInfo from the arguments and
 * fills the header stars and prompt text; initData then calls loadCommentInfo, whose callback
 * passes each page to loadCommentView, which fills commentList for the inner adapter. page, total
 * and commentList are shared by refresh, load-more and the adapter. A successful submission
 * updates the shared CourseLearnInfo, redraws the header and reloads from page 1. Scrolling the
 * list hides or shows the rating header.
 */
package com.cyrevo.snimay.activity.course;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.ActivityAttendance;
import com.cyrevo.snimay.entity.course.ActivityDetailInfo;
import com.cyrevo.snimay.entity.course.Comment;
import com.cyrevo.snimay.entity.course.CommentPagination;
import com.cyrevo.snimay.entity.course.CourseGrade;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习-评论 类
 */
public class CourseCommentFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener, XListView.OnXScrollListener{

	/**
	 * 1-based page number sent with each request; onLoadMore raises it before loading, and a
	 * failed or cancelled load-more lowers it again, so it names the last page whose rows are in
	 * commentList.
	 */
	private long page = 1L;
	/**
	 * Row count reported by the server in the latest response; onLoadMore compares commentList's
	 * size against it, and onScrollStateChanged toggles the header only when it is above zero.
	 */
	private long total;
	private TextView courseAppDescText;
	private AppraiseWidget courseAppraise;
	private TextView courseAppraiseEdit;
	private RelativeLayout courseAppraiseLayout;
	/**
	 * Handle of the comment dialog; onClick checks it so that a tap while the dialog is still
	 * showing does not open a second one.
	 */
	private BuildBean mBuildBean;
	/**
	 * Replaced by a new list on a first-page load or refresh and appended to on load-more; the
	 * adapter reads it directly.
	 */
	private List<Comment> commentList;
	private XListView commentGridView;
	private CommentListAdapter commentListAdapter;
	private TextView searchResultText;
	private CourseLearnInfo courseLearnInfo;
	private MaterialProgressBar loadingWidget;
	
	@Override
	public int inflaterRootView() {
		return R.layout.course_grading;
	}

	@Override
	public void initUI() {
		// Read from the arguments only when still null, because reloadData may already have stored
		// newer info before the views existed.
		if (this.courseLearnInfo == null) {
			this.courseLearnInfo = (CourseLearnInfo) getArguments().getSerializable("data");
		}
		
		this.courseAppDescText = (TextView) this.rootView.findViewById(R.id.courseAppDescTextId);
		this.courseAppraiseLayout = (RelativeLayout) this.rootView.findViewById(R.id.courseAppraiseLayoutId);
		this.courseAppraise = (AppraiseWidget) this.rootView.findViewById(R.id.courseAppraiseId);
		this.courseAppraise.setDisplayScoreText(true);
		this.courseAppraise.setFontSize(R.dimen.font_size_16);
		this.courseAppraise.setIncreaseVal(2f);
		this.courseAppraise.setPrecisionVal(0);
		this.courseAppraise.setSupportAppraise(false);
		this.courseAppraise.reloadStar(
				new int[] { R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
				BaseApplication.getWidth(18f),BaseApplication.getWidth(18f), BaseApplication.getWidth(3f),
				R.color.hint_2, BaseApplication.getWidth(6f));
		this.courseAppraise.setSupportAppraise(false);
		// Without an attendance record whose id is positive, the header shows the course average
		// and grading count and gets no click listener, so the stars cannot open the dialog.
		// Otherwise it shows the user's own score and becomes clickable. Prompt 2 is used when
		// that score is above zero, prompt 1 when it is not. Every prompt receives the grading
		// count as its argument.
		if (this.courseLearnInfo == null || this.courseLearnInfo.getActivityAttendance() == null
				|| this.courseLearnInfo.getActivityAttendance().getId() <= 0){
			this.courseAppraise.setScore(this.courseLearnInfo.getActivityInfo().getAvgGrading());
			this.courseAppDescText.setText(StringUtil.getText(R.string.courseGradingPromit_3,
					new String[]{String.valueOf(this.courseLearnInfo.getActivityInfo().getGradingCount())}));
		}else{
			this.courseAppraise.setOnClickListener(this);
			this.courseAppraise.setScore(this.courseLearnInfo.getActivityAttendance().getCommentscore());
			this.courseAppDescText.setText(StringUtil.getText(this.courseLearnInfo.getActivityAttendance().getCommentscore() > 0
					? R.string.courseGradingPromit_2 : R.string.courseGradingPromit_1, new String[]{String.valueOf(
							this.courseLearnInfo.getActivityInfo().getGradingCount())}));
		}
		
		this.commentGridView = (XListView) this.rootView.findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until the first page arrives; loadCommentView turns it on only if
		// that page has rows.
		this.commentGridView.setPullLoadEnable(false);
		this.commentGridView.setXListViewListener(this);
		this.commentGridView.setDivider(null);
		this.commentGridView.setOnScrollListener(this);
		this.loadingWidget = (MaterialProgressBar) this.rootView.findViewById(R.id.loadingWidgetId);
		this.searchResultText = (TextView) this.rootView.findViewById(R.id.searchResultTextId);
		this.courseAppraiseEdit = (TextView) this.rootView.findViewById(R.id.courseAppraiseEditId);
		this.courseAppraiseEdit.setOnClickListener(this);
		// The edit link appears only once the user has a score above zero; nothing here hides it
		// again.
		if (this.courseLearnInfo.getActivityAttendance() != null
				&& this.courseLearnInfo.getActivityAttendance().getCommentscore() > 0){
			this.courseAppraiseEdit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void reloadData(Bundle bundle) {
		// Before initUI has run, courseAppraise is still null, so the info is only stored for
		// initUI to use. Afterwards, a bundle without a valid attendance keeps the stored info and
		// shows the average again. Otherwise the new info is adopted and the header is refreshed
		// as in initUI. The comment list is not reloaded here.
		CourseLearnInfo tempCourseLearnInfo = (CourseLearnInfo) bundle.getSerializable("data");
		if (this.courseAppraise == null){
			this.courseLearnInfo = tempCourseLearnInfo;
		}else{
			if (tempCourseLearnInfo == null || tempCourseLearnInfo.getActivityAttendance() == null 
					|| tempCourseLearnInfo.getActivityAttendance().getId() <= 0){
				this.courseAppraise.setScore(this.courseLearnInfo.getActivityInfo().getAvgGrading());
				this.courseAppDescText.setText(StringUtil.getText(R.string.courseGradingPromit_3,
						new String[]{String.valueOf(this.courseLearnInfo.getActivityInfo().getGradingCount())}));
			}else{
				this.courseLearnInfo = tempCourseLearnInfo;
				this.courseAppraise.setOnClickListener(this);
				this.courseAppraise.setScore(this.courseLearnInfo.getActivityAttendance().getCommentscore());
				this.courseAppDescText.setText(StringUtil.getText(this.courseLearnInfo.getActivityAttendance().getCommentscore() > 0
						? R.string.courseGradingPromit_2 : R.string.courseGradingPromit_1, new String[]{String.valueOf(
								this.courseLearnInfo.getActivityInfo().getGradingCount())}));
				if (this.courseLearnInfo.getActivityAttendance().getCommentscore() > 0){
					this.courseAppraiseEdit.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void initData() {
		loadCommentInfo(true, false);
	}

	@Override
	public void addListeners() {}

	@Override
	public void onEventMessage(EventMessage em) {}

	@Override
	public void onClick(View v) {
		// The header stars and the edit link open the same rating dialog.
		if (v == this.courseAppraise || v == this.courseAppraiseEdit){
			// A new dialog view is inflated on each open unless one is already showing.
			if (this.mBuildBean == null || this.mBuildBean.dialog == null || !this.mBuildBean.dialog.isShowing()){
				View commentView = inflate(R.layout.comment_dialog);
				this.mBuildBean = DialogUIUtils.showCustomAlert(this.context, commentView,Gravity.CENTER);
				((TextView) commentView.findViewById(R.id.dialogTitleTextId)).setText(R.string.courseGrade);
				final EditText commentEditText = (EditText) commentView.findViewById(R.id.commentEditTextId);
				commentEditText.setHint(R.string.commentHint);
				// Pre-fills any earlier comment text and moves the cursor to its end so the user
				// can continue typing.
				if (!StringUtil.isNullOrEmpty(this.courseLearnInfo.getActivityAttendance().getCommenttext())){
					commentEditText.setText(this.courseLearnInfo.getActivityAttendance().getCommenttext());
					commentEditText.setSelection(this.courseLearnInfo.getActivityAttendance().getCommenttext().length());
				}
				
				commentView.findViewById(R.id.appraiseLayoutId).setVisibility(View.VISIBLE);
				final AppraiseWidget appraiseWidget = (AppraiseWidget) commentView.findViewById(R.id.appraiseWidgetId);
				appraiseWidget.setSupportAppraise(true);
				appraiseWidget.setDisplayScoreText(true);
				appraiseWidget.setFontSize(R.dimen.font_size_12);
				appraiseWidget.setIncreaseVal(2f);
				appraiseWidget.setPrecisionVal(0);
				appraiseWidget.reloadStar(
						new int[] { R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
						BaseApplication.getWidth(20f), BaseApplication.getWidth(20f), BaseApplication.getWidth(2f),
						R.color.black, BaseApplication.getWidth(10f));
				// An earlier score is loaded only when positive; otherwise the widget keeps its
				// initial state.
				if (this.courseLearnInfo.getActivityAttendance().getCommentscore() > 0){
					appraiseWidget.setScore(this.courseLearnInfo.getActivityAttendance().getCommentscore());
				}
				
				Button commitButton = (Button) commentView.findViewById(R.id.commitBtnId);
				commitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = commentEditText.getText().toString().trim();
						// The score is cast to int, and zero is refused as no rating chosen before
						// the text is checked. Trimmed text longer than 100 characters is refused
						// with its length in the message, e.g. 120.
						final int score = (int)appraiseWidget.getScore();
						if (score == 0L){
							showToast(R.string.choiceGradingPlease);
						}else if (text.length() > 100){
							showToast(StringUtil.getText(R.string.commentTooLength, 
									new String[]{String.valueOf(text.length())}));
						}else{
							// The dialog is dismissed before the request is sent, so it is gone
							// whether or not the save succeeds.
							DialogUIUtils.dismiss(mBuildBean);
							((CyreVoActivity) context).communication.saveComment(new MyCallBack<CourseGrade>(){
								@Override
								public void onCall(CourseGrade courseGrade) {
									courseLearnInfo.getActivityInfo().setGradingCount(courseGrade.getGradingCount());
									courseLearnInfo.getActivityInfo().setAvgGrading(courseGrade.getAvgGrading());
									courseLearnInfo.getActivityAttendance().setCommentscore(score);
									courseLearnInfo.getActivityAttendance().setCommenttext(text);
									reloadGradingInfo();
									showToast(R.string.gradingCommited);
								}
							}, courseLearnInfo.getActivityAttendance().getId(), 0L, score, text);
						}
					}
				});
				this.mBuildBean.show();
			}
		}else if (v.getId() == R.id.commentUserHeadImageId){
			User user = (User) v.getTag();
			IntentUtil.jumpToPersonalCenterActivity(this.context, user);
		}
	}

	/**
	 * 分页加载课程评论
	 */
	public void loadCommentInfo(final boolean showLoading, final boolean isLoadMore) {
		// showLoading true means the initial load with the spinner. False means pull-to-refresh or
		// load-more, where the list's own indicators are stopped instead. isLoadMore decides
		// whether the rows are appended or replace the list.
		if (showLoading){
			this.loadingWidget.setVisibility(View.VISIBLE);
		}
		
		((CyreVoActivity) this.context).communication.getCommentPagination(new MyCallBack<CommentPagination>(){
			@Override
			public void onCall(CommentPagination commentPagination) {
				if (showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				loadCommentView(commentPagination, isLoadMore);
				// When appending, the adapter is already attached and only needs notifying; for a
				// first page loadCommentView attaches it with setAdapter.
				if (isLoadMore){
					commentListAdapter.notifyDataSetChanged();
				}
				if (!showLoading) {
					commentGridView.stopRefresh();
					commentGridView.stopLoadMore(false);
				}
			}
			@Override
			public void onError(Throwable t) {
				if (showLoading){
					loadingWidget.setVisibility(View.GONE);
				} else {
					commentGridView.stopRefresh();
					commentGridView.stopLoadMore(false);
				}
				// Rolls the page back so that the next load-more asks for the same page again.
				if (isLoadMore){
					page--;
				}
				super.onError(t);
			}
			@Override
			public void onCanceled(String entityName) {
				if (showLoading){
					loadingWidget.setVisibility(View.GONE);
				} else {
					commentGridView.stopRefresh();
					commentGridView.stopLoadMore(false);
				}
				if (isLoadMore){
					page--;
				}
				super.onCanceled(entityName);
			}
		}, this.courseLearnInfo.getActivityInfo().getId(), 0L, page, 10, "commenttime", "DESC");
	}

	private void loadCommentView(CommentPagination commentPagination, boolean isLoadMore){
		this.total = commentPagination.getTotal();
		// Starts a new list unless this response is being appended.
		if (!isLoadMore) {
			this.commentList = new ArrayList<Comment>();
		}
		Comment[] comment = commentPagination.getRows();
		if (comment != null && comment.length > 0) {
			for (int i = 0; i < comment.length; i++) {
				this.commentList.add(comment[i]);
			}
		}
		// A single adapter instance is kept; on refresh setAdapter rebinds it to the new list.
		if (this.commentListAdapter == null) {
			this.commentListAdapter = new CommentListAdapter();
		}
		if (!isLoadMore) {
			this.commentGridView.setPullLoadEnable(!this.commentList.isEmpty());
			this.commentGridView.setAdapter(this.commentListAdapter);
			((RelativeLayout) this.searchResultText.getParent()).setVisibility(this.commentList.isEmpty() ? View.VISIBLE : View.GONE);
			if (this.commentList.isEmpty()){
				this.searchResultText.setText(StringUtil.getText(R.string.noComment, new String[0]));
			}
		}
	}
	
	@Override
	public void onRefresh() {
		this.page = 1L;
		loadCommentInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		// No request is made once the list holds total rows. With total 23 and pages of 10, three
		// pages give 23 rows, so the fourth load-more only stops the footer.
		if (this.commentList.size() >= this.total) {
			commentGridView.stopRefresh();
			commentGridView.stopLoadMore(true);
		} else {
			page++;
			loadCommentInfo(false, true);
		}
	}
	
	/**
	 * Reads commentList directly, so it reflects whatever list the fragment holds at the time.
	 */
	private final class CommentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public Comment getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated on every call without reusing convertView, and each row
			// is filled from scratch.
			final Comment comment = commentList.get(position);
			LinearLayout contentLayout = (LinearLayout) inflate(R.layout.comment_info);
			ImageView commentUserHeadImage = (ImageView) contentLayout.findViewById(R.id.commentUserHeadImageId);
			commentUserHeadImage.setTag(new User(comment.getUserid(), comment.getUsername()));
			commentUserHeadImage.setOnClickListener(CourseCommentFragment.this);
			
			if (!StringUtil.isNullOrEmpty(comment.getUserimg())) {
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(comment.getUserimg()), commentUserHeadImage, displayImageOptions);
			}
			
			TextView commentUserNameText = (TextView) contentLayout.findViewById(R.id.commentUserNameTextId);
			// The current user's own comments show the R.string.i text instead of their user name.
			commentUserNameText.setText(currentUserId != comment.getUserid() ? comment.getUsername() : StringUtil.getText(R.string.i, new String[0]));
			
			TextView commentTimeText = (TextView) contentLayout.findViewById(R.id.commentTimeTextId);
			commentTimeText.setText(comment.getCommenttime());
			
			TextView commentContentTextView = (TextView) contentLayout.findViewById(R.id.commentContentTextViewId);
			commentContentTextView.setText(comment.getCommenttext());
			
			AppraiseWidget commentScore = (AppraiseWidget) contentLayout.findViewById(R.id.commentScoreId);
			commentScore.setIncreaseVal(2f);
			commentScore.reloadStar(
					new int[] { R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
					BaseApplication.getWidth(10f), BaseApplication.getWidth(10f), BaseApplication.getWidth(1f),
					R.color.hint_1,0);
			commentScore.setScore(comment.getCommentscore());
			return contentLayout;
		}
	}

	/**
	 * Read once, when the fragment instance is created.
	 */
	private final long currentUserId = CyreVoActivity.getUserId_2();
	/**
	 * Avatars fall back to the default portrait if loading fails, and are drawn with a rounded
	 * displayer of radius 90.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().
		showImageOnFail(R.mipmap.user_head_portrait).
		displayer(new RoundedBitmapDisplayer(90)).
		build();

	@Override
	public void onXScrolling(View view) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.total > 0){
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && this.courseAppraiseLayout.getVisibility() == View.VISIBLE){
				this.courseAppraiseLayout.setVisibility(View.GONE);
			}else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.commentGridView.getFirstVisiblePosition() == 0
					&& this.courseAppraiseLayout.getVisibility() == View.GONE){
				this.courseAppraiseLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Called after a successful save. It redraws the header from the updated info, then onRefresh
	 * resets to page 1 and reloads without the spinner so the new comment appears in the list.
	 */
	private void reloadGradingInfo(){
		ActivityDetailInfo activityDetailInfo = this.courseLearnInfo.getActivityInfo();
		final ActivityAttendance attendance = this.courseLearnInfo.getActivityAttendance();
		
		this.courseAppraise.setScore(attendance.getCommentscore());
		this.courseAppDescText.setText(StringUtil.getText(attendance.getCommentscore() > 0
				? R.string.courseGradingPromit_2 : R.string.courseGradingPromit_1,
				new String[]{String.valueOf(activityDetailInfo.getGradingCount())}));
		if (attendance.getCommentscore() > 0){
			this.courseAppraiseEdit.setVisibility(View.VISIBLE);
		}
		onRefresh();
	}
}
