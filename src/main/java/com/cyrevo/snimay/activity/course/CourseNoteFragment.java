/*
 * Shows a course's learning notes in a pull-to-refresh list and lets an attending learner write,
 * edit and delete notes, or switch between all notes and only their own. initUI wires the views,
 * and initData starts the first load with the spinner. loadNotesInfo requests one page and hands
 * the rows to loadNotesView, which either replaces or extends notesList, the list the inner
 * adapter reads directly. onRefresh and onLoadMore drive paging through the shared page and total
 * fields. Each successful save or delete calls onRefresh, so the list is reloaded from page 1.
 */
package com.cyrevo.snimay.activity.course;

import android.enhance.sdk.utils.ImageUtil;
import android.enhance.sdk.utils.StringUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.NotesInfo;
import com.cyrevo.snimay.entity.course.NotesPagination;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CourseNoteFragment extends BaseFragment implements View.OnClickListener,
	XListView.IXListViewListener, XListView.OnXScrollListener {
	/**
	 * Read from the "data" argument or replaced by reloadData; its attendance id gates note
	 * writing, and its activity id selects which notes are fetched.
	 */
	private CourseLearnInfo courseLearnInfo;
	
	private ImageButton writeNotesBtn;
	private LinearLayout showMyNotesLayout;
	/**
	 * When true, requests filter by currentUserId instead of 0; flipped by tapping
	 * showMyNotesLayout.
	 */
	private boolean onlyShowOwn;
	private XListView notesGridView;
	private MaterialProgressBar loadingWidget;
	private TextView searchResultText;

	/**
	 * Total note count from the last response, compared with notesList size in onLoadMore to
	 * decide whether more pages exist.
	 */
	private long total;
	/**
	 * One-based page number: reset to 1 on refresh, incremented before a load-more request, and
	 * decremented again if that request fails or is cancelled, so the same page is retried.
	 */
	private long page = 1;
	/**
	 * Rebuilt on each first-page load and appended to on load-more; the adapter indexes it
	 * directly.
	 */
	private List<NotesInfo> notesList;
	private NotesListAdapter notesListAdapter;
	
	private final long currentUserId = CyreVoActivity.getUserId_2();  //当前登录用户
	/**
	 * Avatars fall back to the default portrait on failure and are drawn with rounded corners of
	 * radius 90.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.mipmap.user_head_portrait).displayer(new RoundedBitmapDisplayer(90)).build();
	

	//显示模拟键盘
	private static final int SHOW_INPUT_METHOD = 1;
	/**
	 * Holds the single dialog last built by the write, edit or delete actions; the guards and
	 * mHandler both read it.
	 */
	private BuildBean mBuildBean;
	/**
	 * Overrides dispatchMessage, so every message sent here is checked; SHOW_INPUT_METHOD looks up
	 * the et_1 input field inside the current alert dialog and raises the keyboard for it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == SHOW_INPUT_METHOD) {
				EditText et_1 = (EditText) mBuildBean.alertDialog.findViewById(R.id.et_1);
				showInputMethod(et_1);
			}
		}
	};
	@Override
	public int inflaterRootView() {
		return R.layout.course_learn_note;
	}

	@Override
	public void initUI() {
		// reloadData may have stored course info before the views existed, so the arguments are
		// read only when nothing is set yet.
		if (courseLearnInfo == null) {
			courseLearnInfo = (CourseLearnInfo) getArguments().getSerializable("data");
		}
		writeNotesBtn = (ImageButton) rootView.findViewById(R.id.writeNotesBtnId);
		showMyNotesLayout = (LinearLayout) rootView.findViewById(R.id.showMyNotesLayoutId);
		// A positive attendance id means the user takes part in the course; only then are the
		// write and filter controls shown and clickable.
		if (courseLearnInfo.getActivityAttendance().getId() > 0) {
			writeNotesBtn.setVisibility(View.VISIBLE);
			showMyNotesLayout.setVisibility(View.VISIBLE);
			writeNotesBtn.setOnClickListener(this);
			showMyNotesLayout.setOnClickListener(this);
		} else {
			writeNotesBtn.setVisibility(View.GONE);
			showMyNotesLayout.setVisibility(View.GONE);
		}
		notesGridView = (XListView) rootView.findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until loadNotesView sees a non-empty first page.
		notesGridView.setPullLoadEnable(false);
		notesGridView.setXListViewListener(this);
		notesGridView.setOnScrollListener(this);
		notesGridView.setDivider(null);
		loadingWidget = (MaterialProgressBar) rootView.findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) rootView.findViewById(R.id.searchResultTextId);
	}

	@Override
	public void reloadData(Bundle intentData) {
		CourseLearnInfo tempCourseLearnInfo = (CourseLearnInfo) intentData.getSerializable("data");
		// A null button means initUI has not run yet, so the info is only stored for initUI to
		// use. Otherwise a valid attendance id replaces the info and shows the controls; any other
		// input keeps the old info and hides them.
		if (writeNotesBtn == null) {
			this.courseLearnInfo = tempCourseLearnInfo;
		} else if (tempCourseLearnInfo != null && tempCourseLearnInfo.getActivityAttendance() != null && tempCourseLearnInfo.getActivityAttendance().getId() > 0) {
			this.courseLearnInfo = tempCourseLearnInfo;
			writeNotesBtn.setVisibility(View.VISIBLE);
			writeNotesBtn.setOnClickListener(this);
			showMyNotesLayout.setVisibility(View.VISIBLE);
			showMyNotesLayout.setOnClickListener(this);
		} else {
			writeNotesBtn.setVisibility(View.GONE);
			showMyNotesLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == writeNotesBtn) { //写笔记按钮
			// A new dialog is built only when no dialog held in mBuildBean is showing, which stops
			// repeated taps from stacking dialogs.
			if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
				mBuildBean = DialogUIUtils.showAlert(getActivity(), StringUtil.getText(R.string.mynotes), null,
					StringUtil.getText(R.string.writeNotes), null, StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel),
					false, true, true, new DialogUIListener() {
						@Override
						public void onPositive() {
							
						}
						@Override
						public void onNegative() {
						}
						@Override
						public void onGetInput(CharSequence input1, CharSequence input2) {
							// Input is checked before anything is sent: an empty note or one
							// longer than 100 characters (for example 101) only shows a toast.
							if (input1.length() == 0) {
								showToast(R.string.inputNotePlease);
							} else if (input1.length() > 100) {
								showToast(R.string.notesTooLength);
							} else {  //提交笔记
								DialogUIUtils.dismiss(mBuildBean);
								((CyreVoActivity)context).communication.saveCourseLearnNote(new MyCallBack<ResponseResult>() {
									@Override
									public void onCall(ResponseResult result) {
										onRefresh();
										showToast(R.string.learnNoteCommited);
									}
								}, 0, courseLearnInfo.getActivityAttendance().getId(), 0, 0, input1.toString());
							}
						}
					});
				mBuildBean.show();
				//弹出软键盘
				mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_INPUT_METHOD), 200);
			}
		} else if (v == showMyNotesLayout) { //只显示我的笔记
			// Flips the filter, swaps the label to describe the other choice, and reloads from
			// page 1 with the new filter.
			if (onlyShowOwn) {
				onlyShowOwn = false;
				((TextView)showMyNotesLayout.getChildAt(0)).setText(R.string.onlyShowMyNotes);
			} else {
				onlyShowOwn = true;
				((TextView) showMyNotesLayout.getChildAt(0)).setText(R.string.onlyShowAllNotes);
			}
			onRefresh();
		}
	}
	
	/**
	 * With showLoading true, the spinner is shown and hidden; otherwise the list's refresh and
	 * load-more indicators are stopped. The request asks for 10 rows of the current page, newest
	 * first by an.createtime.
	 */
	public void loadNotesInfo(final boolean showLoading, final boolean isLoadMore) {
		if (showLoading) {
			loadingWidget.setVisibility(View.VISIBLE);
		}
		((CyreVoActivity) context).communication.getNotesPagination(new MyCallBack<NotesPagination>() {
			@Override
			public void onCall(NotesPagination notesPagination) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				}
				loadNotesView(notesPagination, isLoadMore);
				// A first-page load gets a fresh setAdapter call in loadNotesView, but appended
				// rows need an explicit notify to be drawn.
				if (isLoadMore) {
					notesListAdapter.notifyDataSetChanged();
				}
				if (!showLoading) {
					notesGridView.stopRefresh();
					notesGridView.stopLoadMore(false);
				}
			}
			@Override
			public void onError(Throwable t) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					notesGridView.stopRefresh();
					notesGridView.stopLoadMore(false);
				}
				// Undoes the increment made in onLoadMore so the failed page can be requested
				// again.
				if (isLoadMore) {
					page--;
				}
				super.onError(t);
			}
			@Override
			public void onCanceled(String entityName) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					notesGridView.stopRefresh();
					notesGridView.stopLoadMore(false);
				}
				if (isLoadMore) {
					page--;
				}
				super.onCanceled(entityName);
			}
		}, courseLearnInfo.getActivityInfo().getId(), 0, 0, onlyShowOwn ? currentUserId : 0, page, 10, "an.createtime", "DESC");
	}
	/**
	 * Example with total 25: page 1 fills 10 rows, load-more adds pages 2 and 3 for 25, and the
	 * next onLoadMore sees 25 >= 25 and stops without a request.
	 */
	private void loadNotesView(NotesPagination notesPagination, boolean isLoadMore) {
		total = notesPagination.getTotal();
		// A first-page load starts a new list, so any rows from an earlier filter or page are
		// dropped.
		if (!isLoadMore) {
			notesList = new ArrayList<NotesInfo>();
		}
		NotesInfo[] notesInfo = notesPagination.getRows();
		if (notesInfo != null && notesInfo.length > 0) {
			for (int i = 0; i < notesInfo.length; i++) {
				notesList.add(notesInfo[i]);
			}
		}
		if (notesListAdapter == null) {
			notesListAdapter = new NotesListAdapter();
		}
		// Only first-page loads reset the adapter and the empty-state panel, whose text depends on
		// whether the own-notes filter is on.
		if (!isLoadMore) {
			notesGridView.setPullLoadEnable(!notesList.isEmpty());
			notesGridView.setAdapter(notesListAdapter);
			((RelativeLayout)searchResultText.getParent()).setVisibility(notesList.isEmpty() ? View.VISIBLE : View.GONE);
			if (notesList.isEmpty()) {
				searchResultText.setText(StringUtil.getText(onlyShowOwn ? R.string.noMyNotes : R.string.noNotes));
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadNotesInfo(false, false);
	}
	@Override
	public void onLoadMore() {
		// Once every known note is loaded, the footer is stopped with true instead of requesting
		// another page.
		if (notesList.size() >= total) {
			notesGridView.stopRefresh();
			notesGridView.stopLoadMore(true);
		} else {
			page ++;
			loadNotesInfo(false, true);
		}
	}
	
	
	/**
	 * Reads notesList straight from the fragment, inflates a new row on every getView call, and
	 * handles clicks on avatars and on edit and delete buttons.
	 */
	private final class NotesListAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return notesList.size();
		}
		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}
		@Override
		public NotesInfo getItem(int position) {
			return notesList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NotesInfo notesInfo = notesList.get(position);

			LinearLayout contentLayout = (LinearLayout) inflate(R.layout.notes_info);
			ImageView commentUserHeadImage = (ImageView) contentLayout.findViewById(R.id.commentUserHeadImageId);
			// The avatar is tagged with a User, while edit and delete buttons are tagged with the
			// row position; onClick tells them apart by view id.
			commentUserHeadImage.setTag(new User(notesInfo.getUserid(), notesInfo.getUsername()));
			commentUserHeadImage.setOnClickListener(this);
			// The default portrait is set first, and the remote image replaces it only when the
			// note has a user image path.
			commentUserHeadImage.setImageBitmap(ImageUtil.getRoundRectBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.user_head_portrait), 0));
			if (!StringUtil.isNullOrEmpty(notesInfo.getUserimg())) {
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(notesInfo.getUserimg()), commentUserHeadImage, displayImageOptions);
			}
			TextView commentUserNameText = (TextView) contentLayout.findViewById(R.id.commentUserNameTextId);
			// The current user's own notes show the "i" string instead of the author's name.
			commentUserNameText.setText(currentUserId != notesInfo.getUserid() ? notesInfo.getUsername() : StringUtil.getText(R.string.i));
			TextView commentTimeText = (TextView) contentLayout.findViewById(R.id.commentTimeTextId);
			commentTimeText.setText(notesInfo.getCreatetime());
			TextView commentContentTextView = (TextView) contentLayout.findViewById(R.id.commentContentTextViewId);
			commentContentTextView.setText(notesInfo.getNotestext());
			// The module-name row stays hidden unless the note names a module.
			if (!StringUtil.isNullOrEmpty(notesInfo.getModname())) {
				TextView commentContentText = (TextView) contentLayout.findViewById(R.id.commentContentTextId);
				commentContentText.setText(notesInfo.getModname());
				((LinearLayout) commentContentText.getParent()).setVisibility(View.VISIBLE);
			}
			
			// Edit and delete buttons are revealed and wired only for notes that allow editing.
			if (notesInfo.isAllowEdit()) {
				TextView editBtn = (TextView) contentLayout.findViewById(R.id.editBtnId);
				((LinearLayout) editBtn.getParent()).setVisibility(View.VISIBLE);
				editBtn.setTag(position);
				editBtn.setOnClickListener(this);
				TextView delBtn = (TextView) contentLayout.findViewById(R.id.delBtnId);
				delBtn.setTag(position);
				delBtn.setOnClickListener(this);
			}

			return contentLayout;
		}
		
		@Override
		public void onClick(View v) {
			final int vId = v.getId();
			if (vId == R.id.commentUserHeadImageId) { //用户头像，标签为User而非位置
				IntentUtil.jumpToPersonalCenterActivity(context, (User) v.getTag());
				return;
			}
			// Edit and delete tags hold a boxed position, unboxed here to find the note in
			// notesList.
			final int position = (int) v.getTag();
			final NotesInfo notesInfo = notesList.get(position);
			if (vId == R.id.editBtnId) { //编辑笔记
				if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
					// The edit dialog is pre-filled with the existing text and follows the same
					// length checks and refresh as writing a new note.
					mBuildBean = DialogUIUtils.showAlert(getActivity(), StringUtil.getText(R.string.mynotes), null,
						StringUtil.getText(R.string.writeNotes), notesInfo.getNotestext(), StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel),
						false, true, true, new DialogUIListener() {
						@Override
						public void onPositive() {
							
						}
						@Override
						public void onNegative() {
						}
						@Override
						public void onGetInput(CharSequence input1, CharSequence input2) {
							if (input1.length() == 0) {
								showToast(R.string.inputNotePlease);
							} else if (input1.length() > 100) {
								showToast(R.string.notesTooLength);
							} else {  //提交笔记
								DialogUIUtils.dismiss(mBuildBean);
								((CyreVoActivity)context).communication.saveCourseLearnNote(new MyCallBack<ResponseResult>() {
									@Override
									public void onCall(ResponseResult result) {
										onRefresh();
										showToast(R.string.learnNoteCommited);
									}
								}, notesInfo.getId(), courseLearnInfo.getActivityAttendance().getId(), notesInfo.getModid(), 
										notesInfo.getSchid(), input1.toString());
							}
						}
					});
					mBuildBean.show();
					//弹出软键盘
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_INPUT_METHOD), 200);
				}
			} else if (vId == R.id.delBtnId) { //删除笔记
				if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
					mBuildBean = DialogUIUtils.showAlert(getActivity(), StringUtil.getText(R.string.promit),
						StringUtil.getText(R.string.delNotesPrompt), null, null, StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel),
						false, true, true, new DialogUIListener() {
						@Override
						public void onPositive() {
							// Deleting happens only on the positive button; cancel just closes the
							// dialog.
							DialogUIUtils.dismiss(mBuildBean);
							((CyreVoActivity)context).communication.delCourseLearnNote(new MyCallBack<ResponseResult>() {
								@Override
								public void onCall(ResponseResult responseResult) {
									// The list is refreshed only on success, and the server
									// message is shown only when it is non-empty.
									if (responseResult.isSuccess()) {
										if (!StringUtil.isNullOrEmpty(responseResult.getMsg())) {
											showToast(responseResult.getMsg());
										}
										onRefresh();
									}
								}
							}, notesInfo.getId());
						}
						@Override
						public void onNegative() {
						}
					});
					mBuildBean.show();
				}
			}
		}
	}
	
	@Override
	public void onXScrolling(View view) {

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void initData() {
		// The first load uses the spinner rather than the pull-to-refresh header.
		loadNotesInfo(true, false);
	}

	@Override
	public void addListeners() {

	}
	
	@Override
	public void onEventMessage(EventMessage em) {

	}

}
