/*
 * Shows catalogs as a flat list of cards, one per top-level catalog, holding its name and its
 * children as buttons in rows of four. A subclass fills catalogList and calls loadCatalogView,
 * optionally with a search text that keeps only catalogs whose own name or a child's name contains
 * it; the subclass then receives the count, and supplies a prompt when nothing matches. Tapping a
 * name or a child button starts the Intent the subclass builds for that Catalog, and this widget,
 * posted to a Handler as a Runnable, ignores further taps for two seconds. onBeforeViewDestroyed
 * removes any pending reset and cancels the activity's async tasks.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfButton;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 目录列表组件
 * 
 */

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams" })
public abstract class CatalogWidget extends LinearLayout implements
        ViewActivityController, ExecuteActionAble, View.OnClickListener, Runnable {

    protected ViewController viewController;
    protected LayoutInflater layoutInflater;
    // Created on the first accepted tap and reused after that; a Handler built with no arguments
    // uses the calling thread's Looper, here the UI thread that runs onClick.
    protected Handler mHandler;
    // True from an accepted tap until run() clears it; while true, onClick ignores every tap.
    protected boolean clicked;
    protected MaterialProgressBar loadingWidget;
    protected TextView searchResultText;
    // Full data set supplied by the subclass; it must be non-null when loadCatalogView runs, which
    // reads but never modifies it.
    protected List<Catalog> catalogList;
    protected LinearLayout catalogContentLayout;
    // Child button width and height, and the gap used both between buttons in a row and above each
    // row.
    private final int dp_70 = BaseApplication.getWidth(70F);
    private final int dp_30 = BaseApplication.getWidth(30F);
    private final int dp_6 = BaseApplication.getWidth(6F);

    /**
     * @Title 构造函数
     * @Description: 构造函数
     * @param viewController
     */
    public CatalogWidget(ViewController viewController) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        this.layout();
    }

    /**
     * 布局和显示目录列表
     **/
    @SuppressWarnings("deprecation")
    protected void layout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // ========加载Widget的布局文件========
        layoutInflater = LayoutInflater.from(viewController
                .getCyreVoActivity());
        // Attaching with attachToRoot true puts the catalog_list views inside this widget so
        // findViewById finds them.
        layoutInflater.inflate(R.layout.catalog_list, this, true);

        // 查找本View的所有孩子
        catalogContentLayout = (LinearLayout) this
                .findViewById(R.id.catalogContentLayoutId);
        loadingWidget = (MaterialProgressBar) this
                .findViewById(R.id.loadingWidgetId);
        searchResultText = (TextView) this
                .findViewById(R.id.searchResultTextId);
        
    }

    /**
     * 加载课程目录
     * 
     * @Title: loadCatalogView
     * @Description: 显示每个课程目录独立的组件，而不是目录树上的显示格式
     * @param catalogName
     *            检索的文本(可以是目录的名称或者子目录的名称)
     * @return void
     */
    protected void loadCatalogView(String catalogName) {

        // Each call rebuilds the whole list.
        if (catalogContentLayout.getChildCount() > 0) {
            catalogContentLayout.removeAllViews();
        }

        // 如果检索名称不为空，则在加载的全部目录中进行检索，选出符合的目录
        List<Catalog> searchedCatalogList;
        // An empty or null search text shows catalogList itself; any other text collects matches
        // into a new list.
        if (StringUtil.isNullOrEmpty(catalogName)) {
            searchedCatalogList = this.catalogList;
        }
        else {
            searchedCatalogList = new ArrayList<Catalog>();
        }
        // Matching is a case-sensitive substring test. A parent whose own name matches is added
        // without checking its children; otherwise the first matching child adds the parent once,
        // thanks to the break. Text "Java" keeps a parent "Programming" that has a child "Java
        // Basics", and its card still shows every child.
        if (!StringUtil.isNullOrEmpty(catalogName)) {

            // 在已加载的目录中进行检索，如果目录名称或者其某个子目录的名称含有检索名称，就将该目录加入到searchedCatalogList
            for (Catalog catalog : this.catalogList) {

                // 如果是目录名称含有检索的名称
                if (!StringUtil.isNullOrEmpty(catalog.getText())
                        && catalog.getText().indexOf(catalogName) != -1) {
                    searchedCatalogList.add(catalog);
                }

                // 如果是子目录名称含有检索的名称
                else if (catalog.getChildren() != null
                        && catalog.getChildren().length > 0) {
                    for (Catalog subCatalog : catalog.getChildren()) {
                        if (!StringUtil.isNullOrEmpty(subCatalog.getText())
                                && subCatalog.getText().indexOf(catalogName) != -1) {
                            searchedCatalogList.add(catalog);
                            break;
                        }
                    }
                }
            }
        }

        // 设置目录的个数
        this.setCatalogCount(searchedCatalogList.size());

        // 显示提示内容
        searchResultText
                .setVisibility(ListUtil.isNullOrEmpty(searchedCatalogList) ? View.VISIBLE
                        : View.GONE);
        // The prompt is built by the subclass from the search text, which may be null or empty.
        if (ListUtil.isNullOrEmpty(searchedCatalogList)) {
            searchResultText.setText(this.getNoCatalogPromitText(catalogName));
        }

        // 加载课程目录
        if (!ListUtil.isNullOrEmpty(searchedCatalogList)) {
            for (int i = 0; i < searchedCatalogList.size(); i++) {

                // 获取课程目录信息
                Catalog parentCatalog = searchedCatalogList.get(i);
                Catalog[] childrenCatalogs = parentCatalog.getChildren();

                // 加载课程目录信息
                LinearLayout catalogLayout = (LinearLayout) layoutInflater
                        .inflate(R.layout.catalog_info, null, false);
                TextView catalogNameTextView = (TextView) catalogLayout
                        .findViewById(R.id.catalogNameTextViewId);
                catalogNameTextView.setText(StringUtil.replaceNullToHg(parentCatalog
                                .getText()));
                // The name and each child button carry their Catalog as tag, so onClick handles
                // both alike.
                catalogNameTextView.setTag(parentCatalog);
                catalogNameTextView.setOnClickListener(this);

                // 加载某个目录下的子目录按钮
                LinearLayout childCatalogListLayout = null;
                // A parent without children gets a card holding only its name.
                if (childrenCatalogs != null && childrenCatalogs.length > 0) {
                    for (int j = 0; j < childrenCatalogs.length; j++) {
                        Button childCatalogButton = new TfButton(
                                viewController.getCyreVoActivity());
                        childCatalogButton.setText(childrenCatalogs[j]
                                .getText());
                        childCatalogButton.setGravity(Gravity.CENTER);
                        childCatalogButton.setBackgroundResource(R.color.white);
                        childCatalogButton.setSingleLine(true);
                        childCatalogButton.setEllipsize(TextUtils.TruncateAt.END);
                        // Long names are cut to one line ending in an ellipsis.
                        childCatalogButton.setMaxWidth(dp_70);
                        childCatalogButton.setTextColor(viewController
                                .getCyreVoActivity().getResources()
                                .getColor(R.color.hint_1));
                        ViewProcessUtil.setTextSizeByDip(childCatalogButton,
                                R.dimen.font_size_12);
                        childCatalogButton.setTag(childrenCatalogs[j]);
                        childCatalogButton.setOnClickListener(this);

                        // 在循环的情况下，如果j是每4的倍数，就创建一个新的LinearLayout对象
                        LinearLayout.LayoutParams childCatalogParams = new LinearLayout.LayoutParams(
                                dp_70, dp_30);
                        // Four buttons per row: j = 0, 4, 8 and so on open a new row with a top
                        // gap, the rest get a left gap, so six children give rows of 4 and 2.
                        // Since j = 0 always opens a row, childCatalogListLayout is set before the
                        // addView below.
                        if (j % 4 != 0) {
                            childCatalogParams.leftMargin = dp_6;
                        }
                        else {
                            childCatalogListLayout = new LinearLayout(
                                    viewController.getCyreVoActivity());
                            childCatalogListLayout
                                    .setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams childCatalogListParams = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            childCatalogListParams.topMargin = dp_6;
                            catalogLayout.addView(childCatalogListLayout,
                                    childCatalogListParams);
                        }
                        childCatalogListLayout.addView(childCatalogButton,
                                childCatalogParams);
                    }
                }
                catalogContentLayout.addView(catalogLayout,
                        new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 返回点击目录时要启动的Intent
     * 
     * @return Intent
     */
    protected abstract Intent getCatalogClickIntent(Catalog catalog);

    /**
     * 设置目录数量
     * 
     * @Title: setCatalogCount
     * @Description: 设置目录数量
     * @param catalogCount
     *            目录的数量
     * @return void
     */
    protected abstract void setCatalogCount(int catalogCount);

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
        loadingWidget.setVisibility(View.GONE);
        // Removes a pending run() so it does not fire after the view is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        viewController.getCyreVoActivity().cancelAllAsyncTask();
    }

    @Override
    public void onAfterViewDestroyed() {
    }

    /**
     * 返回无课程显示提示的文本
     * 
     * @Title: getNoCatalogPromitText
     * @Description: 返回无课程显示提示的文本
     * @return String
     */
    protected abstract String getNoCatalogPromitText(String catalogName);

    /**
     *@Title getLoadingWidgetMessage
     *@Description: 获取等待组件的消息
     *@return
     *int
     */
    protected abstract int getLoadingWidgetMessage();

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only Catalog tags are acted on, and only while no earlier tap is still blocking.
        if (!clicked && tag != null && (tag instanceof Catalog)) {
            viewController.getCyreVoActivity().startActivity(
                    this.getCatalogClickIntent((Catalog) tag));
            // 防止重复点击，2秒后才能再次点击
            clicked = true;
            if(mHandler == null){
                mHandler = new Handler();
            }
            // This widget is the posted Runnable, so run() clears clicked after 2000 ms.
            mHandler.postDelayed(this, 2000L);
        }
    }

    @Override
    public void run() {
        clicked = false;
    }
}
