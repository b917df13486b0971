/*
 * Builds the signed-in user's personal center as a vertical LinearLayout inflated from my_center,
 * using the ViewController for both the host activity and the communication object. After the view
 * is created it shows a loading dialog, fetches the user's login info and fills in the message
 * badge, avatar, name, course hours, credit points and learning time. Clicks on the header buttons
 * and menu rows go through one onClick dispatcher that opens native activities or in-app web
 * pages. The exit button asks for confirmation, calls the server's exit, then clears the stored
 * login, stops push and asks the host activity to show login again.
 */
package com.cyrevo.snimay.widget;

import android.content.Intent;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.SystemSettingActivity;
import com.cyrevo.snimay.activity.UpdatePersonalInfoActivity;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseNotesActivity;
import com.cyrevo.snimay.activity.course.CreditHoursActivity;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.activity.forum.MyForumMessageActivity;
import com.cyrevo.snimay.activity.knowquestion.MyKnowQuestionActivity;
import com.cyrevo.snimay.activity.resourse.MyResourceListActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyCenterWidget extends LinearLayout implements ViewActivityController,View.OnClickListener{
	private ViewController viewController;
	private LayoutInflater layoutInflater;
	private TextView msgCountTextView;
	private ImageView userHeadImageView;
	private TextView userNameTextView;
	private TextView finishedCourseTime;
	private TextView theIntegralText;
	private TextView learnDurationText;
	
    /**
     * The host activity from the controller serves as the view's context and as the inflater's
     * source, and the inflater must be set before layout() runs because layout() inflates with it.
     */
    public MyCenterWidget(ViewController viewController){
    	super(viewController.getCyreVoActivity());
    	this.viewController=viewController;
    	layoutInflater=LayoutInflater.from(viewController.getCyreVoActivity());
    	layout();
    }
    /**
     * Inflating with attachToRoot true makes the my_center views children of this widget, so the
     * findViewById calls below search this layout; each clickable row sends its click to this
     * object's onClick.
     */
    private void layout(){
    	this.setOrientation(VERTICAL);
    	this.setGravity(Gravity.CENTER_HORIZONTAL);
    	layoutInflater.inflate(R.layout.my_center, this, true);
    	msgCountTextView=(TextView) findViewById(R.id.msgCountTextViewId);
    	userHeadImageView=(ImageView) findViewById(R.id.userHeadImageViewId);
    	userNameTextView=(TextView) findViewById(R.id.userNameTextViewId);
    	findViewById(R.id.finishedCourseTimeBtnId).setOnClickListener(this);
    	finishedCourseTime=(TextView)findViewById(R.id.finishedCourseTimeId);
    	findViewById(R.id.theIntegralBtnId).setOnClickListener(this);
    	theIntegralText=(TextView) findViewById(R.id.theIntegralTextId);
    	findViewById(R.id.learnDurationBtnId).setOnClickListener(this);
    	learnDurationText=(TextView) findViewById(R.id.learnDurationTextId);
    	findViewById(R.id.msgBtnId).setOnClickListener(this);
    	findViewById(R.id.userHeadImageViewId).setOnClickListener(this);
    	findViewById(R.id.offlineCachingLayoutId).setOnClickListener(this);
		findViewById(R.id.myNotesLayoutId).setOnClickListener(this);
		findViewById(R.id.myApprovalLayoutId).setOnClickListener(this);
		findViewById(R.id.userResourceLayoutId).setOnClickListener(this);
		findViewById(R.id.userQuestionLayoutId).setOnClickListener(this);
		findViewById(R.id.myPostLayoutId).setOnClickListener(this);
		findViewById(R.id.userClassLayoutId).setOnClickListener(this);
		findViewById(R.id.userProjectLayoutId).setOnClickListener(this);
		findViewById(R.id.myStudyLocusLayoutId).setOnClickListener(this);
		findViewById(R.id.personalCenterLayoutId).setOnClickListener(this);
		findViewById(R.id.settingLayoutId).setOnClickListener(this);
		findViewById(R.id.exitBtnId).setOnClickListener(this);
    }
    /**
     * Opens the study trajectory web page by adding the Trajectory route to the server's main URL.
     * A JsFunction tied to the same route, named platform with the argument Android, is passed
     * along with it. Both the learning duration button and the study locus row call this, so the
     * two always lead to the same page.
     */
    private void enterStudyLocus(){
		IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
				false, StringUtil.getText(R.string.myStudyLocus),
				true, viewController.getICommunication().getServerMainUrl()+"wap/index.html#/Trajectory","ACTIVITY_FLAG_STUDY_LOCUS", 
				null, null, 
    			"JS_INTERFACE_CURRENT_ACTIVITY", 
	 				new JsFunction[]{
	 			              new JsFunction("wap/index.html#/Trajectory", "platform", new String[]{"Android"})
	 				},
	 	true);
    }
	@Override
	public void onBeforeViewCreated() {
		
	}

	@Override
	public void onAfterViewCreated() {
	 	// The loading dialog is dismissed in onCall, onError and onCanceled alike, so it closes
	 	// however the request ends.
	 	final BuildBean mBuildBean=DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
	 	mBuildBean.show();
	 	viewController.getICommunication().getUserInfo(new MyCallBack<LoginInfo>(1){
	 		@Override
	 		public void onCall(LoginInfo loginInfo) {
	 			DialogUIUtils.dismiss(mBuildBean);
	 			// On a null result only the dialog is closed, and the header keeps whatever it
	 			// showed before.
	 			if(loginInfo!=null){
	 				// Stores the fresh login info globally before the views are filled, so other
	 				// screens read the same data.
	 				CyreVoActivity.setUserLoginInfo(loginInfo);
	 				User userInfo=loginInfo.getUserInfo();
	 				 
	 				// The badge shows only for a positive task count: a count of 3 shows "3", and
	 				// 0 hides the badge with GONE, which also frees its space.
	 				msgCountTextView.setVisibility((loginInfo!=null&&loginInfo.getTaskCount()>0)?View.VISIBLE:View.GONE);
	 				if(msgCountTextView.getVisibility()==View.VISIBLE){
	 					msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
	 				}
	 				// An empty or null image path skips the network load and shows the bundled
	 				// default head portrait.
	 				if(!StringUtil.isNullOrEmpty(userInfo.getImg())){
			    		// Corner radius is 180/2 = 90 pixels, and a failed load falls back to the
			    		// default portrait.
			    		DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
					    .showImageOnFail(R.mipmap.user_head_portrait)
						.displayer(new RoundedBitmapDisplayer(180/2))
			    		.build();
					   ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(userInfo.getImg()), userHeadImageView,optionsHead);
				    }else{
				    	userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
				    }
					// Shows the nickname when it has text, and otherwise the username passed
					// through replaceNullToHg.
					userNameTextView.setText(StringUtil.isNullOrEmpty(userInfo.getNickname())?StringUtil.replaceNullToHg(userInfo.getUsername()):userInfo.getNickname());
					finishedCourseTime.setText(String.valueOf(userInfo.getCoursehours()));
					theIntegralText.setText(String.valueOf(userInfo.getCreditpoint()));
					learnDurationText.setText(StringUtil.replaceNullToHg(loginInfo.getLearnTimes()));
	 			}
	 		}
	 		@Override
	 		public void onError(Throwable t) {
	 			DialogUIUtils.dismiss(mBuildBean);
	 			super.onError(t);
	 		}
	 		@Override
	 		public void onCanceled(String entityName) {
	 			DialogUIUtils.dismiss(mBuildBean);
	 			super.onCanceled(entityName);
	 		}
	 	});
	}

	@Override
	public void onViewCreatedAnim() {
		
	}

	@Override
	public void onAfterViewReloaded() {
		
	}

	/**
	 * Cancels the host activity's outstanding async tasks before the view goes away, which can
	 * include the user info request started in onAfterViewCreated.
	 */
	@Override
	public void onBeforeViewDestroyed() {
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}

	@Override
	public void onAfterViewDestroyed() {
		
	}
    /**
     * Dispatches on the clicked view's id. Most rows start a native activity with
     * FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task's back stack is reused and the
     * activities above it are closed instead of a duplicate being stacked.
     */
    @Override
	public void onClick(View v) {
    	if(v.getId()==R.id.finishedCourseTimeBtnId){
    		Intent intent=new Intent(viewController.getCyreVoActivity(),CreditHoursActivity.class);
    		// setFlags replaces every flag, but on a freshly built Intent this has the same effect
    		// as the addFlags used in the other branches.
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(intent);
    	}else if(v.getId()==R.id.theIntegralBtnId){
    		// Credit point detail page: same web view call as enterStudyLocus but for the mall
    		// Integraldetail route, with an empty activity flag.
    		IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
    				false, StringUtil.getText(R.string.creditPointDetail),
    				true, viewController.getICommunication().getServerMainUrl()+"wap/index.html#/mall/Integraldetail","", 
    				null, null, 
	    			"JS_INTERFACE_CURRENT_ACTIVITY", 
 				new JsFunction[]{
 			              new JsFunction("wap/index.html#/mall/Integraldetail", "platform", new String[]{"Android"})
 				},
 		true);
    	}else if(v.getId()==R.id.learnDurationBtnId){
    		enterStudyLocus();
    	}else if(v.getId()==R.id.msgBtnId){
    		Intent intent=new Intent(viewController.getCyreVoActivity(),MessageActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(intent);
    	}else if(v.getId()==R.id.userHeadImageViewId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),UpdatePersonalInfoActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.offlineCachingLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),CacheActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.myNotesLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),CourseNotesActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.myApprovalLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),ApprovalListActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.userResourceLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),MyResourceListActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.userQuestionLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),MyKnowQuestionActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.myPostLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),MyForumMessageActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.userClassLayoutId){
    		// Classes and projects share one activity; the ENTITY_TYPE extra, CLASS here and
    		// PROJECT below, selects which list it shows.
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),MyActivityInfoActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mIntent.putExtra("ENTITY_TYPE", "CLASS");
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.userProjectLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),MyActivityInfoActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mIntent.putExtra("ENTITY_TYPE", "PROJECT");
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.myStudyLocusLayoutId){
    		enterStudyLocus();
    	}else if(v.getId()==R.id.personalCenterLayoutId){
    		IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(), CyreVoActivity.getUserId_2(), StringUtil.getText(R.string.i));
    	}else if(v.getId()==R.id.settingLayoutId){
    		Intent mIntent=new Intent(viewController.getCyreVoActivity(),SystemSettingActivity.class);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewController.getCyreVoActivity().startActivity(mIntent);
    	}else if(v.getId()==R.id.exitBtnId){
    		// Exit needs confirmation: nothing is cleared until the user presses the positive
    		// button.
    		BuildBean mBuildBean=DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.promit), StringUtil.getText(R.string.exitPromit), false, false, new DialogUIListener() {
				@Override
				public void onPositive() {
					// Local logout happens only in onCall, after the server exit succeeds. The
					// login info is cleared, push is stopped on the application context, and the
					// host activity, which must implement ExecuteActionAble or the cast fails,
					// gets the relogin action.
					viewController.getICommunication().exitSystem(new MyCallBack<String>() {
			    		@Override
			    		public void onCall(String success) {
			    			CyreVoActivity.clearUserLoginInfo();
			    			JPushInterface.stopPush(viewController.getCyreVoActivity().getApplicationContext());
			    			((ExecuteActionAble)viewController.getCyreVoActivity()).executeAction("EXECUTE_ACTION_RELOGIN");
			    		}
			    	});
				}
				@Override
				public void onNegative() {
					
				}
			});
    		// Button labels are set on the built dialog before show() so they are in place when it
    		// appears.
    		mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
    		mBuildBean.show();
    	}
	}
}
