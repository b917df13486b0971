/*
 * Offers a choice between publishing a video and publishing a picture, and each choice opens
 * ResourcePreviewActivity with ENTITY_TYPE "VIDEO" or "ASSIGNMENT" and no ENTITY_INFO. Before the
 * video path opens, the Wi-Fi state is checked: when the device is not on Wi-Fi and the
 * WIFI_PLAY_CONFIG setting (default true) is on, a confirmation dialog appears, and the next
 * screen opens only if the user confirms. The back button hides the keyboard and closes the
 * screen.
 */
package com.cyrevo.snimay.activity.resourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class ResourcePublishActivity extends CyreVoActivity implements View.OnClickListener{

	private TextView headTextView;
	private Button rightTopBtn;
	private RelativeLayout publishVideoLayout;
	private RelativeLayout publishPictureLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        setContentView(R.layout.resource_publish);
        
        headTextView = (TextView)findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.resourceTypeSelect);
        
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        rightTopBtn = (Button)findViewById(R.id.rightTopBtnId);        
        rightTopBtn.setText(R.string.nextStep);
        // Hidden, because tapping one of the two tiles moves to the next screen.
        rightTopBtn.setVisibility(View.GONE);
        rightTopBtn.setOnClickListener(this);
        
        publishVideoLayout = (RelativeLayout)findViewById(R.id.publishVideoLayoutId);
        publishVideoLayout.setOnClickListener(this);
        publishPictureLayout = (RelativeLayout)findViewById(R.id.publishPictureLayoutId);
        publishPictureLayout.setOnClickListener(this);
    }
    
	// Shared by the direct path and the confirmed-dialog path so that both open the same video
	// preview.
	private void publishVideo(){
		Intent mIntent = new Intent(ResourcePublishActivity.this,ResourcePreviewActivity.class);
	    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    mIntent.putExtra("ENTITY_TYPE", "VIDEO");
	    startActivity(mIntent);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.getBackBtnId){
			hiddenKeyboard();
			finish();
		}else if(v == publishVideoLayout){
			//建立wifi网络的判断
			if(!isWifiConnected(this) && SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", Boolean.valueOf(true)).booleanValue()){
				// This prompt is shown only when Wi-Fi is off and the setting is on; in every
				// other case the video preview opens at once.
				BuildBean mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.enableWifiShareVideoPrompt), false, false, new DialogUIListener() {
		            @Override
		            public void onPositive() {
		            	publishVideo();
		            }
	
		            @Override
		            public void onNegative() {
		            }
		        });
		        // Choosing cancel runs the empty onNegative, so the user stays on this screen.
		        mBuildBean .setBtnText(StringUtil.getText(R.string.ok),StringUtil.getText(R.string.cancel));
		        mBuildBean.show();
			}else{
				publishVideo();
			}
		}else if(v == publishPictureLayout){
			// The picture option uses the ASSIGNMENT type with no ENTITY_INFO, so the preview
			// opens in share mode and ends at the category chooser.
			Intent mIntent = new Intent(ResourcePublishActivity.this,ResourcePreviewActivity.class);
		    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    mIntent.putExtra("ENTITY_TYPE", "ASSIGNMENT");
		    startActivity(mIntent);
		}
	}
}
