/*
 * Shows the hot-rank screen, with four ranked lists: courses, resources, questions and top users.
 * onCreate binds the views and calls loadHotRank for every section. The callback hides the
 * progress bars and passes the HotRank result to loadHotRankView, which rebuilds only the sections
 * that match the requested type. onClick then sends taps to the matching detail screen, using the
 * entity stored as each row's tag. The sort buttons reload only the user section with a new
 * period.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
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
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.hot.HotQuesKnowledge;
import com.cyrevo.snimay.entity.hot.HotRank;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 热门排行
 **/
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class HotRankActivity extends CyreVoActivity implements View.OnClickListener{
	
	// Boolean intent extra; when it is true, onCreate hides the hot-class block of the layout.
	public static final String IS_HOTCLASS_TYPE = "IS_HOTCLASS_TYPE";//如果是热门班级

	private LayoutInflater layoutInflater;
	private LinearLayout hotCourseListLayout,hotKnowledgeListLayout,hotKnowQuestionListLayout,hotUserListLayout;
	// Progress bars for the course, resource, question and user sections, in that order, which is
	// also the order used by loadingWidgets and loadingWidgetMap.
	private MaterialProgressBar courseLoadingWidget,knowledgeLoadingWidget,KnowQuestionLoadingWidget,userLoadingWidget;
	private TextView courseSearchResultText,knowledgeSearchResultText,knowQuestionSearchResultText,userSearchResultText;
	private MaterialProgressBar[] loadingWidgets;

	// Built in onCreate from the keys "course", "resource", "question" and "user", listed in the
	// same order as loadingWidgets. loadHotRank looks it up with the type string, so any type
	// other than "all" must be one of these four keys.
	private Map<String,MaterialProgressBar> loadingWidgetMap;
	private RelativeLayout sortParentLayout;
	private LinearLayout sortLayout;
	// Holds the sort button currently shown as selected. Its child 0 is a marker made visible and
	// its child 1 is a view set to selected, and onClick relies on that child order when
	// switching.
	private LinearLayout currentSelectedSortBtn;//保存当前选中的排序按钮对象
	private TextView bestUserSortText;//最强学霸--排序按钮的标题

	// Rank badges for the first three rows of every list; rows 0 to 2 index this array, so it must
	// keep at least three entries.
	private int[] hotRankIndexImgRes = new int[]{
			R.mipmap.hot_rank_index_1,
			R.mipmap.hot_rank_index_2,
			R.mipmap.hot_rank_index_3
	};
	// Used only for user head portraits: a failed load shows the default portrait, and the rounded
	// displayer clips the image with a radius of 90.
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.user_head_portrait).displayer(new RoundedBitmapDisplayer(90)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_rank);
		
		layoutInflater = LayoutInflater.from(this);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		((TextView)findViewById(R.id.headTextViewId)).setText(R.string.ho_fun_hot_list);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		//热门班级
		LinearLayout hotClassLinearLayoutId = (LinearLayout) findViewById(R.id.hotClassLinearLayoutId);
		// The boolean extra defaults to false when absent and is turned into the text "true" or
		// "false" for the comparison below.
		String isHotClassType = getIntent().getBooleanExtra(IS_HOTCLASS_TYPE, false)+"";
		//是否是热门班级
		if(isHotClassType.equals("true")){
			hotClassLinearLayoutId.setVisibility(View.GONE);
		}
		
		hotCourseListLayout = (LinearLayout) findViewById(R.id.hotCourseListLayoutId);
		hotKnowledgeListLayout = (LinearLayout) findViewById(R.id.hotKnowledgeListLayoutId);
		hotKnowQuestionListLayout = (LinearLayout) findViewById(R.id.hotKnowQuestionListLayoutId);
		bestUserSortText = (TextView) findViewById(R.id.bestUserSortTextId);
		hotUserListLayout = (LinearLayout) findViewById(R.id.hotUserListLayoutId);
		
		courseLoadingWidget = (MaterialProgressBar) findViewById(R.id.courseLoadingWidgetId);
		courseSearchResultText = (TextView) findViewById(R.id.courseSearchResultTextId);
		knowledgeLoadingWidget = (MaterialProgressBar) findViewById(R.id.knowledgeLoadingWidgetId);
		knowledgeSearchResultText = (TextView) findViewById(R.id.knowledgeSearchResultTextId);
		KnowQuestionLoadingWidget = (MaterialProgressBar) findViewById(R.id.KnowQuestionLoadingWidgetId);
		knowQuestionSearchResultText = (TextView) findViewById(R.id.knowQuestionSearchResultTextId);
		userLoadingWidget = (MaterialProgressBar) findViewById(R.id.userLoadingWidgetId);
		userSearchResultText = (TextView) findViewById(R.id.userSearchResultTextId);
		// The order here fixes which widget each key in loadingWidgetMap receives on the next
		// line.
		loadingWidgets = new MaterialProgressBar[]{
				courseLoadingWidget, 
				knowledgeLoadingWidget,
				KnowQuestionLoadingWidget,
				userLoadingWidget
		};
		loadingWidgetMap = MapUtil.getMap(new String[]{"course","resource","question","user"}, loadingWidgets);
		// All spinners start hidden; loadHotRank shows the ones for the section it is loading.
		for (MaterialProgressBar loadingWidget : loadingWidgets) {
			loadingWidget.setVisibility(View.GONE);
		}
		
		//最强学霸右边的排序
		sortParentLayout = (RelativeLayout) findViewById(R.id.sortParentLayoutId);
		sortParentLayout.setVisibility(View.GONE);
		sortLayout = (LinearLayout) findViewById(R.id.sortLayoutId);
		// The total button starts as the selection, which matches the initial "all" period passed
		// to loadHotRank below.
		currentSelectedSortBtn = (LinearLayout) findViewById(R.id.totalSortBtnId);
		currentSelectedSortBtn.getChildAt(0).setVisibility(View.VISIBLE);
		currentSelectedSortBtn.getChildAt(1).setSelected(true);
		
		// The first load requests every section for the whole period, so all four spinners show
		// until the callback returns.
		loadHotRank(true,"all","all");
	}

	@Override
	protected void onDestroy() {
		// Hides every spinner before teardown, whichever section was still loading.
		for (MaterialProgressBar loadingWidget : loadingWidgets) {
			loadingWidget.setVisibility(View.GONE);
		}
		super.onDestroy();
	}
	
	/**
	 * 打开最强学霸列表页面
	 * @param v
	 */
	private void displaySortLayout(View v){
		// Opens the full top-user list screen; the clicked view is not read.
		Intent intent = new Intent();
		intent.setClass(this, BestUserListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 隐藏右边的排序控件
	 */
	private void closeSortLayout(){
		// The sort panel is hidden only when the close animation ends, so it stays visible while
		// the animation plays.
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.close_to_top);  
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
        sortLayout.startAnimation(animation);  
	}
	
	@Override
	public void onClick(View v) {
		// The branches are tested in order, and the head-image id is checked before the generic
		// tag branch. A head image carries a User tag, which matches neither type handled in the
		// tag branch.
		int vId = v.getId();
		if(vId == R.id.getBackBtnId){
    		finish();
    	}else if(vId == R.id.bestUserSortBtnId){
    		displaySortLayout(v);
    	}else if(vId == R.id.sortParentLayoutId){
    		closeSortLayout();
    	}else if(vId == R.id.totalSortBtnId || vId == R.id.thisWeekSortBtnId || vId == R.id.thisMonthSortBtnId || vId == R.id.thisYearSortBtnId){
    		// Tapping the sort option that is already selected returns early, so the user list is
    		// not reloaded.
    		if(currentSelectedSortBtn != null && currentSelectedSortBtn == v){
    			return;
    		}
    		// Clears the old button's marker and selected state before the new button takes over,
    		// so only one option looks selected.
    		if(currentSelectedSortBtn != null){
    			currentSelectedSortBtn.getChildAt(0).setVisibility(View.GONE);
        		currentSelectedSortBtn.getChildAt(1).setSelected(false);
    		}
    		currentSelectedSortBtn = (LinearLayout) v;
    		currentSelectedSortBtn.getChildAt(0).setVisibility(View.VISIBLE);
    		currentSelectedSortBtn.getChildAt(1).setSelected(true);
    		// Copies the chosen option's label into the title of the top-user sort button.
    		bestUserSortText.setText(((TextView)currentSelectedSortBtn.getChildAt(1)).getText().toString());
    		// Maps the button to the period sent to the server. For example, thisMonthSortBtnId
    		// gives "month", and the default "all" covers the total button.
    		String status = "all";
    		if(vId == R.id.totalSortBtnId){
    			status = "all";
    		}else if(vId == R.id.thisWeekSortBtnId){
    			status = "week";
    		}else if(vId == R.id.thisMonthSortBtnId){
    			status = "month";
    		}else if(vId == R.id.thisYearSortBtnId){
    			status = "year";
    		}
    		// Empties the user list straight away so old rows are not shown while the new period
    		// loads.
    		if(hotUserListLayout.getChildCount() > 0){
    			hotUserListLayout.removeAllViews();
    		}
    		// Reloads only the "user" section, so loadHotRankView rebuilds the top-user list and
    		// leaves the other three sections as they are.
    		loadHotRank(true,"user",status);
    		closeSortLayout();
    	}else if(vId == R.id.userImgViewId){
			// The tag is the reduced User, holding only id and username, that loadHotRankView puts
			// on each head image.
			User user = (User) v.getTag();
			IntentUtil.jumpToPersonalCenterActivity(this, user);
		}else if(v.getTag() != null){
			// Course, resource and question rows carry their entity as the tag, and its runtime
			// type picks the screen to open.
			Object tag = v.getTag();
			if(tag instanceof ActivityInfo){
				ActivityInfo activityInfo = (ActivityInfo) tag;
				Intent mIntent = new Intent(this, CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Opens the course screen for this course id, marked as an online entity;
				// CLEAR_TOP is added to the intent.
				mIntent.putExtra("COURSE_ID", activityInfo.getId());
				mIntent.putExtra("ENTITY_TYPE", "ONLINE");
				startActivity(mIntent);
			}else if(tag instanceof HotQuesKnowledge){
				HotQuesKnowledge hotQuesKnowledge = (HotQuesKnowledge) tag;
				// A HotQuesKnowledge item is either a resource or a question, told apart by
				// getType. Any other type value opens nothing.
				if("resource".equals(hotQuesKnowledge.getType())){
					Intent mIntent = new Intent(this, ResourceContentActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("ENTITY_ID", hotQuesKnowledge.getId());
					mIntent.putExtra("ENTITY_NAME", hotQuesKnowledge.getEntityname());
					mIntent.putExtra("ENTITY_TYPE", hotQuesKnowledge.getRestype());
					startActivity(mIntent);
				}else if("question".equals(hotQuesKnowledge.getType())){
					Intent mIntent = new Intent(this, KnowQuestionDetailsActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("ENTITY_ID", hotQuesKnowledge.getId());
					startActivity(mIntent);
				}
			}
		}
	}
	
	/**
	 * 加载热门排行榜数据
	 * @param showLoading 是否显示进度条
	 * @param type 热门排行榜类型
	 * @param status 数据状态
	 */
    private void loadHotRank(final boolean showLoading, final String type,String status) {
        // With type "all" every spinner is shown. Otherwise only the mapped one is shown; for
        // example, "user" shows only userLoadingWidget.
        if (showLoading) {
        	if (type.equals("all")) {
        		for (MaterialProgressBar loadingWidget : loadingWidgets) {
        			loadingWidget.setVisibility(View.VISIBLE);
				}
			}else {
				loadingWidgetMap.get(type).setVisibility(View.VISIBLE);
			}
        }
        // type and showLoading are final so the anonymous callback can read them and hide the same
        // spinners that were shown here.
        communication.getHotRank(new MyCallBack<HotRank>() {
			@Override
			public void onCall(HotRank hotRank) {
				// Every outcome (result, error or cancel) hides the spinners chosen from the same
				// showLoading and type, so none stays visible after the request ends.
				if (showLoading) {
					if (type.equals("all")) {
						for (MaterialProgressBar loadingWidget : loadingWidgets) {
		        			loadingWidget.setVisibility(View.GONE);
						}
					}else {
						loadingWidgetMap.get(type).setVisibility(View.GONE);
					}
		        }
				// Rendering gets the same type, so a "user" reload rebuilds only the user section
				// of the result.
				loadHotRankView(hotRank,type);
			};
			
			@Override
			public void onError(Throwable t) {
				if (showLoading) {
					if (type.equals("all")) {
						for (MaterialProgressBar loadingWidget : loadingWidgets) {
		        			loadingWidget.setVisibility(View.GONE);
						}
					}else {
						loadingWidgetMap.get(type).setVisibility(View.GONE);
					}
		        }
				// After hiding the spinners, the error is passed on to the base callback.
				super.onError(t);
			}
			
			@Override
			public void onCanceled(String entityName) {
				if (showLoading) {
					if (type.equals("all")) {
						for (MaterialProgressBar loadingWidget : loadingWidgets) {
		        			loadingWidget.setVisibility(View.GONE);
						}
					}else {
						loadingWidgetMap.get(type).setVisibility(View.GONE);
					}
		        }
				// After hiding the spinners, cancellation is passed on to the base callback.
				super.onCanceled(entityName);
			}
		}, type,status);
    }
    
    /**
     * 加载热门排行榜视图
     * @param hotRank
     * @param type
     */
    private void loadHotRankView(HotRank hotRank,String type){
    	//加载热门课程数据
    	List<ActivityInfo> courseList = hotRank.getCourseList();
    	// This section is rebuilt only for "all" or "course"; any other type leaves its rows as
    	// they were.
    	if (type.equals("all") || type.equals("course")) {
    		((LinearLayout)courseSearchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(courseList)?View.VISIBLE:View.GONE);
        	// A null or empty list shows the parent of the message text with a "no course"
        	// message. A non-empty list hides that parent and builds the rows.
        	if (ListUtil.isNullOrEmpty(courseList)) {
    			courseSearchResultText.setText(StringUtil.getText(R.string.noEntityInfo, StringUtil.getText(R.string.course)));
    		}
        	
        	// Old rows are removed first, so a reload replaces the list and does not append to it.
        	if (hotCourseListLayout.getChildCount() > 0) {
        		hotCourseListLayout.removeAllViews();
			}
        	
        	if (!ListUtil.isNullOrEmpty(courseList)) {
        		for (int i = 0; i < courseList.size(); i++) {
        			ActivityInfo activityInfo = courseList.get(i);
        			RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.hot_rank_course_item, null,false);
        			// The first three ranks use badge images, and later ranks show their 1-based
        			// number as text. For example, i = 3 shows "4".
        			if(i < 3){
        				ImageView hotRankIndexImg = (ImageView)contentLayout.findViewById(R.id.hotRankIndexImgId);
        				hotRankIndexImg.setVisibility(View.VISIBLE);
        				hotRankIndexImg.setBackgroundResource(hotRankIndexImgRes[i]);
        			}else{
        				TextView hotRankIndexText = (TextView)contentLayout.findViewById(R.id.hotRankIndexTextId);
        				hotRankIndexText.setVisibility(View.VISIBLE);
        				hotRankIndexText.setText(String.valueOf(i+1));
        			}
        			ImageView courseImgView = (ImageView)contentLayout.findViewById(R.id.courseImgViewId);
        			courseImgView.setVisibility(View.VISIBLE);
        			// The course image is loaded only when a URL is present; otherwise the
        			// layout's own image stays.
        			if (!StringUtil.isNullOrEmpty(activityInfo.getActivityImg())) {
        				ImageLoader.getInstance().displayImage(adapteWebUrl(activityInfo.getActivityImg()), courseImgView);
					}
        			TextView courseNameTextView = (TextView)contentLayout.findViewById(R.id.courseNameTextViewId);
        			// A null name is passed through StringUtil.replaceNullToHg before display.
        			courseNameTextView.setText(StringUtil.replaceNullToHg(activityInfo.getActivityName()));
        			TextView courseStudyCountText = (TextView)contentLayout.findViewById(R.id.courseStudyCountTextId);
        			courseStudyCountText.setText(StringUtil.getText(R.string.enrollCourseCount, String.valueOf(activityInfo.getEnrollcount())));
        			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWidth(60.0F));
        			hotCourseListLayout.addView(contentLayout, layoutParams);
        			// The course is stored as the row tag, and onClick reads it back to open
        			// CourseActivity with its id.
        			contentLayout.setTag(activityInfo);
                	contentLayout.setOnClickListener(this);
				}
        	}
		}
    	
    	//加载热门知识数据
    	List<HotQuesKnowledge> knowledgeList = hotRank.getResourceList();
    	// Resources reuse the course row layout and its view ids, but they show a browse count and
    	// do not make the course image visible.
    	if (type.equals("all") || type.equals("resource")) {
    		((LinearLayout)knowledgeSearchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(knowledgeList)?View.VISIBLE:View.GONE);
        	// An empty or null resource list shows the "no resource" message in place of rows.
        	if (ListUtil.isNullOrEmpty(knowledgeList)) {
    			knowledgeSearchResultText.setText(StringUtil.getText(R.string.noEntityInfo, StringUtil.getText(R.string.resource)));
    		}
        	
        	if (hotKnowledgeListLayout.getChildCount() > 0) {
        		hotKnowledgeListLayout.removeAllViews();
			}
        	
        	if (!ListUtil.isNullOrEmpty(knowledgeList)) {
        		for (int i = 0; i < knowledgeList.size(); i++) {
        			HotQuesKnowledge hotKnowledge = knowledgeList.get(i);
        			RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.hot_rank_course_item, null,false);
        			// Same ranking rule as the course list: badges for positions 0 to 2, numbers
        			// from 4 upward.
        			if(i < 3){
        				ImageView hotRankIndexImg = (ImageView)contentLayout.findViewById(R.id.hotRankIndexImgId);
        				hotRankIndexImg.setVisibility(View.VISIBLE);
        				hotRankIndexImg.setBackgroundResource(hotRankIndexImgRes[i]);
        			}else{
        				TextView hotRankIndexText = (TextView)contentLayout.findViewById(R.id.hotRankIndexTextId);
        				hotRankIndexText.setVisibility(View.VISIBLE);
        				hotRankIndexText.setText(String.valueOf(i+1));
        			}
        			TextView knowledgeNameTextView = (TextView)contentLayout.findViewById(R.id.courseNameTextViewId);
        			knowledgeNameTextView.setText(StringUtil.replaceNullToHg(hotKnowledge.getEntityname()));
        			TextView knowledgeStudyCountText = (TextView)contentLayout.findViewById(R.id.courseStudyCountTextId);
        			knowledgeStudyCountText.setText(StringUtil.getText(R.string.browseCount, String.valueOf(hotKnowledge.getApplycount())));
        			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWidth(60.0F));
        			hotKnowledgeListLayout.addView(contentLayout, layoutParams);
        			// The HotQuesKnowledge tag sends a tap to ResourceContentActivity, as long as
        			// its type is "resource".
        			contentLayout.setTag(hotKnowledge);
                	contentLayout.setOnClickListener(this);
				}
        	}
		}
    	
    	//加载热门问答数据
    	List<HotQuesKnowledge> questionList = hotRank.getQuestionList();
    	// Questions also reuse the course row layout, and the count line shows the answer count
    	// taken from getApplycount.
    	if (type.equals("all") || type.equals("question")) {
    		((LinearLayout)knowQuestionSearchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(questionList)?View.VISIBLE:View.GONE);
        	// A null or empty question list shows the "no question" message in place of rows.
        	if (ListUtil.isNullOrEmpty(questionList)) {
    			knowQuestionSearchResultText.setText(StringUtil.getText(R.string.noEntityInfo, StringUtil.getText(R.string.knowQuestion)));
    		}
        	
        	if (hotKnowQuestionListLayout.getChildCount() > 0) {
        		hotKnowQuestionListLayout.removeAllViews();
			}
        	
        	if (!ListUtil.isNullOrEmpty(questionList)) {
        		for (int i = 0; i < questionList.size(); i++) {
        			HotQuesKnowledge hotQuestion = questionList.get(i);
        			RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.hot_rank_course_item, null,false);
        			// Same ranking rule: badge images for the top three, then the text rank i+1.
        			if(i < 3){
        				ImageView hotRankIndexImg = (ImageView)contentLayout.findViewById(R.id.hotRankIndexImgId);
        				hotRankIndexImg.setVisibility(View.VISIBLE);
        				hotRankIndexImg.setBackgroundResource(hotRankIndexImgRes[i]);
        			}else{
        				TextView hotRankIndexText = (TextView)contentLayout.findViewById(R.id.hotRankIndexTextId);
        				hotRankIndexText.setVisibility(View.VISIBLE);
        				hotRankIndexText.setText(String.valueOf(i+1));
        			}
        			TextView questionNameTextView = (TextView)contentLayout.findViewById(R.id.courseNameTextViewId);
        			questionNameTextView.setText(StringUtil.replaceNullToHg(hotQuestion.getEntityname()));
        			TextView answerCountText = (TextView)contentLayout.findViewById(R.id.courseStudyCountTextId);
        			answerCountText.setText(StringUtil.getText(R.string.answer_count, String.valueOf(hotQuestion.getApplycount())));
        			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWidth(60.0F));
        			hotKnowQuestionListLayout.addView(contentLayout, layoutParams);
        			// onClick opens KnowQuestionDetailsActivity with this item's id when its type
        			// is "question".
        			contentLayout.setTag(hotQuestion);
                	contentLayout.setOnClickListener(this);
				}
        	}
		}
    	
    	//加载最强学霸数据
    	List<User> userList = hotRank.getUserList();
    	// This is the only section rebuilt when a sort button reloads the "user" type.
    	if (type.equals("all") || type.equals("user")) {
    		((LinearLayout)userSearchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(userList)?View.VISIBLE:View.GONE);
        	// A null or empty user list shows the "no top user" message in place of rows.
        	if (ListUtil.isNullOrEmpty(userList)) {
    			userSearchResultText.setText(StringUtil.getText(R.string.noEntityInfo, StringUtil.getText(R.string.best_study_user)));
    		}
        	
        	// Clears any rows still present, in addition to the clear already done in onClick.
        	if (hotUserListLayout.getChildCount() > 0) {
        		hotUserListLayout.removeAllViews();
			}
        	
        	if (!ListUtil.isNullOrEmpty(userList)) {
        		for (int i = 0; i < userList.size(); i++) {
        			User hotUser = userList.get(i);
        			// User rows use their own layout, and only the head image is clickable. The
        			// row itself gets no tag and no listener.
        			RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.hot_rank_user_item, null,false);
        			// Same ranking rule: badge images for positions 0 to 2, then the number i+1.
        			if(i < 3){
        				ImageView hotRankIndexImg = (ImageView)contentLayout.findViewById(R.id.hotRankIndexImgId);
        				hotRankIndexImg.setVisibility(View.VISIBLE);
        				hotRankIndexImg.setBackgroundResource(hotRankIndexImgRes[i]);
        			}else{
        				TextView hotRankIndexText = (TextView)contentLayout.findViewById(R.id.hotRankIndexTextId);
        				hotRankIndexText.setVisibility(View.VISIBLE);
        				hotRankIndexText.setText(String.valueOf(i+1));
        			}
        			ImageView userHeadPortraitImg = (ImageView)contentLayout.findViewById(R.id.userImgViewId);
        			// Tags the head image with a new User holding just the id and username, which
        			// onClick passes to the personal-center screen.
        			userHeadPortraitImg.setTag(new User(hotUser.getId(), hotUser.getUsername()));
        			userHeadPortraitImg.setOnClickListener(this);
        			// The portrait is fetched only when an image path exists, using the rounded
        			// options with the default portrait shown if the load fails.
        			if (!StringUtil.isNullOrEmpty(hotUser.getImg())) {
        				ImageLoader.getInstance().displayImage(adapteWebUrl(hotUser.getImg()),userHeadPortraitImg,displayImageOptions);
					}
        			TextView userNameTextView = (TextView)contentLayout.findViewById(R.id.userNameTextViewId);
        			userNameTextView.setText(StringUtil.replaceNullToHg(hotUser.getUsername()));
        			TextView orgNameTextView = (TextView)contentLayout.findViewById(R.id.orgNameTextViewId);
        			orgNameTextView.setText(StringUtil.replaceNullToHg(hotUser.getOrgname()));
        			TextView totalCreditText = (TextView)contentLayout.findViewById(R.id.creditTextViewId);
        			// Shows the user's total credit through the creditCount string resource.
        			totalCreditText.setText(StringUtil.getText(R.string.creditCount, String.valueOf(hotUser.getTotalcredit())));
        			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWidth(60.0F));
        			hotUserListLayout.addView(contentLayout, layoutParams);
				}
        	}
		}
    }
}
