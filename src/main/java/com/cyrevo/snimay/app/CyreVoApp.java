/*
 * Application class that sets up app-wide services once per process: the request root URL, the
 * crash log reporter, Universal Image Loader with a default banner placeholder, the dialog library
 * and JPush. The image loader must be initialised here before any adapter calls
 * ImageLoader.getInstance().displayImage.
 */
package com.cyrevo.snimay.app;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.crash.CrashLocalFileReport;
import android.enhance.sdk.utils.AppsManageUtil;

import cn.jpush.android.api.JPushInterface;

import com.dou361.dialogui.DialogUIUtils;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application
 */
public class CyreVoApp extends BaseApplication {


    @Override
    public String getCurrentAppVersion() {
        // The reported version is the package's version name.
        return AppsManageUtil.getVersionName(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 通信初始化
        AsyncRequestTask.setRootUrl(CommunicationImpl.getInstance().getServerMainUrl());
        // 注册崩溃日志搜集器
        new CrashLocalFileReport(this, CyreVoActivity.getFolderMainPath("crash_log"),
                CommunicationImpl.getInstance().getServerMainUrl() + "common!collectCrashLog.shtml");
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_banner)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_banner)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在 SD 卡上
                .build();//创建DisplayImageOptions

        // The memory cache is capped at 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) and the disk
        // cache at 50 MB or 100 files. Only one size per image URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)//default  设置图片下载和显示的工具
                .denyCacheImageMultipleSizesInMemory()
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                // 缓存策略Least Recently Used （最近最少使用）
                .memoryCacheSize(2 * 1024 * 1024)//Sets the maximum size for memory cache. You can use either this method or memoryCache(MemoryCacheAware). Default value - 2 Mb
                .discCacheSize(50 * 1024 * 1024)//缓存到文件的最大空间 设置配置文件的缓存空间大小 硬盘最大50M
                .discCacheFileCount(100)//缓存的文件数量
                .writeDebugLogs()
                .build();//开始构建
        // init must run before any displayImage call, because adapters such as BestUserAdapter
        // call ImageLoader.getInstance() directly.
        ImageLoader.getInstance().init(config);
        //Dialog
        DialogUIUtils.init(this);
        /**极光推送
         * 关闭调试模式
         */
        JPushInterface.setDebugMode(false);
        /**极光推送
         * 初始化
         */
        JPushInterface.init(this);
    }
}
