/*
 * Shows a paged, pull-to-refresh list of forum messages, filtered by forum, user, activity, status
 * and search key. Loading starts in onAfterViewCreated, which calls loadForumMessageInfo. Its
 * callback hands each ForumMessagePage to loadForumMessageView, which either replaces or extends
 * forumMessageList, the list the inner adapter reads. onRefresh, onLoadMore and executeAction
 * share the page and total fields: refresh and executeAction reset page to 1, load-more increments
 * it, and the failure callbacks undo that increment. Tapping a row opens that message's detail
 * page in a web view.
 */
package com.cyrevo.snimay.widget.forum;

import android.annotation.SuppressLint;
import android.enhance.sdk.dto.JsFunction;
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
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.forum.ForumMessage;
import com.cyrevo.snimay.entity.forum.ForumMessagePage;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor", "InflateParams", "ViewHolder"})
public class ForumMessageListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener {

    private ViewController viewController;
    private LayoutInflater layoutInflater;

    private TextView searchResultText;
    private MaterialProgressBar loadingWidget;
    private XListView forumMessageGridView;

    private ForumMessageInfoAdapter forumMessageInfoAdapter;

    // Rows read by the adapter. It is null until the first page arrives and again after
    // executeAction; getCount reports 0 in that case.
    private List<ForumMessage> forumMessageList;

    // One-based page number sent with each request; the page size is fixed at 10 in
    // loadForumMessageInfo.
    private long page = 1;
    // Row count the server reports for the current query; onLoadMore compares it with the loaded
    // row count to decide whether another page exists.
    private long total;
    private long forumId, userId, activityId;
    private String status, keyCode;

