/*
 * Builds, without starting them, ACTION_VIEW intents that ask another app to open a file or web
 * address with a given MIME type. Each method turns param into a Uri, sets it together with the
 * type, and adds FLAG_ACTIVITY_CLEAR_TOP. FLAG_ACTIVITY_NEW_TASK is added when startInActivity is
 * false, which Android requires when starting an activity from a context that is not an Activity.
 * Methods that take a packageName restrict resolution to that app when the name is non-empty.
 */
package android.enhance.sdk.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
* <p>打开各类文件的工具类</p>
*/
public class OpenIntentUtil {
    /**
     * Any string beginning with this prefix counts as a web address, which covers https as well as
     * http.
     */
    private final static String HTTP = "http";

    // 打开网页
    public static final Intent getHtmlFileIntent(final String param, final boolean startInActivity) {
        // A param starting with http is parsed as a URI; anything else is taken as a file path and
        // becomes a file Uri. param must not be null.
        Uri uri = param.startsWith(HTTP) ? Uri.parse(param) : Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "text/html");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        return mIntent;
    }

    // 打开图片
    public static final Intent getImageFileIntent(final String param, final boolean startInActivity) {
        Uri uri = param.startsWith(HTTP) ? Uri.parse(param) : Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "image/*");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        return mIntent;
    }

    // 打开PDF
    public static final Intent getPdfFileIntent(final String param, final String packageName, final boolean startInActivity) {
        // PDF, Word, Excel and PPT always treat param as a local file path. Here data is set
        // together with the PDF MIME type, so matching uses both.
        Uri uri = Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "application/pdf");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When StringUtil.isNullOrEmpty accepts packageName, the intent stays implicit and any
        // matching app may handle it; otherwise only that package is considered.
        if (!StringUtil.isNullOrEmpty(packageName)) {
            mIntent.setPackage(packageName);
        }
        return mIntent;
    }
    
    // 打开txt
    public static final Intent getTextFileIntent(final String param, final String packageName, final boolean startInActivity) {
        // Text accepts either a web address or a local path, like HTML and images, and unlike
        // those it also takes a package restriction.
        Uri uri = param.startsWith(HTTP) ? Uri.parse(param) : Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "text/plain");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        if (!StringUtil.isNullOrEmpty(packageName)) {
            mIntent.setPackage(packageName);
        }
        
        return mIntent;
    }
    
    // 打开mp3、CD等音乐
    public static final Intent getAudioFileIntent(final String param, final boolean startInActivity) {
        Uri uri = param.startsWith(HTTP) ? Uri.parse(param) : Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "audio/*");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The oneshot and configchange extras are plain int values, which matter only to a
        // receiving player that reads them.
        mIntent.putExtra("oneshot", 0);
        mIntent.putExtra("configchange", 0);
        
        return mIntent;
    }
    
    // 打开wmv、rmvb、rm、avi、mp4等视频
    public static final Intent getVideoFileIntent(final String param, final boolean startInActivity) {
        Uri uri = param.startsWith(HTTP) ? Uri.parse(param) : Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "video/*");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.putExtra("oneshot", 0);
        mIntent.putExtra("configchange", 0);
        
        return mIntent;
    }
    
    // 打开word
    public static final Intent getWordFileIntent(final String param, final String packageName, final boolean startInActivity) {
        // Differs from the PDF intent only in its MIME type, application/msword.
        Uri uri = Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "application/msword");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!StringUtil.isNullOrEmpty(packageName)) {
            mIntent.setPackage(packageName);
        }
        return mIntent;
    }
    
    // 打开Excel
    public static final Intent getExcelFileIntent(final String param, final String packageName, final boolean startInActivity) {
        Uri uri = Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "application/vnd.ms-excel");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!StringUtil.isNullOrEmpty(packageName)) {
            mIntent.setPackage(packageName);
        }
        return mIntent;
    }
    
    // 打开PPT
    public static final Intent getPptFileIntent(final String param, final String packageName, final boolean startInActivity) {
        Uri uri = Uri.fromFile(new File(param));
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!startInActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!StringUtil.isNullOrEmpty(packageName)) {
            mIntent.setPackage(packageName);
        }
        return mIntent;
    }
}
