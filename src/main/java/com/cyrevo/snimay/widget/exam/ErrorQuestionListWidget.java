/*
 * Shows the user's wrong questions as a paged pull-to-refresh list, ten rows per request.
 * loadErrorQuestionInfo fetches the page held in the page field and hands it to
 * loadErrorQuestionView, which either replaces the list (first page) or appends to it (load more);
 * onRefresh, onLoadMore and executeAction only set page and choose between those two flags.
 * Tapping a row opens its detail in a web view, and a row's delete button asks for confirmation,
 * deletes the question on the server and reloads from page 1.
 */
package com.cyrevo.snimay.widget.exam;

import android.annotation.SuppressLint;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.exam.ErrorQuestion;
import com.cyrevo.snimay.entity.exam.ErrorQuestionPage;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor", "ViewHolder", "InflateParams"})
public class ErrorQuestionListWidget extends LinearLayout implements ViewActivityController, XListView.IXListViewListener, ExecuteActionAble {
    private ViewController viewController;
    private LayoutInflater layoutInflater;
    private XListView errorQuestionListView;
    private ErrorQuesInfoAdapter errorQuesInfoAdapter;
    private MaterialProgressBar loadingWidget;
    private TextView searchResultText;
    private List<ErrorQuestion> errorQuestionList;
    // One-based number of the page last requested; onLoadMore raises it, and refresh and
    // executeAction reset it to 1.
    private long page = 1;
    // Row count reported by the server, compared with the list size to decide whether more pages
    // exist.
    private long total;

