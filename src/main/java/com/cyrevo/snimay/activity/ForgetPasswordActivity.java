/*
 * Lets the user either register (ENTITY_TYPE "REG") or recover a password by proving ownership of
 * a phone number with an SMS code. The user enters a number, requests a code through
 * communication.sendGetBackPwdVerifyCode, then submits the code through validGetBackPwdVerifyCode.
 * On success it opens UserRegisterActivity with the number and the server status. A TimeRunnable
 * posted on mHandler counts the send label down once per second, and send taps are ignored while
 * it exists. errorMsg keeps the last send failure and blocks the next step until a later send
 * succeeds.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;

/**
 * 注册用户或 找回密码
 */
@SuppressLint({"NewApi", "ResourceAsColor" })
public class ForgetPasswordActivity extends CyreVoActivity implements View.OnClickListener,TextWatcher {
	// 输入手机号码文本编辑框
	private EditText mobileNumberEditText;
	// 输入验证码文本编辑框
	private EditText validCodeEditText;
	// 发送验证码文本框
	private TextView sendValidCodeTextView;
	
	// Non-null only while a countdown is running; onClick uses it to ignore send taps,
	// TimeRunnable resets it to null after its final tick, and onDestroy removes it from mHandler.
	private TimeRunnable timeRunnable;
	// Created in onCreate with no Looper argument, so it uses the main thread's looper and the
	// countdown updates views on the UI thread.
	private Handler mHandler;
	
	// Text of the last failed send request, cleared by a successful send; while non-empty the
	// next-step button shows it instead of calling the server.
	private String errorMsg;
	// Only the exact value "REG" selects registration; any other value, including null, is treated
	// as password recovery, and the raw value is passed to both server calls.
	private String type;
	
	// Built once in onCreate and reused: show() before each request, DialogUIUtils.dismiss in each
	// callback.
	private BuildBean mBuildBean ;// 加载动画对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=this.getIntent().getStringExtra("ENTITY_TYPE");
		setContentView(R.layout.forget_password);
		
		mHandler=new Handler();
		
		TextView mTextView=(TextView) findViewById(R.id.headTextViewId);
		mTextView.setText("REG".equals(type)?R.string.register:R.string.getPwd);
		
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		mobileNumberEditText=(EditText) this.findViewById(R.id.mobileNumberEditTextId);
		mobileNumberEditText.addTextChangedListener(this);
		this.findViewById(R.id.mobileNumberDelBtnId).setOnClickListener(this);
		validCodeEditText=(EditText) this.findViewById(R.id.validCodeEditTextId);
		
		sendValidCodeTextView=(TextView) this.findViewById(R.id.sendValidCodeTextViewId);
		sendValidCodeTextView.setOnClickListener(this);
		
		this.findViewById(R.id.nextStepBtnId).setOnClickListener(this);
		
		LoginInfo loginInfo=this.getUserLoginInfo();
		// Prefill only applies to password recovery with a logged-in user: the stored employee
		// number goes into the field, the cursor moves to its end and the delete button is shown.
		if(!"REG".equals(type) && loginInfo!=null){
			mobileNumberEditText.requestFocus();
			
			if(!StringUtil.isNullOrEmpty(loginInfo.getUserInfo().getEmployeenumber())){
				mobileNumberEditText.setText(loginInfo.getUserInfo().getEmployeenumber());
				mobileNumberEditText.setSelection(loginInfo.getUserInfo().getEmployeenumber().length());
				this.findViewById(R.id.mobileNumberDelBtnId).setVisibility(View.VISIBLE);
			}
		}
		
