/*
 * Settings screen that keeps two Wi-Fi preferences in SystemConfig, each bound to a checkbox, and
 * opens About or closes on click. The static downloadInstallApp is separate from the screen. It
 * downloads a plugin's file to a path built from its name and passes the saved file to the
 * installer when the download completes.
 */
package com.cyrevo.snimay.activity;

import android.app.Activity;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.communication.AsynDownloadTask;
import android.enhance.sdk.communication.SerialExecutor;
import android.enhance.sdk.utils.AppsManageUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyrevo.snimay.Constants;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.SystemPlugin;

import java.io.File;

/**
 * Settings: whether playing and downloading need Wi-Fi, and the way to About.
 */
public class SystemSettingActivity extends CyreVoActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox wifiPlayCheckBox;

	private CheckBox wifiDownloadCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.aboutAppLayoutId).setOnClickListener(this);
		// WIFI_PLAY_CONFIG true: playing off Wi-Fi asks first. WIFI_DOWNLOAD_CONFIG true: downloads
		// go on off Wi-Fi.
		wifiPlayCheckBox = (CheckBox) findViewById(R.id.wifiPlayCheckBoxId);
		// The play setting defaults to true and the download setting to false when nothing has
		// been stored yet.
		wifiPlayCheckBox.setChecked(SystemConfig.getSystemConfig(Constants.WIFI_PLAY_CONFIG, true));
		// Each listener is set after setChecked, so loading the stored value does not write it
		// straight back.
		wifiPlayCheckBox.setOnCheckedChangeListener(this);
		wifiDownloadCheckBox = (CheckBox) findViewById(R.id.wifiDownloadCheckBoxId);
		wifiDownloadCheckBox.setChecked(SystemConfig.getSystemConfig(Constants.WIFI_DOWNLOAD_CONFIG, false));
		wifiDownloadCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button other than the play box is treated as the download box, so a third checkbox
		// using this listener would overwrite the download setting.
		SystemConfig.setSystemConfig(buttonView == wifiPlayCheckBox ? Constants.WIFI_PLAY_CONFIG : Constants.WIFI_DOWNLOAD_CONFIG, isChecked);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.getBackBtnId) {
			finish();
		} else if (v.getId() == R.id.aboutAppLayoutId) {
			startActivity(new android.content.Intent(this, AboutAppActivity.class));
		}
	}

	/**
	 * Downloads the new version from the plugin's URL into the app's folder and hands the file to
	 * the installer.
	 */
	public static void downloadInstallApp(SystemPlugin systemPlugin, final Activity activity) {
		// The file name is the plugin name plus ".apk", so a plugin named "demo" is saved as
		// "demo.apk" in the folder returned for "apk".
		String savedPath = getFolderMainPath("apk") + systemPlugin.getName() + ".apk";
		new AsynDownloadTask(systemPlugin.getUrl(), null, null, savedPath, false, new AsynDownloadTask.DownloadedCallBack() {
			@Override
			public void onCompleted(String downloadCode, String downloadUrl, String fileSavedPath) {
				// The installer gets the path the task reports as saved, not the path computed
				// above.
				AppsManageUtil.installApp(activity, new File(fileSavedPath), true);
			}
		}).executeOnExecutor(new SerialExecutor());
	}
}
