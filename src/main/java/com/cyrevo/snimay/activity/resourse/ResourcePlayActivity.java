/*
 * Opens a resource full screen according to the ENTITY_TYPE extra. OFFICE and PDF files go through
 * a local PDF viewer with a page counter; this path needs storage permission and may first
 * download the file. WEBFILE, ASSIGNMENT and AUDIO load ENTITY_EXT_NAME in an X5 web view once the
 * session has been activated. IMAGE loads it into a zoomable image view. The header back button
 * steps back through web history before closing. For PDFs the header is hidden while reading past
 * the first page and toggled by tapping.
 */
package com.cyrevo.snimay.activity.resourse;

import android.Manifest;
import android.content.pm.PackageManager;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.PinchImageView;
import android.enhance.sdk.widget.X5WebView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

/**
 * 课程内容播放
 */
public class ResourcePlayActivity extends CyreVoActivity implements View.OnClickListener, OnPageChangeListener, OnPageScrollListener {

    // 回退按钮
    private ImageButton headImageView;

    // 内容加载过程显示
    private ProgressBar moduleLoading;

    // 资源名称与地址
    private String resName,resUrl;

    // 网络浏览器
    private X5WebView mWebView;

    // 图像显示
    private PinchImageView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        resName = getIntent().getStringExtra("ENTITY_NAME");
        // The type decides which single content view is set up below and which loading path runs
        // after it; other types show no content view.
        String resType = getIntent().getStringExtra("ENTITY_TYPE");
        resUrl = getIntent().getStringExtra("ENTITY_EXT_NAME");

        // 设置视图
        setContentView(R.layout.course_content_play);

        // 回退按钮
        headImageView = findViewById(R.id.headImageViewId);
        headImageView.setOnClickListener(this);

        // 内容加载过程显示
        moduleLoading = findViewById(R.id.moduleLoadingId);