		// The same loading dialog serves both requests, so every path that shows it must dismiss
		// it in the callback.
		mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading,new String[0]), true, false, false, false);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.getBackBtnId){
			hiddenKeyboard();
			ForgetPasswordActivity.this.finish();
		}else if(v.getId() ==  R.id.mobileNumberDelBtnId) {
			mobileNumberEditText.setText("");
			mobileNumberEditText.requestFocus();
			this.findViewById(R.id.mobileNumberDelBtnId).setVisibility(View.GONE);
		} else if(v.getId() == R.id.sendValidCodeTextViewId && timeRunnable == null){
			// 发送验证码
			String mobileNumber=mobileNumberEditText.getText().toString().trim();
			// This branch requires timeRunnable to be null, so during a countdown a tap on the
			// send label matches no branch and does nothing.
			if(StringUtil.isNullOrEmpty(mobileNumber)){
				mobileNumberEditText.requestFocus();
				ShowText.showToast(R.string.enterMobileNumberPlease);
			} else if(StringUtil.validateStrInRegex(mobileNumber, "(^1\\d{10}$)|^$") != 1){
				ShowText.showToast(R.string.enterRightMobileNumPlease);
			} else {
				mBuildBean.show();
				communication.sendGetBackPwdVerifyCode(new MyCallBack<ResponseResult>() {

					@Override
					public void onCall(ResponseResult r) {
						DialogUIUtils.dismiss(mBuildBean);
						
						if(r.isSuccess()){
							// 验证码发送成功
							ShowText.showToast(R.string.verifyCodeSended);
							// A still-pending earlier countdown is removed first so two runnables
							// never update the label at once.
							if(timeRunnable != null){
								try{
									mHandler.removeCallbacks(timeRunnable);
								}catch(Exception e){
									
								}
							}
							// Starting at 60 gives 61 ticks one second apart: labels "（60）" down
							// to "（01）", then the plain label, after which the runnable clears
							// itself.
							timeRunnable = new TimeRunnable(60);
							mHandler.post(timeRunnable);
							// Clearing the stored failure lets the next-step button reach the
							// server again.
							errorMsg=null;
						}else{
							ShowText.showToast(r.getMsg());
							// Kept so the next-step button repeats this message rather than
							// validating a code that was never sent.
							errorMsg=r.getMsg();
						}
					}
					
				}, type, mobileNumber);
			}
		} else if(v.getId() == R.id.nextStepBtnId){
			// 验证手机号码、验证码
			final String mobileNumber=mobileNumberEditText.getText().toString().trim();
			final String validCode=validCodeEditText.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(mobileNumber)){
				mobileNumberEditText.requestFocus();
				ShowText.showToast(R.string.enterMobileNumberPlease);
			} else if(StringUtil.validateStrInRegex(mobileNumber, "(^1\\d{10}$)|^$") != 1){
				ShowText.showToast(R.string.enterRightMobileNumPlease);
			} else if(StringUtil.isNullOrEmpty(validCode)){
				validCodeEditText.requestFocus();
				ShowText.showToast(R.string.enterValidateCodePlease);
			} else if(!StringUtil.isNullOrEmpty(errorMsg)){
				ShowText.showToast(errorMsg);
			} else {
				mBuildBean.show();
				communication.validGetBackPwdVerifyCode(new MyCallBack<ResponseResult>() {

					@Override
					public void onCall(ResponseResult r) {
						DialogUIUtils.dismiss(mBuildBean);
						if(r.isSuccess()){
							// 验证码正确
							Intent mIntent=new Intent(ForgetPasswordActivity.this, UserRegisterActivity.class);
							// GET_BACK_PWD_EXTRA is true unless registering; ENTITY_INFO carries
							// the status returned by the validation call.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mIntent.putExtra("GET_BACK_PWD_EXTRA", !"REG".equals(type));
							mIntent.putExtra("ENTITY_NAME", mobileNumber);
							mIntent.putExtra("ENTITY_INFO", r.getStatus());
							ForgetPasswordActivity.this.startActivity(mIntent);
						}else{
							// 验证码错误
							ShowText.showToast(r.getMsg());
						}
						
					}
					
				}, mobileNumber, validCode,type);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The pending countdown is removed so no tick runs against this activity's views after it
		// is destroyed.
		if(timeRunnable != null){
			try{
				mHandler.removeCallbacks(timeRunnable);
			}catch(Exception e){
				
			}
		}
		super.onDestroy();
	}
	
	// Countdown step that rewrites the send label, reposts itself every 1000 ms while times stays
	// non-negative, and sets timeRunnable to null after the last run to re-enable sending.
	private final class TimeRunnable implements Runnable {
		
		private int times;
		
		public TimeRunnable(int times) {
			this.times=times;
		}

		@Override
		public void run() {
			if(times > 0){
				// Values below 10 are zero-padded inside full-width parentheses, e.g. times 5
				// gives "（05）".
				sendValidCodeTextView.setText(StringUtil.getText(R.string.sendValidateCode, new String[0])+"（"+(times>9?String.valueOf(times):"0"+times)+"）");
			}else{
				sendValidCodeTextView.setText(R.string.sendValidateCode);
			}
			times--;
			if(times>=0){
				mHandler.postDelayed(this, 1000);
			}else{
				timeRunnable=null;
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is only registered on the mobile field, and the focus check limits toggling
		// to edits made while that field has focus.
		View v = this.getCurrentFocus();
		if(v == mobileNumberEditText) {
			this.findViewById(R.id.mobileNumberDelBtnId).setVisibility(StringUtil.isNullOrEmpty(mobileNumberEditText.getText().toString()) ? View.GONE : View.VISIBLE);
		}
	}
}
