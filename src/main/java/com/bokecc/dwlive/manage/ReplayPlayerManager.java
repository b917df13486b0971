/*
 * Handles the replay controls by the clicked view's id: back, play/pause, speed and full screen.
 * The play state and speed index live only here and drive the icon and the label. Back and full
 * screen go through ReplayActivity's full-screen methods.
 */
package com.bokecc.dwlive.manage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.dwlive.activity.ReplayActivity;
import com.cyrevo.snimay.R;

import butterknife.ButterKnife;

/**
 * 回放播放控制: back, play/pause, speed and full screen.
 */
public class ReplayPlayerManager {
    /**
     * Cycled in order by the speed button; index 0 is the starting label.
     */
    private static final String[] SPEEDS = {"1.0x", "1.25x", "1.5x", "2.0x"};

    TextView mTitle;
    LinearLayout playControlBottom;
    LinearLayout playControlTop;
    LinearLayout playControlTopLeftLayout;
    TextView currentTime;
    TextView durationTextView;
    TextView replaySign;
    ImageView back;
    ImageView playIcon;
    SeekBar playSeekBar;
    Button playSpeed;
    ImageView fullScreen;

    private final ReplayActivity activity;
    private boolean playing;
    private int speedIndex;

    public ReplayPlayerManager(ReplayActivity activity, View root, String title) {
        this.activity = activity;
        ButterKnife.bind(this, root);
        mTitle.setText(title);
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.replay_back) {
            // Back leaves full screen first and only finishes the screen from portrait.
            if (activity.isFullScreen()) {
                activity.setFullScreen(false);
            } else {
                activity.finish();
            }
        } else if (id == R.id.replay_play_icon) {
            // playing starts false, so the first tap shows the pause icon.
            playing = !playing;
            playIcon.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        } else if (id == R.id.replay_speed) {
            // Wraps with modulo, e.g. from index 3 (2.0x), (3+1)%4 = 0 gives 1.0x again; the first
            // tap shows 1.25x.
            speedIndex = (speedIndex + 1) % SPEEDS.length;
            playSpeed.setText(SPEEDS[speedIndex]);
        } else if (id == R.id.replay_full_screen) {
            activity.setFullScreen(!activity.isFullScreen());
        }
    }
}
