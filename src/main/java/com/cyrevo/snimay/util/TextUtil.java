/*
 * Formats an optional start and end time pair as display text taken from string resources.
 */
package com.cyrevo.snimay.util;

import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.R;

/**
 * 文本辅助类
 */
public final class TextUtil {

    /**
     * Both empty gives noLimit, both present gives from_to, and a single value uses from or to
     * with just that value.
     */
    public static final String getTimeRange(String startTime, String endTime) {
        if (StringUtil.isNullOrEmpty(startTime) && StringUtil.isNullOrEmpty(endTime)) {
            return StringUtil.getText(R.string.noLimit);
        } else if (!StringUtil.isNullOrEmpty(startTime) && !StringUtil.isNullOrEmpty(endTime)) {
            return StringUtil.getText(R.string.from_to, startTime, endTime);
        } else if (!StringUtil.isNullOrEmpty(startTime)) {
            return StringUtil.getText(R.string.from, startTime);
        } else {
            return StringUtil.getText(R.string.to, endTime);
        }
    }

}
