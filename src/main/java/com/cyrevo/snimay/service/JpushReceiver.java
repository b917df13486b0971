/*
 * Handles JPush broadcast intents. Registration, custom-message, notification-received, rich-push
 * and connection-change actions are only logged, while a tapped notification is turned into
 * navigation. For a tap, the JSON in EXTRA_EXTRA is parsed, the message is marked read through
 * CommunicationImpl, and its type picks the activity and extras to start. If no current activity
 * reports isResumeInd(), the bundle is handed to MainActivity instead, with MainActivity.hasPushed
 * cleared. All branches run inside one catch-all, so a malformed or unexpected intent ends
 * silently.
 */
package com.cyrevo.snimay.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.knowquestion.QuesAnswerDetailsActivity;
import com.cyrevo.snimay.activity.survey.SurveyListActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-SENDER";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The outer catch absorbs any exception, including a NullPointerException from a missing
		// bundle or a NumberFormatException from the id parsing below, so no failure leaves
		// onReceive.
		try {

			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (!StringUtil.isNullOrEmpty(extras)) {
					// Direct navigation happens only when BaseApplication has a current activity
					// and its isResumeInd() is true; otherwise the push bundle is forwarded
					// unchanged to MainActivity in the else branch.
					if (BaseApplication.getCurrentActivity() != null && BaseApplication.getCurrentActivity().isResumeInd()) {
						try {
							JSONObject extraJson = new JSONObject(extras);
							// An empty object such as {} skips everything, including the read
							// mark.
							if (extraJson.length() > 0) {
								// getString throws JSONException when type, id or msgid is
								// missing; the inner catch swallows it, so nothing is marked read
								// or opened. id and msgid must be decimal strings for
								// Long.parseLong.
								String type = extraJson.getString("type");
								long id = Long.parseLong(extraJson.getString("id"));
								long msgid = Long.parseLong(extraJson.getString("msgid"));
								CommunicationImpl communication = CommunicationImpl.getInstance();
								// The read mark is sent before navigation and its result is
								// ignored, so it is issued even when the type matches none of the
								// branches below.
								communication.setMessageRead(new MyCallBack<ResponseResult>() {
									@Override
									public void onCall(ResponseResult arg) {
									}
								},msgid );
								
								if ("ANN".equals(type)) {
									// Announcements open a web view titled with ho_fun_announ,
									// loading the url field after it passes through adapteWebUrl.
									IntentUtil.jumpToWebViewActivity(context, StringUtil.getText(R.string.ho_fun_announ), false, communication.adapteWebUrl(extraJson.getString("url")), null, null, true);
								} else if ("ONLINE".equals(type) || "CLASS".equals(type) || "PROJECT".equals(type)) {

									// PROJECT goes to ProjectActivity, while ONLINE and CLASS go
									// to CourseActivity; ENTITY_TYPE carries the type unchanged.
									Intent mIntent = new Intent(context, ("PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class));
									// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
									// context is not an activity; CLEAR_TOP brings an existing
									// instance of the target forward by clearing the activities
									// above it.
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("COURSE_ID", id);
									mIntent.putExtra("ENTITY_TYPE", type);
									context.startActivity(mIntent);

								} else if ("REQUIRED_ONLINE".equals(type) || "REQUIRED_CLASS".equals(type) || "REQUIRED_PROJECT".equals(type)) {
									Intent mIntent = new Intent(context, ("REQUIRED_PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class));
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("COURSE_ID", id);
									// Dropping the 9-character REQUIRED_ prefix maps these to the
									// plain types, e.g. REQUIRED_CLASS.substring(9) is CLASS, so
									// the course screens get the same ENTITY_TYPE values as above.
									mIntent.putExtra("ENTITY_TYPE", type.substring(9));
									context.startActivity(mIntent);
								} else if ("REQUIRED_EXAM".equals(type)) {
									Intent mIntent = new Intent(context, EnterExamActivity.class);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("ENTITY_ID", id);
									mIntent.putExtra("EXERCISE_IND", false);
									context.startActivity(mIntent);
								} else if ("OVERDUE_ONLINE".equals(type) || "OVERDUE_PROJECT".equals(type)) {
									Intent mIntent = new Intent(context, ("OVERDUE_PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class));
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("COURSE_ID", id);
									// OVERDUE_ is 8 characters, so OVERDUE_ONLINE becomes ONLINE
									// and OVERDUE_PROJECT becomes PROJECT.
									mIntent.putExtra("ENTITY_TYPE", type.substring(8));
									context.startActivity(mIntent);
								} else if ("QUESTION_REPLY".equals(type) || "QUESTION_REPLY_ASK".equals(type) || "QUESTION_REPLY_REPLY".equals(type)) {
									// All three question-reply variants open the same detail
									// screen, keyed by id.
									Intent mIntent = new Intent(context, QuesAnswerDetailsActivity.class);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("QUESTION_ANSWER_ID", id);
									context.startActivity(mIntent);
								} else if ("APPROVAL".equals(type)) {
									Intent mIntent = new Intent(context, ApprovalListActivity.class);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("ENTITY_ID", id);
									context.startActivity(mIntent);
								} else if ("SURVEY".equals(type)) {
									Intent mIntent = new Intent(context, SurveyListActivity.class);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.putExtra("ENTITY_ID", id);
									context.startActivity(mIntent);
								}
							}
						} catch (JSONException e) {
						}
					} else {
						// hasPushed is reset before MainActivity is started, and the untouched
						// push bundle travels as its launch extras.
						MainActivity.hasPushed = false;
						Intent mIntent = new Intent(context, MainActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtras(bundle);
						context.startActivity(mIntent);
					}

				} else {
					// A notification with no extras opens MessageActivity when an activity is
					// resumed; otherwise it reaches MainActivity with a substituted payload.
					if (BaseApplication.getCurrentActivity() != null && BaseApplication.getCurrentActivity().isResumeInd()) {
						Intent mIntent = new Intent(context, MessageActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
					} else {
						MainActivity.hasPushed = false;
						Intent mIntent = new Intent(context, MainActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						// The missing extras are replaced by a type ALL object under the same key,
						// so MainActivity finds a payload where a normal tap would put one.
						bundle.putString(JPushInterface.EXTRA_EXTRA, "{type:\"ALL\"}");
						mIntent.putExtras(bundle);
						context.startActivity(mIntent);
					}
				}
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {

		}
	}
}
