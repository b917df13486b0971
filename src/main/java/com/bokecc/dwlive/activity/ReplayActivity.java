/*
 * Replay screen. onCreate attaches ReplayPlayerManager to the player controls, titled with the
 * DWLiveReplay room name, and wires a document page plus two placeholder text pages to the tabs
 * through PcLivePlayActivity.bindTabs. Full screen is tracked by the requested orientation.
 * setFullScreen saves the portrait player height on the way in and restores it on the way out, and
 * back steps out of full screen before it leaves.
 */
package com.bokecc.dwlive.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlive.manage.ReplayPlayerManager;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.cyrevo.snimay.R;

import java.util.Arrays;

import butterknife.ButterKnife;

/**
 * 回放页: the recording of the last DWLiveReplay login, with the player controls and the
 * document, chat and Q&A tabs.
 */
public class ReplayActivity extends Activity {
    RelativeLayout rlLiveTopLayout;
    TextureView mPlayerContainer;
    RelativeLayout playerControlLayout;
    RelativeLayout rlLiveInfosLayout;
    ProgressBar pcPortraitProgressBar;
    RadioGroup tagRadioGroup;
    RadioButton docTag;
    RadioButton chatTag;
    RadioButton qaTag;
    ViewPager infoLayoutContainer;

    private int portraitTopHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_replay);
        ButterKnife.bind(this);

        new ReplayPlayerManager(this, playerControlLayout, DWLiveReplay.getInstance().getRoomInfo().getName());

        View docView = getLayoutInflater().inflate(R.layout.live_pc_doc, infoLayoutContainer, false);
        // Three tags match three pages by index; the chat and Q&A tabs show centered placeholder
        // text.
        PcLivePlayActivity.bindTabs(tagRadioGroup, infoLayoutContainer, Arrays.asList(docTag, chatTag, qaTag),
                Arrays.<View>asList(docView, emptyPage("No chat messages in this recording"), emptyPage("No questions in this recording")));
    }

    private View emptyPage(String text) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * A tap on the player shows or hides its controls.
     */
    public void onPlayOnClick(View v) {
        PcLivePlayActivity.toggle(playerControlLayout);
    }

    /**
     * Reflects only the requested orientation set by setFullScreen.
     */
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void setFullScreen(boolean full) {
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = rlLiveTopLayout.getLayoutParams();
        if (full) {
            // The height is saved only when entering full screen, so calls are expected to
            // alternate; setFullScreen(false) before any true call sets the height to 0.
            portraitTopHeight = params.height;
        }
        params.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : portraitTopHeight;
        rlLiveTopLayout.setLayoutParams(params);
        rlLiveInfosLayout.setVisibility(full ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only from portrait does it close the screen.
        if (isFullScreen()) {
            setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
