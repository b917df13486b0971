/*
 * Shows a paged, pull-to-refresh list of users fetched by communication.getAllBestUser,
 * rowsPerPage at a time, in descending order. One list, dataList, is shared with the adapter: each
 * response appends to it, a refresh clears it and starts again at page 1, and load-more works out
 * the next page from its size while the server's total is still larger. An empty-state view, the
 * parent of searchResultText, swaps places with the swipe layout depending on whether any rows
 * exist. Tapping a row opens that user's personal center.
 */
package com.cyrevo.snimay.activity;

import android.enhance.sdk.widget.TfTextView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.adapter.BestUserAdapter;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.hot.BestUserListJsonBean;
import com.cyrevo.snimay.entity.userinfo.User;

import java.util.ArrayList;
import java.util.List;

public class BestUserListActivity extends CyreVoActivity implements View.OnClickListener {

    private MaterialProgressBar loadingWidget;
    private TfTextView searchResultText;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView bestUserListView;
    private BestUserAdapter adapter;

    /**
     * The same list object goes to the adapter's constructor and to setNewData, so adding to it or
     * clearing it changes what the adapter shows once the adapter is notified.
     */
    private List<User> dataList = new ArrayList<>();
    /**
     * Row count reported by the server in the latest response; load-more stops once dataList
     * reaches it.
     */
    private int total = 0;
    private final int rowsPerPage = 10;
    /**
     * Page index sent with each request, starting at 1.
     */
    private int currentPage = 1;
    /**
     * type and sortorder are sent unchanged with every request.
     */
    private String type = "";
    private final String sortorder = "desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_user_list);

        // initView must run first, because initData uses loadingWidget and adapter, and
        // addListener registers on adapter and swipeLayout.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        ((TextView) findViewById(R.id.headTextViewId)).setText(R.string.hot_best_user_list_title);
        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
        searchResultText = (TfTextView) findViewById(R.id.searchResultTextId);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        bestUserListView = (RecyclerView) findViewById(R.id.bestUserListViewId);

        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The refresh spinner starts off; the first load shows loadingWidget instead.
        swipeLayout.setRefreshing(false);

        adapter = new BestUserAdapter(dataList, this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bestUserListView.setLayoutManager(mLinearLayoutManager);
        bestUserListView.setAdapter(adapter);
    }

    private void initData() {
        getAllBestUserList(true);
    }

    /**
     * showLoading is true only for the first load; refresh and load-more pass false and use their
     * own indicators.
     */
    private void getAllBestUserList(final boolean showLoading) {
        if (showLoading) {
            loadingWidget.setVisibility(View.VISIBLE);
        }
        communication.getAllBestUser(new MyCallBack<BestUserListJsonBean>() {

            @Override
            public void onCall(BestUserListJsonBean bean) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                ((RelativeLayout) searchResultText.getParent()).setVisibility(View.VISIBLE);
                // The empty-state view is shown first and swapped back below only when dataList
                // holds rows; with a null bean or null rows nothing below runs, so it stays
                // visible.
                swipeLayout.setVisibility(View.GONE);
                if (bean != null) {
                    List<User> userList = bean.getRows();
                    // total is replaced by each response, not added up.
                    total = bean.getTotal();
                    if (userList != null && userList.size() >= 0) {
                        // Each page is appended, so the list grows by up to rowsPerPage rows per
                        // response.
                        dataList.addAll(userList);
                        if (dataList != null && dataList.size() > 0) {
                            ((RelativeLayout) searchResultText.getParent()).setVisibility(View.GONE);
                            swipeLayout.setVisibility(View.VISIBLE);
                        }
                        // Passes the same list back to the adapter so it redraws with every row
                        // loaded so far.
                        adapter.setNewData(dataList);
                        adapter.setEnableLoadMore(true);
                        // Ends both the pull spinner and the load-more footer state, then turns
                        // load-more off when the rows do not fill the visible list.
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                // The empty-state view replaces the list only when nothing has loaded yet, so
                // earlier pages stay on screen after a failed load-more.
                if (dataList.isEmpty()) {
                    ((RelativeLayout) searchResultText.getParent()).setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                }
                // Puts the load-more footer into its failed state.
                adapter.loadMoreFail();
                super.onError(t);
            }

            // A cancelled request is handled the same way as an error.
            @Override
            public void onCanceled(String entityName) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                if (dataList.isEmpty()) {
                    ((RelativeLayout) searchResultText.getParent()).setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                }
                adapter.loadMoreFail();
                super.onCanceled(entityName);
            }
        }, type, currentPage, rowsPerPage, sortorder);
    }

    private void addListener() {
        //设置下拉刷新监听
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page goes back to 1 and the list is emptied before the request, so the reply
                // replaces the shown rows instead of adding to them.
                currentPage = 1;
                dataList.clear();
                getAllBestUserList(false);
            }
        });

        //设置加载更多监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms before deciding; postDelayed runs the check on the UI thread.
                bestUserListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The server reports more rows than are held here.
                        if (total > dataList.size()) {
                            // Next page from the rows held: 20 rows gives 20 / 10 + 1 = 3, and 25
                            // rows also gives 3 because of integer division.
                            currentPage = dataList.size() / rowsPerPage + 1;
                            adapter.setEnableLoadMore(true);
                            getAllBestUserList(false);
                        } else {
                            adapter.setEnableLoadMore(true);
                            // Every row is loaded, so the footer shows its end state.
                            adapter.loadMoreEnd();
                        }
                    }
                }, 1000);
            }
        }, bestUserListView);

        //设置列表项点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // position indexes dataList directly because that is the adapter's own list.
                User user = dataList.get(position);
                IntentUtil.jumpToPersonalCenterActivity(BestUserListActivity.this, user);
            }
        });

        //解决控件冲突Listview和SwipeRefreshLayout
        bestUserListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touches that reach the list while a refresh runs, so
                // it does not scroll then; otherwise the list handles them as usual.
                return swipeLayout.isRefreshing();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so every other id falls through.
        switch (v.getId()) {
            case R.id.getBackBtnId:
                finish();
                break;
            default:
                break;
        }
    }
}
