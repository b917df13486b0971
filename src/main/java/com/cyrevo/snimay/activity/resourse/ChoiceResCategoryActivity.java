/*
 * Lets the user pick a category for a resource and then saves the resource under it. onCreate
 * reads the resource fields from intent extras, shows a loading dialog and requests the catalog
 * list; loadResourceCatalogView turns each top-level Catalog into a block whose children appear as
 * buttons, three per row. onClick keeps at most one selected button across both levels, in
 * currentOneCatalogBtn or currentTowCatalogBtn. Submit sends that button's catalog id with the
 * resource fields through saveResource, then offers to continue sharing or open
 * MyResourceListActivity. mBuildBean holds whichever loading dialog is current and blocks a second
 * request while it is showing.
 */
package com.cyrevo.snimay.activity.resourse;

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
import android.widget.LinearLayout.LayoutParams;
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
 * 资源分类选择
 */
@SuppressLint({"NewApi", "ResourceAsColor", "RtlHardcoded", "InflateParams"})
public class ChoiceResCategoryActivity extends CyreVoActivity implements View.OnClickListener {
	
	private LayoutInflater layoutInflater;		//布局加载器  实例化
	private TextView headTextView;
	private LinearLayout categoryContentLayout;
	private Button currentOneCatalogBtn;
	private Button currentTowCatalogBtn;
	private Button rightTopBtn;
	
	private String typeCode;
	
	private String fileFullPath;
	private String resName;
	private String resDesc;
	private String resContent;
	
	private BuildBean mBuildBean;
	
