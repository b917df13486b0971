// Stand-in for the dl7 IjkPlayerView video player (not served by any registry): no decoding. It
// shows the thumbnail, title and a play button, counts the play position with the clock while
// "playing", and calls the completion listener when the position reaches the media duration
// (read with MediaMetadataRetriever; when none can be read, a fixed placeholder of one minute).
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Decodes nothing: the clock stands in for playback. start() records the uptime and schedules
 * completion for the time left. pause() folds the elapsed time into position and cancels
 * completion. getCurPosition adds the elapsed time while playing, capped at the duration. onPause
 * records whether it was playing, so onResume restarts only in that case.
 */
public class IjkPlayerView extends FrameLayout {
	private static final long PLACEHOLDER_DURATION = 60000;
	public ImageView mPlayerThumb;
	private ImageView playButton;
	private TextView titleView;
	private OnIvPlayTouchListener ivPlayListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private String videoPath;
	private long duration;
	private long position;
	private long startedAt;
	private boolean playing;
	private boolean pausedByLifecycle;
	private boolean neverPlay = true;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			pause();
			position = duration;
			if (completionListener != null) {
				completionListener.onCompletion(new IMediaPlayer() {
				});
			}
		}
	};

	public interface OnIvPlayTouchListener {
		boolean onIvPlayTouch();
	}

	public IjkPlayerView(Context context) {
		this(context, null);
	}

	public IjkPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mPlayerThumb = new ImageView(context);
		mPlayerThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mPlayerThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		playButton = new ImageView(context);
		playButton.setImageResource(android.R.drawable.ic_media_play);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ivPlayListener == null || ivPlayListener.onIvPlayTouch()) {
					if (playing) {
						pause();
					} else {
						start();
					}
				}
			}
		});
		addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public IjkPlayerView init() {
		return this;
	}

	public IjkPlayerView alwaysFullScreen() {
		return this;
	}

	public IjkPlayerView enableOrientation() {
		return this;
	}

	public IjkPlayerView setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public IjkPlayerView setAspectScale(boolean fullScale) {
		return this;
	}

	public IjkPlayerView setVideoPath(String path) {
		videoPath = path;
		position = 0;
		duration = readDuration(path);
		return this;
	}

	public void switchVideoPath(String path) {
		pause();
		setVideoPath(path);
	}

	public void start() {
		if (videoPath == null || playing) {
			return;
		}
		if (duration > 0 && position >= duration) {
			position = 0;
		}
		playing = true;
		neverPlay = false;
		startedAt = SystemClock.uptimeMillis();
		mPlayerThumb.setVisibility(GONE);
		playButton.setImageResource(android.R.drawable.ic_media_pause);
		if (duration > 0) {
			// For example, with a duration of 60000 and a position of 15000, completion runs 45000
			// ms after start and sets the position to 60000.
			handler.postDelayed(completion, duration - position);
		}
	}

	public void pause() {
		if (playing) {
			position = getCurPosition();
			playing = false;
			handler.removeCallbacks(completion);
			playButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	public void seekTo(long msec) {
		boolean wasPlaying = playing;
		pause();
		position = duration > 0 ? Math.min(msec, duration) : msec;
		if (wasPlaying) {
			start();
		}
	}

	public int getCurPosition() {
		long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
		return (int) (duration > 0 ? Math.min(now, duration) : now);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void reset() {
		pause();
		position = 0;
		neverPlay = true;
		mPlayerThumb.setVisibility(VISIBLE);
	}

	public boolean isNeverPlay() {
		return neverPlay;
	}

	public void setNeverPlay(boolean neverPlay) {
		this.neverPlay = neverPlay;
	}

	public IjkPlayerView enableFastForward(boolean enable) {
		return this;
	}

	public void setHideBackWindow(boolean hide) {
	}

	public void setOnIvPlayClickListener(OnIvPlayTouchListener listener) {
		ivPlayListener = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void onResume() {
		if (pausedByLifecycle) {
			pausedByLifecycle = false;
			start();
		}
	}

	public void onPause() {
		pausedByLifecycle = playing;
		pause();
	}

	public void onDestroy() {
		pause();
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public boolean handleVolumeKey(int keyCode) {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}

	private static long readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (path.startsWith("http")) {
				retriever.setDataSource(path, new HashMap<String, String>());
			} else {
				retriever.setDataSource(path);
			}
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return value == null ? PLACEHOLDER_DURATION : Long.parseLong(value);
		} catch (RuntimeException e) {
			return PLACEHOLDER_DURATION;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
