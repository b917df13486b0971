package com.bokecc.dwlive.base;

import android.view.View;

/**
 * 标题栏配置: the title, the right-hand text (none hides it) and its click handler.
 */
public class TitleOptions {
    private final String title;
    private final String rightText;
    private final View.OnClickListener onRightClick;

    public TitleOptions(String title, String rightText, View.OnClickListener onRightClick) {
        this.title = title;
        this.rightText = rightText;
        this.onRightClick = onRightClick;
    }

    public String getTitle() {
        return title;
    }

    public String getRightText() {
        return rightText;
    }

    public View.OnClickListener getOnRightClick() {
        return onRightClick;
    }
}