	// Sizes from getWidth, computed once when the instance is created and reused as margins,
	// padding and button dimensions in loadResourceCatalogView.
	private final int dp_4=this.getWidth(4F);
	private final int dp_10=this.getWidth(10F);
	private final int dp_12 = this.getWidth(12F);
	private final int dp_18 = this.getWidth(18F);
	private final int dp_32 = this.getWidth(32F);
	private final int dp_84 = this.getWidth(84F);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choice_ques_category);
		typeCode =this.getIntent().getStringExtra("ENTITY_TYPE");	
		fileFullPath=this.getIntent().getStringExtra("ENTITY_NAME");
		resName=this.getIntent().getStringExtra("TITLE");
		// For VIDEO the DESC extra goes into resDesc and resContent stays empty; any other type
		// puts DESC into resContent and leaves resDesc empty. Both are sent to saveResource in
		// that order.
		if (typeCode.equals("VIDEO")) {
			resDesc=this.getIntent().getStringExtra("DESC");
			resContent="";
		}else {
			resDesc="";
			resContent=this.getIntent().getStringExtra("DESC");
		}
		layoutInflater = LayoutInflater.from(this);
		headTextView=(TextView)this.findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.resourceCategorySelect);
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.rightTopBtn=(Button)this.findViewById(R.id.rightTopBtnId);
		this.rightTopBtn.setText(R.string.submit);
		this.rightTopBtn.setOnClickListener(this);
		categoryContentLayout=(LinearLayout)this.findViewById(R.id.categoryContentLayoutId);
		// Skips the catalog request if a loading dialog in mBuildBean is already showing.
		if (this.mBuildBean!=null&&this.mBuildBean.dialog!=null&&this.mBuildBean.dialog.isShowing()) {
			return;
		}
		mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), true, false, false, false);
		mBuildBean.show();
		// Every callback path dismisses the loading dialog first; only a successful result builds
		// the category views.
		communication.getResourseCatalogList(new MyCallBack<List<Catalog>>() {
			@Override
			public void onCall(List<Catalog> dataList) {
				DialogUIUtils.dismiss(mBuildBean);
				loadResourceCatalogView(dataList);
			}			
			@Override
			public void onError(Throwable ex) {
				DialogUIUtils.dismiss(mBuildBean);
				super.onError(ex);
			}			
			@Override
			public void onCanceled(String msg) {
				DialogUIUtils.dismiss(mBuildBean);
				super.onCanceled(msg);
			}
		}, 0L, true);			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getBackBtnId:
			this.finish();
			break;
		case R.id.rightTopBtnId:
			// Submitting needs a selected catalog at one of the two levels, otherwise a toast
			// shows the page title string as the hint.
			if (currentOneCatalogBtn==null&&currentTowCatalogBtn==null){
				ShowText.showToast(R.string.resourceCategorySelect);
			}else {
				// A submit dialog that is still showing means a save is in progress, so a repeat
				// tap does nothing.
				if (mBuildBean!=null&&mBuildBean.dialog!=null&&mBuildBean.dialog.isShowing()) {
					break;
				}
				mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), false, false, false, false);
				mBuildBean.show();
				communication.saveResource(new MyCallBack<ResponseResult>() {
					@Override
					public void onCall(ResponseResult responseResult) {
						DialogUIUtils.dismiss(mBuildBean);
						if (responseResult.isSuccess()) {		
							// The reload action is broadcast only on success, before the result
							// dialog appears.
							sendBroadcast(new Intent("com.qixue.lms.client.RELOAD_RESOURCE_LIST_ACTION"));
							// The alert shows the server message; positive returns to
							// ResourcePublishActivity and negative opens MyResourceListActivity.
							// Both use CLEAR_TOP, and negative passes BOTTOM_OPERATE_FLAG 1, which
							// that screen hands to its tab bar, where index 1 is the myShare tab.
							commonBuildBean = DialogUIUtils.showAlert(ChoiceResCategoryActivity.this, StringUtil.getText(R.string.promit), responseResult.getMsg(), "", "", StringUtil.getText(R.string.continueShare),
									StringUtil.getText(R.string.get_back), false, false, false, new DialogUIListener() {
										@Override
										public void onPositive() {
											DialogUIUtils.dismiss(commonBuildBean);
											Intent mIntent = new Intent(ChoiceResCategoryActivity.this, ResourcePublishActivity.class);
											mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(mIntent);
										}
										@Override
										public void onNegative() {
											DialogUIUtils.dismiss(commonBuildBean);
											Intent mIntent = new Intent(ChoiceResCategoryActivity.this, MyResourceListActivity.class);
											mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											mIntent.putExtra("BOTTOM_OPERATE_FLAG", 1);
											startActivity(mIntent);
										}
									});
							commonBuildBean.show();
						}else {
							ShowText.showInDialog(responseResult.getMsg());
						}
					}
					@Override
					public void onError(Throwable ex) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onError(ex);
					}
					@Override
					public void onCanceled(String msg) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onCanceled(msg);
					}
				}, fileFullPath, resName, resDesc, typeCode, ((Catalog)(currentTowCatalogBtn!=null?currentTowCatalogBtn:currentOneCatalogBtn).getTag()).getId(), resContent);
			}
			break;
		default:
			// Any other click comes from a catalog button, recognised by the Catalog stored in its
			// tag.
			if (v.getTag()!=null&&v.getTag() instanceof Catalog) {
				Catalog catalog=(Catalog)v.getTag();
				// A pid of zero or less is handled as a top-level catalog. Example: select
				// top-level A, then its child b: A is deselected and currentOneCatalogBtn becomes
				// null. Clicking A again reselects A and clears b. Clicking an already selected
				// button leaves it selected, with no toggle off.
				if (catalog.getPid()<=0) {
					if (currentOneCatalogBtn!=null&&v!=currentOneCatalogBtn) {
						currentOneCatalogBtn.setSelected(false);
						ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.black);
					}
					if (v!=currentOneCatalogBtn) {
						currentOneCatalogBtn=(Button)v;
						currentOneCatalogBtn.setSelected(true);
						ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.white);
					}
					if (currentTowCatalogBtn!=null) {
						currentTowCatalogBtn.setSelected(false);
						ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.black);
						currentTowCatalogBtn=null;
					}
				}else {
					if (currentTowCatalogBtn!=null&&v!=currentTowCatalogBtn) {
						currentTowCatalogBtn.setSelected(false);
						ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.black);
					}
					if (v!=currentTowCatalogBtn) {
						currentTowCatalogBtn=(Button)v;
						currentTowCatalogBtn.setSelected(true);
						ViewProcessUtil.setTextColor(currentTowCatalogBtn, R.color.white);
					}
					if (currentOneCatalogBtn!=null&&currentOneCatalogBtn.isSelected()) {
						currentOneCatalogBtn.setSelected(false);
						ViewProcessUtil.setTextColor(currentOneCatalogBtn, R.color.black);
						currentOneCatalogBtn=null;
					}
				}
			}
			break;
		}
	}
	
	// Null or empty data leaves the content area empty. Each top-level entry is inflated from
	// know_category_widget and appended to categoryContentLayout, so the list order is kept on
	// screen.
	private void loadResourceCatalogView(List<Catalog> dataList) {
		if (ListUtil.isNullOrEmpty(dataList)){
			return;
		}
		for (Catalog onekk : dataList) {				
			//一级分类
			RelativeLayout knowCategoryMainLayout = (RelativeLayout) layoutInflater.inflate(R.layout.know_category_widget, null, false);
			LayoutParams knowCategoryMainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			knowCategoryMainParams.topMargin=dp_12;				
			categoryContentLayout.addView(knowCategoryMainLayout, knowCategoryMainParams);				

			Button oneKnowCategoryBtn=(Button)knowCategoryMainLayout.findViewById(R.id.oneKnowCategoryBtnId);
			oneKnowCategoryBtn.setTag(onekk);
			oneKnowCategoryBtn.setText(onekk.getText());
			oneKnowCategoryBtn.setOnClickListener(this);

			//二级分类
			LinearLayout towKnowCategoryContent = (LinearLayout) knowCategoryMainLayout.findViewById(R.id.towKnowCategoryContentId);			
			// Children are laid out three per row: a new horizontal row starts when i is 0, 3, 6
			// and so on. For example, 7 children give rows of 3, 3 and 1. Only the first row has a
			// top margin; every row has a bottom margin of dp_18.
			if (onekk.getChildren()!= null&&onekk.getChildren().length>0) {
				towKnowCategoryContent.setVisibility(View.VISIBLE);
				Catalog[] towkks=onekk.getChildren();
				for (int i=0;i<towkks.length;i++) {
					Catalog towkk=towkks[i];
					LinearLayout towKnowCategoryLineLayout=null;
					if (i%3==0) {
						towKnowCategoryLineLayout = new LinearLayout(this);
						towKnowCategoryLineLayout.setOrientation(LinearLayout.HORIZONTAL);
						towKnowCategoryLineLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						LayoutParams towKnowCategoryLineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						towKnowCategoryLineParams.setMargins(0, i==0?dp_18:0,0, dp_18);
						towKnowCategoryContent.addView(towKnowCategoryLineLayout, towKnowCategoryLineParams);	
					}else {
						// Buttons that do not start a row are appended to the row added most
						// recently.
						towKnowCategoryLineLayout=(LinearLayout)towKnowCategoryContent.getChildAt(towKnowCategoryContent.getChildCount()-1);
					}
					Button towKnowCategoryBtn=new TfButton (this);	
					ViewProcessUtil.setTextColor(towKnowCategoryBtn, R.color.black);
					ViewProcessUtil.setTextSizeByDip(towKnowCategoryBtn, R.dimen.font_size_12);
					towKnowCategoryBtn.setTag(towkk);
					towKnowCategoryBtn.setText(towkk.getText());
					towKnowCategoryBtn.setPadding(dp_4, 0, dp_4, 0);
					towKnowCategoryBtn.setSingleLine(true);
					towKnowCategoryBtn.setEllipsize(TextUtils.TruncateAt.END);
					towKnowCategoryBtn.setBackgroundResource(R.drawable.tow_category_btn_bg);
					towKnowCategoryBtn.setOnClickListener(this);
					// Each child button has a fixed dp_84 by dp_32 size, single-line text
					// ellipsized at the end. The first in a row gets a dp_12 left margin and the
					// others dp_10.
					LayoutParams towKnowCategoryParams=new LayoutParams(dp_84, dp_32);	
					towKnowCategoryParams.leftMargin=i%3==0?dp_12:dp_10;
					towKnowCategoryLineLayout.addView(towKnowCategoryBtn, towKnowCategoryParams);	
				}
			}else {
				// The child area is hidden when a catalog has no children.
				towKnowCategoryContent.setVisibility(View.GONE);
			}	
		}
	}
}
