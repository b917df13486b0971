/*
 * Builds a vertical home-page panel with two ranked lists fetched from the server: one sorted by
 * enrollment count and shown in hotCourseListLayout, and one sorted by comment score and shown in
 * hotUserListLayout. The constructor inflates the layout and requests both lists right away. Each
 * request goes through loadHotRank, whose callbacks hide the matching progress bar and pass a
 * successful result to loadHotRankView, which rebuilds the rows. Two dropdown sort panels let the
 * user pick a period; onClick turns the picked button into a status string, clears the list and
 * reloads it. Rows carry their data object as a view tag, so the same onClick later opens the
 * matching course, resource or question screen.
 */
package com.cyrevo.snimay.widget.homecontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.BoutiqueSort;
import com.cyrevo.snimay.entity.hot.HotQuesKnowledge;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.ViewController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 热门列表UI
 */
@SuppressLint("InflateParams")
public class QualityRankWidget extends LinearLayout implements ViewActivityController, View.OnClickListener {
	
	/**
	 * Supplies the hosting activity, which gives the context, the inflater and the communication
	 * object used by loadHotRank.
	 */
	private ViewController viewController;//所在窗口控制器
	
	private MaterialProgressBar courseLoadingWidget;
	private TextView courseSearchResultText;
	/**
	 * Containers that receive rank rows; only hotCourseListLayout and hotUserListLayout are filled
	 * by the loads in this class.
	 */
	private LinearLayout hotCourseListLayout, hotKnowledgeListLayout,
				 hotKnowQuestionListLayout, hotUserListLayout;
	private MaterialProgressBar knowledgeLoadingWidget, KnowQuestionLoadingWidget, userLoadingWidget;//加载进度
	private TextView knowledgeSearchResultText, knowQuestionSearchResultText, 
				userSearchResultText, bestUserSortText, bestUserSortText1;
	/**
	 * Holds the four loading bars in a fixed order so they can be hidden together at layout time
	 * and before the view is destroyed.
	 */
	private MaterialProgressBar[] loadingWidgets;
	/**
	 * Maps the keys course, resource, question and user to the bars in loadingWidgets, pairing
	 * them by position in the two arrays.
	 */
	private Map<String, MaterialProgressBar> loadingWidgetMap;
	
	/**
	 * Overlays behind each dropdown; tapping one closes its dropdown, and each is hidden only
	 * after the close animation ends.
	 */
	private RelativeLayout sortParentLayout, sortParentLayout1;
	private LinearLayout sortLayout, sortLayout1;
	
	/**
	 * One field tracks the selected period button for both dropdowns, so a pick in one dropdown
	 * clears the marker and selected label of the button last picked in the other. Child 0 of each
	 * button is the marker and child 1 is its TextView label.
	 */
	private LinearLayout currentSelectedSortBtn;
	
	private LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * Sort keys passed as the type to getSortRank; the type also decides which progress bar,
	 * empty-text view and row variant are used.
	 */
	public static final String SORTENROLLCOUNT = "enrollcount";
	public static final String SORTSCORE = "score.commentscore";
	
	/**
	 * Medal images for ranks one to three; loadHotRankView indexes this array only when i is below
	 * 3, and later ranks get a number instead.
	 */
	private int[] hotRankIndexImgRes = new int[]{
			R.mipmap.hot_rank_index_1, 
			R.mipmap.hot_rank_index_2, 
			R.mipmap.hot_rank_index_3};
	
