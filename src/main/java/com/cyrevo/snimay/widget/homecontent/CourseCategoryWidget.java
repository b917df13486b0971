/*
 * Shows a two-pane course catalog picker: top-level catalogs in a left column and the children of
 * the selected one on the right. The catalog list is requested while the widget is being built,
 * and its callback fills the left column and auto-clicks the first entry. onClick is the one
 * listener for every button. A level-0 catalog swaps the right pane through loadRightCatalogView,
 * a deeper catalog opens CourseCenterActivity, and a Pair tag switches a grid between six buttons
 * and all of them through createRightCatalogBtn. In the right pane, childless catalogs share one
 * grid, and each catalog with children gets its own heading and grid.
 */
package com.cyrevo.snimay.widget.homecontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.Pair;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.FixGridLayout;
import android.enhance.sdk.widget.TfButton;
import android.enhance.sdk.widget.TfTextView;
import android.enhance.sdk.widget.ViewActivityController;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.ViewController;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CourseCategoryWidget extends LinearLayout implements ViewActivityController, View.OnClickListener {

    private ViewController viewController;
    private TextView headTextView, searchResultText;
    private MaterialProgressBar loadingWidget;
    private LinearLayout leftCategoryListLayout, rightCategoryListLayout;

    /**
     * Pixel sizes computed once per instance from BaseApplication.getWidth, using the value in
     * each name; they set paddings, margins, divider heights and button sizes.
     */
    private final int dp_0_7 = BaseApplication.getWidth(0.7F);
    private final int dp_2 = BaseApplication.getWidth(2);
    private final int dp_10 = BaseApplication.getWidth(10);
    private final int dp_12 = BaseApplication.getWidth(12);
    private final int dp_30 = BaseApplication.getWidth(30);
    private final int dp_40 = BaseApplication.getWidth(40);
    private final int dp_63 = BaseApplication.getWidth(63);
    private final int dp_210 = BaseApplication.getWidth(210);

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Left-column button currently marked selected. onClick uses it to deselect the previous
     * button and to skip reloading when the same button is tapped again.
     */
    private View leftSelectedCatalogBtn;

    public CourseCategoryWidget(ViewController viewController) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        this.context = viewController.getCyreVoActivity();
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        this.layout();
    }

    private void layout() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.layoutInflater.inflate(R.layout.course_category, this, true);

        // The header bar is hidden, so its title and back button are set up but not shown; onClick
        // handles the back button with an empty branch.
        this.findViewById(R.id.headLayoutId).setVisibility(GONE);
        this.headTextView = (TextView) this.findViewById(R.id.headTextViewId);
        this.headTextView.setText(R.string.ho_fun_course_category);
        this.findViewById(R.id.getBackBtnId).setOnClickListener(this);

        this.leftCategoryListLayout = (LinearLayout) this.findViewById(R.id.leftCategoryListLayoutId);
        this.rightCategoryListLayout = (LinearLayout) this.findViewById(R.id.rightCategoryListLayoutId);
        this.loadingWidget = (MaterialProgressBar) this.findViewById(R.id.loadingWidgetId);

        this.searchResultText = (TextView) this.findViewById(R.id.searchResultTextId);

        // The request starts from the constructor path, not from onAfterViewCreated, which is
        // empty here. Every callback path hides the loading widget.
        this.loadingWidget.setVisibility(VISIBLE);
        viewController.getCyreVoActivity().communication.getCourseCatalogList(new MyCallBack<List<Catalog>>() {
            @Override
            public void onCall(List<Catalog> data) {
                loadingWidget.setVisibility(GONE);
                loadLeftCatalogView(data);
            }

            @Override
            public void onError(Throwable t) {
                loadingWidget.setVisibility(GONE);
                super.onError(t);
            }

            @Override
            public void onCanceled(String noticeMessage) {
                loadingWidget.setVisibility(GONE);
                super.onCanceled(noticeMessage);
            }
        }, true);
    }

    // Slot 5 turns into a "more" toggle when there are more than six catalogs; index == catalogs.length is the "less" toggle.
    private void createRightCatalogBtn(final FixGridLayout catalogListLayout, final Catalog[] catalogs, final int index, boolean more) {
        // catalog stays null only when index equals catalogs.length. That index is the less
        // toggle, and its label and tag never read catalog.
        Catalog catalog = null, _catalog = null;
        if (index < catalogs.length) {
            catalog = catalogs[index];
            _catalog = catalog;
        }

        TfTextView catalogBtn = new TfTextView(context);
        ViewProcessUtil.setTextColor(catalogBtn, R.color.black);
        ViewProcessUtil.setTextSizeByDip(catalogBtn, R.dimen.font_size_10);
        // Example with 8 catalogs: when collapsed, indices 0 to 4 show names and index 5 shows
        // more; when expanded, indices 0 to 7 show names and index 8 shows less. With exactly 6
        // catalogs, index 5 keeps its own name because the length must exceed 6.
        catalogBtn.setText((more && index == 5 && catalogs.length > 6) ? StringUtil.getText(R.string.more) : (index == catalogs.length ? StringUtil.getText(R.string.less) : catalog.getText()));
        catalogBtn.setMaxLines(2);
        catalogBtn.setEllipsize(TextUtils.TruncateAt.END);
        catalogBtn.setGravity(Gravity.CENTER);
        catalogBtn.setPadding(dp_2, 0, dp_2, 0);
        catalogBtn.setBackgroundResource(R.drawable.course_catalog_btn_bg);
        // Toggle buttons carry their index and the whole array so that onClick can rebuild the
        // grid; ordinary buttons carry their Catalog, which onClick passes on.
        catalogBtn.setTag((more && index == 5 && catalogs.length > 6) || index == catalogs.length ? new Pair<>(index, catalogs) : _catalog);
        catalogBtn.setClickable(true);
        catalogBtn.setOnClickListener(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp_63, dp_30);
        // Indices 0, 3, 6 and so on get no left margin; the rest get dp_10. Three dp_63 buttons
        // plus two dp_10 gaps add up to 209 of the grid's 210 width units, which fits rows of
        // three.
        lp.leftMargin = index % 3 > 0 ? dp_10 : 0;
        catalogListLayout.addChildView(catalogBtn, lp, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    private void loadRightCatalogView(Catalog[] catalogs) {
        // The right pane is rebuilt from scratch each time a different left catalog is selected.
        if (this.rightCategoryListLayout.getChildCount() > 0) this.rightCategoryListLayout.removeAllViews();
        if (catalogs != null && catalogs.length > 0) {
            List<Catalog> noChildrenCatalogList = new ArrayList<>();
            List<Catalog> hasChildrenCatalogList = new ArrayList<>();
            // A catalog with a null or empty children array counts as a leaf.
            for (Catalog catalog : catalogs) {
                if (catalog.getChildren() == null || catalog.getChildren().length == 0)
                    noChildrenCatalogList.add(catalog);
                else
                    hasChildrenCatalogList.add(catalog);
            }

            // catalogs is reused for the leaves only. It is null when every child has children of
            // its own, and then the leaf grid and its divider are skipped.
            catalogs = ListUtil.isNullOrEmpty(noChildrenCatalogList) ? null : ListUtil.listToArray(noChildrenCatalogList);
            if (catalogs != null && catalogs.length > 0) {
                FixGridLayout secondCatalogListLayout = new FixGridLayout(context);
                secondCatalogListLayout.setTopMarginsVal(dp_12);
                this.rightCategoryListLayout.addView(secondCatalogListLayout, new LinearLayout.LayoutParams(dp_210, LayoutParams.WRAP_CONTENT));
                // Only the first six leaves are built; when there are more than six,
                // createRightCatalogBtn turns the sixth into the more toggle.
                for (int i = 0; i < (catalogs.length > 6 ? 6 : catalogs.length); i++) {
                    createRightCatalogBtn(secondCatalogListLayout, catalogs, i, true);
                }

                ImageView imgLine = new ImageView(context);
                imgLine.setBackgroundResource(R.color.line_4);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.getWidth(0.5F));
                lp.topMargin = BaseApplication.getWidth(12);
                this.rightCategoryListLayout.addView(imgLine, lp);
            }

            if (!ListUtil.isNullOrEmpty(hasChildrenCatalogList)) {
                for (int i = 0; i < hasChildrenCatalogList.size(); i++) {
                    Catalog secondCatalog = hasChildrenCatalogList.get(i);
                    LinearLayout courseCatalogItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.course_category_item, null, false);
                    this.rightCategoryListLayout.addView(courseCatalogItemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    TextView secondCatalogText = (TextView) courseCatalogItemLayout.findViewById(R.id.secondCatalogTextId);
                    // The second-level heading is clickable with its own Catalog tag, so it opens
                    // the course list just as a grid button does.
                    secondCatalogText.setText(secondCatalog.getText());
                    secondCatalogText.setTag(secondCatalog);
                    secondCatalogText.setOnClickListener(this);

                    FixGridLayout thirdCatalogListLayout = (FixGridLayout) courseCatalogItemLayout.findViewById(R.id.thirdCatalogListLayoutId);
                    thirdCatalogListLayout.setBottomMarginsVal(dp_12);
                    Catalog[] thirdCatalogs = secondCatalog.getChildren();
                    if (thirdCatalogs != null && thirdCatalogs.length > 0) {
                        // Third-level grids follow the same six-button limit and more toggle as
                        // the leaf grid.
                        for (int n = 0; n < (thirdCatalogs.length > 6 ? 6 : thirdCatalogs.length); n++) {
                            createRightCatalogBtn(thirdCatalogListLayout, thirdCatalogs, n, true);
                        }
                    }
                    // The separator under each item is hidden for the last item.
                    courseCatalogItemLayout.findViewById(R.id.hori_line_2_id).setVisibility(i + 1 < hasChildrenCatalogList.size() ? VISIBLE : GONE);
                }
            }
        }
    }

    private void loadLeftCatalogView(List<Catalog> catalogList) {
        ((LinearLayout) this.searchResultText.getParent()).setVisibility(ListUtil.isNullOrEmpty(catalogList) ? VISIBLE : GONE);

        // Clears earlier buttons, so the column holds only the catalogs from this response.
        if (this.leftCategoryListLayout.getChildCount() > 0) this.leftCategoryListLayout.removeAllViews();
        if (!ListUtil.isNullOrEmpty(catalogList)) {
            for (int i = 0; i < catalogList.size(); i++) {
                Catalog catalog = catalogList.get(i);
                TfButton catalogBtn = new TfButton(context);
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
                this.leftCategoryListLayout.addView(catalogBtn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp_40));

                // The first button is clicked in code as soon as it is added. This sets
                // leftSelectedCatalogBtn and fills the right pane without any user input.
                if (i == 0) onClick(catalogBtn);

                ImageView lineImageView = new ImageView(context);
                lineImageView.setBackgroundResource(R.color.line_4);
                this.leftCategoryListLayout.addView(lineImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp_0_7));
            }
        }
    }

    @Override
    public void onBeforeViewCreated() {

    }

    @Override
    public void onAfterViewCreated() {

    }

    @Override
    public void onViewCreatedAnim() {

    }

    @Override
    public void onAfterViewReloaded() {

    }

    @Override
    public void onBeforeViewDestroyed() {

    }

    @Override
    public void onAfterViewDestroyed() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.getBackBtnId) {

        } else {
            if (v.getTag() != null && v.getTag() instanceof Catalog) {
                Catalog catalog = (Catalog) v.getTag();
                if (catalog.getLeval() == 0) {
                    // Tapping the selected left button again does nothing; tapping a different one
                    // moves the selected state and rebuilds the right pane.
                    if (leftSelectedCatalogBtn == null || leftSelectedCatalogBtn != v) {
                        if (leftSelectedCatalogBtn != null) leftSelectedCatalogBtn.setSelected(false);
                        leftSelectedCatalogBtn = v;
                        leftSelectedCatalogBtn.setSelected(true);
                        loadRightCatalogView(catalog.getChildren());
                    }
                } else {
                    Intent mIntent = new Intent(context, CourseCenterActivity.class);
                    // With CLEAR_TOP, if CourseCenterActivity is already in the task, the
                    // activities above it are cleared.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("ENTITY_TYPE", "ONLINE");
                    mIntent.putExtra("COURSE_CATALOG_INFO", catalog);
                    Catalog.ThreeCatalogId threeCatalogId = null;
                    // Example: a level-2 catalog with id 31, pid 12 and root 3 passes ids 3, 12,
                    // 31; a level-1 catalog with id 12 and pid 3 passes 3, 12, 0; any other level
                    // passes null.
                    if (catalog.getLeval() == 1) {
                        threeCatalogId = new Catalog.ThreeCatalogId(catalog.getPid(), catalog.getId(), 0);
                    } else if (catalog.getLeval() == 2) {
                        threeCatalogId = new Catalog.ThreeCatalogId(catalog.getRootId(), catalog.getPid(), catalog.getId());
                    }
                    mIntent.putExtra("COURSE_CATALOG_ID_INFO", threeCatalogId);
                    context.startActivity(mIntent);
                }
            } else if (v.getTag() != null && v.getTag() instanceof Pair) {
                // "more"/"less" toggle: rebuild the grid collapsed to six or expanded to all catalogs
                Pair<Integer, Catalog[]> pair = (Pair<Integer, Catalog[]>) v.getTag();
                int index = pair.getFirst();
                Catalog[] catalogs = pair.getSecond();
                // The code takes the button's grandparent to be the FixGridLayout it was added to
                // through addChildView.
                FixGridLayout catalogListLayout = (FixGridLayout) v.getParent().getParent();
                catalogListLayout.removeAllViews();

                // An index equal to the array length is the less toggle: the grid collapses back
                // to six buttons with the more toggle. Index 5 is the more toggle: every catalog
                // is built without a more slot, then the less toggle is appended at index
                // catalogs.length.
                if (index == catalogs.length) {
                    for (int i = 0; i < (catalogs.length > 6 ? 6 : catalogs.length); i++) {
                        createRightCatalogBtn(catalogListLayout, catalogs, i, true);
                    }
                } else if (index == 5) {
                    for (int i = 0; i < catalogs.length; i++) {
                        createRightCatalogBtn(catalogListLayout, catalogs, i, false);
                    }
                    createRightCatalogBtn(catalogListLayout, catalogs, catalogs.length, false);
                }
            }
        }
    }
}
