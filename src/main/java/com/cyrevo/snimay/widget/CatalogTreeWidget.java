/*
 * Builds a three-column category picker: column 0 lists top-level catalogs, picking one fills the
 * next column with its children, and every column starts with an "All" button. A subclass supplies
 * the top level through loadFirstLevelCatalogView, which can then restore a stored three-id
 * selection by clicking matching buttons without firing actions. Every click goes through
 * executeClick, which keeps the three selected-button fields in step with the columns and empties
 * deeper columns whenever a shallower choice changes. Picking a third-level catalog or pressing
 * any "All" button hands a Catalog to the hosting activity, which is cast to ExecuteActionAble for
 * that call.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfButton;
import android.enhance.sdk.widget.ViewActivityController;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.Catalog;

import java.util.List;

/**
 * @Description: 目录树组件
 * 
 */

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "RtlHardcoded" })
public abstract class CatalogTreeWidget extends LinearLayout implements
        ViewActivityController, View.OnClickListener {

    protected CyreVoActivity cyreVoActivity;
    protected LayoutInflater layoutInflater;
    protected MaterialProgressBar loadingWidget;
    protected LinearLayout catalogTreeContentLayout;
    // Height of every catalog button, the value BaseApplication.getWidth gives for 40.
    protected final int db_40 = BaseApplication.getWidth(40F);
    // Backgrounds indexed by catalog level: levels 0 and 1 get their own drawables and level 2 is
    // transparent, so a level outside 0..2 throws ArrayIndexOutOfBoundsException in
    // createCatalogBtn.
    protected final int[] catalogBgResIds = new int[] {
            R.drawable.first_category_bg, R.drawable.second_category_bg,
            R.color.transparent };
    protected final LinearLayout[] catalogContentLayouts = new LinearLayout[3];
    // Selected catalog button per column, or null; the first and second buttons' Catalog tags are
    // what the level-1 and level-2 "All" buttons report.
    protected Button firstSelectedCatalogBtn;
    protected Button secondSelectedCatalogBtn;
    protected Button thirdSelectedCatalogBtn;
    // Selection to restore after the first level loads; null skips the restore, and an id of 0 or
    // less stops it at that level.
    private Catalog.ThreeCatalogId threeCatalogId;

    /**
     * @Title 构造函数
     * @Description: 构造函数
     * @param cyreVoActivity
     * @param threeCatalogId
     */
    public CatalogTreeWidget(CyreVoActivity cyreVoActivity,
            Catalog.ThreeCatalogId threeCatalogId) {
        super(cyreVoActivity);
        this.cyreVoActivity = cyreVoActivity;
        this.threeCatalogId = threeCatalogId;
        this.layout();
    }

    /**
     * 布局显示目录树组件
     **/
    @SuppressWarnings("deprecation")
    protected void layout() {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // 加载Widget的布局文件
        layoutInflater = LayoutInflater.from(cyreVoActivity);
        // Attaching with attachToRoot true makes the catalog_tree views children of this widget,
        // so the findViewById calls below search them.
        layoutInflater.inflate(R.layout.catalog_tree, this, true);

        // 查找本View的所有孩子
        loadingWidget = (MaterialProgressBar) this
                .findViewById(R.id.loadingCatalogTreeWidgetId);
        catalogTreeContentLayout = (LinearLayout) this
                .findViewById(R.id.catalogTreeContentLayoutId);
        catalogContentLayouts[0] = (LinearLayout) this
                .findViewById(R.id.firstLevalCatalogContentLayoutId);
        catalogContentLayouts[1] = (LinearLayout) this
                .findViewById(R.id.secondLevalCatalogContentLayoutId);
        catalogContentLayouts[2] = (LinearLayout) this
                .findViewById(R.id.thirdLevalCatalogContentLayoutId);
    }

    /**
     * 创建一个目录的按钮，在创建"全部"按钮的时候levelValue为level（目录的等级0~2）值，而在加载每个目录的按钮时，levelValue为null
     * 
     * @Title: createCatalogBtn
     * @Description: 创建一个目录的按钮
     * @param levelValue
     * @param catalog
     * @return Button
     */
    private Button createCatalogBtn(Integer levelValue, Catalog catalog) {

        Button catalogBtn = new TfButton(cyreVoActivity);
        catalogBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, db_40));
        ViewProcessUtil.setTextColorStateList(catalogBtn,
                R.color.catalog_color_cg);
        ViewProcessUtil.setTextSizeByDip(catalogBtn, R.dimen.font_size_12);
        // A non-null levelValue marks an "All" button, which shows the shared "all" text, takes
        // its background from its column's level and keeps the Integer level as tag; otherwise
        // catalog must be non-null and supplies text, level and tag. For example
        // createCatalogBtn(2, null) gives a transparent "All" button tagged 2.
        catalogBtn.setText(levelValue != null ? StringUtil.getText(R.string.all)
                : catalog.getText());
        catalogBtn.setMaxLines(2);
        catalogBtn.setEllipsize(TextUtils.TruncateAt.END);
        catalogBtn.setGravity(Gravity.CENTER);
        catalogBtn.setPadding(0, 0, 0, 0);
        catalogBtn.setBackgroundResource(catalogBgResIds[levelValue != null ? levelValue
                : catalog.getLeval()]);
        catalogBtn.setTag(levelValue != null ? levelValue : catalog);
        catalogBtn.setOnClickListener(this);
        return catalogBtn;
    }

    /**
     * 加载分类目录
     * 
     * @Title: loadCatalogView
     * @Description: 加载分类目录
     * @param catalogList
     * @param catalogLevel
     *            目录的等级(0~2)，从0开始
     * @return void
     */
    private void loadCatalogView(List<Catalog> catalogList, int catalogLevel) {

        // Buttons are only appended: executeClick empties columns 1 and 2 before refilling them,
        // and nothing shown here empties column 0.
        LinearLayout catalogContentLayout = catalogContentLayouts[catalogLevel];

        // 每页最前面添加一个"全部"按钮
        catalogContentLayout.addView(this.createCatalogBtn(catalogLevel, null));

        // 加载当前等级的分类目录
        if (!ListUtil.isNullOrEmpty(catalogList)) {
            // A null or empty list skips this loop, leaving the column with just its "All" button.
            for (Catalog catalog : catalogList) {

                // 创建目录按钮
                catalogContentLayout.addView(this.createCatalogBtn(null,
                        catalog));
            }
        }
    }

    /**
     * 根据目录的id查找对应的目录按钮
     * 
     * @Title: searchCatalogBtn
     * @Description: 根据目录的id查找对应的目录按钮
     * @param catalogContentLayout
     * @param catalogId
     * @return void
     */
    private void searchCatalogBtn(LinearLayout catalogContentLayout,
            long catalogId) {
        // Clicks the first button in the column whose Catalog tag has the given id; "All" buttons
        // carry Integer tags and never match, and no match leaves the selection as it was.
        if (catalogContentLayout.getChildCount() > 0) {
            for (int i = 0; i < catalogContentLayout.getChildCount(); i++) {
                View catalogBtn = catalogContentLayout.getChildAt(i);
                Object tag = catalogBtn.getTag();
                if (tag != null && tag instanceof Catalog
                        && ((Catalog) tag).getId() == catalogId) {
                    // Passing false selects the button and fills the next column with its children
                    // without calling executeAction.
                    this.executeClick(catalogBtn, false);
                    break;
                }
            }
        }
    }

    /**
     * 加载第一级分类目录
     * 
     * @Title: loadFirstLevelCatalogView
     * @Description: 加载第一级分类目录
     * @param catalogList
     * @return void
     */
    protected void loadFirstLevelCatalogView(List<Catalog> catalogList) {
        this.loadCatalogView(catalogList, 0);
        if (threeCatalogId != null) {
            if (threeCatalogId.getFirstLevelId() > 0) {
                // Each search runs after the previous click has synchronously filled the next
                // column, so the ids must form a parent-child chain; ids 5, 12, 0 select catalog
                // 5, then its child 12 in column 1, and stop there.
                this.searchCatalogBtn(catalogContentLayouts[0],
                        threeCatalogId.getFirstLevelId());
                if (threeCatalogId.getSecondLeveId() > 0) {
                    this.searchCatalogBtn(catalogContentLayouts[1],
                            threeCatalogId.getSecondLeveId());
                    if (threeCatalogId.getThirdLevelId() > 0) {
                        this.searchCatalogBtn(catalogContentLayouts[2],
                                threeCatalogId.getThirdLevelId());
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeViewCreated() {
    }

    @Override
    public void onViewCreatedAnim() {
    }

    @Override
    public void onAfterViewReloaded() {
    }

    @Override
    public void onBeforeViewDestroyed() {
        // Hides the spinner and cancels the activity's async tasks before the view goes away.
        loadingWidget.setVisibility(View.GONE);
        cyreVoActivity.cancelAllAsyncTask();
    }

    @Override
    public void onAfterViewDestroyed() {
    }

    // With executeEvent false, as during a restore, selection and columns change but executeAction
    // is never called. A press on an already selected button does nothing, and "All" buttons are
    // never marked selected, so they react to every press.
    private void executeClick(View v, boolean executeEvent) {

        // 获取所点击按钮的标记(可能是目录分类Catalog，也可能是"全部"按钮的等级Integer类型，所以用Object类型)
        Object tag = v.getTag();

        // 只处理未被选中的按钮
        if (tag != null && !v.isSelected()) {

            // 如果点是"目录树"所有的"全部"按钮
            if (tag instanceof Integer) {

                int level = (Integer) tag;
                if (level == 0) {

                    // 创建代表全部分类的Catalog对象
                    Catalog catalog = new Catalog();
                    // This Catalog stands for every category: only its text, firstind flag and
                    // level 0 are set, with no id.
                    catalog.setText(StringUtil.getText(R.string.category));
                    catalog.setFirstind(true);
                    catalog.setLeval(0);

                    // 第一行点击"全部"清空其他所有的选项
                    this.thirdSelectedCatalogBtn = null;
                    // Leaves only column 0, with no selection anywhere.
                    this.secondSelectedCatalogBtn = null;
                    if (this.firstSelectedCatalogBtn != null) {
                        this.firstSelectedCatalogBtn.setSelected(false);
                        this.firstSelectedCatalogBtn = null;
                    }
                    this.catalogContentLayouts[2].removeAllViews();
                    this.catalogContentLayouts[1].removeAllViews();

                    // 查找所有的课程
                    if (executeEvent) {
                        ((ExecuteActionAble) cyreVoActivity)
                                .executeAction(catalog);
                    }

                }
                else if (level == 1) {
                    // Keeps the first-level choice and reports its Catalog; column 1 is only
                    // filled after a first-level catalog is picked, so firstSelectedCatalogBtn is
                    // set here.
                    this.thirdSelectedCatalogBtn = null;
                    if (this.secondSelectedCatalogBtn != null) {
                        this.secondSelectedCatalogBtn.setSelected(false);
                        this.secondSelectedCatalogBtn = null;
                    }
                    this.catalogContentLayouts[2].removeAllViews();
                    // 在第一级目录，已经选中了一个目录，再点击其下面的"全部"，就执行查找这个目录所有的课程
                    if (executeEvent) {
                        ((ExecuteActionAble) cyreVoActivity)
                                .executeAction((Catalog) this.firstSelectedCatalogBtn
                                        .getTag());
                    }
                }
                else if (level == 2) {
                    // Only the third-level choice is dropped; column 2 stays as it is, and the
                    // second-level Catalog is reported.
                    if (this.thirdSelectedCatalogBtn != null) {
                        this.thirdSelectedCatalogBtn.setSelected(false);
                        this.thirdSelectedCatalogBtn = null;
                    }
                    // 在第二级目录，已经选中了一个目录，再点击其下面的"全部"，就执行查找这个目录所有的课程
                    if (executeEvent) {
                        ((ExecuteActionAble) cyreVoActivity)
                                .executeAction((Catalog) this.secondSelectedCatalogBtn
                                        .getTag());
                    }
                }

            }
            else if (tag instanceof Catalog) {
                Button catalogBtn = (Button) v;
                Catalog catalog = (Catalog) tag;
                int level = catalog.getLeval();
                // Deselecting the previous button first keeps at most one selected button per
                // column; column 1 is then replaced by this catalog's children and column 2
                // emptied.
                if (level == 0) {
                    if (this.firstSelectedCatalogBtn != null) {
                        this.firstSelectedCatalogBtn.setSelected(false);
                    }
                    this.firstSelectedCatalogBtn = catalogBtn;
                    this.firstSelectedCatalogBtn.setSelected(true);
                    this.catalogContentLayouts[2].removeAllViews();
                    this.catalogContentLayouts[1].removeAllViews();
                    this.loadCatalogView(
                            ListUtil.arrayToList(catalog.getChildren()),
                            level + 1);
                }
                else if (level == 1) {
                    // 设置当前所选的第二级目录
                    if (this.secondSelectedCatalogBtn != null) {
                        this.secondSelectedCatalogBtn.setSelected(false);
                    }
                    this.secondSelectedCatalogBtn = catalogBtn;
                    this.secondSelectedCatalogBtn.setSelected(true);

                    // 清空第三级目录
                    this.catalogContentLayouts[2].removeAllViews();

                    // 加载第三级目录
                    this.loadCatalogView(
                            ListUtil.arrayToList(catalog.getChildren()),
                            level + 1);

                }
                else if (level == 2) {
                    // 设置当前所选的第三级目录
                    if (this.thirdSelectedCatalogBtn != null) {
                        this.thirdSelectedCatalogBtn.setSelected(false);
                    }
                    // Level 2 is the deepest column, so a pick here loads nothing further and only
                    // reports the catalog.
                    this.thirdSelectedCatalogBtn = catalogBtn;
                    this.thirdSelectedCatalogBtn.setSelected(true);

                    // 查找该目录下所有的课程
                    if (executeEvent) {
                        ((ExecuteActionAble) cyreVoActivity)
                                .executeAction(catalog);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        executeClick(v, true);
    }
}
