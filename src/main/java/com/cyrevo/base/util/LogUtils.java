/*
 * Writes debug lines to the Android log under the single tag "CyreVo".
 */
package com.cyrevo.base.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "CyreVo";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
