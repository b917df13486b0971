/*
 * Drives the portrait control layer above the player. The constructor sets the room title, onClick
 * maps the clicked view's id to activity actions, and showLandscapeLayout hands the switch to full
 * screen to the activity. Close finishes the whole activity here, unlike the landscape layer, and
 * every unmatched id shows the not-available toast.
 */
package com.bokecc.dwlive.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.cyrevo.snimay.R;

import butterknife.ButterKnife;

/**
 * 竖屏直播控制层: title, close, notice, barrage, audio/video and full screen over the player.
 */
public class PcLivePortraitViewManager {
    RelativeLayout mTopLayout;
    ImageView ivPortraitLiveClose;
    TextView mTitle;
    TextView tvPortraitLiveAnnounce;
    ImageView ivAnnounceNew;
    LinearLayout mRightLayout;
    ImageView ivChangeAudioVideo;
    ImageView ivPortraitLiveBarrage;
    ImageView ivFullScreen;
    LinearLayout mLeftLayout;
    ImageView rtcView;
    ImageView ivPortraitLiveChangeLine;
    TextView tvPortraitLiveUserCount;
    RelativeLayout rlPcPortraitLayout;

    private final PcLivePlayActivity activity;

    public PcLivePortraitViewManager(PcLivePlayActivity activity, View root, String title) {
        this.activity = activity;
        ButterKnife.bind(this, root);
        mTitle.setText(title);
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_portrait_live_close) {
            activity.finish();
        } else if (id == R.id.tv_portrait_live_announce) {
            // The new-badge is hidden once the notice is opened.
            ivAnnounceNew.setVisibility(View.GONE);
            activity.showAnnounce();
        } else if (id == R.id.iv_portrait_live_change_audio_video) {
            // Each tap flips this icon and the activity's audio-only mode together.
            ivChangeAudioVideo.setSelected(!ivChangeAudioVideo.isSelected());
            activity.toggleAudioVideo();
        } else if (id == R.id.iv_portrait_live_barrage) {
            ivPortraitLiveBarrage.setSelected(!ivPortraitLiveBarrage.isSelected());
            activity.toggleBarrage();
        } else {
            activity.showUnavailable();
        }
    }

    /**
     * The clicked view is not used.
     */
    void showLandscapeLayout(View v) {
        activity.showLandscapeLayout();
    }
}
