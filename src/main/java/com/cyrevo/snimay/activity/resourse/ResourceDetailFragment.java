/*
 * Fills the resource detail tab from the ResourseModule that ResourceContentActivity places under
 * the "data" argument before building its tabs. It sets the title, attempt and favourite counts, a
 * star rating with its count, catalogue, publisher and time, and the description. Everything is
 * read once in initData; when the argument holds no resource, the layout keeps its defaults.
 */
package com.cyrevo.snimay.activity.resourse;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.widget.TextView;

import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.cyrevo.snimay.widget.AppraiseWidget;

/**
 * 资源详情
 */
public class ResourceDetailFragment extends BaseFragment {

    private ResourseModule resource;

    @Override
    public int inflaterRootView() {
        return R.layout.resource_detail;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void initData() {
        // getArguments() is expected to be non-null here because the hosting activity sets the
        // bundle before the tabs are built.
        resource = (ResourseModule)getArguments().getSerializable("data");
        if(resource!=null){
            TextView resourceTitleTextView = rootView.findViewById(R.id.resourceTitleTextViewId);
            resourceTitleTextView.setText(resource.getName());
            TextView resourceAttemptTextView = rootView.findViewById(R.id.resourceAttemptTextViewId);
            resourceAttemptTextView.setText(StringUtil.getText(R.string.attemptCount, String.valueOf(resource.getAttemptCount())));
            TextView resourceCollectTextView = rootView.findViewById(R.id.resourceCollectTextViewId);
            resourceCollectTextView.setText(StringUtil.getText(R.string.collectCount,String.valueOf(resource.getFavoriteCount())));
            AppraiseWidget resourceAppraise = rootView.findViewById(R.id.resourceAppraiseId);
            resourceAppraise.setIncreaseVal(2f);
            // Three star images are passed in the order off, half and on, with sizes converted
            // through BaseApplication.getWidth.
            resourceAppraise.reloadStar(new int[]{R.mipmap.ic_star_off,R.mipmap.ic_star_on_half,R.mipmap.ic_star_on},5, BaseApplication.getWidth(12f),BaseApplication.getWidth(12f),BaseApplication.getWidth(1f),R.color.hint_2,0);
            resourceAppraise.setScore(resource.getCommentScore());
            TextView resourceAppraiseTextView = rootView.findViewById(R.id.resourceAppraiseTextViewId);
            resourceAppraiseTextView.setText(StringUtil.getText(R.string.gradingCount,String.valueOf(resource.getCommentCount())));
            TextView resourceCatalogTextView = rootView.findViewById(R.id.resourceCatalogTextViewId);
            resourceCatalogTextView.setText(resource.getCatname());
            TextView resourceCreateTextView = rootView.findViewById(R.id.resourceCreateTextViewId);
            resourceCreateTextView.setText(StringUtil.getText(R.string.publishTimeVal,resource.getPublisher(),resource.getPublishTime()));
            TextView resourceSummaryTextView = rootView.findViewById(R.id.resourceSummaryTextViewId);
            // An empty or null description is replaced by the stock no-description text.
            resourceSummaryTextView.setText(StringUtil.isNullOrEmpty(resource.getDescription())? StringUtil.getText(R.string.noDescription):resource.getDescription());
        }

    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onEventMessage(EventMessage message) {
    }
}
