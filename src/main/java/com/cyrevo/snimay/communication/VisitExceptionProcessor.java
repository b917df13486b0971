/*
 * Turns request failures into user feedback. process ignores anything that is not a
 * CommunicationException. Business error codes map to string resources shown through the
 * callback's showTextInToast. A session-out code toasts the server text and restarts login on the
 * current activity through reLoginSystem, and other failures show text only when they carry a
 * positive resource id.
 */
package com.cyrevo.snimay.communication;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.communication.CallBack;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.dialog.ShowText;

public class VisitExceptionProcessor implements AsyncRequestTask.ErrorProcessor {
	public static final int GETOUT_SESSION_TIMEOUT_FLAG = 1;
	
	/**
	 * Codes without their own branch below, such as 32, 36, 41 and 42, fall to the final else and
	 * show the server's errorData text.
	 */
	public static final int ERROR_SESSION_OUT = 31;
	public static final int ERROR_LOGIN_VERIFY = 32;
	public static final int ERROR_COURSE_NOT_EXIST = 33;
	public static final int ERROR_NOPERM_ACCESS_COURSE = 34;
	public static final int ERROR_NO_ENROLLMENT_NO_ENTER = 35;
	public static final int ERROR_UNKNOW_SYSTEM = 36;
	public static final int ERROR_EXAM_NO_TEST = 37;
	public static final int FILE_NOT_FOUND = 38;
	public static final int QUESTION_NOT_EXISTS = 39;
	public static final int RESOURCE_NOT_EXISTS = 40;
	public static final int RESOURCE_IS_CONVERTING = 41;
	public static final int FILE_UPLOAD_ERROR = 42;

	private int flag;
	
	public VisitExceptionProcessor(){
		
	}
	
	public VisitExceptionProcessor(int flag){
		this.flag = flag;
	}

	@Override
	public void process(Throwable ex, final CallBack<?> callBack) {
		if(ex != null && ex instanceof CommunicationException){
			final CommunicationException commuExce = (CommunicationException)ex;
			int type = commuExce.errorCode;
			int strId = commuExce.resId;
			// Example: a business error with code 41 matches no branch and shows errorData. A
			// non-business error, or a code of 0, goes to the outer else, which shows resId with
			// params only when resId is above zero, so resId 0 shows nothing.
			if(commuExce.isBusinessError && type > 0){
				if(type == ERROR_SESSION_OUT){
					// The current activity must be a CyreVoActivity, or this cast throws. When
					// there is no current activity, nothing happens.
					final CyreVoActivity activity = (CyreVoActivity) BaseApplication.getCurrentActivity();
					if(activity != null){
						if(!StringUtil.isNullOrEmpty(commuExce.errorData)) {
							// Session-out text goes out as a toast through ShowText, not through
							// the callback's dialog.
							ShowText.showToast(commuExce.errorData);
						}
						reLoginSystem(activity);
					}
				} else if(type == FILE_NOT_FOUND) {
			            callBack.showTextInToast(R.string.fileNotFound);
				} else if(type == ERROR_COURSE_NOT_EXIST) {
					callBack.showTextInToast(R.string.entityNotExists, StringUtil.getText(R.string.course));
				} else if(type == ERROR_NOPERM_ACCESS_COURSE) {
					callBack.showTextInToast(R.string.entityNotPerm, StringUtil.getText(R.string.course));
				} else if(type == ERROR_NO_ENROLLMENT_NO_ENTER) {
					callBack.showTextInToast(R.string.courseNotEnrolled);
				} else if(type == ERROR_EXAM_NO_TEST) {
					callBack.showTextInToast(R.string.notSetExamTest);
				} else if(type == QUESTION_NOT_EXISTS) {
					callBack.showTextInToast(R.string.entityNotExists, StringUtil.getText(R.string.knowQuestion));
				} else if(type == RESOURCE_NOT_EXISTS) {
					callBack.showTextInToast(R.string.entityNotExists, StringUtil.getText(R.string.resource));
				}
				else {
					callBack.showTextInToast(commuExce.errorData);
				}
			}else{
				if(strId > 0){
					callBack.showTextInToast(strId, commuExce.params);
				}
			}
		}
	}

	private static void reLoginSystem(final CyreVoActivity activity) {
		// Login info is cleared before reLogin runs, and reLogin is given the current activity's
		// class name.
		CyreVoActivity.clearUserLoginInfo();
		activity.reLogin(activity.getClass().getName());
	}
}
