/*
 * Screen that lists lecturer teams in a pull-to-refresh XListView, paging ten rows at a time
 * sorted by tmodifieddate descending. onCreate binds the views and starts the first load.
 * onRefresh resets page to 1, and onLoadMore advances it until teamList holds total rows.
 * loadTeamInfo sends the request, and its callback passes the results to loadNotesView, which
 * replaces the list on the first load or a refresh and appends on load-more. page, total and
 * teamList are shared across these callbacks, and a failed or cancelled load-more steps page back.
 */
package com.cyrevo.snimay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.adapter.LectureTeamAdapter;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.LeactureTeamInfo;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师团Activity
 */
public class LectureTeamActivity extends CyreVoActivity implements
        XListView.IXListViewListener{
    private final String SORT_NAME = "tmodifieddate";

    @BindView(R.id.headTextViewId)
    TextView mHeadTitle;
    @BindView(R.id.teamGridViewId)
    XListView mListView;
    @BindView(R.id.loadingWidgetId)
    MaterialProgressBar lodingBar;
    private LectureTeamAdapter teamAdapter;
    private List<LeactureTeamInfo.RowsEntity> teamList = new ArrayList<>();
    private long page = 1L;
    private long total;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_team);
        ButterKnife.bind(this);
        mHeadTitle.setText(getString(R.string.ho_reco_lecturer));
        // Load-more stays off until a non-empty first page arrives in loadNotesView.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        // The adapter starts with the current list. loadNotesView later hands it each new or
        // extended list through setDatas.
        teamAdapter = new LectureTeamAdapter(this, teamList, communication);
        mListView.setAdapter(teamAdapter);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadTeamInfo(true, false);
        initListener();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions are offset by one from teamList: position 0 does nothing, and position
                // 3 opens teamList.get(2).
                if(position >= 1){
                    IntentUtil.jumpToPersonalCenterActivity(LectureTeamActivity.this,teamList.get(position-1).getUserid(),teamList.get(position-1).getUsername());
                }
            }
        });
    }

    @OnClick(R.id.getBackBtnId)
    public void onClick(View view) {
        if (view.getId() == R.id.getBackBtnId) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        page = 1L;
        loadTeamInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // With total 23 and pages of ten, the list holds 23 rows after page 3, so a further pull
        // stops with stopLoadMore(true) instead of requesting page 4.
        if (teamList.size() >= total) {
            mListView.stopRefresh();
            mListView.stopLoadMore(true);
        } else {
            page++;
            loadTeamInfo(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllAsyncTask();
    }

    /**
     * 加载讲师团列表信息
     *
     * @param isFirst         是否是第一次加载
     * @param isLoadMoreState 是否是加载更多的状态
     */
    public void loadTeamInfo(final boolean isFirst, final boolean isLoadMoreState) {
        final MyCallBack<LeactureTeamInfo> teamInfoCallBack = new MyCallBack<LeactureTeamInfo>() {
            @Override
            public void onCall(LeactureTeamInfo teamInfo) {
                // The first load only hides the progress bar. stopRefresh and stopLoadMore run
                // only for refresh and load-more requests.
                if (isFirst) {
                    lodingBar.setVisibility(View.GONE);
                }
                loadNotesView(teamInfo, isLoadMoreState);
                if (isLoadMoreState) {
                    teamAdapter.notifyDataSetChanged();
                }
                if (!isFirst) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isFirst) {
                    lodingBar.setVisibility(View.GONE);
                } else {
                    // Undoes the page++ from onLoadMore, so the next attempt asks for the same
                    // page again.
                    if (isLoadMoreState) {
                        page--;
                    }
                    mListView.stopRefresh();
                    mListView.stopLoadMore(false);
                }
                super.onError(t);
            }

            @Override
            public void onCanceled(String s) {
                if (isFirst) {
                    lodingBar.setVisibility(View.GONE);
                } else {
                    // As in onError, the page++ from onLoadMore is undone.
                    if (isLoadMoreState) {
                        page--;
                    }
                    mListView.stopRefresh();
                    mListView.stopLoadMore(false);
                }
                super.onCanceled(s);
            }
        };
        communication.getLeactureTeamList(teamInfoCallBack, page, 10, SORT_NAME, "DESC");
    }

    /**
     * 将加载到的讲师团数据显示到列表
     */
    private void loadNotesView(LeactureTeamInfo teamInfo, boolean isLoadMoreState) {
        // total is kept for the check in onLoadMore.
        total = teamInfo.getTotal();
        // The first load and a refresh replace teamList with a new list and drop the old rows.
        // Load-more appends to the existing list.
        if (!isLoadMoreState) {
            teamList = new ArrayList<>();
        }
        List<LeactureTeamInfo.RowsEntity> datas = teamInfo.getRows();
        teamList.addAll(datas);
        if (!isLoadMoreState) {
            mListView.setPullLoadEnable(!teamList.isEmpty());
            teamAdapter.setDatas(teamList);
        } else {
            teamAdapter.setDatas(teamList);
        }
    }
}
