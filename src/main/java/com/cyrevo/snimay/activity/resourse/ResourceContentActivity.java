/*
 * Shows one learning resource: it builds a stub resource from the intent's id, name and type, then
 * asks the server for the full record while a loading dialog is up. When the record arrives it
 * replaces the stub, fills the detail and comment tabs, reveals the player and buttons, and for
 * videos loads the stream into the embedded player. The buttons work from whichever resource
 * object is current. Download caches the file, or first asks for storage permission and resumes in
 * the permission callback. Collect toggles the favourite state on the server. Start plays video in
 * place or opens ResourcePlayActivity for other types.
 */
package com.cyrevo.snimay.activity.resourse;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dl7.player.media.IjkPlayerView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.easytabs.Builder.EasyTabsBuilder;
import com.cyrevo.easytabs.Items.TabItem;
import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.cyrevo.snimay.service.CacheService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 资源内容
 */
@SuppressLint({"SimpleDateFormat","HandlerLeak","ClickableViewAccessibility","InflateParams","InlinedApi","UseSparseArrays"})
public class ResourceContentActivity extends CyreVoActivity implements View.OnClickListener {
    // Starts as a stub holding only id, name and type from the intent; onCall swaps in the
    // server's record, so URLs and flags are null or default until then.
    private ResourseModule resource;

    // 显示框
    private BuildBean mBuildBean;

    // 显示播放器
    private IjkPlayerView mPlayerView;

    // 科目内容TAB
    private EasyTabs tabs;

    // 科目内容Fragment
    private BaseFragment[] courseFragment;

    // TABS
    private EasyTabsBuilder easyTabsBuilder;

    // Holds the download, collect and start buttons; hidden in landscape by
    // onConfigurationChanged.
    private LinearLayout operateLayout;
    private ImageButton downloadBtn;
    private ImageButton collectionBtn;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        resource = new ResourseModule();
        // A missing id extra becomes 0, which is then sent as the lookup id.
        resource.setId(getIntent().getLongExtra("ENTITY_ID",0));
        resource.setName(getIntent().getStringExtra("ENTITY_NAME"));
        resource.setType(getIntent().getStringExtra("ENTITY_TYPE"));

        // 设置视图
        setContentView(R.layout.resource);

