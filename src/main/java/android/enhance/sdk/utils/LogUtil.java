/*
 * Wraps android.util.Log so that every message goes out under the single tag in TAG, at debug,
 * info, warn or error level. Each level has an overload that also logs a Throwable's stack trace
 * after the message, and each method returns Log's int result.
 */
package android.enhance.sdk.utils;

import android.util.Log;

/**
* <p>日志工具类</p>
*/
public class LogUtil {
    
    public static final String TAG = "ENHANCE_TAG";
    
    private LogUtil(){  }
    
    public static final int d(String msg){
        return Log.d(TAG, msg);
    }
    
    /**
     * The Throwable comes first here, unlike in Log, and is passed on as Log's third argument.
     */
    public static final int d(Throwable tr, String msg){
        return Log.d(TAG, msg, tr);
    }
    
    public static final int i(String msg){
        return Log.i(TAG, msg);
    }
    
    public static final int i(Throwable tr, String msg){
        return Log.i(TAG, msg, tr);
    }
    
    public static final int w(String msg){
        return Log.w(TAG, msg);
    }
    
    public static final int w(Throwable tr, String msg){
        return Log.w(TAG, msg, tr);
    }
    
    public static final int e(String msg){
        return Log.e(TAG, msg);
    }
    
    public static final int e(Throwable tr, String msg){
        return Log.e(TAG, msg, tr);
    }
}
