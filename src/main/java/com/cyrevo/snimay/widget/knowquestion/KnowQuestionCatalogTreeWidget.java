/*
 * Shows the question-and-answer catalog tree. Once the view exists it shows a spinner and fetches
 * the catalog list, then reveals the tree content and builds its first level from that list.
 */
package com.cyrevo.snimay.widget.knowquestion;

import android.view.View;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.CatalogTreeWidget;

import java.util.List;

public class KnowQuestionCatalogTreeWidget extends CatalogTreeWidget {

    public KnowQuestionCatalogTreeWidget(CyreVoActivity cyreVoActivity) {
        super(cyreVoActivity, null);
    }

    @Override
    public void onAfterViewCreated() {
        loadingWidget.setVisibility(View.VISIBLE);
        // The spinner is hidden in every callback path, or it would stay visible after a failed or
        // cancelled fetch. Error and cancel then fall through to the default callback handling.
        cyreVoActivity.communication.getKnowQuestionCatalogList(new MyCallBack<List<Catalog>>() {

            @Override
            public void onCall(List<Catalog> catalogList) {
                loadingWidget.setVisibility(View.GONE);
                catalogTreeContentLayout.setVisibility(View.VISIBLE);
                loadFirstLevelCatalogView(catalogList);
            }

            @Override
            public void onError(Throwable error) {
                loadingWidget.setVisibility(View.GONE);
                super.onError(error);
            }

            @Override
            public void onCanceled(String cancelReason) {
                loadingWidget.setVisibility(View.GONE);
                super.onCanceled(cancelReason);
            }


        }, true);
    }

}
