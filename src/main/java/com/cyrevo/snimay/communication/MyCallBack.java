/*
 * Base callback for the app's requests. Both constructors hand a VisitExceptionProcessor to the
 * CallBack base, and message text is shown as an alert dialog on the current activity rather than
 * a toast.
 */
package com.cyrevo.snimay.communication;

import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.CallBack;
import android.enhance.sdk.utils.StringUtil;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;

public abstract class MyCallBack<E> extends CallBack<E> {
	
	public MyCallBack(){
		super(new VisitExceptionProcessor());
	}
	
	/**
	 * The int is only passed on to the processor's flag constructor.
	 */
	public MyCallBack(int flag){
		super(new VisitExceptionProcessor(flag));
	}
	
	@Override
	public void showTextInToast(String msg) {
		// Nothing is shown unless the base class's currentActivityIsResume(true) check passes.
		if(currentActivityIsResume(true)){
			BaseActivity activity = BaseApplication.getCurrentActivity();
			// only one prompt dialog at a time
			if(activity.networkPromitDialog == null || !activity.networkPromitDialog.isShowing()){
				activity.networkPromitDialog = DialogUIUtils.showAlert(activity,
						StringUtil.getText(R.string.promit), msg, "", "",
						StringUtil.getText(R.string.iknow), "", true, true, true,
						new DialogUIListener(){

					@Override
					public void onPositive() {
					}

					@Override
					public void onNegative() {
					}}).show();
			}
		}
	}
}
