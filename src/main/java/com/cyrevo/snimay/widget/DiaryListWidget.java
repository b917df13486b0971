/*
 * Shows a pull-to-refresh, pageable list of diary entries for one user, fetched through the
 * controller's communication object 10 rows at a time, sorted by "ud.updatetime" descending.
 * onAfterViewCreated starts the first load with a spinner, onRefresh reloads from page 1, and
 * onLoadMore asks for the next page until the list holds the server's total. Every response goes
 * through loadDiaryView, which either replaces or extends diaryInfoList, the list the adapter
 * reads directly. The adapter builds each row with the static createDiaryContentView. Row clicks
 * open the diary detail screen, and head-image clicks open the author's personal center.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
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
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EnterDiaryActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.userinfo.Diary;
import com.cyrevo.snimay.entity.userinfo.DiaryPagination;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建日志信息列表视图
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class DiaryListWidget extends LinearLayout implements ViewActivityController,
		XListView.IXListViewListener {

	// Supplies the host activity, used as context and for starting screens, and the communication
	// object that performs the requests.
	private ViewController viewController;

	// Author whose diaries are requested; the request sends 0 instead when isMe is true.
	private long userId;

	private boolean isMe;

	// Sent as the request's filter; the value "friends" also shows author head images and picks
	// the friend-specific empty text.
	private String status;

	private LayoutInflater layoutInflater;

	// 日志信息ListView对象
	private XListView diaryListView;

	// 日志信息列表适配对象
	private DiaryInfoAdapter diaryInfoAdapter;

	// One-based page of the next request: onLoadMore raises it before loading, a failed or
	// cancelled load-more lowers it back, and onRefresh and reset set it to 1.
	private long page = 1;

	// Total row count reported by the server, overwritten by every response; onLoadMore compares
	// the list size against it.
	private long total;

	// 日志信息集合
	private List<Diary> diaryInfoList;

	// Spinner shown only for loads started with showLoading, which here means only the first load.
	private MaterialProgressBar loadingWidget;
	// Empty-state text; its parent RelativeLayout is the part shown or hidden.
	private TextView searchResultText;

	// Head images are drawn with a rounded displayer of radius 90, and fall back to the default
	// portrait if loading fails.
	final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.user_head_portrait)
			.displayer(new RoundedBitmapDisplayer(90)).build();

	public DiaryListWidget(ViewController viewController, long userId,
			boolean isMe, String status) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;

		this.userId = userId;
		this.isMe = isMe;
		this.status = status;
		// layout() reads viewController, so it must run after the fields above are assigned.
		layout();
	}

	/**
	 * 布局内容视图
	 */
	private void layout() {
		// 设置排序方式
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// 获取内布局视图
		layoutInflater = LayoutInflater.from(viewController
				.getCyreVoActivity());
		// Attaches entity_list to this view, so the findViewById calls below can find the list,
		// spinner and empty-state text.
		layoutInflater.inflate(R.layout.entity_list, this, true);
		// 显示页面内容信息
		diaryListView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until a first page arrives with rows; loadDiaryView turns it on.
		diaryListView.setPullLoadEnable(false);
		diaryListView.setXListViewListener(this);
		diaryListView.setDivider(null);

		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
	}

	/**
	 * 加载日志信息列表
	 * 
	 * @param diaryPagination
	 * @param isLoadMore
	 */
	private void loadDiaryView(DiaryPagination diaryPagination,
			boolean isLoadMore) {
		total = diaryPagination.getTotal();
		// A fresh load or refresh starts a new list; a load-more appends to the existing one.
		if (!isLoadMore) {// 不是加载更多，重新开始加载
			diaryInfoList = new ArrayList<Diary>();
		}

		// A null or empty rows array adds nothing, so a first load with no rows leaves the list
		// empty and shows the empty state.
		Diary[] item = diaryPagination.getRows();
		if (item != null && item.length > 0) {
			for (int i = 0; i < item.length; i++) {
				diaryInfoList.add(item[i]);
			}
		}

		// The adapter is created once and reads diaryInfoList through the outer instance, so it
		// sees each newly created list without being rebuilt.
		if (diaryInfoAdapter == null) {
			diaryInfoAdapter = new DiaryInfoAdapter();
		}

		// Only fresh loads reattach the adapter and update the empty state; appended pages are
		// shown by notifyDataSetChanged in the load callback.
		if (!isLoadMore) {
			// 是否需要加载更多
			diaryListView.setPullLoadEnable(!diaryInfoList.isEmpty());
			diaryListView.setAdapter(diaryInfoAdapter);

			((RelativeLayout) searchResultText.getParent())
					.setVisibility(diaryInfoList.isEmpty() ? VISIBLE
							: View.GONE);
			if (diaryInfoList.isEmpty()) {
				searchResultText
						.setText("friends".equals(status) ? R.string.noFriendDiary
								: R.string.noDiaryInfo);
			}
		}
	}

	/**
	 * 重置
	 */
	private void reset() {
		// Puts the widget back to its unloaded state after a spinner-driven load fails or is
		// cancelled; with the list null, the adapter's getCount returns 0.
		page = 1;
		total = 0;
		diaryInfoList = null;
		diaryListView.setAdapter(null);
	}

	/**
	 * 加载相关日志信息列表
	 * 
	 * @param showLoading
	 * @param isLoadMore
	 */
	private void loadDiaryInfo(final boolean showLoading,
			final boolean isLoadMore) {
		if (showLoading) {
			loadingWidget.setVisibility(VISIBLE);
		}
		// Arguments after the callback: owner id (0 when isMe), status filter, page, page size 10,
		// sort column, and sort direction.
		viewController.getICommunication()
				.getDiaryPagination(new MyCallBack<DiaryPagination>() {

					@Override
					public void onCall(DiaryPagination diaryPagination) {
						if (showLoading) {
							loadingWidget.setVisibility(GONE);
						}
						loadDiaryView(diaryPagination, isLoadMore);
						// The adapter is already attached during a load-more, so it has to be told
						// that rows were appended.
						if (isLoadMore) {
							diaryInfoAdapter.notifyDataSetChanged();
						}
						// Loads without the spinner come from pull gestures, so the list's refresh
						// header and load-more footer are stopped here.
						if (!showLoading) {
							diaryListView.stopRefresh();
							diaryListView.stopLoadMore(false);
						}
					}

					@Override
					public void onError(Throwable t) {
						if (showLoading) {
							loadingWidget.setVisibility(GONE);
							reset();
						} else {
							diaryListView.stopRefresh();
							diaryListView.stopLoadMore(false);
						}
						// Undoes the increment from onLoadMore so the next pull asks for the same
						// page again, for example going from 3 back to 2 after page 3 fails.
						if (isLoadMore) {
							page--;
						}
						super.onError(t);
					}

					@Override
					public void onCanceled(String entityName) {
						if (showLoading) {
							loadingWidget.setVisibility(GONE);
							reset();
						} else {
							diaryListView.stopRefresh();
							diaryListView.stopLoadMore(false);
						}
						if (isLoadMore) {
							page--;
						}
						super.onCanceled(entityName);
					}

				}, isMe ? 0 : userId, status, page,
						10, "ud.updatetime", "DESC");
	}

	@Override
	public void onBeforeViewCreated() {

	}

	@Override
	public void onAfterViewCreated() {
		// The first load shows the spinner and builds a new list.
		loadDiaryInfo(true, false);
	}

	@Override
	public void onViewCreatedAnim() {

	}

	@Override
	public void onAfterViewReloaded() {

	}

	@Override
	public void onBeforeViewDestroyed() {
		loadingWidget.setVisibility(GONE);
		// Hides the spinner and cancels the activity's pending async tasks before the view goes
		// away.
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}

	@Override
	public void onAfterViewDestroyed() {

	}

	/**
	 * 刷新取数据
	 */
	@Override
	public void onRefresh() {
		// The next load uses isLoadMore false, so the current list is replaced instead of
		// extended.
		page = 1;
		loadDiaryInfo(false, false);
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// With a total of 25 and pages of 10, the third pull finds 20 rows and fetches page 3; the
		// next pull finds 25 rows, not fewer than 25, and ends loading with stopLoadMore(true).
		if (diaryInfoList.size() >= total) {
			diaryListView.stopRefresh();
			diaryListView.stopLoadMore(true);
		} else {
			page++;
			loadDiaryInfo(false, true);
		}
	}

	/**
	 * 日志信息列表适配器
	 */
	private final class DiaryInfoAdapter extends BaseAdapter implements
			OnClickListener {

		@Override
		public int getCount() {
			// Returns 0 before the first response and after reset, when the list is null.
			return diaryInfoList == null ? 0 : diaryInfoList.size();
		}

		@Override
		public Diary getItem(int position) {
			return diaryInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a fresh row through
			// createDiaryContentView, with this adapter as the click listener.
			Diary diary = getItem(position);
			LinearLayout diaryLayout = createDiaryContentView(layoutInflater,
					diary, this);
			diaryLayout.setPadding(BaseApplication.getWidth(12), 0, 0, 0);

			ImageView userHeadImageView = (ImageView) diaryLayout
					.findViewById(R.id.userHeadImageViewId);
			// The tag carries the author's id and name so that onClick can open that user's
			// personal center.
			userHeadImageView.setTag(new User(diary.getUserid(), diary
					.getUsername()));
			userHeadImageView.setOnClickListener(this);
			// Head images are shown, and therefore loaded, only for the "friends" status.
			userHeadImageView.setVisibility("friends".equals(status) ? VISIBLE
					: GONE);
			if (userHeadImageView.getVisibility() == VISIBLE) {
				// An empty image path skips ImageLoader and sets the default portrait directly;
				// otherwise the path is passed through CyreVoActivity.adapteWebUrl.
				if (!StringUtil.isNullOrEmpty(diary.getUserimg())) {
					ImageLoader.getInstance().displayImage(
							CyreVoActivity.adapteWebUrl(diary.getUserimg()),
							userHeadImageView, displayImageOptions);
				} else {
					userHeadImageView
							.setImageResource(R.mipmap.user_head_portrait);
				}
			}
			return diaryLayout;
		}

		@Override
		public void onClick(View v) {
			// Both ids expect a Diary tag, which createDiaryContentView puts on the row and its
			// evaluation button; the diary id goes to EnterDiaryActivity as ENTITY_ID.
			if (v.getId() == R.id.contentLayoutId
					|| v.getId() == R.id.evaluationOperateBtnId) {
				Diary diary = (Diary) v.getTag();
				Intent mIntent = new Intent(
						viewController.getCyreVoActivity(),
						EnterDiaryActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_ID", diary.getId());
				viewController.getCyreVoActivity().startActivity(mIntent);
			} else if (v.getId() == R.id.userHeadImageViewId) {
				IntentUtil.jumpToPersonalCenterActivity(viewController
						.getCyreVoActivity(), (User) v.getTag());
			}
		}

	}

	/**
	 * 获取单个日志信息内容
	 * 
	 * @param layoutInflater
	 * @param diary
	 * @param onClickListener
	 * @return
	 */
	public static final LinearLayout createDiaryContentView(
			LayoutInflater layoutInflater, Diary diary,
			View.OnClickListener onClickListener) {
		// Inflated without a parent, because the caller returns it to the list; the root carries
		// the Diary tag and the click listener.
		LinearLayout diaryLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.diary_item_info, null, false);
		diaryLayout.setTag(diary);
		diaryLayout.setOnClickListener(onClickListener);

		ImageView diaryTypeFlag = (ImageView) diaryLayout
				.findViewById(R.id.diaryTypeFlagId);
		// 设置日志信息类型图标
		diaryTypeFlag.setBackgroundResource(diary.getTypeResId());

		TextView diaryContentText = (TextView) diaryLayout
				.findViewById(R.id.diaryContentTextId);
		// The entity name, the extra text and the creation time all pass through
		// StringUtil.replaceNullToHg before display.
		diaryContentText.setText(StringUtil.replaceNullToHg(diary
				.getEntityname()));
		
		// 这两类日志额外显示附加内容
		if (diary.getTypeid() == 5
				|| diary.getTypeid() == 26) {
			TextView answerDiaryContentText = (TextView) diaryLayout
					.findViewById(R.id.answerDiaryContentTextId);
			answerDiaryContentText.setVisibility(VISIBLE);
			answerDiaryContentText.setText(StringUtil
					.replaceNullToHg(diary.getAdditext()));

			ViewProcessUtil.setTextColor(diaryContentText, R.color.hint_4);
			ViewProcessUtil.setTextColor(answerDiaryContentText, R.color.black);
		}

		TextView diaryTimeText = (TextView) diaryLayout
				.findViewById(R.id.diaryTimeTextId);
		diaryTimeText.setText(StringUtil
				.replaceNullToHg(diary.getCreatetime()));

		TextView evaluationCountText = (TextView) diaryLayout
				.findViewById(R.id.evaluationCountTextId);
		// The count shown is the length of the reply array, or 0 when the array is null.
		evaluationCountText.setText(StringUtil
				.getText(
						R.string.evaluationCount,
						String.valueOf(diary.getReplyList() == null ? 0 : diary
								.getReplyList().length)));

		// Tagged with the same Diary so that a tap opens the same detail screen as a tap on the
		// row.
		LinearLayout evaluationOperateBtn = (LinearLayout) diaryLayout
				.findViewById(R.id.evaluationOperateBtnId);
		evaluationOperateBtn.setTag(diary);
		evaluationOperateBtn.setOnClickListener(onClickListener);

		return diaryLayout;
	}

}
