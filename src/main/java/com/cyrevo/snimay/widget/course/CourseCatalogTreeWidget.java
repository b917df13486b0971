/*
 * Fills the inherited catalog tree with the course catalog. When the view is created, it shows the
 * loader and requests the catalog list. On success it hides the loader, reveals the tree content
 * and builds the first level from the result. On error or cancel it only hides the loader and
 * hands the event to the base callback.
 */
package com.cyrevo.snimay.widget.course;

import android.annotation.SuppressLint;
import android.view.View;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.CatalogTreeWidget;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CourseCatalogTreeWidget extends CatalogTreeWidget {
    
	
	public CourseCatalogTreeWidget(CyreVoActivity cyreVoActivity,
			Catalog.ThreeCatalogId categoryName){
		super(cyreVoActivity, categoryName);
	}
    
    @Override
	public void onAfterViewCreated(){
		this.loadingWidget.setVisibility(View.VISIBLE);
		this.cyreVoActivity.communication.getCourseCatalogList(new MyCallBack<List<Catalog>>() {

			@Override
			public void onCall(List<Catalog> catalogList) {
				loadingWidget.setVisibility(View.GONE);
				catalogTreeContentLayout.setVisibility(View.VISIBLE);
				loadFirstLevelCatalogView(catalogList);
			}

			@Override
			public void onError(Throwable t) {
				loadingWidget.setVisibility(View.GONE);
				super.onError(t);
			}

			@Override
			public void onCanceled(String paramString) {
				loadingWidget.setVisibility(View.GONE);
				super.onCanceled(paramString);
			}
			
		}, true);
	}
}