	/**
	 * Image options with a fallback portrait on failure and a rounded displayer with radius 90.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.mipmap.user_head_portrait).displayer(new RoundedBitmapDisplayer(90)).build();

	/**
	 * viewController must already return its activity here, because the superclass, the context
	 * and the inflater all come from it before layout runs.
	 */
	public QualityRankWidget(ViewController viewController) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		this.context = viewController.getCyreVoActivity();
		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		layout();
	}

	/**
	 * 界面布局
	 */
	private void layout() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		//加载标题图标区域
		layoutInflater.inflate(R.layout.hot_rank_new, this, true);
		// The panel's own title bar is hidden, so the back button wired below is not visible, and
		// onClick ignores its clicks.
		findViewById(R.id.headLayoutId).setVisibility(View.GONE);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		((TextView) findViewById(R.id.headTextViewId)).setText(R.string.ho_fun_hot_list);
		
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		// bestUserSortBtnId1 opens sortLayout, whose buttons reload the course list, and
		// bestUserSortBtnId opens sortLayout1, whose buttons reload the user list; see onClick.
		findViewById(R.id.bestUserSortBtnId1).setOnClickListener(this);
		findViewById(R.id.bestUserSortBtnId).setOnClickListener(this);
		
		hotCourseListLayout = (LinearLayout) findViewById(R.id.hotCourseListLayoutId);
		hotKnowledgeListLayout = (LinearLayout) findViewById(R.id.hotKnowledgeListLayoutId);
		hotKnowQuestionListLayout = (LinearLayout) findViewById(R.id.hotKnowQuestionListLayoutId);
		bestUserSortText = (TextView) findViewById(R.id.bestUserSortTextId);
		bestUserSortText1 = (TextView) findViewById(R.id.bestUserSortTextId1);
		hotUserListLayout = (LinearLayout) findViewById(R.id.hotUserListLayoutId);
		
		courseLoadingWidget = (MaterialProgressBar) findViewById(R.id.courseLoadingWidgetId);
		courseSearchResultText = (TextView) findViewById(R.id.courseSearchResultTextId);
		knowledgeLoadingWidget = (MaterialProgressBar) findViewById(R.id.knowledgeLoadingWidgetId);
		knowledgeSearchResultText = (TextView) findViewById(R.id.knowledgeSearchResultTextId);
		KnowQuestionLoadingWidget = (MaterialProgressBar) findViewById(R.id.KnowQuestionLoadingWidgetId);
		knowQuestionSearchResultText = (TextView) findViewById(R.id.knowQuestionSearchResultTextId);
		userLoadingWidget = (MaterialProgressBar) findViewById(R.id.userLoadingWidgetId);
		userSearchResultText = (TextView) findViewById(R.id.userSearchResultTextId);
		loadingWidgets = new MaterialProgressBar[]{
				courseLoadingWidget, knowledgeLoadingWidget, KnowQuestionLoadingWidget, userLoadingWidget
		};
		
		// Keys and bars are paired by index, so reordering either array changes which bar a key
		// refers to.
		this.loadingWidgetMap = MapUtil.getMap(new String[]{"course", "resource", "question", "user"}, loadingWidgets);
		
		// Bars start hidden; loadHotRank shows only the bar for the list it is fetching.
		for (MaterialProgressBar loadingWidget : loadingWidgets) {
			loadingWidget.setVisibility(View.GONE);
		}
		
		sortParentLayout = (RelativeLayout) findViewById(R.id.sortParentLayoutId); 
		sortParentLayout.setOnClickListener(this);
		sortParentLayout1 = (RelativeLayout) findViewById(R.id.sortParentLayoutId1); 
		sortParentLayout1.setOnClickListener(this);
		
		sortLayout = (LinearLayout) findViewById(R.id.sortLayoutId); 
		sortLayout1 = (LinearLayout) findViewById(R.id.sortLayoutId1); 
		
		// The total period button of the first dropdown starts selected, marker shown and label
		// selected, matching the all-period loads below.
		currentSelectedSortBtn = (LinearLayout) findViewById(R.id.totalSortBtnId);
		currentSelectedSortBtn.getChildAt(0).setVisibility(View.VISIBLE);
		currentSelectedSortBtn.getChildAt(1).setSelected(true);
		findViewById(R.id.totalSortBtnId).setOnClickListener(this);
		findViewById(R.id.thisWeekSortBtnId).setOnClickListener(this);
		findViewById(R.id.thisMonthSortBtnId).setOnClickListener(this);
		findViewById(R.id.thisYearSortBtnId).setOnClickListener(this);
		
		findViewById(R.id.totalSortBtnId1).setOnClickListener(this);
		findViewById(R.id.thisWeekSortBtnId1).setOnClickListener(this);
		findViewById(R.id.thisMonthSortBtnId1).setOnClickListener(this);
		findViewById(R.id.thisYearSortBtnId1).setOnClickListener(this);
		
		// Both lists load on construction with the status all; the period buttons later send
		// upper-case values such as ALL or WEEK.
		loadHotRank(true, SORTENROLLCOUNT, "all", hotCourseListLayout);
		loadHotRank(true, SORTSCORE, "all", hotUserListLayout);
	}
	
	@Override
	public void onBeforeViewCreated() {
		
	}

	@Override
	public void onAfterViewCreated() {
		
	}

	@Override
	public void onViewCreatedAnim() {
		
	}
	
	

	@Override
	public void onAfterViewReloaded() {
		
	}

	@Override
	public void onBeforeViewDestroyed() {
		// Hides every progress bar so none stays visible while a request has not yet called back.
		for (MaterialProgressBar loadingWidget : loadingWidgets) {
			loadingWidget.setVisibility(View.GONE);
		}
	}
	
	

	@Override
	public void onAfterViewDestroyed() {
		
	}

	@Override
	public void onClick(View v) {
		// Branches in this order: back button, dropdown openers, overlays, the two period groups,
		// the user avatar, and finally any tagged view.
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) {
			// 返回按钮在此不做处理
		} else if (vId == R.id.bestUserSortBtnId1) {
			displaySortLayout(v, sortLayout, sortParentLayout);
		} else if (vId == R.id.bestUserSortBtnId) {
			displaySortLayout(v, sortLayout1, sortParentLayout1);
		} else if (vId == R.id.sortParentLayoutId) {
			closeSortLayout(sortLayout, sortParentLayout);
		} else if (vId == R.id.sortParentLayoutId1) {
			closeSortLayout(sortLayout1, sortParentLayout1);
		} else if (vId == R.id.totalSortBtnId
				|| vId == R.id.thisWeekSortBtnId
				|| vId == R.id.thisMonthSortBtnId
				|| vId == R.id.thisYearSortBtnId) {
			// Tapping the period that is already selected returns early, so no reload is sent.
			if (currentSelectedSortBtn != null && currentSelectedSortBtn == v) {
				return;
			} else if (currentSelectedSortBtn != null) {
				currentSelectedSortBtn.getChildAt(0).setVisibility(View.GONE);
				currentSelectedSortBtn.getChildAt(1).setSelected(false);
			}
			currentSelectedSortBtn = (LinearLayout) v;
			currentSelectedSortBtn.getChildAt(0).setVisibility(View.VISIBLE);
			currentSelectedSortBtn.getChildAt(1).setSelected(true);
			// The chosen label is copied into the dropdown's heading text so the closed dropdown
			// shows the current period.
			bestUserSortText.setText(((TextView)currentSelectedSortBtn.getChildAt(1)).getText().toString());
			
			// Example: tapping thisMonthSortBtnId yields MONTH; ALL stays the value if no branch
			// matches.
			String status = "ALL";
			if (vId == R.id.totalSortBtnId) {
				status = "ALL";
			} else if (vId == R.id.thisWeekSortBtnId) {
				status = "WEEK";
			} else if (vId == R.id.thisMonthSortBtnId) {
				status = "MONTH";
			} else if (vId == R.id.thisYearSortBtnId) {
				status = "YEAR";
			}
			
			// Old rows are removed before the request so they are not shown while loading;
			// loadHotRankView clears the layout again before adding rows.
			if (hotCourseListLayout.getChildCount() > 0) {
				hotCourseListLayout.removeAllViews();
			}

			loadHotRank(true, SORTENROLLCOUNT, status, hotCourseListLayout);
			// The dropdown starts closing as soon as the request is sent, without waiting for the
			// data.
			closeSortLayout(sortLayout, sortParentLayout);
		} else if (vId == R.id.totalSortBtnId1
				|| vId == R.id.thisWeekSortBtnId1
				|| vId == R.id.thisMonthSortBtnId1
				|| vId == R.id.thisYearSortBtnId1) {
		// Same selection steps as the first group, but this one updates bestUserSortText1 and
		// reloads the score-sorted list into hotUserListLayout.
		if (currentSelectedSortBtn != null && currentSelectedSortBtn == v) {
			return;
		} else if (currentSelectedSortBtn != null) {
			currentSelectedSortBtn.getChildAt(0).setVisibility(View.GONE);
			currentSelectedSortBtn.getChildAt(1).setSelected(false);
		}
		currentSelectedSortBtn = (LinearLayout) v;
		currentSelectedSortBtn.getChildAt(0).setVisibility(View.VISIBLE);
		currentSelectedSortBtn.getChildAt(1).setSelected(true);
		bestUserSortText1.setText(((TextView)currentSelectedSortBtn.getChildAt(1)).getText().toString());
		
		String status1 = "ALL";
		if (vId == R.id.totalSortBtnId1) {
			status1 = "ALL";
		} else if (vId == R.id.thisWeekSortBtnId1) {
			status1 = "WEEK";
		} else if (vId == R.id.thisMonthSortBtnId1) {
			status1 = "MONTH";
		} else if (vId == R.id.thisYearSortBtnId1) {
			status1 = "YEAR";
		}
		
		if (hotUserListLayout.getChildCount() > 0) {
			hotUserListLayout.removeAllViews();
		}

		loadHotRank(true, SORTSCORE, status1, hotUserListLayout);
		closeSortLayout(sortLayout1, sortParentLayout1);
		} else if (vId == R.id.userImgViewId) {
			// The view's tag is cast to User without a type check and passed to the personal
			// center screen.
			User user = (User)v.getTag();
			IntentUtil.jumpToPersonalCenterActivity(context, user);
		} else {
			// Rank rows arrive here because their ids match no branch above; views without a tag
			// are ignored.
			if (v.getTag() != null) {
				Object tag = v.getTag();
				if (tag instanceof BoutiqueSort.RowsBean) {
					// Opens the course screen for a ranked row; FLAG_ACTIVITY_CLEAR_TOP closes any
					// activities above an existing CourseActivity in the task instead of stacking
					// a new one.
					BoutiqueSort.RowsBean activityInfo = (BoutiqueSort.RowsBean) tag;
					Intent mIntent = new Intent(context, CourseActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("COURSE_ID", activityInfo.getId());
					mIntent.putExtra("ENTITY_TYPE", "ONLINE");
					context.startActivity(mIntent);
				}else if (tag instanceof HotQuesKnowledge) {
					HotQuesKnowledge hotQuesKnowledge = (HotQuesKnowledge) tag;
					// Only the types resource and question open a screen; any other type value
					// does nothing.
					if ("resource".equals(hotQuesKnowledge.getType())) {
						Intent mIntent = new Intent(context, ResourceContentActivity.class);
				    	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	mIntent.putExtra("ENTITY_ID", hotQuesKnowledge.getId());
				    	mIntent.putExtra("ENTITY_NAME", hotQuesKnowledge.getEntityname());
				    	mIntent.putExtra("ENTITY_TYPE", hotQuesKnowledge.getRestype());
				    	context.startActivity(mIntent);
					}else if ("question".equals(hotQuesKnowledge.getType())) {
						Intent mIntent = new Intent(context, KnowQuestionDetailsActivity.class);
				    	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	mIntent.putExtra("ENTITY_ID", hotQuesKnowledge.getId());
				    	context.startActivity(mIntent);
					}
				}
			}
		}
	}
	
	/**
	 * 加载热门推荐界面
	 * @param hotRank
	 */
	private void loadHotRankView (BoutiqueSort hotRank, String type, LinearLayout linearLayout) {
		// Rows may be null or empty; both cases show the empty message and add no rows.
		List<BoutiqueSort.RowsBean> courseList = hotRank.getRows();

		// The callers in this class pass only SORTENROLLCOUNT or SORTSCORE as type, so this test
		// passes and the body always runs.
		if (!type.equals("all") || type.equals("course")) {
			// The score list uses the user empty-text view and every other type uses the course
			// one; the view's parent is shown only when there are no rows.
			TextView searchResultText = type.equals(SORTSCORE) ? userSearchResultText : courseSearchResultText;
			((View) searchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(courseList) ? View.VISIBLE: View.GONE);
			if (ListUtil.isNullOrEmpty(courseList)) {
				// Example: an empty enrollment result fills noEntityInfo1 with the hot course
				// title, while an empty score result uses the excellent list title.
				if (type.equals(SORTENROLLCOUNT)) {
					searchResultText.setText(
							StringUtil.getText(
									R.string.noEntityInfo1, 
									new String[]{StringUtil.getText(R.string.hot_course_list_title1)}));
				} else if (type.equals(SORTSCORE)) {
					searchResultText.setText(
							StringUtil.getText(
									R.string.noEntityInfo1, 
									new String[]{StringUtil.getText(R.string.hot_excellent_list_title)}));
				}
			}
			
			if (linearLayout.getChildCount() > 0) {
				linearLayout.removeAllViews();
			}
			
			if (!ListUtil.isNullOrEmpty(courseList)) {
				for (int i = 0; i < courseList.size(); i++) {
					BoutiqueSort.RowsBean activityInfo = courseList.get(i);
					RelativeLayout contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.hot_rank_course_item1, null, false);
					// Example: rows 0, 1 and 2 show hot_rank_index_1 to hot_rank_index_3; row 3
					// shows the text 4, since the labels are one-based.
					if (i < 3) {
						ImageView hotRankIndexImg = (ImageView) contentLayout.findViewById(R.id.hotRankIndexImgId);
						hotRankIndexImg.setVisibility(View.VISIBLE);
						hotRankIndexImg.setBackgroundResource(hotRankIndexImgRes[i]);
					} else {
						TextView hotRankIndexText = (TextView) contentLayout.findViewById(R.id.hotRankIndexTextId);
						hotRankIndexText.setVisibility(View.VISIBLE);
						hotRankIndexText.setText(String.valueOf(i + 1));
					}
					ImageView courseImgView = (ImageView) contentLayout.findViewById(R.id.courseImgViewId);
					courseImgView.setVisibility(View.VISIBLE);
					// Without an image path the view keeps its layout default; otherwise the path
					// goes through CyreVoActivity.adapteWebUrl before ImageLoader loads it.
					if (!StringUtil.isNullOrEmpty(activityInfo.getActivityImg())) {
						ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityInfo.getActivityImg()), courseImgView);
					}
					TextView courseNameTextView = (TextView) contentLayout.findViewById(R.id.courseNameTextViewId);
					courseNameTextView.setText(StringUtil.replaceNullToHg(activityInfo.getActivityName()));
					TextView courseStudyCountText = (TextView) contentLayout.findViewById(R.id.courseStudyCountTextId);
					courseStudyCountText.setText(StringUtil.getText(R.string.enrollCourseCount1, new String[]{String.valueOf(activityInfo.getEnrollcount())}));
					TextView classHourIdText = (TextView) contentLayout.findViewById(R.id.classHourId);
					// Sets the credit hours text; the star widget found here is given off, half
					// and on images and five stars by reloadStar before setScore applies
					// getCommentscore.
					classHourIdText.setText(StringUtil.getText(R.string.courseHours, new String[]{String.valueOf(activityInfo.getCredithours())}));					AppraiseWidget courseAppraise = (AppraiseWidget)contentLayout.findViewById(R.id.courseAppraiseId);
					courseAppraise.setIncreaseVal(2f);
					courseAppraise.reloadStar(new int[]{
							R.mipmap.ic_star_off, 
							R.mipmap.ic_star_on_half, 
							R.mipmap.ic_star_on
						}, 5, BaseApplication.getWidth(10f), BaseApplication.getWidth(10f), BaseApplication.getWidth(0.5f), R.color.hint_1, 0);
					courseAppraise.setScore(activityInfo.getCommentscore());
					TextView typeTextView = (TextView)contentLayout.findViewById(R.id.typeTextView);
					TextView creditpointIdText = (TextView)contentLayout.findViewById(R.id.creditpointId);
					// Enrollment rows hide the stars and show getScore under the credit point
					// label; score rows hide the enrollment count and show getCommentcount under
					// the best label.
					if (type.equals(SORTENROLLCOUNT)) {
						courseAppraise.setVisibility(View.GONE);
						creditpointIdText.setText(String.valueOf(activityInfo.getScore()));
						typeTextView.setText(R.string.creditpoint);
					} else {
						courseStudyCountText.setVisibility(View.GONE);
						creditpointIdText.setText(String.valueOf(activityInfo.getCommentcount()));
						typeTextView.setText(R.string.best);
					}
					// Each row spans the full width and takes a fixed height from
					// BaseApplication.getWidth(60f).
					linearLayout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.getWidth(60f)));
					// onClick reads this RowsBean tag to open the course screen for the row.
					contentLayout.setTag(activityInfo);
					contentLayout.setOnClickListener(this);
				}
			}
		}
	}
	
	/**
	 * 加载排行数据
	 * @param showLoading
	 * @param type
	 * @param status
	 * @param linearLayout
	 */
	private void loadHotRank(
			final boolean showLoading, final String type, String status, final LinearLayout linearLayout) {
		// The score list uses userLoadingWidget and every other type uses courseLoadingWidget; the
		// callbacks hide this same bar.
		final MaterialProgressBar typeLoadingWidget = type.equals(SORTSCORE) ? userLoadingWidget : courseLoadingWidget;
		if (showLoading) {
			// The calls here pass only SORTENROLLCOUNT or SORTSCORE as type, never "all", so only
			// the bar of the list being loaded is shown here and hidden in each callback.
			if (!type.equals("all")) {
				typeLoadingWidget.setVisibility(VISIBLE);
			} else {
				loadingWidgetMap.get(type).setVisibility(VISIBLE);
			}
		}
		
		// The result comes back through this callback; onCall, onError and onCanceled each hide
		// the bar before they do anything else.
		viewController.getCyreVoActivity().communication.getSortRank(new MyCallBack<BoutiqueSort> () {

			@Override
			public void onCall(BoutiqueSort hotRank) {
				if (showLoading) {
					if (!type.equals("all")) {
						typeLoadingWidget.setVisibility(GONE);
					} else {
						loadingWidgetMap.get(type).setVisibility(GONE);
					}
				}
				// Rows are rebuilt only on success; on error or cancel the list is left as it was,
				// which is empty after a period change because onClick cleared it.
				loadHotRankView(hotRank, type, linearLayout);
			}
			@Override
			public void onError(Throwable t) {
				if (showLoading) {
					if (!type.equals("all")) {
						typeLoadingWidget.setVisibility(GONE);
					} else {
						loadingWidgetMap.get(type).setVisibility(GONE);
					}
				}
				super.onError(t);
			}
			@Override
			public void onCanceled(String entityName) {
				if (showLoading) {
					if (!type.equals("all")) {
						typeLoadingWidget.setVisibility(GONE);
					} else {
						loadingWidgetMap.get(type).setVisibility(GONE);
					}
				}
				super.onCanceled(entityName);
			}
		}, type, status);
	}
	
	/**
	 * Set true when either dropdown opens and false when either starts closing; one flag covers
	 * both dropdowns.
	 */
	private boolean isSortOpenType = false;
	/**
	 * 显示排序下拉选择布局
	 * @param view
	 */
	private void displaySortLayout(View view, LinearLayout linearLayout, RelativeLayout sortParentLayout) {
		isSortOpenType = true;
		
		int[] btnLoc = new int[2];
		view.getLocationOnScreen(btnLoc);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		linearLayout.setLayoutParams(layoutParams);
		// The overlay becomes visible before the slide-in starts, so a tap outside the dropdown
		// reaches its click listener and closes it.
		sortParentLayout.setVisibility(View.VISIBLE);
		
		linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.display_from_top));
	}
	
	/**
	 * 关闭排序下拉选择布局
	 * @param linearLayout
	 */
	private void closeSortLayout(final LinearLayout linearLayout, final RelativeLayout sortParentLayout) {
		isSortOpenType = false;
		// The overlay is hidden in onAnimationEnd rather than at once, so the dropdown stays on
		// screen while it slides away.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.close_to_top);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				sortParentLayout.setVisibility(View.GONE);
			}
		});
		
		linearLayout.startAnimation(animation);
	}
}
