/*
 * Shows a resource's rating summary and a paged, newest-first list of its comments, and lets the
 * user submit or edit their own score and text in a dialog. initUI binds the views from the
 * resource passed in the arguments, and initData then starts the first load; the page, total and
 * commentList fields are shared by every load path. Each load goes through loadCommentInfo, whose
 * callback hands the response to loadCommentView to rebuild or extend the list. Pull-to-refresh,
 * load-more and a successful save all come back through onRefresh or onLoadMore. initUI must run
 * before any load, because loading reads resource and the spinner it binds.
 */
package com.cyrevo.snimay.activity.resourse;

import android.annotation.SuppressLint;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.Comment;
import com.cyrevo.snimay.entity.course.CommentPagination;
import com.cyrevo.snimay.entity.course.CourseGrade;
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ResourceCommentFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, XListView.OnXScrollListener{

    private TextView courseAppDescText;   //课程评分描述文本
    private RelativeLayout courseAppraiseLayout;
    private AppraiseWidget courseAppraise; //课程评分控件
    private MaterialProgressBar loadingWidget;
    private TextView searchResultText;   //搜索结果文本视图
    private TextView courseAppraiseEdit;  //课程评分编辑
    private XListView commentGridView;   //资源评论视图  xlistView
    /**
     * 1-based page sent with each request. onRefresh resets it to 1 and onLoadMore raises it
     * before requesting. A failed or canceled load-more lowers it again, so the same page is asked
     * for next time.
     */
    private long page = 1;   //分页加载使用的页码
    /**
     * Server-side comment count, overwritten by every successful response. It stays 0 until the
     * first one arrives, so until then the header is never hidden on scroll and onLoadMore
     * compares against 0.
     */
    private long total;    //评论总数
    private ResourseModule resource;  //资源
    /**
     * Null until the first successful response. A full reload replaces it and a load-more appends
     * to it; the adapter reads this field directly.
     */
    private List<Comment> commentList;   //资源评论列表
    private CommentListAdapter commentListAdapter;   //评论列表适配器
    private BuildBean mBuildBean;   //评论提交框
    /**
     * Read once when the fragment object is built; the adapter compares it with each comment's
     * user id to show the "i" string instead of the user's own name.
     */
    private final long currentUserId = CyreVoActivity.getUserId_2(); //当前用户id
    /**
     * Avatar options: a fallback head portrait when loading fails, drawn with rounded corners of
     * radius 90.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.user_head_portrait) //设置图片下载或加载过程中发生错误显示的图片
            .displayer(new RoundedBitmapDisplayer(90)) //设置为圆角，弧度为90
            .build();
    @Override
    public int inflaterRootView() {
        return R.layout.course_grading;
    }

    @Override
    public void initUI() {
        // Every later step reads this resource, so the arguments must carry it under "data" before
        // initUI runs.
        resource = (ResourseModule)getArguments().getSerializable("data");
        //评分提示文本和其所在的视图
        courseAppDescText = (TextView) rootView
                .findViewById(R.id.courseAppDescTextId);
        courseAppraiseLayout = (RelativeLayout) rootView
                .findViewById(R.id.courseAppraiseLayoutId);
        //当前用户对资源的评分控件
        courseAppraise = (AppraiseWidget) rootView
                .findViewById(R.id.courseAppraiseId);
        courseAppraise.setDisplayScoreText(true);
        courseAppraise.setFontSize(R.dimen.font_size_16);
        courseAppraise.setIncreaseVal(2);
        courseAppraise.setPrecisionVal(0);           //设置星级为0位小数，一个单位
        courseAppraise.setSupportAppraise(false);
        // 重新运用星星
        courseAppraise.reloadStar(new int[] { R.mipmap.ic_star_off,
                        R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
                BaseApplication.getWidth(20.0F), BaseApplication.getWidth(20.0F), BaseApplication.getWidth(3.0F),
                R.color.hint_1, BaseApplication.getWidth(6.0F));
        courseAppraise.setSupportAppraise(false);
        // The header widget cannot be rated in place; tapping it opens the rating dialog through
        // onClick instead.
        courseAppraise.setOnClickListener(this);
        courseAppraise.setScore(resource.getMyCommentScore());
        // The prompt depends on whether the user has rated, and the comment count fills its
        // placeholder. For example, 12 comments and no own score gives courseGradingPromit_1 with
        // "12".
        courseAppDescText.setText(StringUtil.getText(
                resource.getMyCommentScore() > 0 ? R.string.courseGradingPromit_2
                        : R.string.courseGradingPromit_1,
                new String[] { String.valueOf(resource.getCommentCount()) }));
        //资源评论视图
        commentGridView = (XListView) rootView
                .findViewById(R.id.entityInfoGridViewId);
        // Load-more stays off until a full reload finds at least one comment, in loadCommentView.
        commentGridView.setPullLoadEnable(false);
        commentGridView.setXListViewListener(this);
        commentGridView.setDivider(null);
        // Scroll events drive the hiding and showing of the rating header in onScrollStateChanged.
        commentGridView.setOnScrollListener(this);
        loadingWidget = (MaterialProgressBar) rootView
                .findViewById(R.id.loadingWidgetId);
        searchResultText = (TextView) rootView
                .findViewById(R.id.searchResultTextId);
        courseAppraiseEdit = (TextView) rootView
                .findViewById(R.id.courseAppraiseEditId);
        courseAppraiseEdit.setOnClickListener(this);
        // The edit link appears only after the user has a score; nothing here hides it again.
        if(resource.getMyCommentScore() > 0)
            courseAppraiseEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The first load shows the spinner and is not a load-more, so it replaces the list and
        // does not stop the pull indicators.
        loadCommentInfo(true, false);    //加载的时候调用，显示加载图框
    }

    @Override
    public void addListeners() {}

    @Override
    public void onEventMessage(EventMessage em) {}

    @Override
    public void onClick(final View v) {
        // The header stars and the edit link both open the same rating dialog.
        if (v == courseAppraise || v == courseAppraiseEdit) {
            // Skips building a second dialog while one is already showing.
            if (mBuildBean == null || mBuildBean.dialog == null
                    || !mBuildBean.dialog.isShowing()) {
                View commentView = inflate(R.layout.comment_dialog);
                mBuildBean = DialogUIUtils.showCustomAlert(context, commentView, Gravity.CENTER);
                // 设置标题和输入框提示
                ((TextView) commentView.findViewById(R.id.dialogTitleTextId))
                        .setText(R.string.resGrade);
                final EditText commentEditText = ((EditText) commentView
                        .findViewById(R.id.commentEditTextId));
                commentEditText.setHint(R.string.commentHint);
                // Prefills the previous comment and puts the cursor after its last character.
                if (!StringUtil.isNullOrEmpty(resource.getMyCommentText())) {
                    commentEditText.setText(resource.getMyCommentText());
                    commentEditText.setSelection(resource.getMyCommentText()
                            .length());
                }
                commentView.findViewById(R.id.appraiseLayoutId).setVisibility(
                        View.VISIBLE);
                final AppraiseWidget appraiseWidget = (AppraiseWidget) commentView
                        .findViewById(R.id.appraiseWidgetId);
                appraiseWidget.setSupportAppraise(true);
                appraiseWidget.setDisplayScoreText(true);
                appraiseWidget.setFontSize(R.dimen.font_size_12);
                appraiseWidget.setIncreaseVal(2);
                appraiseWidget.setPrecisionVal(0); // 设置星级为0位小数，一个单位
                // 重新运用星星
                appraiseWidget.reloadStar(new int[] { R.mipmap.ic_star_off,
                        R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
                        BaseApplication.getWidth(20.0F), BaseApplication.getWidth(20.0F), BaseApplication.getWidth(2.0F),
                        R.color.black, BaseApplication.getWidth(10.0F));
                // The dialog's stars keep their default unless the user already has a positive
                // score.
                if (resource.getMyCommentScore() > 0)
                    appraiseWidget.setScore(resource.getMyCommentScore());
                Button commitButton = (Button) commentView
                        .findViewById(R.id.commitBtnId);
                commitButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String text = commentEditText.getText()
                                        .toString().trim();
                                // The widget's score is truncated to an int, and that value is
                                // both sent and stored locally.
                                final int score = (int) appraiseWidget.getScore();
                                // Checks run in order: a zero score is rejected first, then
                                // trimmed text longer than 100 characters. For example, score 4
                                // with 120 characters shows commentTooLength filled with "120",
                                // and the dialog stays open.
                                if (score == 0)
                                    showToast(R.string.choiceGradingPlease); // 请选择评分
                                else if (text.length() > 100)
                                    showToast(StringUtil.getText(
                                            R.string.commentTooLength,
                                            new String[] { String
                                                    .valueOf(text.length()) }));
                                else {
                                    // The dialog closes before the request is sent. The resource
                                    // fields change only in onCall, so if no success arrives, the
                                    // next dialog is prefilled with the old score and text.
                                    DialogUIUtils.dismiss(mBuildBean);
                                    //保存评论
                                    ((CyreVoActivity)context).communication.saveComment(new MyCallBack<CourseGrade>() {
                                        @Override
                                        public void onCall(CourseGrade courseGrade) {
                                            // Count and average come from the server's reply,
                                            // while the user's own score and text are set from
                                            // what was just entered.
                                            resource.setCommentCount(courseGrade.getGradingCount());
                                            resource.setCommentScore(courseGrade.getAvgGrading());
                                            resource.setMyCommentScore(score);
                                            resource.setMyCommentText(text);
                                            // Redraws the header from the updated resource and
                                            // then reloads the comment list.
                                            reloadGradingInfo();
                                            showToast(R.string.gradingCommited);  //评分已提交
                                        }
                                    },0,resource.getId(),score,text);
                                }
                            }
                        });
                mBuildBean.show();
            }
        } else if (v.getId() == R.id.commentUserHeadImageId) {
            // The avatar's tag was set by the adapter to a User built from the comment's id and
            // name.
            IntentUtil.jumpToPersonalCenterActivity(context,(User) v.getTag());
        }
    }

    /**
     * Repeats the header setup from initUI using the updated resource. It then calls onRefresh, so
     * the list restarts at page 1, and because it is sorted by commenttime descending, the new
     * comment appears first.
     */
    private void reloadGradingInfo() {
        courseAppraise.setScore(resource.getMyCommentScore());
        courseAppDescText
                .setText(StringUtil.getText(
                        resource.getMyCommentScore() > 0 ? R.string.courseGradingPromit_2
                                : R.string.courseGradingPromit_1,
                        new String[] { String.valueOf(resource.getCommentCount()) }));
        if (resource.getMyCommentScore() > 0)
            courseAppraiseEdit.setVisibility(View.VISIBLE);
        onRefresh();
    }

    /*
        评论列表适配器
     */
    @SuppressLint({ "ViewHolder", "InflateParams" })
    private final class CommentListAdapter extends BaseAdapter {

        // Reads commentList on every call, so replacing that list during a reload is picked up
        // without creating a new adapter.
        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Comment getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the comment's own id as the row id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Comment comment = commentList.get(position);
            // Builds a fresh row from comment_info on every call instead of reusing convertView.
            LinearLayout contentLayout = (LinearLayout) inflate(R.layout.comment_info);
            // 评论用户头像
            ImageView commentUserHeadImage = (ImageView) contentLayout
                    .findViewById(R.id.commentUserHeadImageId);  //评论用户头像id
            // Stores the commenter as a User so that onClick can open their personal center from
            // this image.
            commentUserHeadImage.setTag(new User(comment.getUserid(), comment
                    .getUsername()));
            commentUserHeadImage.setOnClickListener(ResourceCommentFragment.this);
            // An empty image path leaves the layout's default image; otherwise the path is passed
            // through adapteWebUrl before loading.
            if (!StringUtil.isNullOrEmpty(comment.getUserimg()))
                ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(comment.getUserimg()), commentUserHeadImage,displayImageOptions);
            // 评论用户名
            TextView commentUserNameText = (TextView) contentLayout
                    .findViewById(R.id.commentUserNameTextId);
            // The user's own comments show the "i" string instead of their username.
            commentUserNameText.setText(currentUserId != comment.getUserid()? comment
                    .getUsername() : StringUtil.getText(R.string.i,new String[]{}));
            // 评论时间
            TextView commentTimeText = (TextView) contentLayout
                    .findViewById(R.id.commentTimeTextId);
            commentTimeText.setText(comment.getCommenttime());

            // 评论文本
            TextView commentContentTextView = (TextView) contentLayout
                    .findViewById(R.id.commentContentTextViewId);
            commentContentTextView.setText(comment.getCommenttext());
            // 评论评分
            AppraiseWidget commentScore = (AppraiseWidget) contentLayout
                    .findViewById(R.id.commentScoreId);
            commentScore.setIncreaseVal(2);
            // Same star set as the header but smaller (12 wide), display-only, with no score text
            // settings applied.
            commentScore.reloadStar(new int[] { R.mipmap.ic_star_off,
                    R.mipmap.ic_star_on_half, R.mipmap.ic_star_on }, 5,
                    BaseApplication.getWidth(12.0F), BaseApplication.getWidth(12.0F), BaseApplication.getWidth(1.0F),
                    R.color.hint_1, 0);
            commentScore.setScore(comment.getCommentscore());
            return contentLayout;
        }
    }

    @Override
    public void onXScrolling(View view) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no comments the header is never hidden, so the empty state stays beside the rating
        // summary.
        if (total > 0) {
            // The header hides when the user starts dragging. It comes back only when scrolling
            // stops with the first row at the top.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && courseAppraiseLayout.getVisibility() == View.VISIBLE) // 正在滚动
                courseAppraiseLayout.setVisibility(View.GONE);
            else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && commentGridView.getFirstVisiblePosition() == 0
                    && courseAppraiseLayout.getVisibility() == View.GONE)
                courseAppraiseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showLoading chooses between the spinner and the pull indicators: the spinner for the first
     * load, the indicators for refresh and load-more. isLoadMore makes the response append to the
     * list and, on failure, undoes the page increment.
     */
    public void loadCommentInfo(final boolean showLoading,
                                final boolean isLoadMore) {
        if (showLoading)
            loadingWidget.setVisibility(View.VISIBLE);
        //获取评论分页对象
        ((CyreVoActivity)context).communication.getCommentPagination(new MyCallBack<CommentPagination>() {
            @Override
            public void onCall(CommentPagination commentPagination) {
                if (showLoading)
                    loadingWidget.setVisibility(View.GONE);
                // A full reload sets the adapter again inside loadCommentView, so only a load-more
                // needs an explicit notifyDataSetChanged.
                loadCommentView(commentPagination, isLoadMore);
                if (isLoadMore) // 加载更多时刷新列表
                    commentListAdapter.notifyDataSetChanged();
                // The pull header and footer are stopped only for refresh or load-more calls,
                // which are the ones started with showLoading false.
                if (!showLoading) {
                    commentGridView.stopRefresh();
                    commentGridView.stopLoadMore(false);
                }
            }
            @Override
            public void onError(Throwable t) {  //出错时隐藏加载框
                if (showLoading)
                    loadingWidget.setVisibility(View.GONE);
                if (!showLoading) {
                    commentGridView.stopRefresh();
                    commentGridView.stopLoadMore(false);
                }
                // onLoadMore raised page before calling this, so it is lowered here and a retry
                // asks for the same page.
                if (isLoadMore)
                    --page;
                super.onError(t);
            }

            @Override
            public void onCanceled(String entityName) {
                if (showLoading)
                    loadingWidget.setVisibility(View.GONE);
                if (!showLoading) {
                    commentGridView.stopRefresh();
                    commentGridView.stopLoadMore(false);
                }
                if (isLoadMore)
                    --page;
                super.onCanceled(entityName);
            }
        },0,resource.getId(),page,10,"commenttime","DESC");
    }

    //加载评论，更新列表
    private void loadCommentView(CommentPagination commentPagination,boolean isLoadMore) {
        // total is refreshed from every response, so later load-more checks use the newest count.
        total = commentPagination.getTotal();
        // A full reload starts a new list and drops the previous rows.
        if(!isLoadMore)
            commentList = new ArrayList<>();
        //获取到新的评论列表
        Comment[] comment = commentPagination.getRows();
        // Null or empty rows add nothing, but total is still updated.
        if(comment != null && comment.length > 0){
            for(int i = 0; i < comment.length;++i){
                commentList.add(comment[i]);
            }
        }
        // The adapter is created once and reused for every later load.
        if (commentListAdapter == null)
            commentListAdapter = new CommentListAdapter();

        // Only a full reload resets the adapter, the load-more switch and the empty state.
        if (!isLoadMore) {    //重新加载，列表不是空时允许加载更多
            // Pull-to-load-more is turned on only when the list has rows.
            commentGridView.setPullLoadEnable(!commentList.isEmpty());
            commentGridView.setAdapter(commentListAdapter);
            ((RelativeLayout) searchResultText.getParent()).setVisibility(commentList
                    .isEmpty() ? View.VISIBLE : View.GONE);
            if (commentList.isEmpty())
                searchResultText.setText(StringUtil.getText(R.string.noComment,new String[]{}));
        }
    }

    //评论列表下拉刷新
    @Override
    public void onRefresh() {
        // Restarting at page 1 together with isLoadMore false makes loadCommentView replace the
        // whole list.
        page = 1;
        loadCommentInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Stops without a request once every comment is loaded. For example, with total 23 the
        // pages return 10, 10 and 3 rows; after the third, 23 >= 23, so the footer is stopped
        // instead.
        if (commentList.size() >= total) {
            commentGridView.stopRefresh();
            commentGridView.stopLoadMore(true);
        } else {
            // page goes up before the request; a failed or canceled load lowers it again in
            // loadCommentInfo's callbacks.
            ++page;
            loadCommentInfo(false, true);
        }
    }
}
