/*
 * Drives the landscape control layer of PcLivePlayActivity. The constructor sets the title and the
 * emoji grid. onClick dispatches on the clicked view's id: it calls back into the activity for
 * orientation, notice, barrage and audio/video, and sends chat through DWLive. Any id that is not
 * matched falls through to the activity's not-available toast.
 */
package com.bokecc.dwlive.manage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.cyrevo.snimay.R;

import butterknife.ButterKnife;

/**
 * 横屏直播控制层: the full-screen controls, with a chat input at the bottom.
 */
public class PcLiveLandscapeViewManager {
    TextView mUserCount;
    LinearLayout mLeftLayout;
    TextView mLiveAnnounce;
    ImageView mBarrageControl;
    ImageView mLiveClose;
    ImageView mEmoji;
    EditText mInput;
    RelativeLayout mChatLayout;
    GridView mEmojiGrid;
    FrameLayout mMaskLayer;
    RelativeLayout mTopLayout;
    ImageView mChangeSource;
    ImageView ivChangeAudioVideo;
    Button idPushChatSend;
    LinearLayout idPushBottom;
    TextView mTitle;
    LinearLayout mRightLayout;
    ImageView ivAnnounceNew;
    ImageView rtcView;

    private final PcLivePlayActivity activity;

    public PcLiveLandscapeViewManager(PcLivePlayActivity activity, View root, String title) {
        this.activity = activity;
        ButterKnife.bind(this, root);
        mTitle.setText(title);
        PcLivePlayActivity.bindEmojiGrid(mEmojiGrid, mInput);
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_phone_live_close) {
            // Close here returns to portrait rather than finishing the screen.
            activity.showPortraitLayout();
        } else if (id == R.id.tv_phone_live_announce) {
            // Opening the notice hides its new-badge.
            ivAnnounceNew.setVisibility(View.GONE);
            activity.showAnnounce();
        } else if (id == R.id.iv_phone_live_barrage) {
            mBarrageControl.setSelected(!mBarrageControl.isSelected());
            activity.toggleBarrage();
        } else if (id == R.id.iv_land_live_change_audio_video) {
            ivChangeAudioVideo.setSelected(!ivChangeAudioVideo.isSelected());
            activity.toggleAudioVideo();
        } else if (id == R.id.id_push_chat_emoji) {
            // The emoji grid and the mask layer are shown and hidden together, and a tap on the
            // mask closes both.
            boolean show = mEmojiGrid.getVisibility() != View.VISIBLE;
            mEmojiGrid.setVisibility(show ? View.VISIBLE : View.GONE);
            mMaskLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (id == R.id.id_land_live_push_mask_layer) {
            mEmojiGrid.setVisibility(View.GONE);
            mMaskLayer.setVisibility(View.GONE);
        } else if (id == R.id.id_push_chat_send) {
            // Blank input is ignored; the sent text is not added to the chat list here, and the
            // emoji grid is left as it is.
            String msg = mInput.getText().toString().trim();
            if (msg.length() > 0) {
                DWLive.getInstance().sendPublicChatMsg(msg);
                mInput.setText("");
            }
        } else {
            // Any other id shows the not-available toast.
            activity.showUnavailable();
        }
    }
}
