/*
 * Builds and starts Intents for two screens, a web view page and a personal center page. The
 * longest jumpToWebViewActivity overload turns each option into an extra under a fixed key, some
 * of them from Constants, and the two shorter overloads call it with default values. The personal
 * center launchers pass a user id and name. Each method starts the activity on the given context
 * itself and returns nothing.
 */
package com.cyrevo.snimay;

import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.activity.PersonalCenterActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.entity.userinfo.User;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面跳转工具类
 */
public class IntentUtil {

    // 只需要把new Intent封装至此，供直接跳转使用即可
    // 跳转至浏览器
    public static final void jumpToWebViewActivity(Context packageContext,
                                                   boolean dispalyGetBackBtn,
                                                   String title,
                                                   boolean hiddenTitle,
                                                   String webUrl,
                                                   String activityFlag,
                                                   Map<String, String> headerMap,
                                                   Map<String, Object> paramMap,
                                                   String jsInterfaceType,
                                                   JsFunction[] jsFunctions,
                                                   boolean startInActivity) {
        // A null or empty webUrl turns the call into a no-op: no Intent is built or started.
        if (!StringUtil.isNullOrEmpty(webUrl)) {
            Intent mIntent = new Intent(packageContext, WebViewActivity.class);
            // With CLEAR_TOP, when a WebViewActivity is already in the task, the activities above
            // it are closed instead of another copy being stacked on top.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting an activity from a context that is not an Activity needs NEW_TASK, so pass
            // startInActivity as true only when packageContext is an Activity.
            if (!startInActivity) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mIntent.putExtra("DISPLAY_GET_BACK_EXTRA", dispalyGetBackBtn);
            mIntent.putExtra(Constants.TITLE, title);
            mIntent.putExtra("HIDDEN_TITLE_EXTRA", hiddenTitle);
            mIntent.putExtra(Constants.WEB_URL, webUrl);
            mIntent.putExtra("ACTIVITY_FLAG_EXTRA", activityFlag);
            // Each map must be null or a Map that implements Serializable, such as HashMap; any
            // other map makes this cast throw ClassCastException.
            mIntent.putExtra(Constants.REQUEST_HEAD_INFO, (Serializable) headerMap);
            mIntent.putExtra(Constants.REQUEST_PARAM_INFO, (Serializable) paramMap);
            // The extra is left out when the type is empty, so the receiver finds it absent rather
            // than blank.
            if (!StringUtil.isNullOrEmpty(jsInterfaceType)) {
                mIntent.putExtra("JS_INTERFACE_TYPE_EXTRA", jsInterfaceType);
            }
            // The functions go across as a single JSON string made by JsonMapper; a null or empty
            // array adds no extra.
            if (jsFunctions != null && jsFunctions.length > 0) {
                mIntent.putExtra("JS_FUNCTIONS_EXTRA", JsonMapper.getInstance().arrayToJson(jsFunctions));
            }
            packageContext.startActivity(mIntent);
        }
    }

    // 跳转至浏览器
    public static final void jumpToWebViewActivity(Context packageContext,
                                                   String title,
                                                   boolean hiddenTitle,
                                                   String webUrl,
                                                   Map<String, String> headerMap,
                                                   Map<String, Object> paramMap,
                                                   boolean startInActivity) {
        // Defaults: back button shown, no activity flag, no JavaScript interface type and no
        // functions.
        jumpToWebViewActivity(packageContext, true, title, hiddenTitle, webUrl, null, headerMap, paramMap, null, null, startInActivity);
    }

    // 跳转至浏览器
    public static final void jumpToWebViewActivity(Context packageContext,
                                                   String title,
                                                   boolean hiddenTitle,
                                                   String webUrl,
                                                   boolean startInActivity) {
        // Same defaults as the overload above, and no header or parameter map either.
        jumpToWebViewActivity(packageContext, true, title, hiddenTitle, webUrl, null, null, null, null, null, startInActivity);
    }

    // 跳转至个人中心
    public static final void jumpToPersonalCenterActivity(Context packageContext, long userId,
                                                          String userName) {
        // No NEW_TASK flag is added here, so packageContext should be an Activity.
        Intent mIntent = new Intent(packageContext, PersonalCenterActivity.class);
        mIntent.putExtra(Constants.ENTITY_ID, userId);
        mIntent.putExtra(Constants.ENTITY_NAME, userName);
        packageContext.startActivity(mIntent);
    }

    public static final void jumpToPersonalCenterActivity(Context packageContext, User user) {
        // user must not be null; its id and username become the two extras.
        jumpToPersonalCenterActivity(packageContext, user.getId(), user.getUsername());
    }

}
