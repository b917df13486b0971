/*
 * Shows a two-column course catalog browser. It fetches the catalog tree through the shared
 * communication object, lists top-level entries as buttons on the left and, for the selected one,
 * lays out its children on the right. One click handler serves every button and tells them apart
 * by tag: a top-level Catalog swaps the right column, a deeper Catalog opens CourseCenterActivity,
 * and a Pair toggles a grid between its first six entries and the full list. The left column is
 * built first, because building it clicks the first entry to fill the right side.
 */
package com.cyrevo.snimay.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.dto.BasicDto;
import android.enhance.sdk.dto.Pair;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.FixGridLayout;
import android.enhance.sdk.widget.TfButton;
import android.enhance.sdk.widget.TfTextView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>课程目录</p>
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class CourseCategoryActivity extends CyreVoActivity implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private LinearLayout leftCategoryListLayout, rightCategoryListLayout;
    private TextView headTextView, searchResultText;
    // The left button currently marked selected. It is compared by identity so that clicking it
    // again does not rebuild the right column, and it loses its selected state when another button
    // takes over.
    private View leftSelectedCatalogBtn;
    private MaterialProgressBar loadingWidget;
    // Sizes are computed once when the instance is constructed, from the values passed to
    // getWidth. The grid width dp_210 holds three cells of dp_63 with two dp_10 gaps (3 × 63 + 2 ×
    // 10 = 209).
    private final int dp_0_7 = getWidth(0.7f), dp_2 = getWidth(2), dp_10 = getWidth(10), dp_12 = getWidth(12),
            dp_30 = getWidth(30), dp_40 = getWidth(40), dp_63 = getWidth(63), dp_210 = getWidth(210);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_category);
        layoutInflater = LayoutInflater.from(this);
        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.ho_fun_course_category);
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        leftCategoryListLayout = (LinearLayout) findViewById(R.id.leftCategoryListLayoutId);
        rightCategoryListLayout = (LinearLayout) findViewById(R.id.rightCategoryListLayoutId);
        loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
        searchResultText = (TextView) findViewById(R.id.searchResultTextId);
        // The spinner stays visible until the request ends, and each of the three callback
        // outcomes below hides it again.
        loadingWidget.setVisibility(View.VISIBLE);
        // Only a successful result builds the views. On error or cancel the spinner is hidden and
        // the base callback's handling is kept through super.
        MyCallBack<List<Catalog>> catalogListCallBack = new MyCallBack<List<Catalog>>() {

            @Override
            public void onCall(List<Catalog> t) {
                loadingWidget.setVisibility(View.GONE);
                loadLeftCatalogView(t);
            }

            @Override
            public void onError(Throwable ex) {
                loadingWidget.setVisibility(View.GONE);
                super.onError(ex);
            }

            @Override
            public void onCanceled(String msg) {
                loadingWidget.setVisibility(View.GONE);
                super.onCanceled(msg);
            }
        };
        // The request is started last, after every view the callback touches has been looked up.
        communication.getCourseCatalogList(catalogListCallBack, true);
    }

    // Adds one cell to a right-column grid for position index. index may equal catalogs.length,
    // which builds the trailing "less" cell that has no catalog behind it. With needMore, the cell
    // at index 5 becomes "more" when there are over six catalogs, so eight entries show five names
    // plus "more", while exactly six show all six names.
    private void createRightCatalogBtn(FixGridLayout catalogListLayout, Catalog[] catalogs, int index,
            boolean needMore) {
        Catalog catalog = null;
        BasicDto basicDto = null;
        // catalog stays null for the "less" index, and the label and tag choices below avoid
        // reading it in that case.
        if (index < catalogs.length) {
            basicDto = catalog = catalogs[index];
        }
        TextView catalogBtn = new TfTextView(this);
        ViewProcessUtil.setTextColor(catalogBtn, R.color.black);
        ViewProcessUtil.setTextSizeByDip(catalogBtn, R.dimen.font_size_10);
        catalogBtn.setText(needMore && index == 5 && catalogs.length > 6 ? StringUtil.getText(R.string.more)
                : index == catalogs.length ? StringUtil.getText(R.string.less) : catalog.getText());
        catalogBtn.setMaxLines(2);
        catalogBtn.setEllipsize(TextUtils.TruncateAt.END);
        catalogBtn.setGravity(Gravity.CENTER);
        catalogBtn.setPadding(dp_2, 0, dp_2, 0);
        catalogBtn.setBackgroundResource(R.drawable.course_catalog_btn_bg);
        // More and less cells carry their index together with the whole array, so the click
        // handler can rebuild the grid from the tag alone; plain cells carry the catalog itself.
        catalogBtn.setTag(needMore && index == 5 && catalogs.length > 6 || index == catalogs.length ? new Pair<Integer, Catalog[]>(
                index, catalogs) : basicDto);
        catalogBtn.setClickable(true);
        catalogBtn.setOnClickListener(this);
        LayoutParams imgLineLp = new LayoutParams(dp_63, dp_30);
        // Cells at positions 0, 3, 6… start a row with no left margin, and the other two per row
        // get dp_10, matching the three-per-row fit of the grid width.
        imgLineLp.leftMargin = index % 3 > 0 ? dp_10 : 0;
        catalogListLayout.addChildView(catalogBtn, imgLineLp, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    // Rebuilds the right column from a top-level catalog's children. Children without children of
    // their own are gathered into one grid at the top, followed by a thin divider. Each child that
    // has children gets an inflated section whose title is itself clickable and whose grid lists
    // those children. Null or empty input leaves the column empty.
    private void loadRightCatalogView(Catalog[] catalogList) {
        if (rightCategoryListLayout.getChildCount() > 0) {
            rightCategoryListLayout.removeAllViews();
        }
        if (catalogList != null && catalogList.length > 0) {
            List<Catalog> catalog1 = new ArrayList<Catalog>();
            List<Catalog> catalog2 = new ArrayList<Catalog>();
            for (Catalog catalog : catalogList) {
                if (catalog.getChildren() == null || catalog.getChildren().length == 0) {
                    catalog1.add(catalog);
                } else {
                    catalog2.add(catalog);
                }
            }
            Catalog[] noChildrenCatalogs = ListUtil.isNullOrEmpty(catalog1) ? null : ListUtil.listToArray(catalog1);
            if (noChildrenCatalogs != null && noChildrenCatalogs.length > 0) {
                FixGridLayout secondCatalogListLayout = new FixGridLayout(this);
                secondCatalogListLayout.setTopMarginsVal(dp_12);
                rightCategoryListLayout.addView(secondCatalogListLayout, new LayoutParams(dp_210, LayoutParams.WRAP_CONTENT));
                // Only the first six cells are built here; with more than six catalogs, cell 5
                // shows "more" instead of a name.
                for (int n = 0; n < (noChildrenCatalogs.length > 6 ? 6 : noChildrenCatalogs.length); n++) {
                    createRightCatalogBtn(secondCatalogListLayout, noChildrenCatalogs, n, true);
                }
                ImageView imgLine = new ImageView(this);
                imgLine.setBackgroundResource(R.color.line_4);
                LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, getWidth(0.5f));
                lpLine.topMargin = getWidth(12);
                rightCategoryListLayout.addView(imgLine, lpLine);
            }
            if (!ListUtil.isNullOrEmpty(catalog2)) {
                for (int i = 0; i < catalog2.size(); i++) {
                    Catalog secondCatalog = catalog2.get(i);
                    LinearLayout courseCatalogItemLayout = (LinearLayout) layoutInflater
                            .inflate(R.layout.course_category_item, null, false);
                    rightCategoryListLayout.addView(courseCatalogItemLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    TextView secondCatalogText = (TextView) courseCatalogItemLayout.findViewById(R.id.secondCatalogTextId);
                    secondCatalogText.setText(secondCatalog.getText());
                    // Tagging the section title with its catalog makes a click on it open the
                    // course list for that catalog, the same as its child cells.
                    secondCatalogText.setTag(secondCatalog);
                    secondCatalogText.setOnClickListener(this);
                    FixGridLayout thirdCatalogListLayout = (FixGridLayout) courseCatalogItemLayout
                            .findViewById(R.id.thirdCatalogListLayoutId);
                    thirdCatalogListLayout.setBottomMarginsVal(dp_12);
                    Catalog[] catalog3 = secondCatalog.getChildren();
                    if (catalog3 != null && catalog3.length > 0) {
                        for (int n = 0; n < (catalog3.length > 6 ? 6 : catalog3.length); n++) {
                            createRightCatalogBtn(thirdCatalogListLayout, catalog3, n, true);
                        }
                    }
                    // The divider under a section is hidden for the last one, so sections are
                    // separated but the column doesn't end with a line.
                    courseCatalogItemLayout.findViewById(R.id.hori_line_2_id).setVisibility(
                            i + 1 < catalog2.size() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    // Rebuilds the left column from the fetched top-level list and shows the empty-result text's
    // container when the list is null or empty. Each catalog becomes a selectable button followed
    // by a thin separator.
    private void loadLeftCatalogView(List<Catalog> list) {
        ((LinearLayout) searchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(list) ? View.VISIBLE : View.GONE);
        if (leftCategoryListLayout.getChildCount() > 0) {
            leftCategoryListLayout.removeAllViews();
        }
        if (!ListUtil.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Catalog catalog = list.get(i);
                Button catalogBtn = new TfButton(this);
                ViewProcessUtil.setTextColorStateList(catalogBtn, R.color.gray_white_cg);
                ViewProcessUtil.setTextSizeByDip(catalogBtn, R.dimen.font_size_12);
                catalogBtn.setText(catalog.getText());
                catalogBtn.setMaxLines(2);
                catalogBtn.setEllipsize(TextUtils.TruncateAt.END);
                catalogBtn.setGravity(Gravity.CENTER);
                catalogBtn.setPadding(dp_2, 0, dp_2, 0);
                catalogBtn.setBackgroundResource(R.drawable.course_category_bg);
                catalogBtn.setTag(catalog);
                catalogBtn.setOnClickListener(this);
                leftCategoryListLayout.addView(catalogBtn, new LayoutParams(-1, dp_40));
                // Clicking the first button right after adding it selects it and fills the right
                // column, so the page opens with content on the right; later buttons are added
                // after this call.
                if (i == 0) {
                    onClick(catalogBtn);
                }
                ImageView lineImageView = new ImageView(this);
                lineImageView.setBackgroundResource(R.color.line_4);
                leftCategoryListLayout.addView(lineImageView, new LayoutParams(-1, dp_0_7));
            }
        }
    }

    // Dispatches by view id first, then by the tag's type; views whose tag is neither a Catalog
    // nor a Pair do nothing.
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.getBackBtnId) {
            finish();
        } else if (v.getTag() != null && v.getTag() instanceof Catalog) {
            Catalog catalog = (Catalog) v.getTag();
            // Level 0 marks the top-level entries from the left column, and any other level is
            // treated as a target to open.
            if (catalog.getLeval() == 0) {
                if (!(leftSelectedCatalogBtn != null && leftSelectedCatalogBtn == v)) {
                    if (leftSelectedCatalogBtn != null) {
                        leftSelectedCatalogBtn.setSelected(false);
                    }
                    leftSelectedCatalogBtn = v;
                    leftSelectedCatalogBtn.setSelected(true);
                    loadRightCatalogView(catalog.getChildren());
                }
            } else {
                // CLEAR_TOP brings an existing CourseCenterActivity instance in the task to the
                // front, and the catalog and its id path go along as extras.
                Intent mIntent = new Intent(this, CourseCenterActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ENTITY_TYPE", "ONLINE");
                mIntent.putExtra("COURSE_CATALOG_INFO", catalog);
                Catalog.ThreeCatalogId threeCatalogId = null;
                // The id triple runs from top level down: a level-1 catalog gives (parent, self,
                // 0) and a level-2 one gives (root, parent, self). Any other level leaves the
                // extra null.
                if (catalog.getLeval() == 1) {
                    threeCatalogId = new Catalog.ThreeCatalogId(catalog.getPid(), catalog.getId(), 0L);
                } else if (catalog.getLeval() == 2) {
                    threeCatalogId = new Catalog.ThreeCatalogId(catalog.getRootId(), catalog.getPid(), catalog.getId());
                }
                mIntent.putExtra("COURSE_CATALOG_ID_INFO", threeCatalogId);
                startActivity(mIntent);
            }
        } else if (v.getTag() != null && v.getTag() instanceof Pair) {
            // Unchecked cast; in this class only the more and less cells set a Pair tag.
            Pair<Integer, Catalog[]> pair = (Pair<Integer, Catalog[]>) v.getTag();
            int index = pair.getFirst();
            Catalog[] catalogs = pair.getSecond();
            // The grid is reached as the clicked cell's grandparent, so this cast relies on
            // addChildView placing each cell one container below the grid.
            FixGridLayout catalogListLayout = (FixGridLayout) v.getParent().getParent();
            catalogListLayout.removeAllViews();
            // index == length identifies the "less" cell, and the grid goes back to six cells with
            // "more" again.
            if (index == catalogs.length) {
                for (int n = 0; n < (catalogs.length > 6 ? 6 : catalogs.length); n++) {
                    createRightCatalogBtn(catalogListLayout, catalogs, n, true);
                }
            } else if (index == 5) {
                for (int n = 0; n < catalogs.length; n++) {
                    createRightCatalogBtn(catalogListLayout, catalogs, n, false);
                }
                createRightCatalogBtn(catalogListLayout, catalogs, catalogs.length, false);
            }
        }
    }

}
