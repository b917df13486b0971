/*
 * Serves two flows on one screen: new-user registration, or setting a new password during
 * retrieval, chosen by GET_BACK_PWD_EXTRA. Passwords are not typed here. Tapping a row opens
 * ColumnInputActivity, and the value comes back through a broadcast that the inner receiver
 * catches; the receiver keeps the real text in the view's tag and shows asterisks. The register
 * button validates both tags and calls registerUserInfo with the mobile number, or
 * updatePasswordBySmsVerifyCode with the token. Its OK button then finishes every listed activity
 * that is not a MainActivity. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.utils.StringUtil;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;

/**
 * 
 * 描述：用户注册页面。
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "SimpleDateFormat", "WorldWriteableFiles" })
public class UserRegisterActivity extends CyreVoActivity implements View.OnClickListener {
	/**
	 * 是否是获取取回密码还是注册。
	 */
	public static final String GET_BACK_PWD_EXTRA = "GET_BACK_PWD_EXTRA";
	/**
	 * 修改登录名的广播。
	 */
	private static final String ACTION_LOGINNAME_INPUT = "com.qixue.lms.client.activity.UpdatePersonalInfoActivity.ACTION_LOGINNAME_INPUT";

	/**
	 * 修改密码的广播。
	 */
	private static final String ACTION_PASSOWRD_INPUT = "com.qixue.lms.client.activity.UpdatePersonalInfoActivity.ACTION_PASSOWRD_INPUT";


	/**
	 * 确认修改密码的广播。
	 */
	private static final String ACTION_CONFIRM_PASSOWRD_INPUT = "com.qixue.lms.client.activity.UpdatePersonalInfoActivity.ACTION_CONFIRM_PASSOWRD_INPUT";

	/**
	 * 用户注册广播接收Receiver。
	 */
	private UserRegisterBroadcastReceiver receiver;
	/**
	 * 显示界头的TextView。
	 */
	private TextView headTextView;
	/**
	 * 显示登录名的TextView。
	 */
	private TextView loginNameTextView;
	/**
	 * 显示用户输入的密码。
	 */
	private TextView passwordTextView;
	/**
	 * 显示确认密码的TextView。
	 */
	private TextView confirmPasswordTextView;
	/**
	 * dialog
	 */
	private BuildBean mBuildBean;
	/**
	 * 是否是获取取回密码还是注册。
	 */
	private boolean getBackPwd;
	/**
	 * 用户手机号（登录名）。
	 */
	private String mobile;
	/**
	 * 密码修改的token。
	 */
	private String tokenVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		// A missing extra means false, i.e. registration; mobile and tokenVal come from the
		// launching intent and may be null if it did not supply them.
		getBackPwd = getIntent().getBooleanExtra(GET_BACK_PWD_EXTRA, false);
		mobile = getIntent().getStringExtra("ENTITY_NAME");
		tokenVal = getIntent().getStringExtra("ENTITY_INFO");
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(getBackPwd ? R.string.getPwd : R.string.register);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		loginNameTextView = (TextView) findViewById(R.id.loginNameTextViewId);
		loginNameTextView.setText(mobile);
		findViewById(R.id.passwordLayoutId).setOnClickListener(this);
		// Retrieval mode changes only labels here (password label and button text); the rest of
		// the layout is shared with registration.
		if (getBackPwd) {
			((TextView) findViewById(R.id.passwordLabelId)).setText(R.string.new_pwd);
		}
		passwordTextView = (TextView) findViewById(R.id.passwordTextViewId);
		findViewById(R.id.confirmPasswordLayoutId).setOnClickListener(this);
		confirmPasswordTextView = (TextView) findViewById(R.id.confirmPasswordTextViewId);
		Button registerBtn = (Button) findViewById(R.id.registerBtnId);
		if (getBackPwd) {
			registerBtn.setText(R.string.choose_dialog_ok_txt);
		}
		registerBtn.setOnClickListener(this);
		receiver = new UserRegisterBroadcastReceiver();
		// Only the two password actions are added, so these are the only broadcasts the receiver
		// gets.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PASSOWRD_INPUT);
		intentFilter.addAction(ACTION_CONFIRM_PASSOWRD_INPUT);
		// From Android 13 (TIRAMISU) on, the receiver is registered with RECEIVER_NOT_EXPORTED so
		// broadcasts from other apps are not delivered to it; older versions take the two-argument
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering happens before super.onDestroy so
		// the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if (vId == R.id.registerBtnId) {
			// The real password is read from the tag, because the text holds only asterisks: for
			// input "abc123" the receiver sets the text to "******" and the tag to "abc123".
			String password = (String) passwordTextView.getTag();
			if (StringUtil.isNullOrEmpty(password)) {
				ShowText.showToast(R.string.enterUserPwdPlease);
				return;
			} else if (StringUtil.validateStrInRegex(password, "[\\da-zA-Z(_!@#$%)]{6,20}") != 1) {
				ShowText.showToast(R.string.pwdPrompt);
				return;
			}
			String confirmPassword = (String) confirmPasswordTextView.getTag();
			if (StringUtil.isNullOrEmpty(confirmPassword)) {
				ShowText.showToast(R.string.enterPwdAgain);
				return;
			} else if (StringUtil.validateStrInRegex(confirmPassword, "[\\da-zA-Z(_!@#$%)]{6,20}") != 1) {
				ShowText.showToast(R.string.pwdPrompt);
				return;
			} else if (!password.equals(confirmPassword)) {
				ShowText.showToast(R.string.pwdIsNotSame);
				return;
			}
			hiddenKeyboard();
			// 提交注册或找回密码，已有对话框显示时不重复提交。
			if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
				mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), false, false, false, false);
				mBuildBean.show();
				if (getBackPwd) {
					communication.updatePasswordBySmsVerifyCode(new MyCallBack<ResponseResult>() {

						@Override
						public void onCall(ResponseResult responseResult) {
							DialogUIUtils.dismiss(mBuildBean);
							// Retrieval success shows the server message in an alert; failure
							// shows the same message field as a toast and keeps the screen open.
							if (responseResult.isSuccess()) {
								mBuildBean = DialogUIUtils.showAlert(
										UserRegisterActivity.this, StringUtil.getText(R.string.promit), responseResult.getMsg(), "", "",
										StringUtil.getText(R.string.ok), null, false, false, false, new DialogUIListener() {
											@Override
											public void onPositive() {
												DialogUIUtils.dismiss(mBuildBean);
												// Walks the shared activity list from the last index
												// down to 0 and finishes each entry that is not a
												// MainActivity.
												for (int i = BaseActivity.baseActivityList.size() - 1; i >= 0; i--) {
													if (!(BaseActivity.baseActivityList.get(i) instanceof MainActivity)) {
														BaseActivity.baseActivityList.get(i).finish();
													}
												}
											}

											@Override
											public void onNegative() {
												DialogUIUtils.dismiss(mBuildBean);
											}
										});
								mBuildBean.show();
							} else {
								ShowText.showToast(responseResult.getMsg());
							}
						}

						@Override
						public void onError(Throwable t) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onError(t);
						}

						@Override
						public void onCanceled(String requestUrl) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onCanceled(requestUrl);
						}

					}, tokenVal, password);
				} else {
					// Registration has no success check here: whatever string comes back is shown
					// in the alert, and its button runs the same finish loop.
					communication.registerUserInfo(new MyCallBack<String>() {

						@Override
						public void onCall(String result) {
							DialogUIUtils.dismiss(mBuildBean);
							mBuildBean = DialogUIUtils.showAlert(
									UserRegisterActivity.this, StringUtil.getText(R.string.promit), result, "", "", StringUtil.getText(R.string.iknow),
									null, false, false, false, new DialogUIListener() {
										@Override
										public void onPositive() {
											DialogUIUtils.dismiss(mBuildBean);
											for (int i = BaseActivity.baseActivityList.size() - 1; i >= 0; i--) {
												if (!(BaseActivity.baseActivityList.get(i) instanceof MainActivity)) {
													BaseActivity.baseActivityList.get(i).finish();
												}
											}
										}

										@Override
										public void onNegative() {
											DialogUIUtils.dismiss(mBuildBean);
										}
									});
							mBuildBean.show();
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

					}, mobile, password);
				}
			}
		} else if (vId == R.id.passwordLayoutId) {
			// Opens the shared input screen with the current tag value, or "" if none is set yet,
			// so editing again starts from what was entered before.
			Intent mIntent = new Intent(this, ColumnInputActivity.class);
			// CLEAR_TOP reuses an existing ColumnInputActivity in the task and removes the
			// activities above it, instead of stacking a new copy.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("COLUMN_NAME", StringUtil.getText(R.string.pwd));
			mIntent.putExtra("COLUMN_VALUE", passwordTextView.getTag() == null ? "" : (String) passwordTextView.getTag());
			mIntent.putExtra("COLUMN_DESC", StringUtil.getText(R.string.columnTextDesc3, "6", "20"));
			mIntent.putExtra("SINGLE_LINE", true);
			mIntent.putExtra("MIN_LENGTH", 6);
			mIntent.putExtra("MAX_LENGTH", 20);
			mIntent.putExtra("ALLOW_NULL", false);
			// Password input type masks the typed text in the input screen.
			mIntent.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mIntent.putExtra("REG_EX", "[^a-zA-Z0-9_!@#$%]");
			// This action is one of the two in the receiver's filter, which is how the entered
			// value reaches passwordTextView.
			mIntent.putExtra("MODIFY_COLUMN_ACTION", ACTION_PASSOWRD_INPUT);
			startActivity(mIntent);

		} else if (vId == R.id.confirmPasswordLayoutId) {
			// Same setup as the password row; only the label, the starting value and the return
			// action differ.
			Intent mIntent = new Intent(this, ColumnInputActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("COLUMN_NAME", StringUtil.getText(R.string.userConfirmPwd));
			mIntent.putExtra("COLUMN_VALUE", confirmPasswordTextView.getTag() == null ? "" : (String) confirmPasswordTextView.getTag());
			mIntent.putExtra("COLUMN_DESC", StringUtil.getText(R.string.columnTextDesc3, "6", "20"));
			mIntent.putExtra("SINGLE_LINE", true);
			mIntent.putExtra("MIN_LENGTH", 6);
			mIntent.putExtra("MAX_LENGTH", 20);
			mIntent.putExtra("ALLOW_NULL", false);
			mIntent.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mIntent.putExtra("REG_EX", "[^a-zA-Z0-9_!@#$%]");
			mIntent.putExtra("MODIFY_COLUMN_ACTION", ACTION_CONFIRM_PASSOWRD_INPUT);
			startActivity(mIntent);
		}
	}

	/**
	 * 用户注册广播接收Receiver。
	 * 
	 */
	private final class UserRegisterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The same extra key carries the value for both actions; the action decides which view
			// gets it.
			String value = intent.getStringExtra("MODIFY_COLUMN_VALUE");
			// 密码。
			if (intent.getAction().equals(ACTION_PASSOWRD_INPUT)) {
				// Builds one asterisk per character of the value, so the shown length matches the
				// real one, e.g. 8 characters give "********".
				StringBuffer sp = new StringBuffer();
				for (int i = 0; i < value.length(); i++) {
					sp.append("*");
				}
				passwordTextView.setText(sp.toString());
				passwordTextView.setTag(value);
			} else if (intent.getAction().equals(ACTION_CONFIRM_PASSOWRD_INPUT)) {
				StringBuffer sp = new StringBuffer();
				for (int i = 0; i < value.length(); i++) {
					sp.append("*");
				}
				// The tag keeps the unmasked value for the validation in onClick and for the next
				// time the input screen is opened.
				confirmPasswordTextView.setText(sp.toString());
				confirmPasswordTextView.setTag(value);
			}
		}
	}

}
