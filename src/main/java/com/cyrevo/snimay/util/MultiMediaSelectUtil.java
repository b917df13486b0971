/*
 * Wraps the PictureConfig picker so that callers select images or videos and get back plain file
 * paths. Each select method builds a FunctionOptions from its flags and the app's green and white
 * colours, initialises PictureConfig.getInstance() with it and opens the picker. The private
 * callback then converts every returned LocalMedia into a single path and hands the array to the
 * caller's OnMediaSelectedCallback.
 */
package com.cyrevo.snimay.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.cyrevo.snimay.R;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

/**
 * 多媒体文件选择辅助类
 */
public final class MultiMediaSelectUtil {

    /**
     * Private constructor keeps the static helper from being instantiated.
     */
    private MultiMediaSelectUtil() {
    }

    /**
     * @param previewAble 是否具有预览功能
     * @param activity
     * @param cropAble              是否需要裁剪
     * @param isSingleSelect        是否单选
     * @param onMediaSelectedCallback
     */
    public static final void selectImage(Activity activity, boolean cropAble, boolean isSingleSelect, boolean previewAble, OnMediaSelectedCallback onMediaSelectedCallback) {

        FunctionOptions.Builder optionsBuilder = new FunctionOptions.Builder();
        optionsBuilder.setType(1);//指定类型，图片

        // Cropping sets crop mode 11 and enables crop; without cropping the mode is 0, and pixel
        // and quality compression are enabled further down, so those two compressions apply only
        // to uncropped images.
        if (cropAble) {
            optionsBuilder.setCropMode(11);
            optionsBuilder.setEnableCrop(true);// 是否裁剪
        } else {
            optionsBuilder.setCropMode(0);
        }

        optionsBuilder.setCompress(true);
        optionsBuilder.setMaxB(202400);

        // With the mode values used here, single selection passes 2 and multiple selection passes
        // 1.
        optionsBuilder.setSelectMode(isSingleSelect ? 2 : 1); //多选还是单选
        optionsBuilder.setShowCamera(true);
        optionsBuilder.setEnablePreview(previewAble);

        optionsBuilder.setPreviewColor(ContextCompat.getColor(activity, R.color.font_green_4));//预览按钮字体颜色
        optionsBuilder.setCompleteColor(ContextCompat.getColor(activity, R.color.font_green_4));
        optionsBuilder.setPreviewBottomBgColor(ContextCompat.getColor(activity, R.color.white));//预览界面底部背景色
        optionsBuilder.setBottomBgColor(ContextCompat.getColor(activity, R.color.white));//选择图片页面底部背景色
        optionsBuilder.setThemeStyle(ContextCompat.getColor(activity, R.color.font_green_4));//标题栏背景色
        optionsBuilder.setGrade(3);

        if (!cropAble) {
            // 勿动
            optionsBuilder.setEnablePixelCompress(true);
            optionsBuilder.setEnableQualityCompress(true);
            optionsBuilder.setCompressW(100); // 压缩后最大比例
            optionsBuilder.setCompressH(100); // 压缩后最大比例

        }


        // init has to run before openPhoto so the picker opens with these options; results come
        // back through OnMediaSelectedResultCallback, which turns them into paths.
        PictureConfig.getInstance().init(optionsBuilder.create()).openPhoto(activity, new OnMediaSelectedResultCallback(onMediaSelectedCallback));
    }


    /**
     * 选择视频
     * @param activity
     * @param isSingleSelect
     * @param onMediaSelectedCallback
     */
    public static final void selectVideo(Activity activity, boolean isSingleSelect, OnMediaSelectedCallback onMediaSelectedCallback) {
        // Videos always get pixel and quality compression. Recording is limited by
        // setRecordVideoSecond(60), and setVideoS receives 5 * 60L, which is 300.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)//指定类型，视频
                .setCompress(true) // 是否压缩
                .setEnablePixelCompress(true)// 是否像素压缩
                .setEnableQualityCompress(true)// 是否质量压缩
                .setSelectMode(isSingleSelect ? 2 : 1) //多选还是单选
                .setShowCamera(true)//是否显示拍照按钮
                .setRecordVideoDefinition(1)// 录制视频清晰度 0 or 1
                .setRecordVideoSecond(60)  //视频秒数(限制时长)
                .setVideoS(5 * 60L).setPreviewColor(ContextCompat.getColor(activity, R.color.font_green_4))//预览按钮字体颜色
                .setCompleteColor(ContextCompat.getColor(activity, R.color.font_green_4))
                .setPreviewBottomBgColor(ContextCompat.getColor(activity, R.color.white))//预览界面底部背景色
                .setBottomBgColor(ContextCompat.getColor(activity, R.color.white))//选择图片页面底部背景色
                .setThemeStyle(ContextCompat.getColor(activity, R.color.font_green_4))//标题栏背景色
                .create();

        PictureConfig.getInstance().init(options).openPhoto(activity, new OnMediaSelectedResultCallback(onMediaSelectedCallback));
    }

    /**
     * 选中事件回调
     */
    public interface OnMediaSelectedCallback {
        void onMediaSelected(String[] filePath);
    }

    /**
     * Holds the caller's callback and turns the picker's LocalMedia results into path strings
     * before invoking it.
     */
    private static final class OnMediaSelectedResultCallback implements PictureConfig.OnSelectResultCallback {

        private OnMediaSelectedCallback onMediaSelectedCallback;

        public OnMediaSelectedResultCallback(OnMediaSelectedCallback onMediaSelectedCallback) {
            this.onMediaSelectedCallback = onMediaSelectedCallback;
        }


        /**
         * Picks the most processed file. A cut but uncompressed item yields its cut path, any
         * compressed item yields its compress path whether or not it was cut, and an untouched
         * item yields its original path.
         */
        private String adaptLocalImgUrl(LocalMedia localMedia) {
            String localPath;
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                localPath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                localPath = localMedia.getCompressPath();
            } else {
                localPath = localMedia.getPath();
            }
            return localPath;
        }


        @Override
        public void onSelectSuccess(List<LocalMedia> localMedias) {
            // A null or empty list produces no callback at all, so the caller is never handed an
            // empty array; otherwise the paths keep the list's order.
            if (localMedias != null && !localMedias.isEmpty()) {
                String[] localImgUrls = new String[localMedias.size()];
                for (int i = 0; i < localMedias.size(); i++) {
                    localImgUrls[i] = adaptLocalImgUrl(localMedias.get(i));
                }
                onMediaSelectedCallback.onMediaSelected(localImgUrls);
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // The single-item overload reports a one-element array, so callers handle both
            // overloads through the same String[] signature.
            onMediaSelectedCallback.onMediaSelected(new String[]{adaptLocalImgUrl(media)});
        }
    }

}
