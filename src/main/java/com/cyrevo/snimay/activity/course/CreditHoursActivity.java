/*
 * Shows the current user's completed learning activities as a paged, pull-to-refresh list, and
 * opens an activity's screen when a row is tapped. onCreate loads page 1 with the spinner.
 * onRefresh and onLoadMore adjust page and call loadActivityInfo, whose callback passes the total
 * and rows to loadActivityView, which rebuilds or extends activityInfoList. ActivityInfoAdapter
 * draws each entry with image, name, star score, completion date and credit hours. It stores the
 * entry as the row tag so onItemClick can open ProjectActivity or CourseActivity.
 */
package com.cyrevo.snimay.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.MyActivityInfo;
import com.cyrevo.snimay.entity.course.MyActivityPagination;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学时
 *
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class CreditHoursActivity extends CyreVoActivity implements XListView.IXListViewListener, OnClickListener {

    // 1-based page index; reset on refresh, incremented on load-more and decremented again if that
    // load fails or is canceled.
    private long page = 1;

    // Total reported by the server; compared with activityInfoList.size() to stop paging.
    private long total;

    private ActivityInfoAdapter activityInfoAdapter;

    // Null until the first response arrives, which is why getCount guards it.
    private List<MyActivityInfo> activityInfoList;

    private XListView activityListView;

    private TextView searchResultText;

    private MaterialProgressBar loadingWidget;

    private TextView headTextView;

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_list_activity);
        layoutInflater = LayoutInflater.from(this);

        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        headTextView = findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.my_credit_hours);

        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        activityListView = findViewById(R.id.entityInfoGridViewId);
        // Load-more stays off until a first page with entries arrives.
        activityListView.setPullLoadEnable(false);
        activityListView.setXListViewListener(this);
        loadingWidget = findViewById(R.id.loadingWidgetId);

        searchResultText = findViewById(R.id.searchResultTextId);

        loadActivityInfo(true, false);
    }

    @Override
    protected void onDestroy() {
        loadingWidget.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and replaces the list.
        page = 1;
        loadActivityInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Example: with total 12 and 10 loaded, page 2 is requested for the last 2; at 12 loaded
        // the footer is stopped without a request.
        if (activityInfoList.size() >= total) {
            activityListView.stopRefresh();
            activityListView.stopLoadMore(true);
        } else {
            page++;
            loadActivityInfo(false, true);
        }
    }

    /**
     * 加载已完成的学习活动
     *
     * @param showLoading 是否显示加载动画
     * @param isLoadMore  是否加载更多
     */
    private void loadActivityInfo(final boolean showLoading, final boolean isLoadMore) {
        if (showLoading) {
            loadingWidget.setVisibility(View.VISIBLE);
        }

        // Requests page `page` of 10 rows for the current user, filtered to "completed" and
        // ordered by "completeDate"; the other arguments are fixed values.
        communication.getMyActivityPagination(new MyCallBack<MyActivityPagination>() {
            @Override
            public void onCall(MyActivityPagination myActivityPagination) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }

                loadActivityView(myActivityPagination.getTotal(), myActivityPagination.getRows(), isLoadMore);

                // Fresh loads reattach the adapter in loadActivityView, so only appends need
                // notifyDataSetChanged.
                if (isLoadMore) {
                    activityInfoAdapter.notifyDataSetChanged();
                }

                // Only gesture-started loads have a header or footer to stop.
                if (!showLoading) {
                    activityListView.stopRefresh();
                    activityListView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                if (isLoadMore) {
                    // Rolls page back so the next load-more asks for the same page.
                    page--;
                }
                if (!showLoading) {
                    activityListView.stopRefresh();
                    activityListView.stopLoadMore(false);
                }
                super.onError(t);
            }

            @Override
            public void onCanceled(String requestUrl) {
                if (showLoading) {
                    loadingWidget.setVisibility(View.GONE);
                }
                if (isLoadMore) {
                    // A canceled load is undone the same way as a failed one, including the page
                    // rollback.
                    page--;
                }
                if (!showLoading) {
                    activityListView.stopRefresh();
                    activityListView.stopLoadMore(false);
                }
                super.onCanceled(requestUrl);
            }
        }, "ALL", getUserId_2(), "completed", page, 10, "completeDate", false, "", false, false);
    }

    private void loadActivityView(long rowTotal, MyActivityInfo[] rows, boolean isLoadMore) {
        total = rowTotal;

        if (!isLoadMore) {
            activityInfoList = new ArrayList<MyActivityInfo>();
        }

        // Null or empty rows leave the list as is; on a fresh load that yields the empty-state
        // message.
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                activityInfoList.add(rows[i]);
            }
        }

        // Created once; it reads activityInfoList directly, so a replaced list only needs
        // setAdapter again.
        if (activityInfoAdapter == null) {
            activityInfoAdapter = new ActivityInfoAdapter();
        }

        // On a fresh load, load-more is enabled only when rows exist, and the empty-state
        // container (parent of searchResultText) is shown only when the list is empty.
        if (!isLoadMore) {
            activityListView.setPullLoadEnable(!activityInfoList.isEmpty());
            activityListView.setAdapter(activityInfoAdapter);

            ((RelativeLayout) searchResultText.getParent()).setVisibility(activityInfoList.isEmpty() ? View.VISIBLE : View.GONE);
            if (activityInfoList.isEmpty()) {
                searchResultText.setText(R.string.no_credit_hours);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getBackBtnId) {
            finish();
        }
    }

    // Renders one row per completed activity and handles row taps by passing the tagged entry to
    // onItemClick.
    private final class ActivityInfoAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return activityInfoList == null ? 0 : activityInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the activity id as the item id.
            return getItem(position).getActivityId();
        }

        @Override
        public MyActivityInfo getItem(int position) {
            return activityInfoList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyActivityInfo myActivityInfo = getItem(position);
            String activityImg = myActivityInfo.getActivityImg();
            String activityName = myActivityInfo.getActivityName();
            float commentscore = myActivityInfo.getCommentscore();
            String completeDate = myActivityInfo.getCompleteDate();
            int credithours = myActivityInfo.getCredithours();

            // A new row is inflated on every call; convertView is not reused.
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_course_info, null, false);
            // The whole entry is the tag, so onClick needs no position lookup.
            contentLayout.setTag(myActivityInfo);
            contentLayout.setOnClickListener(this);

            ImageView activityImgView = contentLayout.findViewById(R.id.activityImgViewId);

            // No image is requested for a null or empty path; otherwise the path goes through
            // adapteWebUrl before ImageLoader displays it.
            if (!StringUtil.isNullOrEmpty(activityImg)) {
                ImageLoader.getInstance().displayImage(adapteWebUrl(activityImg), activityImgView);
            }

            TextView activityNameTextView = contentLayout.findViewById(R.id.activityNameTextViewId);
            activityNameTextView.setText(StringUtil.replaceNullToHg(activityName));

            AppraiseWidget courseAppraise = contentLayout.findViewById(R.id.courseAppraiseId);
            courseAppraise.setIncreaseVal(2F);
            // Configures the rating widget with off, half and on star icons and a count of 5
            // before the score is applied.
            courseAppraise.reloadStar(new int[]{R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on}, 5, BaseApplication.getWidth(10F), BaseApplication.getWidth(10F),
                    BaseApplication.getWidth(0.5F), R.color.hint_1, 0);
            courseAppraise.setScore(commentscore);

            TextView lastStudyTimeTitleText = contentLayout.findViewById(R.id.lastStudyTimeTitleTextId);
            // The row's last-study-time fields are reused to show the completion date label and
            // value.
            lastStudyTimeTitleText.setText(R.string.completedDateLabel);

            TextView lastStudyTimeText = contentLayout.findViewById(R.id.lastStudyTimeTextId);
            lastStudyTimeText.setText(StringUtil.replaceNullToWu(completeDate, R.string.wu));

            // The credit-hours area is shown only for positive values; for example, 3 shows "+3",
            // while 0 keeps the layout's default visibility.
            if (credithours > 0) {
                contentLayout.findViewById(R.id.creditHoursLayoutId).setVisibility(View.VISIBLE);
                TextView creditHoursTextView = contentLayout.findViewById(R.id.creditHoursTextId);
                creditHoursTextView.setText("+" + credithours);
            }

            return contentLayout;
        }

        @Override
        public void onClick(View v) {
            // Only views tagged with an entry trigger navigation.
            if (v.getTag() != null && v.getTag() instanceof MyActivityInfo) {
                onItemClick((MyActivityInfo) v.getTag());
            }
        }

    }

    private void onItemClick(MyActivityInfo myActivityInfo) {
        if (myActivityInfo != null) {
            String activityType = myActivityInfo.getActivityType();
            long activityId = myActivityInfo.getActivityId();

            // Type "PROJECT" opens ProjectActivity; any other type, including null, opens
            // CourseActivity.
            Intent mIntent = new Intent(CreditHoursActivity.this, "PROJECT".equals(activityType) ? ProjectActivity.class : CourseActivity.class);
            // If the target activity is already in the task, activities above it are cleared
            // rather than a new copy being stacked.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The target screen receives the type, the activity id as COURSE_ID and the attendance
            // id as COURSE_ATT_ID.
            mIntent.putExtra("ENTITY_TYPE", activityType);
            mIntent.putExtra("COURSE_ID", activityId);
            if (myActivityInfo != null) {
                mIntent.putExtra("COURSE_ATT_ID", myActivityInfo.getAttId());
            }
            startActivity(mIntent);
        }
    }

}
