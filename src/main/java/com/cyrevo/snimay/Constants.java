/*
 * Shared constants: one-character flags, string keys (IntentUtil uses several as Intent extra
 * names), folder names, sort keywords, a default service base address and date formatters built
 * once from their patterns.
 */
package com.cyrevo.snimay;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * 全局静态常量备用
 *
 */
@SuppressLint("SimpleDateFormat")
public class Constants {

    public final static char ALL = 'A';
    public final static char YES = 'Y';

    /**
     * Each of these keys equals its own field name, so the values stay distinct as long as the
     * field names do.
     */
    public final static String EXECUTE_ACTION_HOME = "EXECUTE_ACTION_HOME";
    public final static String EXECUTE_ACTION_RELOGIN = "EXECUTE_ACTION_RELOGIN";
    public final static String SEARCH_ENTITY_ACTION = "SEARCH_ENTITY_ACTION";
    public final static String SEARCH_ENTITY_KEYWORDS = "SEARCH_ENTITY_KEYWORDS";

    /**
     * Service URL Address
     */
    public static final String DEFAULT_SERVER_URL = "http://elearn.example/";

    public static final String SERVER_URL_CONFIG = "SERVER_URL_CONFIG";

    /**
     * Bare path segments with no separators in them.
     */
    public static final String CACHE_FOLDER = "cache";
    public static final String MAIN_FOLDER = "cyrevo";
    public static final String RESOURSE_FOLDER = "resourse";
    public static final String CRASH_LOG = "crash_log";
    public static final String APK = "apk";

    /**
     * Sort-direction keywords in upper case.
     */
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Each formatter is created once when the class loads and then shared through its static
     * field; yyyy-MM-dd writes a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens.
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat(DATE_TIME_FORMAT);
    /**
     * Same pattern as DATE_TIME_FORMAT without the seconds.
     */
    public static final SimpleDateFormat DATE_TIME_FORMATTER_2= new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * IntentUtil uses ENTITY_ID for the user id, a long, and ENTITY_NAME for the user name when it
     * opens PersonalCenterActivity.
     */
    public static final String ENTITY_INFO = "ENTITY_INFO";
    public static final String ENTITY_TYPE = "ENTITY_TYPE";
    public static final String ENTITY_EXT_NAME = "ENTITY_EXT_NAME";
    public static final String ENTITY_NAME = "ENTITY_NAME";
    public static final String ENTITY_ID = "ENTITY_ID";
    public static final String CURRENT_USER_INFO = "CURRENT_USER_INFO";

    public static final String ACT_ATT_ID = "ACT_ATT_ID";
    public static final String MODULE_ID = "MODULE_ID";

    /**
     * IntentUtil uses these four as extra keys for WebViewActivity; the two request maps go in as
     * Serializable values.
     */
    public static final String TITLE = "TITLE";
    public static final String WEB_URL = "WEB_URL";
    public static final String REQUEST_HEAD_INFO = "REQUEST_HEAD_INFO";
    public static final String REQUEST_PARAM_INFO = "REQUEST_PARAM_INFO";

    public static final String IGNORED_VERSION_NUMBER = "IGNORED_VERSION_NUMBER";

    public static final int rp = 10;

    public static final String OFFICE_OPEN_APP_PACKAGE_NAME = "OFFICE_OPEN_APP_PACKAGE_NAME";
    public static final String FIRST_TIME_ENTER_EXAM = "FIRST_TIME_ENTER_EXAM";

    public static final String BOTTOM_OPERATE_FLAG = "BOTTOM_OPERATE_FLAG";

    public static final String WIFI_PLAY_CONFIG = "WIFI_PLAY_CONFIG";
    public static final String WIFI_DOWNLOAD_CONFIG = "WIFI_DOWNLOAD_CONFIG";
}
