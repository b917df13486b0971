/*
 * Shows a locally saved resource in a view chosen by the entity's resource type string: VIDEO in a
 * full-screen player view, OFFICE or PDF in a PDF view, and AUDIO through a MediaPlayer over a
 * background image. Video and PDF loading first need the write-storage permission; without it,
 * onCreate requests it and the permission callback finishes the loading or closes the activity.
 * The resume, pause, destroy, volume-key and back handlers forward to the player view only for
 * VIDEO, and onDestroy stops and releases the audio player.
 */
package com.cyrevo.snimay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.enhance.sdk.utils.StringUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dl7.player.media.IjkPlayerView;
import com.dou361.dialogui.DialogUIUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.CacheInfo;

import java.io.File;

/**
 * View cache content.
 */
@SuppressLint({ "InflateParams", "InlinedApi", "UseSparseArrays", "SimpleDateFormat", "HandlerLeak", "ClickableViewAccessibility" })
public class CacheContentActivity extends CyreVoActivity implements View.OnClickListener,
																	   OnPageChangeListener,
																	   OnPageScrollListener {
	
	// The cache info entity.
	private CacheInfo cacheInfo;
	// Title left imageButton.
	private ImageButton headImageView;
	// Video player view.
	private IjkPlayerView mPlayerView;
	// Media player.
	private MediaPlayer mediaPlayer;
	// Pdf reader view.
	private PDFView pdfView;
	// Display pdf current page number and pages count.
	private TextView pdfPageNumberView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The entity arrives as a serializable extra, and every later method reads its resource
		// type, so onCreate must set it before anything else.
		cacheInfo = (CacheInfo)getIntent().getSerializableExtra("ENTITY_NAME");
		if(cacheInfo.getResType().equals("VIDEO")) {
			mPlayerView = new IjkPlayerView(this);
			setContentView(mPlayerView);
			mPlayerView.mPlayerThumb.setImageResource(R.mipmap.course);
			// The chained calls set up the player for the saved file in forced full screen, but
			// playback waits for the permission check below.
			mPlayerView.init().alwaysFullScreen().enableOrientation().setVideoPath(cacheInfo.getSavedPath()).setTitle(cacheInfo.getName());
			// Request the WRITE_EXTERNAL_STORAGE permission check for android 6.0+
			if (ContextCompat.checkSelfPermission(CacheContentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				// Playback starts at once only when storage access is already granted; otherwise
				// it starts in onRequestPermissionsResult.
				mPlayerView.start();
			} else {
				String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
				// Request code 14 is the value onRequestPermissionsResult matches before it
				// resumes loading.
				ActivityCompat.requestPermissions(CacheContentActivity.this, perms, 14);				
			}
		} else {
			// Every non-video type shares this layout; only the matching branch below makes its
			// own views visible.
			setContentView(R.layout.course_content_play);
			headImageView = (ImageButton)findViewById(R.id.headImageViewId);
			headImageView.setOnClickListener(this);
			// OFFICE resources open in the PDF view too, so they must be stored as PDF files.
			if(cacheInfo.getResType().equals("OFFICE") || cacheInfo.getResType().equals("PDF")) {
				pdfView = (PDFView)findViewById(R.id.pdfViewId);
				pdfView.setVisibility(View.VISIBLE);
				pdfView.setOnClickListener(this);
				pdfPageNumberView = (TextView)findViewById(R.id.pdfPageNumberViewId);
				pdfPageNumberView.setVisibility(View.VISIBLE);
				File destFile = new File(cacheInfo.getSavedPath());
				// Request the WRITE_EXTERNAL_STORAGE permission check for android 6.0+
				if(ContextCompat.checkSelfPermission(CacheContentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// A missing file shows an error alert, and the activity stays open with an
					// empty PDF view.
					if(destFile.exists()) {
						pdfView.fromFile(destFile).enableSwipe(true)
								.swipeHorizontal(false)
								.defaultPage(0)
								.onPageChange(this)
								.onPageScroll(this)
								.load();
					} else {
						DialogUIUtils.showMdAlert(this, null, StringUtil.getText(R.string.loadContentError), null).show();
					}
				} else {
					String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
					ActivityCompat.requestPermissions(CacheContentActivity.this, perms, 14);				
				}
			} else if (cacheInfo.getResType().equals("AUDIO")) {
				FrameLayout rootView = (FrameLayout)findViewById(R.id.rootViewId);
				rootView.setBackgroundResource(R.mipmap.music_bg);
				// MediaPlayer.create returns null when it cannot prepare the file, which the
				// branch below reports as a load error.
				mediaPlayer = MediaPlayer.create(this, Uri.parse("file://" + cacheInfo.getSavedPath()));
				if(mediaPlayer != null) {
					mediaPlayer.setLooping(false);
					mediaPlayer.start();
				} else {
					DialogUIUtils.showMdAlert(this, null, StringUtil.getText(R.string.loadContentError), null).show();
				}
			}
		}
	}
	
	/*
	 * Each permission needs to be checked at runtime on Android 6.0+.
	 * 
	 * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 14 is handled here; other codes fall through to the superclass.
		if(requestCode == 14) {
			if(grantResults.length > 0) {
				boolean grantedAll = true;
				// A permission with no matching grant result counts as denied, so a short
				// grantResults array cannot pass as a full grant.
				for(int i = 0, len = permissions.length; i < len; i++) {
					if(grantResults.length > i) {
						if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							grantedAll &= false;
						}
					} else {
						grantedAll &= false;
					}
				} 
				if(grantedAll) {
					if(cacheInfo.getResType().equals("VIDEO")) {
						mPlayerView.start();
					} else {
						File destFile = new File(cacheInfo.getSavedPath());
						if(destFile.exists()) {
							pdfView.fromFile(destFile).enableSwipe(true)
									.swipeHorizontal(false)
									.defaultPage(0)
									.onPageChange(this)
									.onPageScroll(this)
									.load();
						} else {
							DialogUIUtils.showMdAlert(this, null, StringUtil.getText(R.string.loadContentError), null).show();
						}
					}
				} else {
					ShowText.showToast(R.string.enableStoragePermission);
					// On denial, the caller receives RESULT_CANCELED and the activity closes.
					setResult(RESULT_CANCELED);
					finish();
				}
			} else {
				ShowText.showToast(R.string.enableStoragePermission);
				setResult(RESULT_CANCELED);
				finish();
			}
		}	
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View view) {
		// Tapping the PDF toggles the back button, so the reader can hide it while reading.
		if(view == headImageView) {
			this.finish();
		} else if(view == pdfView) {
			if (headImageView.getVisibility() == View.GONE) {
				headImageView.setVisibility(View.VISIBLE);
			} else {
				headImageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageChanged(int currentPage, int pageCount) {
		// The label shows currentPage + 1 over pageCount. With 5 pages, index 0 shows "1/5".
		if (currentPage + 1 <= pageCount) {
			pdfPageNumberView.setText((currentPage + 1) + "/" + pageCount);
		}
	}

	@Override
	public void onPageScrolled(int currentPage, float positionOffset) {									
		// The back button hides on any page after the first and shows again on page 0, so it is
		// visible only at the start of the document.
		if (headImageView.getVisibility() == View.VISIBLE && currentPage > 0) {
			headImageView.setVisibility(View.GONE);
		}
		if (headImageView.getVisibility() == View.GONE && currentPage == 0) {
			headImageView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(cacheInfo.getResType().equals("VIDEO")) {
			mPlayerView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(cacheInfo.getResType().equals("VIDEO")) {
			mPlayerView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cacheInfo.getResType().equals("VIDEO")) {
			mPlayerView.onDestroy();
		} else if (cacheInfo.getResType().equals("AUDIO")) {
			if(mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	// Bind physical volume key to adjust display audio.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(cacheInfo.getResType().equals("VIDEO")) {
			// The player gets the key first; if it does not handle it, the activity's default key
			// handling runs.
			return (mPlayerView.handleVolumeKey(keyCode)) ? true : super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	// Override the physical return button event processing.
	@Override
	public void onBackPressed() {
		if(!cacheInfo.getResType().equals("VIDEO")) {
			super.onBackPressed();
		} else {
			// The player view may use the back press itself; only when it returns false does the
			// activity handle the back press.
			if(!mPlayerView.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}
}
