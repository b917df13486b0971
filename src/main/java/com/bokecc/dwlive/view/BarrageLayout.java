package com.bokecc.dwlive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 弹幕层: shows the latest chat messages over the video, a few lines at a time.
 */
public class BarrageLayout extends LinearLayout {
    private static final int MAX_LINES = 4;

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addNewInfo(String info) {
        if (getChildCount() >= MAX_LINES) {
            removeViewAt(0);
        }
        TextView line = new TextView(getContext());
        line.setTextColor(Color.WHITE);
        line.setSingleLine(true);
        line.setText(info);
        addView(line);
    }
}
