/*
 * Shows the forums fetched from the server and lets the user pick one to post in. onCreate binds
 * the header and list, then loadForumInfo requests the forums. Its callback hides the spinner and
 * hands the result to loadForumView, which stores it in forumList and attaches the adapter.
 * ForumInfoAdapter reads that shared forumList for every row, and a tap on a row sends the chosen
 * Forum to SendForumMessageActivity under the ENTITY_INFO key. Pull-to-load and pull-to-refresh
 * are off, so the forums are fetched once per creation of the activity.
 */
package com.cyrevo.snimay.activity.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cyrevo.snimay.entity.forum.Forum;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class SelectForumActivity extends CyreVoActivity implements View.OnClickListener {

    private LayoutInflater layoutInflater;

    private TextView headTextView;
    private XListView forumGridView;
    private TextView searchResultText;
    private MaterialProgressBar loadingWidget;

    // Set only by loadForumView and read by the adapter; it is null until the first response,
    // which getCount treats as zero rows.
    private List<Forum> forumList;
    private ForumInfoAdapter forumInfoAdapter;

    // Built once when the instance is constructed, before onCreate runs. A failed image load falls
    // back to the forum_bg resource, and images are drawn with rounded corners sized by
    // getWidth(26.0F).
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.forum_bg)
            .displayer(new RoundedBitmapDisplayer(getWidth(26.0F)))
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_list_activity);

        layoutInflater = LayoutInflater.from(this);

        findViewById(R.id.getBackBtnId).setOnClickListener(this);

        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.select_learning_circle);

        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        forumGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
        forumGridView.setPullLoadEnable(false);
        forumGridView.setPullRefreshEnable(false);
        forumGridView.setDivider(null);

        loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
        searchResultText = (TextView) findViewById(R.id.searchResultTextId);

        loadForumInfo();
    }

    @Override
    protected void onDestroy() {
        loadingWidget.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getBackBtnId) {
            finish();
        }
    }

    /**
     * Main information display
     *
     * @param forumList
     */
    private void loadForumView(List<Forum> forumList) {
        // The list must be non-null, because isEmpty is called on it below without a check.
        this.forumList = forumList;
        if (forumInfoAdapter == null) {
            forumInfoAdapter = new ForumInfoAdapter();
            forumGridView.setAdapter(forumInfoAdapter);
        } else {
            // Setting the same adapter again makes the list rebuild its rows from the newly stored
            // forumList.
            forumGridView.setAdapter(forumInfoAdapter);
        }

        ((RelativeLayout) searchResultText.getParent()).setVisibility(forumList.isEmpty() ? View.VISIBLE : View.GONE);
        // With the parent visibility set just above, an empty list hides the rows and shows the
        // noForum message in the container that holds searchResultText.
        if (forumList.isEmpty()) {
            searchResultText.setText(R.string.noForum);
        }
    }

    private void loadForumInfo() {
        // The spinner is hidden again on success, error and cancel; the super calls keep
        // MyCallBack's default handling for the last two.
        loadingWidget.setVisibility(View.VISIBLE);
        communication.getForumList(new MyCallBack<List<Forum>>() {
            @Override
            public void onCall(List<Forum> object) {
                loadingWidget.setVisibility(View.GONE);
                loadForumView(object);
            }

            @Override
            public void onError(Throwable e) {
                loadingWidget.setVisibility(View.GONE);
                super.onError(e);
            }

            @Override
            public void onCanceled(String cex) {
                loadingWidget.setVisibility(View.GONE);
                super.onCanceled(cex);
            }
        },0L,null,null);
    }

    /**
     * List component adapter
     *
     */
    private final class ForumInfoAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Returns zero until data has arrived, so the list can be attached before any forums
            // exist.
            return forumList == null ? 0 : forumList.size();
        }

        @Override
        public Forum getItem(int position) {
            return forumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            Forum ei = getItem(position);
            return ei.getId();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.contentLayoutId) {
                // getView sets the row's tag to its Forum, so the click gets the forum without a
                // position lookup.
                Forum forum = (Forum) v.getTag();
                Intent mIntent = new Intent(SelectForumActivity.this, SendForumMessageActivity.class);
                // SendForumMessageActivity opens this screen from its forum title button. If it is
                // already in the task, CLEAR_TOP closes the activities above it, this one
                // included, and the chosen forum arrives as ENTITY_INFO.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ENTITY_INFO", forum);
                startActivity(mIntent);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Forum forum = getItem(position);
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // tag and click listener always belong to the forum at this position.
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.forum_item_info, null,
                    false);

            contentLayout.setTag(forum);
            contentLayout.setOnClickListener(this);

            ImageView forumImageView = (ImageView) contentLayout.findViewById(R.id.forumImageViewId);
            // Null image paths, titles and descriptions become empty strings. An empty image path
            // still goes through adapteWebUrl, and the forum_bg fallback applies if the load
            // fails.
            ImageLoader.getInstance().displayImage(adapteWebUrl(forum.getForumimg() == null ? ""
                    : forum.getForumimg()), forumImageView, displayImageOptions);

            TextView forumTitleTextView = (TextView) contentLayout.findViewById(R.id.forumTitleTextViewId);
            forumTitleTextView.setText(forum.getTopic() == null ? "" : forum.getTopic());

            TextView forumDescTextView = (TextView) contentLayout.findViewById(R.id.forumDescTextViewId);
            forumDescTextView.setText(forum.getFdescription() == null ? "" : forum.getFdescription());

            return contentLayout;
        }
    }
}
