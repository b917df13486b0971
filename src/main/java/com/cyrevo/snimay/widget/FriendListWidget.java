/*
 * Shows a paged, pull-to-refresh list of users related to a given user ID. The status string
 * (APPROVED, APPROVING or ACCESS) picks the server query, the empty-state label and whether the
 * unfollow button appears. loadFriendInfo asks for one page, and its callback passes the page to
 * loadFriendView, which replaces or extends friendInfoList; the inner adapter reads that list
 * directly. The page, total and list fields are shared by the refresh, load-more and unfollow
 * paths. onError and onCanceled step page back after a failed load-more, so the same page is asked
 * for again. onAfterViewCreated starts the first load, and onBeforeViewDestroyed cancels the host
 * activity's async tasks.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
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
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.userinfo.Friend;
import com.cyrevo.snimay.entity.userinfo.FriendPaginationInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * onRefresh and onLoadMore are the IXListViewListener callbacks, which layout() registers on the
 * list view.
 */
@SuppressLint({"NewApi", "ResourceAsColor", "InflateParams", "ViewHolder"})
public class FriendListWidget extends LinearLayout implements
        ViewActivityController, XListView.IXListViewListener {
    private LayoutInflater layoutInflater;
    private ViewController viewController;

    // Avatar options: a failed load shows the default head image, and loaded images are drawn by
    // RoundedBitmapDisplayer with radius 90.
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.user_head_portrait)
            .displayer(new RoundedBitmapDisplayer(90)).build();

    private MaterialProgressBar loadingWidget;
    private XListView friendListView;
    private TextView searchResultText;

    /**总记录条数*/
    private long total;

    /**当前页*/
    private long page = 1;

    /**好友状态：APPROVED, APPROVING, ACCESS*/
    private String status;

    /**个人中心主页用户ID*/
    private long userId;

    /**数据实体*/
    private List<Friend> friendInfoList;

    /**适配器*/
    private FriendInfoAdapter friendInfoAdapter;

    /**显示名称*/
    private String entityName = "";

    private String userName;

    // status is kept and used three times: it is sent unchanged in the friends query, mapped to a
    // label below, and compared in the adapter to decide whether rows get an unfollow button.
    public FriendListWidget(ViewController viewController, long userId,
                            String userName, String status) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        this.userId = userId;
        this.userName = userName;
        this.status = status;

        // Maps status to the label used in the empty-list message. Any other status keeps the
        // empty default, so the message is formatted with an empty name.
        if ("APPROVED".equals(status)) {
            entityName = StringUtil.getText(R.string.save_focus);
        }
        else if ("APPROVING".equals(status)) {
            entityName = StringUtil.getText(R.string.fans);
        }
        else if ("ACCESS".equals(status)) {
            entityName = StringUtil.getText(R.string.access);
        }

        // layout() only inflates and wires the views; no data is requested until
        // onAfterViewCreated.
        layout();
    }


    private void layout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        layoutInflater.inflate(R.layout.entity_list, this, true);
        friendListView = (XListView) findViewById(R.id.entityInfoGridViewId);
        // Pull-to-load starts off and is turned on only when a fresh load returns at least one
        // row.
        friendListView.setPullLoadEnable(false);
        friendListView.setXListViewListener(this);
        friendListView.setDivider(null);
        loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
        searchResultText = (TextView) findViewById(R.id.searchResultTextId);
    }

    /**
     * 加载数据
     *
     * @param friendPaginationInfo 数据供应者
     * @param isLoadMore 是否加载更多
     */
    private void loadFriendView(FriendPaginationInfo friendPaginationInfo,
                                boolean isLoadMore) {
        // total is taken from every response, including load-more pages, so onLoadMore always
        // compares against the latest server count.
        total = friendPaginationInfo.getTotal();

        // A fresh load or refresh starts a new list. A load-more appends to the existing one, so
        // it depends on an earlier fresh load having created it.
        if (!isLoadMore) {
            friendInfoList = new ArrayList<Friend>();
        }

        Friend[] rows = friendPaginationInfo.getRows();
        // A null or empty rows array adds nothing; on a fresh load that leads to the empty state
        // below.
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                friendInfoList.add(rows[i]);
            }
        }

        // The adapter is made once and reused. It reads friendInfoList on every call, so it picks
        // up the new list after a refresh.
        if (null == friendInfoAdapter) {
            friendInfoAdapter = new FriendInfoAdapter();
        }

        // Only a fresh load rebinds the adapter and updates the empty state; load-more relies on
        // the caller's notifyDataSetChanged. Example: a first page with 0 rows turns off
        // pull-to-load, shows the parent of searchResultText, and fills it with noEntityInfo
        // formatted with entityName.
        if (!isLoadMore) {
            friendListView.setPullLoadEnable(!friendInfoList.isEmpty());
            friendListView.setAdapter(friendInfoAdapter);
            ((RelativeLayout)searchResultText.getParent()).setVisibility(friendInfoList
                    .isEmpty() ? View.VISIBLE : View.GONE);
            if (friendInfoList.isEmpty()) {
                searchResultText
                        .setText(StringUtil.getText(R.string.noEntityInfo, entityName));
            }
        }

    }

    /**
     * 重置数据
     */
    private void reset() {
        // Returns to the state before any load: page 1, total 0, no list and no adapter on the
        // list view. The adapter's getCount treats a null list as 0 rows.
        page = 1;
        total = 0;
        friendInfoList = null;

        friendListView.setPullLoadEnable(false);
        friendListView.setAdapter(null);
    }

    @Override
    public void onBeforeViewCreated() {

    }

    // showLoading marks a spinner-driven load, as opposed to a pull gesture that ends with
    // stopRefresh and stopLoadMore. isLoadMore decides whether rows are appended. The request
    // sends the current page field, so callers set page before calling.
    public void loadFriendInfo(boolean showLoading, boolean isLoadMore) {
        if (showLoading) {
            loadingWidget.setVisibility(VISIBLE);
        }

        MyCallBack<FriendPaginationInfo> myCallBack = new MyCallBack<FriendPaginationInfo>() {

            @Override
            public void onCall(FriendPaginationInfo friendPaginationInfo) {
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                }

                loadFriendView(friendPaginationInfo, isLoadMore);

                // loadFriendView does not rebind the adapter for appended rows, so the adapter is
                // told to redraw here.
                if (isLoadMore) {
                    friendInfoAdapter.notifyDataSetChanged();
                }

                // A pull gesture ends both indicators. This path passes false to stopLoadMore,
                // while onLoadMore passes true once every row is loaded.
                if (!showLoading) {
                    friendListView.stopRefresh();
                    friendListView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Undoes the increment from onLoadMore. For example, a failed request for page 3
                // puts page back to 2, so the next pull asks for 3 again.
                if (isLoadMore) {
                    page--;
                }
                // A failed spinner load clears everything through reset(); a failed pull keeps the
                // rows already shown and only stops the indicators.
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                    reset();
                }
                else {
                    friendListView.stopRefresh();
                    friendListView.stopLoadMore(false);
                }

                // The base callback's own error handling runs after the list state has been
                // restored.
                super.onError(t);
            }

            @Override
            public void onCanceled(String content) {
                // Cancellation gets the same page rollback and view handling as onError.
                if (isLoadMore) {
                    page--;
                }
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                    reset();
                }
                else {
                    friendListView.stopRefresh();
                    friendListView.stopLoadMore(false);
                }

                super.onCanceled(content);
            }
        };
        // Asks for 10 rows per page, newest zf.createtime first. With a total of 23, pages 1 to 3
        // are needed, and the last one holds 3 rows.
        viewController.getICommunication().getFriendsList(myCallBack,
                userId, status, page, 10,
                "zf.createtime", "DESC");
    }

    @Override
    public void onAfterViewCreated() {
        // The first load shows the spinner and builds a fresh list from page 1.
        loadFriendInfo(true, false);
    }

    @Override
    public void onViewCreatedAnim() {

    }

    @Override
    public void onAfterViewReloaded() {

    }

    private void releaseAllResource() {
        loadingWidget.setVisibility(GONE);

        // Cancels every async task of the host activity, not just this widget's request.
        viewController.getCyreVoActivity().cancelAllAsyncTask();
    }

    @Override
    public void onBeforeViewDestroyed() {
        releaseAllResource();
    }

    @Override
    public void onAfterViewDestroyed() {

    }

    @Override
    public void onRefresh() {
        // Pull-down always restarts from page 1 and replaces the list instead of appending.
        page = 1;
        loadFriendInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Stops once the loaded row count reaches the server total. With total 23, after two pages
        // 20 < 23, so page becomes 3; after that, 23 >= 23 and stopLoadMore(true) is called.
        // Pull-to-load is only on after a fresh load has created the list.
        if (friendInfoList.size() >= total) {
            friendListView.stopRefresh();
            friendListView.stopLoadMore(true);
        }
        else {
            page++;
            loadFriendInfo(false, true);
        }
    }


    // Reads the outer friendInfoList directly. It is the click listener for every row and unfollow
    // button, and each of those views carries its Friend as the tag.
    private final class FriendInfoAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return null == friendInfoList ? 0 : friendInfoList.size();
        }

        @Override
        public Friend getItem(int position) {
            return friendInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the friend's user id rather than the list position.
            return getItem(position).getUserid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Friend friendInfo = getItem(position);

            // A new row view is inflated on every call rather than reusing convertView. Its
            // listener and tag are set again each time.
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(
                    R.layout.friend_item_info, null, false);
            contentLayout.setTag(friendInfo);
            contentLayout.setOnClickListener(this);

            ImageView userHeadImageView = (ImageView) contentLayout
                    .findViewById(R.id.userHeadImageViewId);

            // A null or empty avatar path skips the image loader and shows the default head image.
            if (!StringUtil.isNullOrEmpty(friendInfo.getUserimg())) {
                ImageLoader.getInstance().displayImage(
                        CyreVoActivity.adapteWebUrl(friendInfo.getUserimg()),
                        userHeadImageView, displayImageOptions);
            }
            else {
                userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
            }

            TextView userNameTextView = (TextView) contentLayout
                    .findViewById(R.id.userNameTextViewId);
            // 用户名
            userNameTextView.setText(StringUtil.replaceNullToHg(friendInfo.getUsername()));

            // 部门名称
            TextView groupTextView = (TextView) contentLayout
                    .findViewById(R.id.groupTextViewId);
            groupTextView.setText(StringUtil.getText(R.string.groupInfo,
                    StringUtil.replaceNullToHg(friendInfo.getOrgname())));

            // 职位
            TextView positionTextView = (TextView) contentLayout
                    .findViewById(R.id.positionTextViewId);
            positionTextView.setText(StringUtil.getText(R.string.positionInfo,
                    StringUtil.replaceNullToHg(friendInfo.getPosname())));

            LinearLayout delBtn = (LinearLayout) contentLayout
                    .findViewById(R.id.delBtnId);
            // The unfollow button is shown, tagged and wired only for the APPROVED status; for
            // other statuses it stays hidden with no listener.
            delBtn.setVisibility("APPROVED".equals(status) ? View.VISIBLE
                    : View.GONE);

            if ("APPROVED".equals(status)) {
                delBtn.setTag(friendInfo);
                delBtn.setOnClickListener(this);
            }

            return contentLayout;
        }

        @Override
        public void onClick(View v) {

            // Both the row and the unfollow button hold their Friend as the tag, so this cast
            // works for either.
            Friend friendInfo = (Friend) v.getTag();
            // Row taps are matched on list_item_id, so opening the personal center depends on the
            // inflated row's root having that id.
            if (v.getId() == R.id.list_item_id) {
                // 跳转到个人中心
                IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(),
                        friendInfo.getUserid(), friendInfo.getUsername());
            }
            else if (v.getId() == R.id.delBtnId) {
                // After a successful unfollow, the list reloads from page 1 with the spinner. A
                // failure only shows the server's message and leaves the list as it is.
                viewController.getICommunication().cancelFocusUser(new MyCallBack<ResponseResult>() {

                    @Override
                    public void onCall(ResponseResult responseResult) {
                        if (responseResult.isSucceed()) {
                            ShowText.showToast(R.string.focus_canced);
                            page = 1;
                            loadFriendInfo(true, false);
                        }
                        else {
                            ShowText.showToast(responseResult.getMsg());
                        }
                    }

                }, friendInfo.getUserid());
            }
        }

    }

}
