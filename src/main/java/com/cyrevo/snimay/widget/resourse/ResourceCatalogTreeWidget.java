/*
 * Fetches the resource catalog list through the activity's communication object once the view is
 * created, showing the loading indicator during the request. On success it reveals the tree
 * content and builds the first catalog level from the returned list, and on error or cancel it
 * only hides the indicator before the default handling.
 */
package com.cyrevo.snimay.widget.resourse;

import android.annotation.SuppressLint;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.CatalogTreeWidget;

import java.util.List;

@SuppressLint({"NewApi","ResourceAsColor"})
public class ResourceCatalogTreeWidget extends CatalogTreeWidget{

	public ResourceCatalogTreeWidget(CyreVoActivity cyreVoActivity) {
		super(cyreVoActivity, null);
	}

	@Override
	public void onAfterViewCreated() {
		loadingWidget.setVisibility(VISIBLE);
		cyreVoActivity.communication.getResourseCatalogList(new MyCallBack<List<Catalog>>() {
			
			@Override
			public void onCall(List<Catalog> catalogList) {
				loadingWidget.setVisibility(GONE);
				catalogTreeContentLayout.setVisibility(VISIBLE);
				loadFirstLevelCatalogView(catalogList);
			}
			
			@Override
			public void onError(Throwable t) {
				loadingWidget.setVisibility(GONE);
				super.onError(t);
			}
			
			@Override
			public void onCanceled(String entityName) {
				loadingWidget.setVisibility(GONE);
				super.onCanceled(entityName);
			}
		}, 0, true);
	}
}
