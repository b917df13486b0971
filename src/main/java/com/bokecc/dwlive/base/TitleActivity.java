/*
 * Base screen with a toolbar: setTitleOptions fills the title and right text and stores the
 * options. The left button finishes the activity, and the right button calls the stored listener.
 */
package com.bokecc.dwlive.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.dwlive.base.contract.TitleContract;
import com.cyrevo.snimay.R;

import butterknife.ButterKnife;

/**
 * 带标题栏的页面: back on the left, the title, an optional action on the right, content below.
 */
public class TitleActivity extends Activity implements TitleContract.View {
    Toolbar mTitleBar;
    ImageView mLeft;
    TextView mTitle;
    TextView mRight;
    FrameLayout mContent;

    private TitleOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_title);
        ButterKnife.bind(this);
    }

    @Override
    public void setTitleOptions(TitleOptions options) {
        this.options = options;
        mTitle.setText(options.getTitle());
        mRight.setText(options.getRightText());
        mRight.setVisibility(options.getRightText() == null ? View.GONE : View.VISIBLE);
    }

    void onLeftClick() {
        finish();
    }

    void onRightClick() {
        // Before setTitleOptions, or with no listener, a right click does nothing.
        if (options != null && options.getOnRightClick() != null) {
            options.getOnRightClick().onClick(mRight);
        }
    }
}
