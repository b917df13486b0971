/*
 * Shows one approval request passed in the intent extra "ENTITY_NAME" and lets the user approve or
 * reject it. onCreate fills the header and detail rows from the ApprovalInfo and picks a mode:
 * with no approve date the agree and reject buttons are shown, otherwise the approve date and
 * status are shown instead. Both buttons go through approve(), which opens a comment dialog; a
 * shared Handler brings up the keyboard for that dialog's input shortly after it opens. A
 * successful submission broadcasts RELOAD_APPROVAL_LIST_ACTION so ApprovalListActivity rebuilds
 * its list, and then this screen closes.
 */
package com.cyrevo.snimay.activity.approval;

import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.X5WebView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.approval.ApprovalInfo;
import com.cyrevo.snimay.entity.userinfo.User;

public class ApprovalInfoActivity extends CyreVoActivity implements View.OnClickListener{
	/**
	 * Message code asking mHandler to show the keyboard for the dialog input.
	 */
	private static final int SHOW_INPUT_METHOD = 1;
	private TextView headTextView;
	private LayoutInflater layoutInflater;
	private ApprovalInfo approvalInfo;
	private X5WebView webViewWidget;
	private LinearLayout bottomOperateLayout;
	private TextView approveDateTextView;
	private LinearLayout approveInfoLayout;
	private TextView approveTypeTextView;
	private TextView applicantTextView;
	private TextView applyDateTextView;
	private TextView applyCourseTextView;
	private RelativeLayout approvePeriodLayout;
	private TextView approvePeriodTextView;
	/**
	 * mBuildBean is read only when the message arrives, so this relies on approve() having built
	 * the dialog before it posts SHOW_INPUT_METHOD.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what==SHOW_INPUT_METHOD) {
				EditText et_1 = (EditText) mBuildBean.alertDialog.findViewById(R.id.et_1);
				showKeyboard(et_1);
			}
		}
	};
	/**
	 * Holds the comment dialog currently or last shown; approve() checks it so a second dialog is
	 * not opened.
	 */
	private BuildBean mBuildBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_info);
		layoutInflater = LayoutInflater.from(this);
		
		approvalInfo = (ApprovalInfo) getIntent().getSerializableExtra("ENTITY_NAME");
		
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(approvalInfo.getEntitytypename());
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		this.bottomOperateLayout = (LinearLayout) findViewById(R.id.bottomOperateLayoutId);
		this.approveInfoLayout = (LinearLayout) findViewById(R.id.approveInfoLayoutId);
		
		// A null or empty approve date marks the request as still pending.
		if(StringUtil.isNullOrEmpty(approvalInfo.getApprovedate())) {
			this.bottomOperateLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.bottomAgreeBtnId).setOnClickListener(this);
			findViewById(R.id.bottomRejectBtnId).setOnClickListener(this);
			
			approveInfoLayout.setVisibility(View.GONE);
		}
		else {
			this.bottomOperateLayout.setVisibility(View.GONE);
			
			approveInfoLayout.setVisibility(View.VISIBLE);
			
			this.approveDateTextView = (TextView) findViewById(R.id.approveDateViewId);
			approveDateTextView.setText(approvalInfo.getApprovedate());
			
			this.approveTypeTextView = (TextView) findViewById(R.id.approveTypeTextViewId);
			approveTypeTextView.setText(approvalInfo.getApprovestatus());
		}
		
		RelativeLayout applicantLayout = (RelativeLayout) findViewById(R.id.applicantLayoutId);
		// The tag carries the applicant's id and name to onClick, which opens that user's personal
		// centre.
		applicantLayout.setTag(new User(approvalInfo.getUserid(), approvalInfo.getUsername()));
		applicantLayout.setOnClickListener(this);
		this.applicantTextView = (TextView) findViewById(R.id.applicantTextViewId);
		applicantTextView.setText(approvalInfo.getUsername());
		
		this.applyDateTextView = (TextView) findViewById(R.id.applyDateTextViewId);
		applyDateTextView.setText(approvalInfo.getApplydate());
		
		approvePeriodLayout = (RelativeLayout) findViewById(R.id.approvePeriodLayoutId);
		// The period row is shown only when the end date contains a "-". Any other value, or null,
		// hides both the row and its divider line.
		if(approvalInfo.getApproveenddate()!=null && approvalInfo.getApproveenddate().indexOf("-")!=-1) {
			approvePeriodLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.approvePeriodLineId).setVisibility(View.VISIBLE);
			approvePeriodTextView = (TextView) findViewById(R.id.approvePeriodTextViewId);
			approvePeriodTextView.setText(StringUtil.getText(R.string.to, approvalInfo.getApproveenddate()));
		} else {
			findViewById(R.id.approvePeriodLineId).setVisibility(View.GONE);
			approvePeriodLayout.setVisibility(View.GONE);
		}
		
		this.applyCourseTextView = (TextView) findViewById(R.id.applyCourseTextViewId);
		this.webViewWidget = (X5WebView) findViewById(R.id.webViewWidgetId);
		// Enrollment requests show the entity name as text. Other types hide that text and load a
		// web page instead, but only after activeSession calls back, with the URL passed through
		// adapteWebUrl.
		if(approvalInfo.getEntitytype().equals("ENROLLMENT")) {
			this.applyCourseTextView.setVisibility(View.VISIBLE);
			this.webViewWidget.setVisibility(View.GONE);
			applyCourseTextView.setText(approvalInfo.getEntityname());
		}
		else {
			this.applyCourseTextView.setVisibility(View.GONE);
			this.webViewWidget.setVisibility(View.VISIBLE);
			CommunicationImpl.getInstance().activeSession(new MyCallBack<String>() {
				
				@Override
				public void onCall(String result) {
					webViewWidget.loadUrl(adapteWebUrl(approvalInfo.getEntitydataurl()));
				}
			});
		}
	}
	
	/**
	 * approveStatus is "APPROVED" or "REJECT", as passed by onClick. A new dialog is built only if
	 * none exists or the previous one is no longer showing, so repeated taps do not stack dialogs.
	 */
	private void approve(final String approveStatus) {
		if(mBuildBean==null || mBuildBean.dialog==null || !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showAlert(ApprovalInfoActivity.this, 
					StringUtil.getText(R.string.approveCommentTitle), null, 
					StringUtil.getText(R.string.approveComment), null, 
					StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel), false, true, true, new DialogUIListener() {
				
				@Override
				public void onPositive() {}
				
				@Override
				public void onNegative() {}
	
				@Override
				public void onGetInput(CharSequence input1, CharSequence input2) {
					// A rejection needs a non-empty comment; without one only a toast appears and
					// the dialog stays open. An approval may be sent with an empty comment.
					if(approveStatus.equals("REJECT") && StringUtil.isNullOrEmpty(input1.toString())) {
						Toast.makeText(ApprovalInfoActivity.this, R.string.inputApproveComment, Toast.LENGTH_SHORT).show();
					}
					else {
						DialogUIUtils.dismiss(mBuildBean);
						// Sends the approve URL, the step id as text, the approver id, the status
						// and the comment. On success the list is told to reload and the back path
						// runs, which hides the keyboard and finishes. On failure only the server
						// message is shown and the screen stays open.
						ApprovalInfoActivity.this.communication.approve(new MyCallBack<ResponseResult>() {
							@Override
							public void onCall(ResponseResult result) {
								if(result.isSucceed()) {
									Toast.makeText(ApprovalInfoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
									sendBroadcast(new Intent(ApprovalListActivity.RELOAD_APPROVAL_LIST_ACTION));
									onClick(findViewById(R.id.getBackBtnId));
								}
								else {
									Toast.makeText(ApprovalInfoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}, approvalInfo.getApproveurl(), String.valueOf(approvalInfo.getStepid()), approvalInfo.getApproveruserid(), approveStatus, input1.toString());
					}
				}
			});
			mBuildBean.show();
			// The keyboard request is posted 200 ms after show() rather than made directly, so it
			// runs after the dialog has been shown.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_INPUT_METHOD), 200);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if(vId == R.id.bottomAgreeBtnId) {
			approve("APPROVED");
		} else if(vId == R.id.bottomRejectBtnId) {
			approve("REJECT");
		} else if(vId == R.id.applicantLayoutId) {
			IntentUtil.jumpToPersonalCenterActivity(this, (User) v.getTag());
		}
	}
}