    public ErrorQuestionListWidget(ViewController viewController) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        layout();
    }

    private void layout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutInflater.inflate(R.layout.entity_list, this, true);
        errorQuestionListView = findViewById(R.id.entityInfoGridViewId);
        // Load-more starts off and is switched on by a first page only when that page has rows.
        errorQuestionListView.setPullLoadEnable(false);
        errorQuestionListView.setXListViewListener(this);
        loadingWidget = findViewById(R.id.loadingWidgetId);
        searchResultText = findViewById(R.id.searchResultTextId);
    }

    /**
     * 设置试题适配器
     */
    private void loadErrorQuestionView(long rowTotal, ErrorQuestion[] rows, boolean isLoadMore) {
        // A first-page call (isLoadMore false) starts a new list, so rows from earlier pages are
        // dropped; load more appends, which needs a list built by an earlier first page.
        total = rowTotal;
        if (!isLoadMore) {
            this.errorQuestionList = new ArrayList<>();
        }
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                this.errorQuestionList.add(rows[i]);
            }
        }
        // The adapter is created once and reads errorQuestionList directly, so replacing the list
        // is enough for new rows to show after setAdapter or notifyDataSetChanged.
        if (errorQuesInfoAdapter == null) {
            errorQuesInfoAdapter = new ErrorQuesInfoAdapter();
        }
        // Only a first page resets the adapter, the load-more switch and the empty-state area; for
        // load more, the caller calls notifyDataSetChanged instead.
        if (!isLoadMore) {
            errorQuestionListView.setPullLoadEnable(errorQuestionList != null && !errorQuestionList.isEmpty());
            errorQuestionListView.setAdapter(errorQuesInfoAdapter);

            ((RelativeLayout) searchResultText.getParent()).setVisibility(errorQuestionList.isEmpty() ? VISIBLE : GONE);
            // An empty first page shows the noEntityInfo text filled in with the error_question
            // name.
            if (errorQuestionList.isEmpty()) {
                searchResultText.setText(StringUtil.getTextByResParams(R.string.noEntityInfo, new int[]{R.string.error_question}));
            }
        }
    }

    /**
     * 加载试题
     */
    public void loadErrorQuestionInfo(final boolean showLoading, final boolean isLoadMore) {
        // showLoading is true for spinner-driven loads and false for pull gestures; each callback
        // uses it to decide whether to hide the spinner or to stop the list's own refresh and
        // load-more indicators.
        if (showLoading) {
            loadingWidget.setVisibility(VISIBLE);
        }
        this.viewController.getICommunication().getErrorQuestionPage(new MyCallBack<ErrorQuestionPage>() {

            @Override
            public void onCall(ErrorQuestionPage errorQuestionPage) {
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                }
                loadErrorQuestionView(errorQuestionPage.getTotal(), errorQuestionPage.getRows(), isLoadMore);
                if (isLoadMore) {
                    errorQuesInfoAdapter.notifyDataSetChanged();
                }
                // Pull-triggered loads stop both list indicators, whichever gesture started them.
                if (!showLoading) {
                    errorQuestionListView.stopRefresh();
                    errorQuestionListView.stopLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                }
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page; for example, a failed request for page 3 sets page back to 2.
                if (isLoadMore) {
                    ErrorQuestionListWidget.this.page--;
                }
                if (!showLoading) {
                    errorQuestionListView.stopRefresh();
                    errorQuestionListView.stopLoadMore(false);
                }
                super.onError(t);
            }

            @Override
            public void onCanceled(final String requestUrl) {
                // Cancellation is handled like an error: the spinner or indicators are cleared and
                // a load-more page is rolled back.
                if (showLoading) {
                    loadingWidget.setVisibility(GONE);
                }
                if (isLoadMore) {
                    ErrorQuestionListWidget.this.page--;
                }
                if (!showLoading) {
                    errorQuestionListView.stopRefresh();
                    errorQuestionListView.stopLoadMore(false);
                }
                super.onCanceled(requestUrl);
            }
        }, page, 10);
    }

    @Override
    public void onBeforeViewCreated() {

    }

    @Override
    public void onAfterViewCreated() {
        // The first page loads with the spinner once the view is created.
        loadErrorQuestionInfo(true, false);
    }

    @Override
    public void onViewCreatedAnim() {
    }

    @Override
    public void onAfterViewReloaded() {
    }

    @Override
    public void onBeforeViewDestroyed() {
        loadingWidget.setVisibility(GONE);
        viewController.getCyreVoActivity().cancelAllAsyncTask();
    }

    @Override
    public void onAfterViewDestroyed() {

    }

    /**
     * 刷新数据
     */
    @Override
    public void executeAction(Object... params) {
        // Full reset: page, total and list are cleared and the adapter is detached before page 1
        // reloads with the spinner; it also runs after a successful delete.
        this.page = 1;
        this.total = 0;
        this.errorQuestionList = null;
        errorQuestionListView.setPullLoadEnable(false);
        errorQuestionListView.setAdapter(null);
        loadErrorQuestionInfo(true, false);
    }

    @Override
    public void onRefresh() {
        // Only page is reset; the old rows stay until the first page arrives and replaces the
        // list.
        this.page = 1;
        loadErrorQuestionInfo(false, false);
    }

    @Override
    public void onLoadMore() {
        // Stops once the list holds total rows: with total 23 and 20 rows loaded, page goes from 2
        // to 3 and 3 more rows arrive; the next call sees 23 >= 23 and ends with
        // stopLoadMore(true).
        if (errorQuestionList.size() >= total) {
            errorQuestionListView.stopRefresh();
            errorQuestionListView.stopLoadMore(true);
        } else {
            this.page++;
            loadErrorQuestionInfo(false, true);
        }
    }

    /**
     * 进入试题详情界面
     */
    private void enterQuestionDetail(final ErrorQuestion errorQuestion) {
        // Only questions with a positive id open; the reflash request has to call back before the
        // page opens, and its result string is not used.
        if (errorQuestion != null && errorQuestion.getId() > 0) {
            this.viewController.getICommunication().reflashErrorQuestion(new MyCallBack<String>() {
                @Override
                public void onCall(final String result) {
                    // The detail URL carries the question's id as tqaid and its queid as id, on
                    // the examError route under the server's main URL.
                    String webUrl = viewController.getICommunication().getServerMainUrl() + "wap/index.html#/exam/examError" + "?where=collect&forwardPage=collect" + "&tqaid=" + errorQuestion.getId() + "&id=" + errorQuestion.getQueid();
                    // The JsFunction is given the same route, the name "platform" and the single
                    // argument "Android".
                    IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.error_question_detail), true, webUrl, "ACTIVITY_FLAG_ERROR_QUESTION", null, null, "JS_INTERFACE_CURRENT_ACTIVITY", new JsFunction[]{new JsFunction("wap/index.html#/exam/examError", "platform", new String[]{"Android"})}, true);
                }
            });
        }
    }

    /**
     * 删除错题库
     */
    private void delErrorQuestion(final long queId) {
        // A non-positive id does nothing; otherwise the confirmation dialog decides whether the
        // delete request is sent.
        if (queId > 0) {
            BuildBean buildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.promit), StringUtil.getText(R.string.deletePromit), true, false, new DialogUIListener() {
                @Override
                public void onPositive() {
                    viewController.getICommunication().deleteErrorQuestion(new MyCallBack<ResponseResult>() {
                        @Override
                        public void onCall(final ResponseResult responseResult) {
                            // The server message is shown whatever the outcome; only success
                            // reloads the list from page 1 through executeAction.
                            ShowText.showToast(StringUtil.replaceNullToHg(responseResult.getMsg()));
                            if (responseResult.isSuccess()) {
                                executeAction();
                            }
                        }
                    }, queId);
                }

                @Override
                public void onNegative() {

                }
            });
            buildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
            buildBean.show();
        }
    }

    /**
     * 试题适配器
     */
    private final class ErrorQuesInfoAdapter extends BaseAdapter implements android.view.View.OnClickListener {
        @Override
        public int getCount() {
            // Reads errorQuestionList directly; the adapter is attached only after a first page
            // has built the list, and executeAction detaches it before clearing the list.
            return errorQuestionList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ErrorQuestion getItem(int position) {
            return errorQuestionList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ErrorQuestion errorQuestion = this.getItem(position);
            LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.error_question_item, null, false);
            // The row's tag is the ErrorQuestion and the delete button's tag is its queid as a
            // Long; onClick tells the two apart by tag type.
            contentLayout.setTag(errorQuestion);
            contentLayout.setOnClickListener(this);
            TextView questionNameTextView = contentLayout.findViewById(R.id.questionNameTextViewId);
            questionNameTextView.setText(StringUtil.replaceNullToHg(errorQuestion.getQuename()));

            TextView testNameTextView = contentLayout.findViewById(R.id.testNameTextViewId);
            testNameTextView.setText(StringUtil.replaceNullToHg(errorQuestion.getTestname()));

            TextView questionTypeTextView = contentLayout.findViewById(R.id.questionTypeTextViewId);
            questionTypeTextView.setText(StringUtil.replaceNullToHg(errorQuestion.getQuetypename()));

            TextView answerTimeTextView = contentLayout.findViewById(R.id.answerTimeTextViewId);
            answerTimeTextView.setText(StringUtil.replaceNullToHg(errorQuestion.getAnswerTime()));

            Button delBtn = contentLayout.findViewById(R.id.delBtnId);
            delBtn.setTag(Long.valueOf(errorQuestion.getQueid()));
            delBtn.setOnClickListener(this);

            return contentLayout;
        }

        @Override
        public void onClick(final View view) {
            // A row click opens the detail, while a delete-button click passes the queid on for
            // deletion.
            if (view.getTag() != null && view.getTag() instanceof ErrorQuestion) {
                enterQuestionDetail((ErrorQuestion) view.getTag());
            } else if (view.getTag() != null && view.getTag() instanceof Long) {
                delErrorQuestion((Long) view.getTag());
            }
        }
    }

}
