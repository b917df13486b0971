/*
 * Loads the exam catalog list and shows its first level in the inherited catalog tree, passing
 * null as the base constructor's second argument.
 */
package com.cyrevo.snimay.widget.exam;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.CatalogTreeWidget;

import java.util.List;

/**
 * 选择试卷时加载目录层次
 */
public class ExamCatalogTreeWidget extends CatalogTreeWidget {
    public ExamCatalogTreeWidget(final CyreVoActivity cyreVoActivity) {
        super(cyreVoActivity, null);
    }

    @Override
    public void onAfterViewCreated() {
        // The spinner is shown for the request and hidden on success, error and cancel alike; the
        // tree content becomes visible only on success.
        loadingWidget.setVisibility(VISIBLE);
        cyreVoActivity.communication.getExamCatalogList(new MyCallBack<List<Catalog>>() {
            @Override
            public void onCall(final List<Catalog> catalogList) {
                loadingWidget.setVisibility(GONE);
                catalogTreeContentLayout.setVisibility(VISIBLE);
                loadFirstLevelCatalogView(catalogList);
            }

            @Override
            public void onError(final Throwable t) {
                loadingWidget.setVisibility(GONE);
                super.onError(t);
            }

            @Override
            public void onCanceled(final String entityName) {
                loadingWidget.setVisibility(GONE);
                super.onCanceled(entityName);
            }
        });
    }
}
