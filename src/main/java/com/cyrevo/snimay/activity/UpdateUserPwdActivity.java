/*
 * Lets a signed-in user change their password. Three fields are checked in order, then the current
 * and new password go to communication.updateUserPassword while a loading dialog covers the
 * screen. One TextWatcher serves all three fields and picks which clear button to show from the
 * field that holds focus. On a nonzero server result the stored login is cleared and MainActivity
 * starts on a fresh task with a flag saying the password changed. A zero result only shows a toast
 * and leaves the form as it is.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;

/**
 * 
 * 描述：指更换用户密码。
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class UpdateUserPwdActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher {

	/**
	 * 显示界头的TextView。
	 */
	private TextView headTextView;
	/**
	 * 确认修改按钮。
	 */
	private Button confirmBtn;
	/**
	 * 目前密码。
	 */
	private EditText currentPwdEdit;
	/**
	 * 目前密码删除按钮。
	 */
	private ImageButton currentPwdDelBtn;
	/**
	 * 更换的密码。
	 */
	private EditText updatedPwdEdit;
	/**
	 * 更换的密码删除按钮。
	 */
	private ImageButton updatedPwdDelBtn;
	/**
	 * 确认密码。
	 */
	private EditText surePwdEdit;
	/**
	 * 确认密码删除按钮。
	 */
	private ImageButton surePwdDelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_pwd);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.updateUserPwd);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		confirmBtn = (Button) findViewById(R.id.confirmBtnId);
		confirmBtn.setOnClickListener(this);
		currentPwdEdit = (EditText) findViewById(R.id.currentPwdEditId);
		currentPwdEdit.addTextChangedListener(this);
		currentPwdDelBtn = (ImageButton) findViewById(R.id.currentPwdDelBtnId);
		currentPwdDelBtn.setOnClickListener(this);
		updatedPwdEdit = (EditText) findViewById(R.id.updatedPwdEditId);
		updatedPwdEdit.addTextChangedListener(this);
		updatedPwdDelBtn = (ImageButton) findViewById(R.id.updatedPwdDelBtnId);
		updatedPwdDelBtn.setOnClickListener(this);
		surePwdEdit = (EditText) findViewById(R.id.surePwdEditId);
		surePwdEdit.addTextChangedListener(this);
		surePwdDelBtn = (ImageButton) findViewById(R.id.surePwdDelBtnId);
		surePwdDelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if (v == confirmBtn) {
			// Values are trimmed, so leading or trailing spaces never reach the pattern checks,
			// the match check or the server.
			String currentPwd = currentPwdEdit.getText().toString().trim();
			String updatedPwd = updatedPwdEdit.getText().toString().trim();
			String surePwd = surePwdEdit.getText().toString().trim();
			// Checks stop at the first failing field: that field gets focus and a toast. The toast
			// tells an empty field apart from a format failure, which is any result other than 1
			// from the 3-to-20 character pattern. For example, an empty current field gives
			// enterCurrentPwdPlease, while "ab" gives pwdPrompt.
			if (StringUtil.isNullOrEmpty(currentPwd) || StringUtil.validateStrInRegex(currentPwd, "[\\da-zA-Z(_!@#$%)]{3,20}") != 1) {
				currentPwdEdit.requestFocus();
				Toast.makeText(this, StringUtil.isNullOrEmpty(currentPwd) ? R.string.enterCurrentPwdPlease : R.string.pwdPrompt, Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(updatedPwd) || StringUtil.validateStrInRegex(updatedPwd, "[\\da-zA-Z(_!@#$%)]{3,20}") != 1) {
				updatedPwdEdit.requestFocus();
				Toast.makeText(this, StringUtil.isNullOrEmpty(updatedPwd) ? R.string.enterPwdPlease : R.string.pwdPrompt, Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(surePwd) || StringUtil.validateStrInRegex(surePwd, "[\\da-zA-Z(_!@#$%)]{3,20}") != 1) {
				surePwdEdit.requestFocus();
				Toast.makeText(this, StringUtil.isNullOrEmpty(surePwd) ? R.string.enterSurePwdPlease : R.string.pwdPrompt, Toast.LENGTH_SHORT).show();
			} else if (!updatedPwd.equals(surePwd)) {
				surePwdEdit.requestFocus();
				Toast.makeText(this, R.string.pwdIsNotSame, Toast.LENGTH_SHORT).show();
			} else {
				hiddenKeyboard();
				// The loading dialog cannot be cancelled by the user, so each of the three
				// callbacks below dismisses it first.
				final BuildBean mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), false, false, false, false);
				mBuildBean.show();
				communication.updateUserPassword(new MyCallBack<Integer>() {

					@Override
					public void onCall(Integer result) {
						DialogUIUtils.dismiss(mBuildBean);
						// A result of 0 is read as a rejected current password; any other value
						// counts as success.
						if (result == 0) {
							Toast.makeText(UpdateUserPwdActivity.this, R.string.currentPwdIsInvalid, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(UpdateUserPwdActivity.this, R.string.pwdUpdated, Toast.LENGTH_SHORT).show();
							clearUserLoginInfo();
							// 清空任务栈并返回主页面，标记密码已修改。
							Intent mIntent = new Intent(UpdateUserPwdActivity.this, MainActivity.class);
							mIntent.putExtra("PWD_UPDATED_FLAG", true);
							// NEW_TASK together with CLEAR_TASK drops every activity in the task,
							// so pressing back cannot return to this form after the login info has
							// been cleared.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(mIntent);
							finish();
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

				}, currentPwd, updatedPwd);
			}
		} else if (v == currentPwdDelBtn) {
			// setText("") fires afterTextChanged before requestFocus moves focus here, so the
			// button is hidden explicitly rather than left to the watcher.
			currentPwdEdit.setText("");
			currentPwdEdit.requestFocus();
			currentPwdDelBtn.setVisibility(View.GONE);
		} else if (v == updatedPwdDelBtn) {
			updatedPwdEdit.setText("");
			updatedPwdEdit.requestFocus();
			updatedPwdDelBtn.setVisibility(View.GONE);
		} else if (v == surePwdDelBtn) {
			surePwdEdit.setText("");
			surePwdEdit.requestFocus();
			surePwdDelBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable does not say which field changed, so the focused field is taken as the
		// edited one; a change to a field without focus leaves every clear button as it is.
		View currentFocusView = getCurrentFocus();
		if (currentFocusView == currentPwdEdit) {
			currentPwdDelBtn.setVisibility(StringUtil.isNullOrEmpty(currentPwdEdit.getText().toString()) ? View.GONE : View.VISIBLE);
		} else if (currentFocusView == updatedPwdEdit) {
			updatedPwdDelBtn.setVisibility(StringUtil.isNullOrEmpty(updatedPwdEdit.getText().toString()) ? View.GONE : View.VISIBLE);
		} else if (currentFocusView == surePwdEdit) {
			surePwdDelBtn.setVisibility(StringUtil.isNullOrEmpty(surePwdEdit.getText().toString()) ? View.GONE : View.VISIBLE);
		}
	}

}
