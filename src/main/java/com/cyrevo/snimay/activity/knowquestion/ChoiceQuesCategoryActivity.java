/*
 * Shows a two-level category tree fetched from the server so the user can file a question under
 * one category, then submits that question. onCreate reads the question text from the intent,
 * wires the back and submit buttons, and requests the catalog list behind a loading dialog. The
 * callback builds one inflated block per top-level catalog, with its children laid out three per
 * row. onClick handles back, submit and every category button; each category button carries its
 * Catalog as the view tag. The two current-button fields hold at most one selection between them,
 * and that selection supplies the id sent on submit.
 */
package com.cyrevo.snimay.activity.knowquestion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfButton;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.ResponseResult;

import java.util.List;

/**
 * 命题问答  选择对应分类
 */
@SuppressLint({"NewApi", "ResourceAsColor", "RtlHardcoded", "InflateParams"})
public class ChoiceQuesCategoryActivity extends CyreVoActivity
        implements View.OnClickListener {
    private TextView headTextView;
    private Button rightTopBtn;
    //两级分类根节点内容容器
    private LinearLayout categoryContentLayout;
    private LayoutInflater layoutInflater;
    // Holds whichever loading dialog is active, first for the catalog request and later for the
    // submit. The isShowing guards check it so that a second dialog and request are not started
    // while one is pending.
    private BuildBean mBuildBean;
    //当前一级分类 按钮
    private Button currentOneCatalogBtn;
    //当前两级分类 按钮
    private Button currentTowCatalogBtn;
    // Both extras come from the calling intent and are forwarded unchanged to submitKnowQuestion;
    // either may be null if the caller did not set it.
    private String questionContent;
    private String questionContentExtra;

    // These sizes are field initializers, so the inherited getWidth runs once when the activity
    // object is constructed, before onCreate.
    private final int dp_4 = getWidth(4.0F);
    private final int dp_10 = getWidth(10.0F);
    private final int dp_12 = getWidth(12.0F);
    private final int dp_18 = getWidth(18.0F);
    private final int dp_32 = getWidth(32.0F);
    private final int dp_84 = getWidth(84.0F);

    /**
     * 加载命题问答分类列表视图
     */
    private void loadKnowQuestionCatalogView(List<Catalog> knowQuestionCatalogList) {
        // A null or empty list adds nothing, leaving the container blank with no message.
        if (!ListUtil.isNullOrEmpty(knowQuestionCatalogList)) {
            for (Catalog oneCatalog : knowQuestionCatalogList) {
                // Inflated without a parent, so the layout params are supplied explicitly at
                // addView.
                RelativeLayout knowCategoryMainLayout = (RelativeLayout) layoutInflater.inflate(R.layout.know_category_widget, null, false);
                LinearLayout.LayoutParams knowCategoryMainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                knowCategoryMainParams.topMargin = dp_12;
                categoryContentLayout.addView(knowCategoryMainLayout, knowCategoryMainParams);

                Button oneKnowCategoryBtn = knowCategoryMainLayout.findViewById(R.id.oneKnowCategoryBtnId);
                // The tag is what onClick reads to tell levels apart through the catalog's pid,
                // and what submit reads for the id.
                oneKnowCategoryBtn.setTag(oneCatalog);
                oneKnowCategoryBtn.setText(oneCatalog.getText());
                oneKnowCategoryBtn.setOnClickListener(this);

                LinearLayout towKnowCategoryContent = knowCategoryMainLayout.findViewById(R.id.towKnowCategoryContentId);
                // A null or empty children array hides the child area, so the block shows only the
                // top-level button.
                if (oneCatalog.getChildren() != null && oneCatalog.getChildren().length > 0) {
                    towKnowCategoryContent.setVisibility(View.VISIBLE);
                    Catalog[] towKnowCatalogList = oneCatalog.getChildren();
                    for (int index = 0; index < towKnowCatalogList.length; index++) {
                        Catalog towKnowCatalog = towKnowCatalogList[index];
                        LinearLayout towKnowCategoryLineLayout;
                        // 每行最多放三个二级分类按钮
                        if (index % 3 == 0) {
                            towKnowCategoryLineLayout = new LinearLayout(this);
                            towKnowCategoryLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                            towKnowCategoryLineLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            LinearLayout.LayoutParams towKnowCategoryLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Only the first row gets a top margin, and every row gets a bottom
                            // margin. For example, index 0 starts a row with top dp_18, while
                            // index 3 starts the next row with top 0.
                            towKnowCategoryLineParams.setMargins(0, index == 0 ? dp_18 : 0, 0, dp_18);
                            towKnowCategoryContent.addView(towKnowCategoryLineLayout, towKnowCategoryLineParams);
                        } else {
                            // For an index that is not a multiple of 3, the last child is the row
                            // created at the most recent multiple of 3. For example, index 4 lands
                            // in the row made at index 3.
                            towKnowCategoryLineLayout = (LinearLayout) towKnowCategoryContent.getChildAt(towKnowCategoryContent.getChildCount() - 1);
                        }
                        Button towKnowCategoryBtn = new TfButton(this);
                        ViewProcessUtil.setTextColor(towKnowCategoryBtn, R.color.black);
                        ViewProcessUtil.setTextSizeByDip(towKnowCategoryBtn, R.dimen.font_size_12);
                        towKnowCategoryBtn.setTag(towKnowCatalog);
                        towKnowCategoryBtn.setText(towKnowCatalog.getText());
                        towKnowCategoryBtn.setPadding(dp_4, 0, dp_4, 0);
                        towKnowCategoryBtn.setSingleLine(true);
                        towKnowCategoryBtn.setEllipsize(TextUtils.TruncateAt.END);
                        towKnowCategoryBtn.setBackgroundResource(R.drawable.tow_category_btn_bg);
                        towKnowCategoryBtn.setOnClickListener(this);
                        // Buttons have a fixed 84 by 32 dp-derived size, with single-line
                        // ellipsized text, so long category names are truncated rather than
                        // widening the row.
                        LinearLayout.LayoutParams towKnowCategoryParams = new LinearLayout.LayoutParams(dp_84, dp_32);
                        // The first button in each row gets the larger left margin, dp_12, and the
                        // rest get dp_10.
                        towKnowCategoryParams.leftMargin = index % 3 == 0 ? dp_12 : dp_10;
                        towKnowCategoryLineLayout.addView(towKnowCategoryBtn, towKnowCategoryParams);
                    }
                } else {
                    towKnowCategoryContent.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_ques_category);
        layoutInflater = LayoutInflater.from(this);
        questionContent = getIntent().getStringExtra("QUESTION_CONTENT");
        questionContentExtra = getIntent().getStringExtra("QUESTION_CONTENT_EXTRA");

        headTextView = findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.choiceCategoryTitle);
        findViewById(R.id.getBackBtnId).setOnClickListener(this);

        rightTopBtn = findViewById(R.id.rightTopBtnId);
        rightTopBtn.setText(R.string.submit);
        rightTopBtn.setOnClickListener(this);

        categoryContentLayout = findViewById(R.id.categoryContentLayoutId);

        // Skips starting the request when a dialog held in mBuildBean is already on screen.
        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
            mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), true, false, false, false);
            mBuildBean.show();
            communication.getKnowQuestionCatalogList(new MyCallBack<List<Catalog>>() {
                @Override
                public void onCall(List<Catalog> resultReturn) {
                    // Each of the three callbacks dismisses the dialog, so it never stays up after
                    // the request ends in any way.
                    DialogUIUtils.dismiss(mBuildBean);
                    loadKnowQuestionCatalogView(resultReturn);
                }

                @Override
                public void onError(Throwable t) {
                    DialogUIUtils.dismiss(mBuildBean);
                    // Dismisses first, then hands the error to the base callback's default
                    // handling.
                    super.onError(t);
                }

                @Override
                public void onCanceled(String entityName) {
                    DialogUIUtils.dismiss(mBuildBean);
                    super.onCanceled(entityName);
                }
            }, true);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.getBackBtnId) {
            this.finish();
        } else if (vId == R.id.rightTopBtnId) {
            // With nothing selected, the screen's title text is shown as a toast prompt, and
            // nothing is sent.
            if (currentOneCatalogBtn == null && currentTowCatalogBtn == null) {
                ShowText.showToast(R.string.choiceCategoryTitle);
            } else if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), false, false, false, false);
                mBuildBean.show();
                communication.submitKnowQuestion(new MyCallBack<ResponseResult>() {
                    @Override
                    public void onCall(ResponseResult resultReturn) {
                        DialogUIUtils.dismiss(mBuildBean);
                        if (resultReturn.isSucceed()) {
                            // Announces the new question so any registered receiver can reload its
                            // question list.
                            sendBroadcast(new Intent("com.qixue.lms.client.RELOAD_KNOW_QUESTION_LIST_ACTION"));
                            commonBuildBean = DialogUIUtils.showAlert(
                                    ChoiceQuesCategoryActivity.this,
                                    StringUtil.getText(R.string.promit),
                                    resultReturn.getMsg(),
                                    "",
                                    "",
                                    StringUtil.getText(R.string.continueAsk),
                                    StringUtil.getText(R.string.get_back),
                                    false,
                                    false,
                                    false,
                                    new DialogUIListener() {

                                        @Override
                                        public void onPositive() {
                                            DialogUIUtils.dismiss(commonBuildBean);
                                            Intent mIntent = new Intent(ChoiceQuesCategoryActivity.this, AskQuestionEditActivity.class);
                                            // With CLEAR_TOP, if an AskQuestionEditActivity is
                                            // already in the task, the activities above it,
                                            // including this one, are finished and it is brought
                                            // to the front.
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mIntent);
                                        }

                                        @Override
                                        public void onNegative() {
                                            DialogUIUtils.dismiss(commonBuildBean);
                                            Intent mIntent = new Intent(ChoiceQuesCategoryActivity.this, MyKnowQuestionActivity.class);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The boolean extra is handed to
                                            // MyKnowQuestionActivity for it to act on.
                                            mIntent.putExtra("CLEAR_SEND_FORUM_ACTIVITY_EXTRA", true);
                                            startActivity(mIntent);
                                        }
                                    });
                            commonBuildBean.show();
                        } else {
                            // On a failed result there is no navigation, so the user stays here
                            // with the selection intact and can submit again.
                            ShowText.showInDialog(R.string.knowQuestionUnSubmited);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        DialogUIUtils.dismiss(mBuildBean);
                        super.onError(t);
                    }

                    @Override
                    public void onCanceled(String entityName) {
                        DialogUIUtils.dismiss(mBuildBean);
                        super.onCanceled(entityName);
                    }
                }, "QUE", (currentTowCatalogBtn != null ? (Catalog) currentTowCatalogBtn.getTag() : (Catalog) currentOneCatalogBtn.getTag()).getId(), questionContent, questionContentExtra);
            }
        } else {
            // Any other clicked view counts as a category button only if its tag is a Catalog;
            // anything else is ignored.
            if (v.getTag() != null && v.getTag() instanceof Catalog) {
                Catalog oneCatalog = (Catalog) v.getTag();
                // A pid of zero or less marks a top-level catalog, and anything else is treated as
                // second level.
                if (oneCatalog.getPid() <= 0) {
                    // Tapping the already selected button again changes nothing, so a selection
                    // can be switched but never toggled off.
                    if (currentOneCatalogBtn != null && v != currentOneCatalogBtn) {
                        currentOneCatalogBtn.setSelected(false);
                        ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.black);
                    }
                    if (v != currentOneCatalogBtn) {
                        currentOneCatalogBtn = (Button) v;
                        currentOneCatalogBtn.setSelected(true);
                        ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.white);
                    }
                    // Choosing a top-level category clears any second-level choice, keeping a
                    // single selection.
                    if (currentTowCatalogBtn != null) {
                        currentTowCatalogBtn.setSelected(false);
                        ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.black);
                        currentTowCatalogBtn = null;
                    }
                } else {
                    if (currentTowCatalogBtn != null && v != currentTowCatalogBtn) {
                        currentTowCatalogBtn.setSelected(false);
                        ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.black);
                    }
                    if (v != currentTowCatalogBtn) {
                        currentTowCatalogBtn = (Button) v;
                        currentTowCatalogBtn.setSelected(true);
                        ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.white);
                    }
                    // Choosing a second-level category clears the top-level choice. The submitted
                    // id always comes from the button picked last, not from the parent of a child
                    // pick.
                    if (currentOneCatalogBtn != null && currentOneCatalogBtn.isSelected()) {
                        currentOneCatalogBtn.setSelected(false);
                        ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.black);
                        currentOneCatalogBtn = null;
                    }
                }
            }
        }
    }
}
