/*
 * Shows the locally cached downloads read from the database, lets the user filter them by keyword,
 * pause or resume, delete, and open finished ones. onCreate loads the CacheInfo rows into
 * cacheInfoList plus cacheInfoMap keyed by resource id, builds CacheAdapter, then registers a
 * receiver that applies progress, pause, error and completion broadcasts to those shared entries.
 * loadCacheView must run after cacheInfoList or the search keyword changes: it refilters,
 * reattaches the adapter and toggles the empty-result panel. updateView redraws one row in place
 * without rebuilding the list. Progress is kept on a 0 to 1000 scale, where 1000 means complete.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.dao.CriteriaMap;
import android.enhance.sdk.utils.FileUtil;
import android.enhance.sdk.utils.ImageUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.entity.resourse.ResourseInfo;
import com.cyrevo.snimay.service.CacheService;
import com.cyrevo.snimay.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的缓存
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder", "UseSparseArrays" })
public class CacheActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	/* 缓存广播接收器 */
	private BroadcastReceiver broadcastReceiver;

	/* 头部标题文字 */
	private TextView headTextView;

	/* 关键字搜索输入框 */
	private EditText mapKeywordSearchEdit;

	/* 关键字搜索删除按钮 */
	private ImageButton keywordDelBtn;

	/* 关键字搜索按钮 */
	private Button mapKeywordSearchBtn;

	/* 关键字查询后结果显示 */
	private TextView searchResultText;

	/* 缓存信息列表 */
	private List<CacheInfo> cacheInfoList;

	/* 缓存信息映射表 */
	private Map<Integer, CacheInfo> cacheInfoMap;

	/* 缓存信息显示列表 */
	private XListView cacheGridView;

	/* 布局加载器 */
	private LayoutInflater layoutInflater;

	/* 定义缓存适配器 */
	private CacheAdapter cacheAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cache);
		layoutInflater = LayoutInflater.from(this);

		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.my_cache));

		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

		mapKeywordSearchEdit = (EditText) findViewById(R.id.mapKeywordSearchEditId);
		mapKeywordSearchEdit.addTextChangedListener(this);
		mapKeywordSearchEdit.setOnEditorActionListener(this);

		keywordDelBtn = (ImageButton) findViewById(R.id.keywordDelBtnId);
		keywordDelBtn.setOnClickListener(this);

		mapKeywordSearchBtn = (Button) findViewById(R.id.mapKeywordSearchBtnId);
		mapKeywordSearchBtn.setOnClickListener(this);

		cacheGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Pull-to-load and pull-to-refresh are off because the list only changes through local
		// actions and broadcasts.
		cacheGridView.setPullLoadEnable(false);
		cacheGridView.setPullRefreshEnable(false);
		cacheGridView.setDivider(null);

		searchResultText = (TextView) findViewById(R.id.searchResultTextId);

		// Rows come newest id first; a null result becomes an empty list so the adapter's size and
		// loop calls work.
		cacheInfoList = sqlClientDao.getEntityList(CacheInfo.class, null, "id desc");
		cacheInfoList = (cacheInfoList == null) ? new ArrayList<CacheInfo>() : cacheInfoList;

		// The map is keyed by resource id, not entity id, so of two rows sharing a resId the later
		// one in list order wins: with ids 5 and 3 both for resId 7, the map keeps id 3.
		if (!ListUtil.isNullOrEmpty(cacheInfoList)) {
			cacheInfoMap = new HashMap<Integer, CacheInfo>();
			for (CacheInfo cacheInfo : cacheInfoList) {
				cacheInfoMap.put(cacheInfo.getResId(), cacheInfo);
			}
		}

		// The adapter has to exist before loadCacheView, which calls its synchronizedCacheInfo.
		cacheAdapter = new CacheAdapter();
		loadCacheView(); // 加载缓存信息界面视图

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent mIntent) {
				// The extra carries the resource id used as the map key, defaulting to 0 when
				// absent; entries not in the map are ignored.
				int cacheId = mIntent.getIntExtra("CACHE_INFO_EXTRA", 0);
				CacheInfo cacheInfo = cacheInfoMap.get(cacheId);

				if (cacheInfo != null) {
					String action = mIntent.getAction();
					if (action.equals("com.qixue.lms.client.CACHE_PROGRESS_ACTION")) {
						int progress = mIntent.getIntExtra("CACHE_PROGRESS_EXTRA", 0);
						cacheInfo.setProgress(progress);
						cacheInfo.setDownloading(true);
						cacheAdapter.updateView(null, -1, cacheInfo.getId());
					} else if (action.equals("com.qixue.lms.client.CACHE_PAUSE_ACTION") || action.equals("com.qixue.lms.client.CACHE_ERROR_ACTION")) {
						cacheInfo.setDownloading(false);
						cacheAdapter.updateView(null, -1, cacheInfo.getId());
					} else if (action.equals("com.qixue.lms.client.CACHE_COMPLETED_ACTION")) { // 缓存已完成
						long fileSize = mIntent.getLongExtra("FILE_SIZE_EXTRA", 0);
						// 1000 marks the entry complete, which hides the progress bar and download
						// button in updateView.
						cacheInfo.setProgress(1000);
						cacheInfo.setFileSize(fileSize);
						cacheInfo.setDownloading(false);
						cacheAdapter.updateView(null, -1, cacheInfo.getId());
					}
					// Any handled broadcast for the entry clears the busy flag set when the
					// download button was tapped, allowing the next tap.
					cacheInfo.setResponsing(false);
				}
			}
		};
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.qixue.lms.client.CACHE_PROGRESS_ACTION");
		mIntentFilter.addAction("com.qixue.lms.client.CACHE_PAUSE_ACTION");
		mIntentFilter.addAction("com.qixue.lms.client.CACHE_COMPLETED_ACTION");
		mIntentFilter.addAction("com.qixue.lms.client.CACHE_ERROR_ACTION");
		// Registered here and unregistered in onDestroy, so updates arrive only while this screen
		// exists.
		registerReceiver(broadcastReceiver, mIntentFilter);
	}

	/**
	 * 加载缓存信息界面视图
	 */
	private void loadCacheView() {
		// Filtering must happen before setAdapter so getCount below reflects the current keyword.
		cacheAdapter.synchronizedCacheInfo();// 同步缓存信息
		cacheGridView.setAdapter(cacheAdapter);
		// With no keyword an empty list means there is no cache at all; with a keyword the message
		// names the term that found nothing.
		searchResultText.setText(StringUtil.isNullOrEmpty(cacheAdapter.searchName) ? StringUtil.getText(R.string.noCache) : StringUtil
				.getText(R.string.noSearchResult, new String[] { cacheAdapter.searchName, StringUtil.getText(R.string.cache) }));
		((RelativeLayout) searchResultText.getParent()).setVisibility((cacheAdapter.getCount() != 0) ? View.GONE : View.VISIBLE);
	}

	/* 定义缓存适配器 */
	private final class CacheAdapter extends BaseAdapter implements View.OnClickListener {

		/* 符合条件的缓存信息 */
		private List<CacheInfo> resultCacheInfoList;

		/* 搜索条件 */
		private String searchName;

		/**
		 * 重组需要显示的记录
		 */
		private void synchronizedCacheInfo() {
			// An empty keyword shares the very list object with cacheInfoList, so removals from it
			// show up after the next refresh.
			if (StringUtil.isNullOrEmpty(searchName)) {
				resultCacheInfoList = cacheInfoList;
			} else {
				resultCacheInfoList = new ArrayList<CacheInfo>();
				for (CacheInfo cacheInfo : cacheInfoList) {
					// Matching is a case-sensitive substring test: "abc" matches "xabcx" but not
					// "ABC".
					if (cacheInfo.getName().indexOf(searchName) != -1) {
						resultCacheInfoList.add(cacheInfo);
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Every clickable view carries its position in resultCacheInfoList as its tag.
			int position = (Integer) v.getTag();
			final CacheInfo cacheInfo = resultCacheInfoList.get(position);
			switch (v.getId()) {
			case R.id.delBtnId: // 删除缓存
				commonBuildBean = DialogUIUtils.showAlert(CacheActivity.this, StringUtil.getText(R.string.promit),
						StringUtil.getText(R.string.deletePromit), "", "", StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel),
						false, false, false, new DialogUIListener() {

							@Override
							public void onPositive() {
								DialogUIUtils.dismiss(commonBuildBean);

								// A running task is paused first so the service stops writing
								// before the row and file are removed.
								if (cacheInfo.isDownloading()) {
									CacheService.pauseCacheResourseFile(CacheActivity.this, cacheInfo); // 暂停缓存任务
								}

								// The entry leaves the list, the map and the database, and the
								// view is rebuilt before the saved file is deleted from storage.
								cacheInfoList.remove(cacheInfo);
								cacheInfoMap.remove(cacheInfo.getResId());
								sqlClientDao.deleteEntityById(CacheInfo.class, cacheInfo.getId());
								loadCacheView();
								FileUtil.deleteFile(cacheInfo.getSavedPath());
							}

							@Override
							public void onNegative() {
								DialogUIUtils.dismiss(commonBuildBean);
							}
						});
				commonBuildBean.show();
				break;
			case R.id.downloadBtnId: // 下载缓存
				// Only incomplete entries not awaiting a service reply act as pause/resume;
				// otherwise the tap opens the item like a row click.
				if (cacheInfo.getProgress() < 1000 && !cacheInfo.isResponsing()) {
					cacheInfo.setResponsing(true);
					if (cacheInfo.isDownloading()) {
						cacheInfo.setDownloading(false);
						CacheService.pauseCacheResourseFile(CacheActivity.this, cacheInfo); // 暂停缓存任务
					} else {
						// Off Wi-Fi, starting requires the stored download setting; agreeing in
						// the dialog turns it on for good before starting.
						if (!isWifiConnected(CacheActivity.this)
								&& !SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", Boolean.FALSE)) {
							commonBuildBean = DialogUIUtils.showAlert(CacheActivity.this, StringUtil.getText(R.string.promit),
									StringUtil.getText(R.string.enableWifiDownloadPrompt), "", "", StringUtil.getText(R.string.ok),
									StringUtil.getText(R.string.cancel), false, false, false, new DialogUIListener() {

										@Override
										public void onPositive() {
											DialogUIUtils.dismiss(commonBuildBean);

											SystemConfig.setSystemConfig("WIFI_DOWNLOAD_CONFIG", true);
											cacheInfo.setDownloading(true);
											CacheService.cacheResourseFile(CacheActivity.this, cacheInfo, false); // 启动缓存任务
										}

										@Override
										public void onNegative() {
											DialogUIUtils.dismiss(commonBuildBean);

											// Declining releases the busy flag, since no broadcast
											// will arrive to clear it.
											cacheInfo.setResponsing(false);
										}
									});
							commonBuildBean.show();
						} else {
							cacheInfo.setDownloading(true);
							CacheService.cacheResourseFile(CacheActivity.this, cacheInfo, false); // 启动缓存任务
						}
					}
					// Runs at once, so while the dialog is open the row still shows the
					// not-downloading state.
					cacheAdapter.updateView(null, -1, cacheInfo.getId());
				} else {
					onItemClick(position);
				}
				break;
			default: // 打开缓存资源
				onItemClick(position);
				break;
			}
		}

		@Override
		public int getCount() {
			return resultCacheInfoList.size();
		}

		/**
		 * 根据缓存实体更新缓存布局视图
		 * 
		 * @param contentLayout
		 *            缓存显示布局视图，为空时按 id 查找
		 * @param position
		 *            列表位置，为 -1 时按 id 查找
		 * @param id
		 *            缓存实体 id
		 */
		public final void updateView(LinearLayout contentLayout, int position, long id) {
			// Without a view or position, the row is found by entity id; adapter item i is matched
			// at list position i + 1, and the child index subtracts the first visible position
			// because getChildAt counts only on-screen children.
			if (contentLayout == null || position == -1) {
				for (int i = 0; i < resultCacheInfoList.size(); i++) {
					if (cacheGridView.getItemIdAtPosition(i + 1) == id) {
						contentLayout = (LinearLayout) cacheGridView.getChildAt(i + 1 - cacheGridView.getFirstVisiblePosition());
						position = i;
						break;
					}
				}
			}

			// If the row is off screen no view is found and nothing is drawn; getView applies the
			// current state when the row is rebuilt.
			if (contentLayout != null && position != -1) {
				CacheInfo cacheInfo = resultCacheInfoList.get(position);

				ImageView progressImageView = (ImageView) contentLayout.findViewById(R.id.progressImageViewId);
				progressImageView.setVisibility(cacheInfo.getProgress() < 1000 ? View.VISIBLE : View.GONE);

				TextView progressTextView = (TextView) contentLayout.findViewById(R.id.progressTextViewId);
				progressTextView.setVisibility(cacheInfo.getProgress() < 1000 ? View.VISIBLE : View.GONE);

				Button downloadBtn = (Button) contentLayout.findViewById(R.id.downloadBtnId);
				downloadBtn.setText(cacheInfo.isDownloading() ? R.string.pause : R.string.continueGo);
				downloadBtn.setVisibility(cacheInfo.getProgress() < 1000 ? View.VISIBLE : View.GONE);

				if (cacheInfo.getProgress() < 1000) {
					// The bar is drawn as a 138 by 8 bitmap filled to progress/1000, in the
					// progress colour only while downloading.
					progressImageView.setImageBitmap(ImageUtil.getProgressBarBitmap(138, 8, cacheInfo.getProgress() / 1000f,
							getResources().getColor(cacheInfo.isDownloading() ? R.color.progress_color : R.color.line_0), getResources()
									.getColor(R.color.line_2)));
					// Integer arithmetic truncates: progress 375 gives 375 * 100 / 1000 = 37,
					// shown as "37%".
					progressTextView.setText((cacheInfo.getProgress() * 100 / 1000) + "%");
					// The tag is null only on a freshly inflated row, so the listener is attached
					// once per row view.
					if (downloadBtn.getTag() == null) {
						downloadBtn.setTag(position);
						downloadBtn.setOnClickListener(this);
					}
				}

				TextView fileSizeTextView_1 = (TextView) contentLayout.findViewById(R.id.fileSizeTextViewId_1);
				fileSizeTextView_1.setText(CacheInfo.getFileSizeByLength(cacheInfo.getFileSize()));
				fileSizeTextView_1.setVisibility(cacheInfo.getProgress() < 1000 ? View.VISIBLE : View.GONE);

				TextView fileSizeTextView_2 = (TextView) contentLayout.findViewById(R.id.fileSizeTextViewId_2);
				fileSizeTextView_2.setText(CacheInfo.getFileSizeByLength(cacheInfo.getFileSize()));
				// The two size labels are exclusive: the first shows while incomplete, the second
				// with the status text once complete.
				fileSizeTextView_2.setVisibility(cacheInfo.getProgress() < 1000 ? View.GONE : View.VISIBLE);

				contentLayout.findViewById(R.id.fileDownloadStatusTextViewId).setVisibility(cacheInfo.getProgress() < 1000 ? View.GONE : View.VISIBLE);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CacheInfo cacheInfo = resultCacheInfoList.get(position);

			// A new row is inflated on every call rather than reusing convertView, so each row
			// starts untagged.
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.cache_info, null, false);

			ImageView resourseImgView = (ImageView) contentLayout.findViewById(R.id.resourseImgViewId);
			resourseImgView.setImageResource(ResourseInfo.getResourseImageId(cacheInfo.getResType()));

			TextView resourseNameTextView = (TextView) contentLayout.findViewById(R.id.resourseNameTextViewId);
			resourseNameTextView.setText(StringUtil.replaceNullToHg(cacheInfo.getName()));

			Button delBtn = (Button) contentLayout.findViewById(R.id.delBtnId);
			delBtn.setTag(position);
			delBtn.setOnClickListener(this);

			// Rebuilding an incomplete row marks it not downloading until the next progress
			// broadcast sets the flag again.
			if (cacheInfo.getProgress() < 1000) {
				cacheInfo.setDownloading(false);
			}
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			// Passing the view and position skips the id lookup, so the id argument of 0 is not
			// used.
			updateView(contentLayout, position, 0);
			return contentLayout;
		}

		@Override
		public long getItemId(int position) {
			// Returns the entity id, which updateView compares through getItemIdAtPosition.
			return getItem(position).getId();
		}

		@Override
		public CacheInfo getItem(int position) {
			return resultCacheInfoList.get(position);
		}
	}

	/**
	 * 打开缓存资源
	 * 
	 * @param position
	 *            列表位置
	 */
	private void onItemClick(final int position) {
		// Guards against a stale position after a deletion or refilter shrank the list.
		if (!ListUtil.isNullOrEmpty(cacheAdapter.resultCacheInfoList) && position < cacheAdapter.getCount()) {
			CacheInfo cacheInfo = cacheAdapter.resultCacheInfoList.get(position);
			// Only finished, idle entries with a saved path open; other taps do nothing here.
			if (!cacheInfo.isDownloading() && cacheInfo.getProgress() == 1000 && !StringUtil.isNullOrEmpty(cacheInfo.getSavedPath())) {
				String savedPath = cacheInfo.getSavedPath();

				// A brace segment in the path is replaced by the text before its first dash:
				// "/a/{x-y}/f" becomes "/a/x/f".
				if (savedPath.indexOf("{") != -1) {
					String fileParam = savedPath.substring(savedPath.indexOf("{"), savedPath.indexOf("}") + 1);
					String[] fileParamArr = fileParam.substring(1, fileParam.length() - 1).split("-");
					savedPath = savedPath.replace(fileParam, fileParamArr[0]);
				}

				File savedFile = new File(savedPath);
				// A missing file resets progress to 0 in memory and in every table row with the
				// same download code, so the row shows the download button again.
				if (!savedFile.exists()) {
					cacheInfo.setProgress(0);

					ContentValues contentValues = new ContentValues();
					contentValues.put("_progress", cacheInfo.getProgress());

					CriteriaMap criteriaMap = new CriteriaMap();
					criteriaMap.putCriteria(CacheInfo._EQ_DOWNLOADCODE, cacheInfo.getDownloadCode());
					sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
					cacheAdapter.updateView(null, -1, cacheInfo.getId());
					ShowText.showToast(R.string.fileHasDeleted);
				} else {
					Intent mIntent = new Intent(this, CacheContentActivity.class);
					// CLEAR_TOP reuses an existing content screen in the task instead of stacking
					// another.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("ENTITY_NAME", cacheInfo);
					startActivity(mIntent);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getBackBtnId: // 返回
			hiddenKeyboard();
			this.finish();
			break;
		case R.id.keywordDelBtnId: // 删除关键字
			// The edit needs focus because afterTextChanged acts only when it is focused; clearing
			// the text then reruns the search with an empty keyword, restoring the full list.
			if (!mapKeywordSearchEdit.isFocused()) {
				mapKeywordSearchEdit.requestFocus();
			}
			mapKeywordSearchEdit.setText("");
			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
			break;
		case R.id.mapKeywordSearchBtnId:// 搜索
			// The search button shares the keyboard search path so both trim and apply the keyword
			// the same way.
			onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		View currentFocusView = getCurrentFocus();
		// Text set programmatically while another view has focus does not touch the buttons or the
		// list.
		if (currentFocusView == mapKeywordSearchEdit) {
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString());
			keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			// The search button shows and hides together with the delete button.
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			// An emptied field restores the full list immediately; typed text waits for an
			// explicit search.
			if (keywordIsEmpty) {
				onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 关键字搜索
			cacheAdapter.searchName = mapKeywordSearchEdit.getText().toString().trim();
			loadCacheView();
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that failed before the receiver was created.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
}
