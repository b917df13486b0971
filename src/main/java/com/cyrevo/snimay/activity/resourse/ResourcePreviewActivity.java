/*
 * Lets the user prepare a resource before publishing it: in ASSIGNMENT mode a title plus rich text
 * with uploaded images, in any other mode a picked local video with a title and description. The
 * mode comes from the ENTITY_TYPE extra. An ENTITY_INFO extra, when present, turns ASSIGNMENT mode
 * into direct submission. The picture button opens the media picker, and its callback either
 * uploads the image into the editor or plays the chosen video and keeps its path in localPath. The
 * top-right button checks the input, then either saves the resource and links it through
 * saveAssignmentOrShare, or passes the fields on to ChoiceResCategoryActivity. Lifecycle,
 * orientation, volume-key and back events are handed to the player when one exists.
 */
package com.cyrevo.snimay.activity.resourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl7.player.media.IjkPlayerView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.course.AssignmentOrShareParam;
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.sendtion.xrichtext.RichTextEditor;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class ResourcePreviewActivity extends CyreVoActivity implements View.OnClickListener{

	// Hidden in landscape together with editLayout so that the video player can fill the screen.
	private RelativeLayout headLayout;	
	private TextView headTextView;
	private Button rightTopBtn;
	private ImageButton picBtn;
	private EditText titleEditText;
	// Set only in ASSIGNMENT mode; the player and video fields below are set only in video mode,
	// so each stays null in the other mode.
	private RichTextEditor contentEditText;
	private IjkPlayerView mPlayerView;
	private LinearLayout editLayout;
	private EditText videoTitleEditText;
	private EditText videoDescEditText;
	
	// Loading dialog for a submission; while it is showing, a second tap on submit is ignored.
	private BuildBean mBuildBean;
	// Path of the first selected file; stays null until the picker returns, and both the
	// play-button handler and the video checks depend on that.
	private String localPath;
	private String resourceType;
	
	// Null when opened from the publish screen; non-null means an ASSIGNMENT is submitted directly
	// instead of going to the category chooser.
	private AssignmentOrShareParam assignmentOrShareParam;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resourceType = getIntent().getStringExtra("ENTITY_TYPE");       
        assignmentOrShareParam = (AssignmentOrShareParam)getIntent().getSerializableExtra("ENTITY_INFO");
        // Any type other than ASSIGNMENT gets the video layout.
        int viewId = resourceType.equals("ASSIGNMENT")?R.layout.resource_preview:R.layout.resource_preview_video;
        setContentView(viewId);
        
        headLayout = (RelativeLayout)findViewById(R.id.headLayoutId);
        headTextView = (TextView)findViewById(R.id.headTextViewId);
        // ASSIGNMENT without a param uses shareAssignment, ASSIGNMENT with a param uses
        // submit_assignment, and any other type uses shareVideo.
        headTextView.setText(resourceType.equals("ASSIGNMENT") ? 
        		(assignmentOrShareParam == null ?
        		R.string.shareAssignment:R.string.submit_assignment):R.string.shareVideo);
        
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        rightTopBtn = (Button)findViewById(R.id.rightTopBtnId);        
        rightTopBtn.setText(resourceType.equals("ASSIGNMENT") && assignmentOrShareParam != null ? R.string.submit:R.string.nextStep);
        rightTopBtn.setOnClickListener(this);
       
        picBtn = (ImageButton)findViewById(R.id.picBtnId);
        picBtn.setOnClickListener(this);
        
        if(resourceType.equals("ASSIGNMENT")){
        	titleEditText = (EditText)findViewById(R.id.titleEditTextId);
        	contentEditText = (RichTextEditor)findViewById(R.id.contentEditTextId);
        }else{
        	//Video
        	final FrameLayout windowLayout = (FrameLayout)findViewById(R.id.contentLayoutId);
        	
        	/**
        	 * 当键盘弹出隐藏的时候会 调用此方法。
        	 */
        	windowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    // The root view height minus the content height estimates the keyboard height;
                    // e.g. 1920 - 1100 = 820 > 100, so the edit area shrinks to the 200 size. It
                    // is fine to read editLayout here even though it is assigned below, because
                    // layout passes run only after onCreate has set it.
                    int heightDiff = windowLayout.getRootView().getHeight() - windowLayout.getHeight();
                    ViewGroup.LayoutParams layoutParams = editLayout.getLayoutParams();
                    if (heightDiff > 100) { // 说明键盘是弹出状态
                        layoutParams.height = BaseApplication.getWidth(200.0F);
                        editLayout.setLayoutParams(layoutParams);
                    } else {// 键盘隐藏
                    	layoutParams.height = BaseApplication.getWidth(320.0F);
                        editLayout.setLayoutParams(layoutParams);
                    }
                }
            });
        	
        	editLayout = (LinearLayout)findViewById(R.id.editLayoutId);
        	mPlayerView = (IjkPlayerView)findViewById(R.id.videoPlayerViewId);
        	videoTitleEditText = (EditText) findViewById(R.id.videoTitleEditTextId);
        	videoDescEditText = (EditText) findViewById(R.id.videoDescEditTextId);
        	videoDescEditText.setOnClickListener(this);
        	
        	mPlayerView.init();
        	mPlayerView.setHideBackWindow(true);
        	mPlayerView.setOnIvPlayClickListener(new IjkPlayerView.OnIvPlayTouchListener() {
				@Override
				public boolean onIvPlayTouch() {
					boolean result = true;
					// Tapping play before any video is chosen opens the video picker instead, and
					// the handler then returns false rather than true.
					if(localPath == null){
						ResourcePreviewActivity.this.onClick(picBtn);	
						result = false;
					}
					return result;
				}
			});	
			mPlayerView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					// Resets the player when a video finishes playing.
					mPlayerView.reset();
				}
			});
        }
    }
    
    // Picker result handler shared by both modes; only the first returned path is used, and a null
    // or empty array changes nothing.
    private MultiMediaSelectUtil.OnMediaSelectedCallback onMediaSelectedCallback = new MultiMediaSelectUtil.OnMediaSelectedCallback() {
		@Override
		public void onMediaSelected(String[] localImgUrls) {
			if(localImgUrls != null && localImgUrls.length > 0){
				localPath = localImgUrls[0];

				if(resourceType.equals("ASSIGNMENT")){
					// The editor gets the remote path returned by the upload, so getEditData later
					// builds HTML that refers to server paths, not local ones.
					communication.uploadFile(new MyCallBack<String>(){
						@Override
						public void onCall(String remotePath){
							contentEditText.insertImage(remotePath, 1);
						}
					}, localPath,"image");
					
				}else{
					// Switches the source if a video is already playing and sets it otherwise;
					// playback starts in both cases.
					if(mPlayerView.isPlaying())
						mPlayerView.switchVideoPath(localPath);
					else
						mPlayerView.setVideoPath(localPath);
					mPlayerView.start();
				}
			}
		}
	};
    
	@Override
	public void onClick(View v) {		
		int vId = v.getId();
		if(vId == R.id.getBackBtnId){
			hiddenKeyboard();
			finish();
		}else if(vId == R.id.rightTopBtnId){
			if(resourceType.equals("ASSIGNMENT")){
				// Checks the title first and then the content; each failure shows a toast and
				// stops without sending anything.
				String title = titleEditText.getText().toString().trim();
		        if(StringUtil.isNullOrEmpty(title)){
		        	ShowText.showToast(R.string.resourceNameInputPrompt);
					return;
		        }
		        
		        String content = getEditData();
				if(StringUtil.isNullOrEmpty(content)){
					ShowText.showToast(R.string.resourceContentInput);
					return;
				}
				
				if(resourceType.equals("ASSIGNMENT") && assignmentOrShareParam != null){
					//提交本地作业
					if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()){
						String msg = StringUtil.getText(R.string.dataSubmiting);
						mBuildBean = DialogUIUtils.showLoading(this, msg, false, false, false, false);	
						mBuildBean.show();
					}else
						return;
					
					// Step one saves the resource. Only a successful result with an id > 0 moves
					// on to step two, which stores that id in the param and links it. The final
					// toast shows the message from step one.
					communication.saveResource(new MyCallBack<ResponseResult>(){
						@SuppressWarnings("rawtypes")
						@Override
						public void onCall(final ResponseResult responseResult) {
							DialogUIUtils.dismiss(mBuildBean);
							if(responseResult.isSuccess() && responseResult.getId() > 0){
								assignmentOrShareParam.setEntityId(responseResult.getId());
								communication.saveAssignmentOrShare(new MyCallBack<String>(){
									@Override
									public void onCall(String successed) {
										ShowText.showToast(responseResult.getMsg());
										finish();
									}
								}, resourceType, assignmentOrShareParam.getActAttId(), assignmentOrShareParam.getActModId(), assignmentOrShareParam.getResourceId(), 
										assignmentOrShareParam.getEntityId());
							}else{
								ShowText.showInDialog(responseResult.getMsg());
							}
						}
						
						// The dialog is dismissed on every outcome (result, error, cancel), so the
						// guard above never stays blocked.
						@Override
						public void onError(Throwable t) {			        
							DialogUIUtils.dismiss(mBuildBean);
							super.onError(t);
						}

						/**
						 * 主动调用取消请求的回调方法
						 */
						@Override
						public void onCanceled(String entityName) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onCanceled(entityName);
						}
						
					},null,title,"",resourceType,assignmentOrShareParam.getResCatalogId(),content);
				}else{
					// Share mode with no param: the title and the HTML content go to the category
					// chooser, which does the saving.
					Intent mIntent = new Intent(ResourcePreviewActivity.this,ChoiceResCategoryActivity.class);
				    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				    mIntent.putExtra("ENTITY_TYPE", resourceType);
				    mIntent.putExtra("TITLE", title);
				    mIntent.putExtra("DESC", content);
				    startActivity(mIntent);
				}
			}else{
				//视频
				String title = videoTitleEditText.getText().toString().trim();
				
				// Video mode needs a selected file, then a title; the description may be empty.
				if(StringUtil.isNullOrEmpty(localPath)){
		        	ShowText.showToast(R.string.resourceVideoInputPrompt);
					return;
		        }
				
				if(StringUtil.isNullOrEmpty(title)){
		        	ShowText.showToast(R.string.resourceNameInputPrompt);
					return;
		        }
				Intent mIntent = new Intent(ResourcePreviewActivity.this,ChoiceResCategoryActivity.class);
			    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			    mIntent.putExtra("ENTITY_TYPE", resourceType);
			    mIntent.putExtra("TITLE", title);
			    // The local file path is passed as ENTITY_NAME.
			    mIntent.putExtra("ENTITY_NAME", localPath);
			    mIntent.putExtra("DESC", videoDescEditText.getText().toString().trim());
			    startActivity(mIntent);
			}			
		    
		}else if(vId == R.id.rightTopBtnId){
			String title = videoTitleEditText.getText().toString().trim();
	        if(StringUtil.isNullOrEmpty(title)){
	        	ShowText.showToast(R.string.resourceNameInputPrompt);
				return;
	        }
			Intent mIntent = new Intent(ResourcePreviewActivity.this,ChoiceResCategoryActivity.class);
		    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		    mIntent.putExtra("ENTITY_TYPE", resourceType);
		    mIntent.putExtra("TITLE", title);
		    mIntent.putExtra("DESC", videoDescEditText.getText().toString().trim());
		    startActivity(mIntent);
		}else if(vId == R.id.picBtnId){
			// The picker type follows the mode: images for ASSIGNMENT, video otherwise.
			if(resourceType.equals("ASSIGNMENT"))
				MultiMediaSelectUtil.selectImage(this, false, true, false,onMediaSelectedCallback);
			else 
				MultiMediaSelectUtil.selectVideo(this,true,onMediaSelectedCallback);
		}
	}

	// Joins the editor blocks in order, keeping text as it is and wrapping each image as a
	// paragraph tag. For example, text "Hi" followed by image path "u" gives Hi<p><img
	// src="u"/></p>. An empty editor gives "", which the submit check rejects.
	private String getEditData() {
        List<RichTextEditor.EditData> editList = contentEditText.buildEditData();
        StringBuilder content = new StringBuilder();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
            	content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
            	content.append("<p><img src=\"" + itemData.imagePath + "\"/></p>");
            }
        }
        return content.toString();
    }
	
	// Player lifecycle calls are forwarded only in video mode, where mPlayerView exists.
	@Override
    protected void onResume() {
        super.onResume();
        if (mPlayerView != null)
            mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null)
            mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerView != null)
            mPlayerView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null) {
        	// In landscape the header and edit area are hidden so the player gets the whole
        	// screen; in portrait they are shown again.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	                headLayout.setVisibility(View.GONE);
	                editLayout.setVisibility(View.GONE);
	            } else {
	                headLayout.setVisibility(View.VISIBLE);
	                editLayout.setVisibility(View.VISIBLE);
	            }
        	}

            mPlayerView.configurationChanged(newConfig);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the player first; the activity's default handling runs only when the
        // player does not consume the key.
        return (mPlayerView != null && mPlayerView.handleVolumeKey(keyCode)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the player first, for example to leave full screen; the activity closes
        // only when the player does not handle it.
        if (mPlayerView == null || !mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