        // 科目内容框架
        tabs = findViewById(R.id.EasyTabs);
        // Fragment order matches tab order: index 0 is detail, index 1 is comment; both get the
        // same argument bundle later.
        courseFragment = new BaseFragment[2];
        courseFragment[0] = new ResourceDetailFragment();
        courseFragment[1] = new ResourceCommentFragment();
        easyTabsBuilder = EasyTabsBuilder.with(tabs)
                .addTabs(new TabItem(courseFragment[0], StringUtil.getText(R.string.detail)),
                        new TabItem(courseFragment[1],StringUtil.getText(R.string.comment)))
                .setTextColors(ViewProcessUtil.getColor(R.color.font_green_4),ViewProcessUtil.getColor(R.color.black))
                .setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4));

        // 得到视频播放器View
        mPlayerView = findViewById(R.id.videoPlayerViewId);
        mPlayerView.init();
        // Tapping the player's play icon is treated as pressing start for every type except VIDEO.
        // The listener returns true only for VIDEO.
        mPlayerView.setOnIvPlayClickListener(new IjkPlayerView.OnIvPlayTouchListener(){

            @Override
            public boolean onIvPlayTouch() {
                if("VIDEO".equals(resource.getType())){
                    return true;
                }else{
                    onClick(startBtn);
                    return false;
                }
            }
        });

        // 按钮点击
        operateLayout = findViewById(R.id.operateLayoutId);
        downloadBtn = findViewById(R.id.downloadBtnId);
        downloadBtn.setOnClickListener(this);
        collectionBtn = findViewById(R.id.collectionBtnId);
        collectionBtn.setOnClickListener(this);
        startBtn = findViewById(R.id.startBtnId);
        startBtn.setOnClickListener(this);

        // The label and placeholder thumbnail are chosen from the stub's type. For example, "PDF"
        // gives the read label with the document image, "AUDIO" the play label with the audio
        // image, and "ASSIGNMENT" the browse label with the article image. VIDEO keeps the
        // player's default thumbnail until onCall loads the cover image.
        if("OFFICE".equals(resource.getType()) || "PDF".equals(resource.getType())){
            startBtn.setText(R.string.startRead);
            mPlayerView.mPlayerThumb.setImageResource(R.mipmap.k_doc_bg);
        }else if("VIDEO".equals(resource.getType()) || "AUDIO".equals(resource.getType())){
            startBtn.setText(R.string.startPlay);
            if("AUDIO".equals(resource.getType())){
                mPlayerView.mPlayerThumb.setImageResource(R.mipmap.k_audio_bg);
            }
        }else{
            startBtn.setText(R.string.startBrowser);
            if("ASSIGNMENT".equals(resource.getType())){
                mPlayerView.mPlayerThumb.setImageResource(R.mipmap.k_article_bg);
            }else{
                mPlayerView.mPlayerThumb.setImageResource(R.mipmap.k_text_bg);
            }
        }

        // Loading
        mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), true, false, false, false);
        mBuildBean.show();
        // The trailing arguments send the resource id between two zeros. Every callback path
        // dismisses the same loading dialog, so it never stays on screen.
        communication.enterResourseModule(new MyCallBack<ResourseModule>() {

            @Override
            public void onCall(ResourseModule result) {

                DialogUIUtils.dismiss(mBuildBean);

                resource = result;

                // The tabs, player and buttons are made visible only here, after the server
                // answers.
                tabs.setVisibility(View.VISIBLE);
                mPlayerView.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);
                // Download is offered only when the allow-download flag is exactly 1; any other
                // value hides it.
                downloadBtn.setVisibility(resource.getAllowdownload()==1?View.VISIBLE:View.GONE);
                if(resource.isHasCollected()){
                    collectionBtn.setImageResource(R.mipmap.k_collection_res_selected);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("data",resource);
                // The arguments must be set before Build(0) creates the tabs, because
                // ResourceDetailFragment reads the "data" entry when it initialises.
                courseFragment[0].setArguments(bundle);
                courseFragment[1].setArguments(bundle);
                easyTabsBuilder.Build(0);

                if("VIDEO".equals(resource.getType())){
                    if(!StringUtil.isNullOrEmpty(resource.getImageUrl()) && !StringUtil.isNullOrEmpty(resource.getImageUrl())){
                        ImageLoader.getInstance().displayImage(
                                adapteWebUrl(resource.getImageUrl()),
                                mPlayerView.mPlayerThumb);
                    }
                    // Only VIDEO gets a stream path here; other types are opened in
                    // ResourcePlayActivity from the start button.
                    mPlayerView.setVideoPath(resource.getUrl())
                            .setAspectScale(false);
                }
            }

            @Override
            public void onError(Throwable ex) {

                DialogUIUtils.dismiss(mBuildBean);

                super.onError(ex);
            }

            @Override
            public void onCanceled(String cex) {

                DialogUIUtils.dismiss(mBuildBean);

                super.onCanceled(cex);
            }
        },0,resource.getId(),0);
    }

    // Kept as a field because, without storage permission, caching resumes later in
    // onRequestPermissionsResult using this same object.
    private CacheInfo cacheInfo;
    @Override
    public void onClick(View v) {
        if(v==downloadBtn){
            String targetURL;
            // For OFFICE files a PDF rendition is downloaded when one exists. All other types
            // download their main URL.
            if("OFFICE".equals(resource.getType()) && !StringUtil.isNullOrEmpty(resource.getPdfUrl())){
                targetURL = resource.getPdfUrl();
            }else{
                targetURL = resource.getUrl();
            }

            // If pressed before the server record arrives, the URL is still null, so the user is
            // told to wait instead.
            if(!StringUtil.isNullOrEmpty(targetURL)){
                // The cache folder is named after the resource id. The file name is the decoded
                // text after the URL's last "/". For example, "a/b/c.pdf" gives "c.pdf". A URL
                // with no "/" gives lastIndexOf -1, so the whole URL is used.
                String savedPath = CyreVoActivity.getFolderMainPath("cache" + File.separator + resource.getId());
                cacheInfo = new CacheInfo((int)resource.getId(),resource.getType(),resource.getName(),
                        targetURL,
                        savedPath+StringUtil.decode(targetURL.substring(targetURL.lastIndexOf("/") + 1)));
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    CacheService.cacheResourseFile(this,cacheInfo,true);
                } else {
                    String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // Request code 14 must match the check in onRequestPermissionsResult, which
                    // restarts caching.
                    ActivityCompat.requestPermissions(this, perms, 14);
                }
            }else{
                ShowText.showToast(R.string.waitCaching);
            }
        }else if(v==collectionBtn){
            // The server is sent the opposite of the current flag. The local flag, icon and
            // resource-list broadcast change only when the reply reports success; a failed reply
            // leaves everything as it was.
            communication.setCollectedResourse(new MyCallBack<ResponseResult>() {
                @Override
                public void onCall(ResponseResult responseResult) {
                    if(responseResult.isSucceed()){
                        if(!StringUtil.isNullOrEmpty(responseResult.getMsg())) {
                            ShowText.showToast(responseResult.getMsg());
                        }
                        resource.setHasCollected(!resource.isHasCollected());
                        collectionBtn.setImageResource(resource.isHasCollected()?R.mipmap.k_collection_res_selected:R.mipmap.k_collection_res);
                        sendBroadcast(new Intent("com.qixue.lms.client.RELOAD_RESOURCE_LIST_ACTION"));
                    }
                }
            },resource.getId(),!resource.isHasCollected());
        }else if(v==startBtn){
            if("VIDEO".equals(resource.getType())){
                mPlayerView.start();
            }else{
                // A non-empty PDF URL takes priority over the main URL. The chosen address travels
                // as ENTITY_EXT_NAME, which ResourcePlayActivity reads together with ENTITY_TYPE
                // and ENTITY_NAME.
                String resUrl = StringUtil.isNullOrEmpty(resource.getPdfUrl())?resource.getUrl():resource.getPdfUrl();
                Intent mIntent = new Intent(this,ResourcePlayActivity.class);
                // CLEAR_TOP lets an existing ResourcePlayActivity in the back stack be reused
                // instead of stacking another copy.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ENTITY_ID",resource.getId());
                mIntent.putExtra("ENTITY_TYPE",resource.getType());
                mIntent.putExtra("ENTITY_NAME",resource.getName());
                mIntent.putExtra("ENTITY_EXT_NAME",resUrl);
                startActivity(mIntent);
            }
        }
    }

    /**
     * 将要恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle so playback pauses, resumes and releases with
        // the screen.
        mPlayerView.onResume();
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
    }

    /**
     * 横屏时隐藏操作栏
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The operate layout is hidden in landscape and shown otherwise. The change is always
        // forwarded to the player so it can adapt its own layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                operateLayout.setVisibility(View.GONE);
            } else {
                operateLayout.setVisibility(View.VISIBLE);
            }
        }
        mPlayerView.configurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the first chance at volume keys; unhandled keys fall through to the
        // default handling.
        if(mPlayerView.handleVolumeKey(keyCode)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when the player reports it did not consume the back press.
        if(!mPlayerView.onBackPressed()){
            super.onBackPressed();
        }
    }

    /**
     * 存储权限申请结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 14) {
            if (grantResults.length > 0) {
                boolean readWriteStorageSuccess = true;
                // Success requires a granted result for every requested permission. If there are
                // fewer results than permissions, it counts as failure. For example, one
                // permission with result [DENIED] gives false.
                for (int i = 0,n = permissions.length; i < n; i++) {
                    if (grantResults.length > i) {
                        readWriteStorageSuccess = grantResults[i] == PackageManager.PERMISSION_GRANTED && readWriteStorageSuccess;
                    } else {
                        readWriteStorageSuccess = false;
                    }
                }
                if (readWriteStorageSuccess) {
                    // Resumes the download with the cacheInfo stored when the button was pressed.
                    CacheService.cacheResourseFile(this,cacheInfo,true);
                } else {
                    ShowText.showToast(R.string.enableStoragePermission);
                    setResult(RESULT_CANCELED);
                }
            } else {
                ShowText.showToast(R.string.enableStoragePermission);
                setResult(RESULT_CANCELED);
            }
        }
    }
}
