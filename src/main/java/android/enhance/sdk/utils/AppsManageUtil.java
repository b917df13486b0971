/*
 * Helpers around the package manager: building a launch intent for another package, starting an
 * APK install, reading this app's own version, and listing installed apps as AppInfo records. The
 * three public list methods all call getLocalAppList. It walks every installed application, skips
 * this app, and can drop system apps and package names that fail a prefix test. For each app that
 * remains it fills an AppInfo with label, package, APK size, version name and icon.
 */
package android.enhance.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.enhance.sdk.app.BaseApplication;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppsManageUtil {
	
	private AppsManageUtil(){
	}

	/** 安装apk的Intent属性type */
	public static final String MEDIA_TYPE_APK = "application/vnd.android.package-archive";

	/**
	 * Returns null for a null or empty package name and when the package has no launchable
	 * activity. CLEAR_TOP is always added. NEW_TASK is added when startInActivity is false,
	 * because starting an activity from a context that is not an activity requires it.
	 */
	public static final Intent getBootAppIntent(String packageName, boolean startInActivity){
		Intent mIntent = null;
		if(StringUtil.isNullOrEmpty(packageName)){
			
		}else{
			mIntent = BaseApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
			if(mIntent != null){// 没有可启动的Activity时为null
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(!startInActivity){
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		}
		return mIntent;
	}

	/**
	 * 安装应用
	 * @param context 上下文
	 * @param apkFile apk安装文件
	 * @param isNewTask 是否需要设置创建新的任务
	 */
	public static final void installApp(Context context, File apkFile, boolean isNewTask) {
		// If the file is missing the call does nothing and reports no error.
		if(apkFile.exists()){// 安装文件存在
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//增加读权限
				mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Needs a FileProvider declared in the manifest under the authority
				// "<package>.provider", with a path that covers apkFile; otherwise getUriForFile
				// throws.
				Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
				mIntent.setDataAndType(contentUri, MEDIA_TYPE_APK);
			} else {
				mIntent.setDataAndType(Uri.fromFile(apkFile), MEDIA_TYPE_APK);
				if(isNewTask){
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
			context.startActivity(mIntent);
		}
	}

	/**
	 * 获取应用的版本名
	 * @param context 上下文
	 * @return 应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup fails; getVersionCode below returns 0 in the same case.
		String versionName = null;

		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取应用的版本号
	 * @param context 上下文
	 * @return 应用的版本号
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;

		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**应用信息**/
	public static final class AppInfo{
		/**应用id**/
		private int id;
		/**应用名**/
		private String name;
		/**应用的包名**/
		private String packageName;
		/**应用大小(B)**/
		private int appIntSize;
		/**应用大小(带单位输出)**/
		private String appStrSize;
		/**版本**/
		private String version;
		/**应用程序图标**/
		private Drawable icon;
		public AppInfo() {
		}
		/**
		 * @param name 应用名
		 * @param packageName 应用的包名
		 * @param appIntSize 应用大小(B)
		 * @param appStrSize 应用大小(带单位输出)
		 * @param version 版本
		 * @param icon 应用程序图标
		 */
		public AppInfo(String name, String packageName, int appIntSize, String appStrSize, String version, Drawable icon) {
			super();
			this.name = name;
			this.packageName = packageName;
			this.appIntSize = appIntSize;
			this.appStrSize = appStrSize;
			this.version = version;
			this.icon = icon;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public int getAppIntSize() {
			return appIntSize;
		}
		public void setAppIntSize(int appIntSize) {
			this.appIntSize = appIntSize;
		}
		public String getAppStrSize() {
			return appStrSize;
		}
		public void setAppStrSize(String appStrSize) {
			this.appStrSize = appStrSize;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public Drawable getIcon() {
			return icon;
		}
		public void setIcon(Drawable icon) {
			this.icon = icon;
		}
	}
	
	/**
	 * 获取本地应用列表(不包括系统应用)<br>
	 * @return 应用列表
	 */
	public static final List<AppInfo> getLocalNotSystemAppList(){
		List<AppInfo> installedAppInfoList = getLocalAppList(false, null);
		return installedAppInfoList;
	}
	
	/**
	 * 获取本地应用列表(包括系统应用)<br>
	 * @return 应用列表
	 */
	public static final List<AppInfo> getLocalAllAppList(){
		List<AppInfo> installedAppInfoList = getLocalAppList(true, null);
		return installedAppInfoList;
	}
	
	/**
	 * 根据包名获取应用信息<br>
	 * @param packageName 应用包名
	 * @return 应用信息
	 */
	public static final AppInfo getLocalAppInfoByPackage(String packageName){
		List<AppInfo> installedAppInfoList = getLocalAppList(true, packageName);
		// Matching is by prefix, so this returns the first installed app, in package manager
		// order, whose package name starts with the given text, or null when none does.
		return installedAppInfoList.isEmpty() ? null : installedAppInfoList.get(0);
	}
	
	/**
	 * 获取本地应用列表<br>
	 * @param includeSystemApp 是否包括系统应用
	 * @param packageName 应用包名前缀(不需要筛选传null)
	 * @return 应用列表
	 */
	private static final List<AppInfo> getLocalAppList(boolean includeSystemApp, String packageName){
		PackageManager packageManager = BaseApplication.getAppContext().getPackageManager();
		List<AppInfo> installedAppInfoList = new ArrayList<AppInfo>();
		
		// GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but whose data was
		// kept.
		List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo applicationInfo : applicationInfoList) {
			if(BaseApplication.getAppContext().getPackageName().equals(applicationInfo.packageName)){// 过滤本应用
				continue;
			}
			if(!includeSystemApp){// 不包括系统应用
				// Updated system apps land in this empty branch and are kept, so only system apps
				// that have never been updated are skipped.
				if((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){// 是更新过的系统应用
				}else if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){// 系统应用
					continue;
				}
			}
			// A null or empty prefix turns this filter off.
			if(!StringUtil.isNullOrEmpty(packageName) && !applicationInfo.packageName.startsWith(packageName)){// 筛选包名
				continue;
			}
			AppInfo installedAppInfo = new AppInfo();
			installedAppInfo.setName(applicationInfo.loadLabel(packageManager).toString());
			installedAppInfo.setPackageName(applicationInfo.packageName);
			// 获取应用的大小（耗时）
			installedAppInfo.setAppIntSize((int) (new File(applicationInfo.publicSourceDir).length()));
			// The size is the length in bytes of the public APK file. Example: 2,097,152 bytes
			// gives 2048 KB, which is over 1024 and becomes 2.0, stored as "2.0MB". Anything up to
			// 1024 KB stays in KB, and the number is not rounded.
			String sizeUnit = "KB";
			float size = installedAppInfo.getAppIntSize() / 1024f;
			if(size > 1024f){
				size = size / 1024f;
				sizeUnit = "MB";
			}
			installedAppInfo.setAppStrSize(size + sizeUnit);
			// 版本
			try {
				// If the lookup fails, the error is logged, version stays null and the app is
				// still added to the list.
				PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
				installedAppInfo.setVersion(packageInfo.versionName);
			} catch (Exception e) {
				LogUtil.e(e, e.getMessage());
			}
			installedAppInfo.setIcon(applicationInfo.loadIcon(packageManager));
			installedAppInfoList.add(installedAppInfo);
		}
		return installedAppInfoList;
	}
}
