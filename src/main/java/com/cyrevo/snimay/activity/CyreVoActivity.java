/*
 * Base activity that keeps the logged-in user's session in SystemConfig and offers static helpers
 * for login state, SD card folders and Wi-Fi checks. setUserLoginInfo writes the session keys and
 * values, the user id and the full LoginInfo. getUserId_2, hasLogined and getUserLoginInfo read
 * those back, and clearUserLoginInfo blanks the session values and drops the user id. reLogin
 * relies on hasLogined: it either hands the relogin action to a HomeActivity or MainActivity, or
 * closes the activities stacked above one. onCreate sets the tab layout id and fills the DAO and
 * communication fields that subclasses use.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.TypeReference;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.dao.ISqlClientDao;
import android.enhance.sdk.dao.SqlClientDaoImpl;
import android.enhance.sdk.utils.FileUtil;
import android.enhance.sdk.utils.StringUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.ICommunication;
import com.cyrevo.snimay.dao.CyreVoSQLiteOpenHelper;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;

import java.io.File;

/**
 * 前台页面基类
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class CyreVoActivity extends BaseActivity {



    /**
     * 结果接口回调code(电话号码权限)
     */
    public final static int RESULT_CODE_PHONE = 12;

    /**
     * 结果接口回调code(相机权限)
     */
    public final static int RESULT_CODE_CAMERA = 13;

    /**
     * 结果接口回调code(Sd卡读写权限)
     */
    public final static int RESULT_CODE_STORAGE = 14;

    /**
     * 公用的对话框
     */
    protected BuildBean commonBuildBean;


    /**
     * 数据操作接口
     */
    public ISqlClientDao sqlClientDao;

    /**
     * 网络数据传输接口
     */
    public ICommunication communication;

    /**
     * 设置当前已登录的用户信息
     */
    public static final void setUserLoginInfo(LoginInfo loginInfo) {
        // Every nested getter is dereferenced, so loginInfo and its session token info, session
        // info and user info must all be non-null. The keys go to SystemConfig, while the matching
        // values go to AsyncRequestTask.
        SystemConfig.setJsessionToken(loginInfo.getSessionTokenInfo().getKey());
        SystemConfig.setJsessionid(loginInfo.getSessionInfo().getKey());
        AsyncRequestTask.updateJsessionidAndToken(loginInfo.getSessionInfo().getValue(), loginInfo.getSessionTokenInfo().getValue());
        SystemConfig.setSystemConfig("USER_ID_INFO", loginInfo.getUserInfo().getId());
        SystemConfig.setSystemConfig("CURRENT_USER_INFO", loginInfo);

    }

    /**
     * 获得已登陆用户ID
     */
    public static final long getUserId_2() {
        // Returns 0 when no user id has been stored, which makes hasLogined false.
        return SystemConfig.getSystemConfig("USER_ID_INFO", 0L);
    }

    /**
     * 判断是否已登陆用户
     */
    public static final boolean hasLogined() {
        // Both checks must pass: the session id value must be non-empty and the stored user id
        // must be above 0.
        return !SystemConfig.getJsessionidValue().equals("") && getUserId_2() > 0;
    }

    /**
     * 获得当前已登录的用户信息
     */
    public static final LoginInfo getUserLoginInfo() {
        // Returns null when no LoginInfo has been stored under this key.
        return SystemConfig.getSystemConfig("CURRENT_USER_INFO", new TypeReference<LoginInfo>() {
        }, null);
    }

    /**
     * 清除当前已登录的用户信息
     */
    public static final void clearUserLoginInfo() {
        SystemConfig.setJsessionidValue("");
        SystemConfig.setJsessionTokenValue("");
        SystemConfig.removeSystemConfig("USER_ID_INFO");
    }

    /**
     * 根据文件夹名得到此文件夹在sd卡的绝对路径
     *
     * @param folderName 文件夹名
     */
    public static final String getFolderMainPath(String folderName) {
        // No separator is added between the SD card directory and "cyrevo". For example,
        // folderName "notes" gives that directory followed by "cyrevo/notes/", always with a
        // trailing separator.
        String folderPath = new StringBuffer().append(FileUtil.getSdCardMainDirectory()).append("cyrevo")
                .append(File.separator).append(folderName).append(File.separator).toString();

        // 检查文件夹是否存在
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folderPath;
    }

    /**
     * wifi是否连接
     *
     * @param context 安卓上下文
     */
    public static final boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo may return null for the Wi-Fi type, and that case counts as not
        // connected.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 重新登陆
     *
     * @param jumpToClassName 如果目前在登陆界面, 想要登陆成功后跳转到某个界面, 这个的值的有效范围("executeActionParam"对应的参数值), 否则传 null
     * @return 是否执行了登录的跳转
     */
    public final boolean reLogin(String jumpToClassName) {
        // When logged in this returns false and does nothing else. Otherwise, inside HomeActivity
        // or MainActivity the cast requires that class to implement ExecuteActionAble, and
        // jumpToClassName is passed along with the relogin action.
        if (!hasLogined()) {
            if (this instanceof com.cyrevo.snimay.activity.HomeActivity || this instanceof com.cyrevo.snimay.activity.MainActivity) {
                ((ExecuteActionAble) this).executeAction("EXECUTE_ACTION_RELOGIN", jumpToClassName);
            } else {
                // Walks baseActivityList from the last entry down and finishes each activity until
                // it reaches the first HomeActivity or MainActivity, which stays open. If there is
                // none, every listed activity is finished.
                int len = baseActivityList.size() - 1;
                for (int i = len; i >= 0; i--) {
                    BaseActivity baseActivity = baseActivityList.get(i);
                    if (baseActivity instanceof com.cyrevo.snimay.activity.HomeActivity || baseActivity instanceof com.cyrevo.snimay.activity.MainActivity) {
                        break;
                    } else {
                        baseActivity.finish();
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     * 转义换行符
     */
    public final String escapeNewline(String string) {
        if (StringUtil.isNullOrEmpty(string)) {
            return "";
        } else {
            // Null or empty input gives an empty string. Otherwise each literal text u000a becomes
            // a line break and each u000d is removed, so "aau000du000abb" becomes "aa", a line
            // break, then "bb".
            return string.replaceAll("u000a", "\n").replaceAll("u000d", "");
        }
    }

    /**
     * 转换为相对于 WEB_SERVICE 的 URL 地址
     *
     * @param url url
     */
    public static final String adapteWebUrl(String url) {
        return CommunicationImpl.getInstance().adapteWebUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 必须在启动的时候设置layoutId
         */
        EasyTabs.easyTabsLayoutId = R.layout.top_tabs;
        // Both fields are filled only while still null, so a value set earlier is kept. The DAO
        // opens learn_mate.db through CyreVoSQLiteOpenHelper.
        if (sqlClientDao == null) {
            sqlClientDao = SqlClientDaoImpl.getInstance("learn_mate.db", CyreVoSQLiteOpenHelper.class);
        }

        if (communication == null) {
            communication = CommunicationImpl.getInstance();
        }
    }
}