        // The PDF branch shows the spinner right away. It stays visible until loadPdf either opens
        // the file or reports an error.
        if(resType.equals("OFFICE") || resType.equals("PDF")){
            moduleLoading.setVisibility(View.VISIBLE);
            pdfView = findViewById(R.id.pdfViewId);
            pdfView.setOnClickListener(this);
            // 显示页码
            pdfPageNumberView = findViewById(R.id.pdfPageNumberViewId);
            pdfPageNumberView.setVisibility(View.VISIBLE);
        }else if(resType.equals("WEBFILE") || resType.equals("ASSIGNMENT")|| resType.equals("AUDIO")){
            mWebView = findViewById(R.id.x5WebViewId);
            mWebView.setVisibility(View.VISIBLE);
            // Returning true without loading anything stops the web view from following links
            // inside the page.
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    return true;
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                }
            });
        }else if(resType.equals("IMAGE")){
            picView = findViewById(R.id.picViewId);
            picView.setVisibility(View.VISIBLE);
            moduleLoading.setVisibility(View.VISIBLE);
        }

        // Request code 14 must match the check in onRequestPermissionsResult, where loadPdf is
        // retried once access is granted.
        if(resType.equals("OFFICE") || resType.equals("PDF")){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                loadPdf();
            } else {
                String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(this, perms, 14);
            }
        }else if(resType.equals("WEBFILE") || resType.equals("ASSIGNMENT") || resType.equals("AUDIO")){
            // The page is loaded only after the session call succeeds, so the web view opens the
            // address after the session step has completed.
            CommunicationImpl.getInstance().activeSession(new MyCallBack<String>() {
                @Override
                public void onCall(String s) {
                    mWebView.loadUrl(adapteWebUrl(resUrl));
                }
            });
        }else if(resType.equals("IMAGE")){
            // The image spinner is hidden on both success and failure; on failure a load-error
            // alert is also shown.
            ImageLoader.getInstance().displayImage(resUrl, picView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    moduleLoading.setVisibility(View.GONE);
                    DialogUIUtils.showMdAlert(ResourcePlayActivity.this, null, StringUtil.getText(R.string.loadContentError), null).show();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    moduleLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 14) {
            if (grantResults.length > 0) {
                boolean readWriteStorageSuccess = true;
                // Every requested permission needs a matching granted result. Fewer results than
                // permissions counts as denial.
                for (int i = 0,n = permissions.length; i < n; i++) {
                    if (grantResults.length > i) {
                        readWriteStorageSuccess = grantResults[i] == PackageManager.PERMISSION_GRANTED && readWriteStorageSuccess;
                    } else {
                        readWriteStorageSuccess = false;
                    }
                }
                if (readWriteStorageSuccess) {
                    loadPdf();
                } else {
                    ShowText.showToast(R.string.enableStoragePermission);
                    setResult(RESULT_CANCELED);
                    // Without storage access the PDF can neither be cached nor opened, so the
                    // screen closes after the toast.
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
    public void onClick(View v) {
        if(v==headImageView){
            // mWebView is non-null only for web-based types; for other types the button always
            // closes the screen.
            if(mWebView!=null && mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
        }else if(v==pdfView) {
            // Tapping the PDF toggles the header, independently of the automatic hiding in
            // onPageScrolled.
            if(headImageView.getVisibility()==View.GONE){
                headImageView.setVisibility(View.VISIBLE);
            }else{
                headImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is torn down before the activity's own destruction.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    //Pdf.Start
    private PDFView pdfView;
    private TextView pdfPageNumberView;  //PDF页码

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Pages arrive zero-based. Page 0 of 12 shows "1/12", and no update happens if page+1
        // would exceed the count.
        if((page+1)<=pageCount) {
            pdfPageNumberView.setText((page + 1) + "/" + pageCount);
        }
    }
    @Override
    public void onPageScrolled(int page, float positionOffset) {
        // The header is hidden once the reader scrolls past the first page and shown again on page
        // 0.
        if(headImageView.getVisibility()==View.VISIBLE && page > 0){
            headImageView.setVisibility(View.GONE);
        }
        if(headImageView.getVisibility()==View.GONE && page == 0){
            headImageView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The PDF is stored under the "resourse" folder with a file name built from the resource
     * address and the resource name. An existing file with that name is opened without
     * downloading again.
     */
    private void loadPdf(){
        String destFileDir = CyreVoActivity.getFolderMainPath("resourse");
        // Integer.toHexString prints the hash unsigned, so a hash of -1 becomes "ffffffff". A null
        // URL is hashed as the text "null". The same URL and name always map to the same file,
        // which is how the exists check finds earlier downloads.
        final String destFileName = Integer.toHexString(String.valueOf(resUrl).hashCode()) + "_" + resName;
        File destFile = new File(destFileDir,destFileName);
        if(destFile.exists()){
            moduleLoading.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // Opens the cached file as a vertically swiping document starting at page 0. This
            // activity receives the page change and scroll callbacks that drive the counter and
            // header.
            pdfView.fromFile(destFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .defaultPage(0)
                    .onPageChange(ResourcePlayActivity.this)
                    .onPageScroll(ResourcePlayActivity.this)
                    .load();
        }else{
            // Downloads into the same folder and file name that the exists check uses, so later
            // visits open the cached copy directly.
            OkHttpUtils.get().url(resUrl).build()
                    .execute(new FileCallBack(destFileDir,destFileName)
                    {
                        @Override
                        public void inProgress(float progress) {
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            moduleLoading.setVisibility(View.GONE);
                            DialogUIUtils.showMdAlert(ResourcePlayActivity.this, null, StringUtil.getText(R.string.loadContentError), null).show();
                        }

                        @Override
                        public void onResponse(File response) {
                            // Opened with the same viewer settings as the cached branch, so both
                            // paths behave alike.
                            moduleLoading.setVisibility(View.GONE);
                            pdfView.setVisibility(View.VISIBLE);
                            pdfView.fromFile(response)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .defaultPage(0)
                                    .onPageChange(ResourcePlayActivity.this)
                                    .onPageScroll(ResourcePlayActivity.this)
                                    .load();
                        }
                    });
        }
    }
    //Pdf.End
}