    public ForumMessageListWidget(ViewController viewController, long forumId, long userId, long activityId, String status, String keyCode) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        this.forumId = forumId;
        this.userId = userId;
        this.activityId = activityId;
        this.status = status;
        this.keyCode = keyCode;
        this.layout();
    }

    private void layout() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.layoutInflater.inflate(R.layout.entity_list, this, true);

        this.forumMessageGridView = (XListView) this.findViewById(R.id.entityInfoGridViewId);
        // Load-more starts off and is switched on only by loadForumMessageView, once a fresh load
        // returns at least one row.
        this.forumMessageGridView.setPullLoadEnable(false);
        this.forumMessageGridView.setXListViewListener(this);
        this.forumMessageGridView.setDivider(null);

        this.loadingWidget = (MaterialProgressBar) this.findViewById(R.id.loadingWidgetId);

        ImageView searchResultImage = (ImageView) this.findViewById(R.id.searchResultImageId);
        searchResultImage.setBackgroundResource(R.mipmap.page_data_empty_2);

        this.searchResultText = (TextView) this.findViewById(R.id.searchResultTextId);
    }

    private void loadForumMessageView(ForumMessagePage forumMessagePage, boolean loadMore) {
        this.total = forumMessagePage.getTotal();
        // A fresh load (first load, refresh or executeAction) starts a new list; a load-more
        // appends to the existing one.
        if (!loadMore) this.forumMessageList = new ArrayList<>();
        ForumMessage[] forumMessages = forumMessagePage.getRows();
        if (forumMessages != null && forumMessages.length > 0) {
            for (int i = 0; i < forumMessages.length; i++) {
                this.forumMessageList.add(forumMessages[i]);
            }
        }
        // The adapter is created once and then reused across loads.
        if (this.forumMessageInfoAdapter == null) this.forumMessageInfoAdapter = new ForumMessageInfoAdapter();
        // Only fresh loads re-attach the adapter and update the empty view; a load-more relies on
        // notifyDataSetChanged in the callback instead.
        if (!loadMore) {
            this.forumMessageGridView.setPullLoadEnable(!this.forumMessageList.isEmpty());
            this.forumMessageGridView.setAdapter(this.forumMessageInfoAdapter);

            ((RelativeLayout) this.searchResultText.getParent()).setVisibility(this.forumMessageList.isEmpty() ? VISIBLE : GONE);
            if (this.forumMessageList.isEmpty()) {
                // With no search key, a POST listing shows noPostInfo2 when userId is nonzero and
                // differs from CyreVoActivity.getUserId_2(), and noPostInfo1 otherwise; a REPLY
                // listing shows noReplyedPost; with a search key, noSearchResult is filled with
                // the key and the post label.
                if (StringUtil.isNullOrEmpty(this.keyCode) && "POST".equals(this.status)) {
                    this.searchResultText.setText((this.userId != 0 && this.userId != CyreVoActivity.getUserId_2()) ? R.string.noPostInfo2 : R.string.noPostInfo1);
                } else if (StringUtil.isNullOrEmpty(this.keyCode) && "REPLY".equals(this.status)) {
                    this.searchResultText.setText(R.string.noReplyedPost);
                } else {
                    this.searchResultText.setText(StringUtil.isNullOrEmpty(this.keyCode) ? StringUtil.getText(R.string.noPostInfo2) : StringUtil.getText(R.string.noSearchResult, this.keyCode, StringUtil.getText(R.string.post)));
                }
            }
        }
    }

    public void loadForumMessageInfo(boolean showLoading, boolean loadMore) {
        if (showLoading) this.loadingWidget.setVisibility(VISIBLE);
        // Captured so the failure callbacks roll back only the increment this request made. If a
        // refresh or executeAction reset page to 1 meanwhile, page no longer equals requestedPage
        // and is left alone.
        long requestedPage = this.page;
        this.viewController.getICommunication().getForumMessagePage(new MyCallBack<ForumMessagePage>() {
            @Override
            public void onCall(ForumMessagePage forumMessagePage) {
                if (showLoading) loadingWidget.setVisibility(GONE);
                loadForumMessageView(forumMessagePage, loadMore);
                if (loadMore) forumMessageInfoAdapter.notifyDataSetChanged();
                // Calls without the loading widget come from the list's own pull gestures, so the
                // list's header and footer indicators are stopped instead.
                if (!showLoading) {
                    forumMessageGridView.stopRefresh();
                    forumMessageGridView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (showLoading) loadingWidget.setVisibility(GONE);
                // Example: onLoadMore moved page from 2 to 3 and the request failed, so page
                // returns to 2 and the next load-more asks for page 3 again.
                if (loadMore && page == requestedPage) page--;
                if (!showLoading) {
                    forumMessageGridView.stopRefresh();
                    forumMessageGridView.stopLoadMore(false);
                }
                super.onError(t);
            }

            @Override
            public void onCanceled(String noticeMessage) {
                if (showLoading) loadingWidget.setVisibility(GONE);
                if (loadMore && page == requestedPage) page--;
                if (!showLoading) {
                    forumMessageGridView.stopRefresh();
                    forumMessageGridView.stopLoadMore(false);
                }
                super.onCanceled(noticeMessage);
            }
        }, this.forumId, this.userId, this.activityId, this.status, this.keyCode, this.page, 10, "fm.modifieddate", "DESC");
    }

    @Override
    public void onBeforeViewCreated() {

    }

    @Override
    public void onAfterViewCreated() {
        loadForumMessageInfo(true, false);
    }

    @Override
    public void onViewCreatedAnim() {

    }

    @Override
    public void onAfterViewReloaded() {

    }

    private void releaseAllResource() {
        this.loadingWidget.setVisibility(GONE);
        // Cancels the activity's pending async tasks, so requests for the old query are cancelled
        // before a teardown or a new query.
        this.viewController.getCyreVoActivity().cancelAllAsyncTask();
    }

    @Override
    public void onBeforeViewDestroyed() {
        releaseAllResource();
    }

    @Override
    public void onAfterViewDestroyed() {

    }

    @Override
    public void executeAction(Object... params) {
        releaseAllResource();
        // An optional first parameter replaces the search key; a missing or null parameter keeps
        // the current key.
        if (params.length > 0 && params[0] != null) this.keyCode = (String) params[0];
        this.page = 1;
        this.total = 0;
        this.forumMessageList = null;
        this.forumMessageGridView.setPullLoadEnable(false);
        // Detaching the adapter clears the rows on screen while the new query loads.
        this.forumMessageGridView.setAdapter(null);
        loadForumMessageInfo(true, false);
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        loadForumMessageInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Example with total 23 and 10 rows per page: after pages 1 and 2 the list holds 20, so
        // page 3 is requested. Once the list holds 23, the footer is stopped with true and no
        // request is made.
        if (this.forumMessageList.size() >= this.total) {
            this.forumMessageGridView.stopRefresh();
            this.forumMessageGridView.stopLoadMore(true);
        } else {
            this.page++;
            loadForumMessageInfo(false, true);
        }
    }

    // Reads the outer forumMessageList directly, so it shows whatever list the latest load built.
    private final class ForumMessageInfoAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return forumMessageList == null ? 0 : forumMessageList.size();
        }

        @Override
        public ForumMessage getItem(int position) {
            return forumMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.getItem(position).getId();
        }

        @Override
        public void onClick(View v) {
            // Each row carries its ForumMessage as the tag set in getView. The message id is
            // appended to the server's main URL to open the detail page.
            if (v.getId() == R.id.contentLayoutId) {
                ForumMessage forumMessage = (ForumMessage) v.getTag();
                IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.postDetail), true,
                        viewController.getICommunication().getServerMainUrl() + "wap/index.html#/learningcircle/detail?from=detail&id=" + forumMessage.getId(),
                        "ACTIVITY_FLAG_POST_DETAIL", null, null, "JS_INTERFACE_CURRENT_ACTIVITY", new JsFunction[]{new JsFunction("wap/index.html#/learningcircle/detail", "platform", "Android")}, true);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ForumMessage forumMessage = this.getItem(position);
            // A new row is inflated on every call and convertView is ignored, so each row is bound
            // from scratch.
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.post_item_info, null, false);
            contentLayout.setTag(forumMessage);
            contentLayout.setOnClickListener(this);

            TextView postTitleTextView = (TextView) contentLayout.findViewById(R.id.postTitleTextViewId);
            postTitleTextView.setText(StringUtil.replaceNullToHg(forumMessage.getTitle()));

            TextView postContentTextView = (TextView) contentLayout.findViewById(R.id.postContentTextViewId);
            postContentTextView.setText(StringUtil.replaceNullToHg(forumMessage.getContent()));

            TextView forumTextView = (TextView) contentLayout.findViewById(R.id.forumTextViewId);
            forumTextView.setText(StringUtil.replaceNullToHg(forumMessage.getForumname()));

            TextView postBrowserCountTextView = (TextView) contentLayout.findViewById(R.id.postBrowserCountTextViewId);
            postBrowserCountTextView.setText(StringUtil.getText(R.string.browse) + " " + forumMessage.getReadcount());

            TextView postReplyCountTextView = (TextView) contentLayout.findViewById(R.id.postReplyCountTextViewId);
            postReplyCountTextView.setText(StringUtil.getText(R.string.reply) + " " + forumMessage.getReplycount());

            return contentLayout;
        }
    }
}
