/*
 * Shows a paged, pull-to-refresh list of activity entries (courses, classes, projects or exams)
 * for one catalog, type and optional search name, and opens the matching screen when a row is
 * tapped. onAfterViewCreated starts the first request with a spinner. loadCourseInfo sends the
 * current page to the communication layer, and loadCourseView replaces or extends activityInfoList
 * from the response. The inner adapter reads that shared list directly. Pull gestures change page
 * and reload through onRefresh and onLoadMore. executeAction cancels pending work, applies new
 * search criteria and restarts from page 1.
 */
package com.cyrevo.snimay.widget.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.course.ActivityPagination;
import com.cyrevo.snimay.util.TextUtil;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint(value = { "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class CourseInfoListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener {
	
	private ViewController viewController;
    private LayoutInflater layoutInflater;
	private CourseInfoAdapter courseInfoAdapter;
	private XListView courseInfoGridView;
	private MaterialProgressBar loadingWidget;
	private TextView searchResultText;
	// Rows read by the adapter. It is null until the first response and after executeAction,
	// replaced by a first-page response, and appended to by a load-more response.
	private List<ActivityInfo> activityInfoList;
	// Row count reported by the server, compared with the list size in onLoadMore to decide
	// whether another page exists.
	private long total;
	private Catalog courseCatalog;
	private String courseName = "";
	// Chooses the empty-list texts and the row layout, and is compared with equals, so it must not
	// be null.
	private String courseType = "";
	// Page number sent with each request, starting at 1. It is incremented before a load-more and
	// rolled back if that request fails.
	private long page = 1;
	private String sortname;
	private boolean asc;

	public CourseInfoListWidget(ViewController viewController, Catalog courseCatalog, String sortname, boolean asc, String courseName, String courseType) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.courseCatalog = courseCatalog;
		this.sortname = sortname;
		this.asc = asc;
		this.courseName = courseName;
		this.courseType = courseType;
		layout();
	}

	private void layout() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		layoutInflater.inflate(R.layout.entity_list, this, true);
		courseInfoGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Paging stays off until a first page with rows arrives.
		courseInfoGridView.setPullLoadEnable(false);
		courseInfoGridView.setXListViewListener(this);
		courseInfoGridView.setDivider(null);
		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
	}

	// A first-page response starts a new list and a load-more response appends to the existing
	// one. For example, with total 25 and page size 10, the first response gives 10 rows and two
	// load-mores bring the list to 25. The adapter is created once and attached again only on
	// first-page loads.
	private void loadCourseView(ActivityPagination activityPagination, boolean isLoadMore) {
		total = activityPagination.getTotal();
		if (!isLoadMore) {
			activityInfoList = new ArrayList<ActivityInfo>();
		}
		ActivityInfo[] activityInfos = activityPagination.getRows();
		if (activityInfos != null && activityInfos.length > 0) {
			for (int i = 0; i < activityInfos.length; i++) {
				activityInfoList.add(activityInfos[i]);
			}
		}
		if (courseInfoAdapter == null) {
			courseInfoAdapter = new CourseInfoAdapter();
		}
		if (!isLoadMore) {
			// Load-more is offered only when the first page returned rows, so an empty result
			// cannot be paged.
			courseInfoGridView.setPullLoadEnable(!activityInfoList.isEmpty());// 分页
			courseInfoGridView.setAdapter(courseInfoAdapter);
			((RelativeLayout) searchResultText.getParent()).setVisibility(activityInfoList.isEmpty() ? View.VISIBLE : View.GONE);
			if (activityInfoList.isEmpty()) {
				// These defaults apply to every type other than CLASS, PROJECT and EXAM, including
				// ONLINE.
				int textResId = R.string.noReleasedCourse;
				int typeResId = R.string.course;
				if (courseType.equals("CLASS")) {
					textResId = R.string.noEnrolledInfo;
					typeResId = R.string.training_class;
				}
				else if (courseType.equals("PROJECT")) {
					textResId = R.string.momentNoEntityInfo;
					typeResId = R.string.ho_fun_study_plan;
				}
				else if (courseType.equals("EXAM")) {
					textResId = R.string.momentNoEntityInfo;
					typeResId = R.string.exam;
				}
				// Without a search name, the "nothing available" text is filled with the type
				// name; with one, the no-result text is filled with the name and the type.
				searchResultText.setText(StringUtil.isNullOrEmpty(courseName) ? StringUtil.getText(textResId, new String[] {
					StringUtil.getText(typeResId, new String[0]) }) : StringUtil.getText(R.string.noSearchResult, new String[] { courseName, StringUtil.getText(typeResId, new String[0]) }));
			}
		}
	}

	// showLoading true means a spinner-driven load (first view or new search); false means a pull
	// gesture, whose header and footer must be stopped when the call ends.
	public void loadCourseInfo(final boolean showLoading, final boolean isLoadMore) {
		if (showLoading) {
			loadingWidget.setVisibility(View.VISIBLE);
		}
		// Captures the page this request asked for, so a failure rolls back only its own increment
		// and not a page value set later by onRefresh or executeAction.
		final long requestedPage = page;
		viewController.getICommunication().getCoursePagination(new MyCallBack<ActivityPagination>() {
			@Override
			public void onCall(ActivityPagination activityPagination) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				}
				loadCourseView(activityPagination, isLoadMore);
				if (isLoadMore) {
					// A first-page load has just set the adapter again, so a notify is needed only
					// after appending.
					courseInfoAdapter.notifyDataSetChanged();
				}
				if (!showLoading) {
					courseInfoGridView.stopRefresh();
					courseInfoGridView.stopLoadMore(false);
				}
			}

			@Override
			public void onError(Throwable t) {
				// The spinner is hidden, or the pull header and footer are stopped.
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				}
				onRequestFailed();
				super.onError(t);
			}

			@Override
			public void onCanceled(String strResult) {
				onRequestFailed();
				super.onCanceled(strResult);
			}

			private void onRequestFailed() {
				if (!showLoading) {
					courseInfoGridView.stopRefresh();
					courseInfoGridView.stopLoadMore(false);
				}
				// Example: onLoadMore moves page from 2 to 3 and that request fails, so page
				// returns to 2 and the next pull asks for page 3 again. If a refresh has reset
				// page to 1 in the meantime, page no longer equals 3 and nothing changes.
				if (isLoadMore && page == requestedPage) {
					page--;
				}
			}
		}, courseCatalog == null ? 0 : courseCatalog.getId(), page, 10, sortname, asc, courseName, courseType, 'A');
	}

	@Override
	public void onBeforeViewCreated() {
	}

	@Override
	public void onAfterViewCreated() {
		// The first fetch happens here rather than in the constructor, and it shows the spinner.
		loadCourseInfo(true, false);
	}

	@Override
	public void onViewCreatedAnim() {
	}

	@Override
	public void onAfterViewReloaded() {
	}

	@Override
	public void onBeforeViewDestroyed() {
		loadingWidget.setVisibility(View.GONE);
		// executeAction calls this method first so that pending requests are cancelled before a
		// new search starts.
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}

	@Override
	public void onAfterViewDestroyed() {
	}

	@Override
	public void executeAction(Object... args) {
		onBeforeViewDestroyed();
		if (args[0] != null) {
			courseName = (String) args[0];
		}
		if (args.length > 1 && args[1] != null) {
			courseCatalog = (Catalog) args[1];
		}
		page = 1;
		total = 0;
		// Clearing the list and detaching the adapter keeps stale rows off screen until the new
		// first page arrives and loadCourseView builds a new list.
		activityInfoList = null;
		courseInfoGridView.setPullLoadEnable(false);
		courseInfoGridView.setAdapter(null);
		loadCourseInfo(true, false);
	}

	public void onItemClick(int position) {
		// Ignores taps when there is no data or the position is beyond the current list.
		if (!ListUtil.isNullOrEmpty(activityInfoList) && position < activityInfoList.size()) {
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), "PROJECT".equals(activityInfoList.get(position).getActivityType()) ? ProjectActivity.class : CourseActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除掉打开的activity
			mIntent.putExtra("COURSE_ID", activityInfoList.get(position).getId());
			mIntent.putExtra("ENTITY_TYPE", activityInfoList.get(position).getActivityType());
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadCourseInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		// If every reported row is already loaded, no request is sent. For example, 20 rows with a
		// total of 20 ends paging, while 10 of 25 requests the next page.
		if (activityInfoList.size() >= total) {
			courseInfoGridView.stopRefresh();
			courseInfoGridView.stopLoadMore(true);
		} else {
			page++;
			loadCourseInfo(false, true);
		}
	}

	// Reads the outer activityInfoList without copying it. It is only attached after
	// loadCourseView has created that list, so getCount does not see null.
	private final class CourseInfoAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return activityInfoList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ActivityInfo getItem(int position) {
			return activityInfoList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ActivityInfo activityInfo = activityInfoList.get(position);
			// A new row is inflated on every call, and the position stored as its tag lets onClick
			// map the tap back to a list entry.
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.course_info, null, false);
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			ImageView courseImgView = (ImageView) contentLayout.findViewById(R.id.courseImgViewId);
			// 显示图片
			if (!StringUtil.isNullOrEmpty(activityInfo.getActivityImg())) {
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityInfo.getActivityImg()), courseImgView);
			}
			TextView courseNameTextView = (TextView) contentLayout.findViewById(R.id.courseNameTextViewId);
			courseNameTextView.setText(StringUtil.replaceNullToHg(activityInfo.getActivityName()));
			TextView courseCatalogText = (TextView) contentLayout.findViewById(R.id.courseCatalogTextId);
			AppraiseWidget courseAppraise = (AppraiseWidget) contentLayout.findViewById(R.id.courseAppraiseId);
			// CLASS rows show the enrolment count and enrolment period and hide the rating. Every
			// other type shows the star rating, and the catalog line shows the enrolment count for
			// PROJECT or the catalog name otherwise.
			if (courseType.equals("CLASS")) {
				courseCatalogText.setText(StringUtil.getText(R.string.enrollClassCount, new String[] { String.valueOf(activityInfo.getEnrollcount()) }));
				courseAppraise.setVisibility(View.GONE);
				TextView courseEnrollTimeText = (TextView) contentLayout.findViewById(R.id.courseEnrollTimeTextId);
				courseEnrollTimeText.setVisibility(View.VISIBLE);
				courseEnrollTimeText.setText(TextUtil.getTimeRange(activityInfo.getActenrollstartdate(), activityInfo.getActenrollenddate()));
			}
			else {
				if (courseType.equals("PROJECT")) {
					courseCatalogText.setText(StringUtil.getText(R.string.enrollCourseCount, new String[] { String.valueOf(activityInfo.getEnrollcount()) }));
				}
				else {
					courseCatalogText.setText(StringUtil.replaceNullToHg(activityInfo.getCatname()));
				}
				courseAppraise.setIncreaseVal(2);
				// Three star images, five stars, and sizes scaled through
				// BaseApplication.getWidth.
				courseAppraise.reloadStar(new int[] { R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5, BaseApplication.getWidth(12), BaseApplication.getWidth(12), BaseApplication.getWidth(1.0f), R.color.hint_1, 0);
				courseAppraise.setScore(activityInfo.getCommentscore());
			}
			TextView creditPointTextView = (TextView) contentLayout.findViewById(R.id.creditpointTextViewId);
			// PROJECT rows show their course count; all other types show credit hours.
			creditPointTextView.setText(StringUtil.getText(courseType.equals("PROJECT") ? R.string.courseCount : R.string.courseHours, new String[] { String.valueOf(courseType
					.equals("PROJECT") ? activityInfo.getCoursecount() : activityInfo.getCredithours()) }));
			TextView enrollCountTextView = (TextView) contentLayout.findViewById(R.id.enrollCountTextViewId);
			// For types other than ONLINE, CLASS and PROJECT, this text is left as inflated.
			if (courseType.equals("ONLINE")) {
				enrollCountTextView.setText(StringUtil.getText(R.string.enrollCourseCount, new String[] { String.valueOf(activityInfo.getEnrollcount()) }));
			}
			else if (courseType.equals("CLASS")) {
				enrollCountTextView.setText(R.string.enrollPeroid);
			}
			else if (courseType.equals("PROJECT")) {
				enrollCountTextView.setText(StringUtil.replaceNullToHg(activityInfo.getCatname()));
			}
			return contentLayout;
		}

		@Override
		public void onClick(View v) {
			if (v.getTag() != null && v.getTag() instanceof Integer) {
				onItemClick((Integer) v.getTag());
			}
		}
	}
}
