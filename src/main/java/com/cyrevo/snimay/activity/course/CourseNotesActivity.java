/*
 * Shows the current user's course notes as a paged, pull-to-refresh list, and lets each note be
 * edited or deleted through an alert dialog. onCreate loads the first page with the spinner.
 * onRefresh resets page to 1 and onLoadMore advances it; both call loadNotesInfo, whose callback
 * hands each page to loadNotesView to rebuild or extend notesList. NotesAdapter draws notesList
 * and handles taps: delete asks for confirmation and sends the delete request, while edit opens an
 * input prefilled with the note text and saves it, and both then reload from page 1. mBuildBean
 * holds the dialog currently open, and mHandler opens the keyboard for its input field after a
 * delay.
 */
package com.cyrevo.snimay.activity.course;

import android.annotation.SuppressLint;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.course.NotesInfo;
import com.cyrevo.snimay.entity.course.NotesPagination;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习笔记
 *
 */
@SuppressLint({"ViewHolder", "InflateParams"})
public class CourseNotesActivity extends CyreVoActivity
        implements OnClickListener, XListView.IXListViewListener {
    // Message code posted by the edit dialog so that mHandler shows the keyboard.
    private static final int SHOW_INPUT_METHOD = 1;
    // 1-based page index sent with each request; onRefresh resets it, onLoadMore increments it and
    // onError rolls back a failed load-more.
    private long page = 1;
    // Total note count reported by the server; onLoadMore compares notesList.size() with it to
    // decide whether another page exists.
    private long total;
    private NotesAdapter notesAdapter;
    // Stays null until the first response; loadNotesView replaces it on a fresh load and appends
    // to it on load-more.
    private List<NotesInfo> notesList;
    private XListView notesGridView;
    private TextView searchResultText;
    private MaterialProgressBar loadingWidget;
    private TextView headTextView;
    private LayoutInflater layoutInflater;

    // Runs on the main thread, finds the first input field (et_1) of the current dialog and opens
    // the keyboard for it, so mBuildBean must already hold the edit dialog when the message
    // arrives.
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == SHOW_INPUT_METHOD) {
                showKeyboard((EditText) mBuildBean.alertDialog.findViewById(R.id.et_1));
            }
        }
    };
    // Last dialog built by the adapter; the click handlers check it so a second dialog is not
    // opened while one is still showing.
    private BuildBean mBuildBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.announ);
        layoutInflater = LayoutInflater.from(this);
        headTextView = findViewById(R.id.headTextViewId);
        headTextView.setText(StringUtil.getText(R.string.mynotes));

        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        notesGridView = findViewById(R.id.entityInfoGridViewId);
        // Load-more stays off until loadNotesView finds that at least one note exists.
        notesGridView.setPullLoadEnable(false);
        notesGridView.setXListViewListener(this);
        notesGridView.setDivider(null);
        loadingWidget = findViewById(R.id.loadingWidgetId);

        searchResultText = findViewById(R.id.searchResultTextId);

        // Initial load shows the spinner and replaces the list.
        loadNotesInfo(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllAsyncTask();
    }

    // Read once when the activity is constructed; every notes request from this screen uses this
    // user id.
    private final long currentUserId = CyreVoActivity.getUserId_2();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getBackBtnId) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the first page and replaces the list rather than appending.
        page = 1;
        loadNotesInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Example: with total 23 and 20 notes loaded, page goes from 2 to 3 and the request
        // fetches the last 3; once 23 are loaded the footer is stopped and no request is sent.
        if (notesList.size() >= total) {
            notesGridView.stopRefresh();
            notesGridView.stopLoadMore(true);
        } else {
            page++;
            loadNotesInfo(false, true);
        }
    }

    /**
     * 加载记事本
     *
     * @param showLoading  是否显示加载动画
     * @param isLoadMore   是否加载更多
     */
    public void loadNotesInfo(final boolean showLoading, final boolean isLoadMore) {
        if (showLoading) {
            loadingWidget.setVisibility(View.VISIBLE);
        }

        // showLoading is true only for the initial load; gesture loads pass false, so the spinner
        // and the list's header/footer indicators are reset in separate branches. Each request
        // asks for 10 notes of currentUserId, sorted by "an.createtime" with "DESC".
        communication.getNotesPagination(new MyCallBack<NotesPagination>() {
            @Override
            public void onCall(NotesPagination notesPagination) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                loadNotesView(notesPagination, isLoadMore);

                // A fresh load reattaches the adapter with setAdapter in loadNotesView, so only
                // appends need an explicit notify.
                if (isLoadMore) {
                    notesAdapter.notifyDataSetChanged();
                }

                // Gesture-started loads must stop the refresh header and load-more footer; passing
                // false leaves load-more usable.
                if (!showLoading) {
                    notesGridView.stopRefresh();
                    notesGridView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                if (isLoadMore) {
                    // Undoes the increment from onLoadMore so the next attempt requests the same
                    // page.
                    page--;
                }
                if (!showLoading) {
                    notesGridView.stopRefresh();
                    notesGridView.stopLoadMore(false);
                }
                super.onError(t);
            }

            @Override
            public void onCanceled(String entityName) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                super.onCanceled(entityName);
            }
        }, 0, 0, 0, currentUserId, page, 10, "an.createtime", "DESC");
    }

    private void loadNotesView(NotesPagination notesPagination, boolean isLoadMore) {
        total = notesPagination.getTotal();

        if (!isLoadMore) {
            notesList = new ArrayList<NotesInfo>();
        }

        NotesInfo[] notes = notesPagination.getRows();
        // Null or empty rows add nothing; on a fresh load that leaves an empty list and triggers
        // the empty-state message below.
        if (notes != null && notes.length > 0) {
            for (int i = 0; i < notes.length; i++) {
                notesList.add(notes[i]);
            }
        }

        // Created once and kept; it reads notesList directly, so a replaced list only needs
        // setAdapter again.
        if (notesAdapter == null) {
            notesAdapter = new NotesAdapter();
        }

        // On a fresh load, load-more is enabled only if notes came back, and the empty-state
        // container (parent of searchResultText) is shown only when there are none.
        if (!isLoadMore) {
            notesGridView.setPullLoadEnable(!notesList.isEmpty());
            notesGridView.setAdapter(notesAdapter);

            ((RelativeLayout) searchResultText.getParent()).setVisibility(notesList.isEmpty() ? View.VISIBLE : View.GONE);
            if (notesList.isEmpty()) {
                searchResultText.setText(StringUtil.getText(R.string.noMyNotes));
            }
        }
    }

    // Builds one row per note and serves as the click listener for each row and its edit and
    // delete buttons; the row position stored as a view tag lets onClick find the note.
    private final class NotesAdapter extends BaseAdapter implements OnClickListener {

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
            NotesInfo notesInfo = notesList.get(position);
            // A new row is inflated on every call; convertView is not reused.
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.notes,
                    null, false);
            // The row and both buttons carry the position; a tap on the row itself goes to the
            // edit branch in onClick because its id is not delBtnId.
            contentLayout.setTag(position);
            contentLayout.setOnClickListener(this);

            TextView notesTextView = contentLayout.findViewById(R.id.notesTextViewId);
            notesTextView.setText(notesInfo.getNotestext());

            TextView notesTimeTextView = contentLayout.findViewById(R.id.notesTimeTextViewId);
            notesTimeTextView.setText(notesInfo.getCreatetime());

            TextView notesCourseTextView = contentLayout.findViewById(R.id.notesCourseTextViewId);
            notesCourseTextView.setText(notesInfo.getActivityname());

            TextView editBtn = contentLayout.findViewById(R.id.editBtnId);
            editBtn.setTag(position);
            editBtn.setOnClickListener(this);

            TextView delBtn = contentLayout.findViewById(R.id.delBtnId);
            delBtn.setTag(position);
            delBtn.setOnClickListener(this);

            return contentLayout;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            int vId = v.getId();
            final NotesInfo notesInfo = notesList.get(position);
            if (vId == R.id.delBtnId) {
                // A dialog opens only when none is showing, so repeated taps do not stack dialogs.
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    mBuildBean = DialogUIUtils.showAlert(CourseNotesActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.delNotesPrompt), null, null, StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel), false, true, true, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            // 确定删除，则删除数据
                            DialogUIUtils.dismiss(mBuildBean);
                            // On a successful result the server message, if any, is toasted and
                            // the list reloads from page 1; an unsuccessful result changes nothing
                            // here.
                            communication.delCourseLearnNote(new MyCallBack<ResponseResult>() {
                                @Override
                                public void onCall(ResponseResult responseResult) {
                                    if (responseResult.isSuccess()) {
                                        if (!StringUtil.isNullOrEmpty(responseResult.getMsg())) {
                                            ShowText.showToast(responseResult.getMsg());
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

            } else {
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    // Edit dialog: titled with the notes label, using writeNotes as the input hint
                    // and the current note text as the prefilled input.
                    mBuildBean = DialogUIUtils.showAlert(CourseNotesActivity.this, StringUtil.getText(R.string.mynotes), null, StringUtil.getText(R.string.writeNotes), notesInfo.getNotestext(), StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel), false, true, true, new DialogUIListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onGetInput(CharSequence input1, CharSequence input2) {
                            // 校验输入并保存笔记
                            if (input1.length() == 0) {
                                ShowText.showToast(R.string.inputNotePlease);
                            } else if (input1.length() > 100) {
                                ShowText.showToast(R.string.notesTooLength);
                            } else {
                                // Hides the keyboard before dismissing the dialog that owns the
                                // focused input.
                                hiddenKeyboard();
                                DialogUIUtils.dismiss(mBuildBean);
                                // Sends the note id, getActattid, getModid and getSchid values
                                // with the new text, then reloads from page 1 and shows a
                                // confirmation toast.
                                communication.saveCourseLearnNote(new MyCallBack<ResponseResult>() {
                                    @Override
                                    public void onCall(ResponseResult result) {
                                        onRefresh();
                                        Toast.makeText(CourseNotesActivity.this, R.string.learnNoteCommited, Toast.LENGTH_SHORT).show();
                                    }
                                }, notesInfo.getId(), notesInfo.getActattid(), notesInfo.getModid(), notesInfo.getSchid(), input1.toString());
                            }
                        }

                    });
                    mBuildBean.show();
                    // The 200 ms delay gives the dialog time to appear before mHandler looks up
                    // its input field.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_INPUT_METHOD), 200);
                }
            }
        }

    }

}
