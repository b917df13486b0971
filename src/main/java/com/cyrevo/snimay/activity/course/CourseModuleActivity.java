/*
 * Opens one resource module of a course and shows it by the ENTITY_TYPE extra: OFFICE and PDF in a
 * PDF viewer, WEBFILE in a web view, IMAGE in a zoomable image view. onCreate reveals the matching
 * view, then asks communication.enterResourseModule for the module using the attendance, resource
 * and module ids. The callback loads the content, and for PDFs this goes through the storage
 * permission check and a file cache in loadPdf. Request code 14 links requestPermissions to
 * onRequestPermissionsResult. PDF page callbacks update the page counter and show or hide the
 * header button.
 */
package com.cyrevo.snimay.activity.course;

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
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

public class CourseModuleActivity extends CyreVoActivity implements View.OnClickListener, OnPageChangeListener, OnPageScrollListener {
    public static final String MOD_ID = "MOD_ID";
    public static final String ATT_ID = "ATT_ID";
    private X5WebView mWebView;
    private PinchImageView picView;
    private PDFView pdfView;
    private ImageButton headImageView;
    private ProgressBar moduleLoading;
    private TextView pdfPageNumberView;
    private String url;
    private String modName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module name becomes part of the cached PDF file name in loadPdf.
        modName = getIntent().getStringExtra("ENTITY_NAME");

        // ENTITY_TYPE must be supplied, because it is compared with equals below and again inside
        // the callback.
        String modType = getIntent().getStringExtra("ENTITY_TYPE");
        // Ids that are absent from the intent default to 0 before being sent to
        // enterResourseModule.
        long resId = getIntent().getLongExtra("ENTITY_ID", 0l);
        long modId = getIntent().getLongExtra(MOD_ID, 0l);
        long attId = getIntent().getLongExtra(ATT_ID, 0l);
        setContentView(R.layout.course_content_play);
        headImageView = (ImageButton) findViewById(R.id.headImageViewId);
        headImageView.setOnClickListener(this);
        moduleLoading = (ProgressBar) findViewById(R.id.moduleLoadingId);
        // OFFICE documents are displayed through the same PDF viewer. The loading spinner stays
        // visible until the file is shown or the download fails.
        if (modType.equals("OFFICE") || modType.equals("PDF")) {
            moduleLoading.setVisibility(View.VISIBLE);
            pdfView = (PDFView) findViewById(R.id.pdfViewId);
            pdfView.setOnClickListener(this);
            pdfPageNumberView = (TextView) findViewById(R.id.pdfPageNumberViewId);
            pdfPageNumberView.setVisibility(View.VISIBLE);
        } else if (modType.equals("WEBFILE")) {
            mWebView = (X5WebView) findViewById(R.id.x5WebViewId);
            mWebView.setVisibility(View.VISIBLE);
        } else if (modType.equals("IMAGE")) {
            picView = (PinchImageView) findViewById(R.id.picViewId);
            picView.setVisibility(View.VISIBLE);
            moduleLoading.setVisibility(View.VISIBLE);
        }
        // The content URL is known only once this callback runs, so all loading starts from here.
        communication.enterResourseModule(new MyCallBack<ResourseModule>() {
            @Override
            public void onCall(ResourseModule resourseModule) {
                if (modType.equals("OFFICE") || modType.equals("PDF")) {
                    // A non-empty PDF URL is preferred; otherwise the module's plain URL is
                    // downloaded.
                    url = StringUtil.isNullOrEmpty(resourseModule.getPdfUrl()) ? resourseModule.getUrl() : resourseModule.getPdfUrl();
                    // The download is written to a storage folder, so loadPdf runs only with write
                    // permission. Without it, the request continues in onRequestPermissionsResult
                    // under code 14.
                    if(ContextCompat.checkSelfPermission(CourseModuleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        loadPdf();
                    }else{
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(CourseModuleActivity.this, perms, 14);
                    }
                } else if (modType.equals("WEBFILE")) {
                    // The page is loaded only after activeSession calls back.
                    CommunicationImpl.getInstance().activeSession(new MyCallBack<String>() {
                        @Override
                        public void onCall(String success) {
                            mWebView.loadUrl(adapteWebUrl(resourseModule.getUrl()));
                        }
                    });
                } else if (modType.equals("IMAGE")) {
                    ImageLoader.getInstance().displayImage(resourseModule.getUrl(), picView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            moduleLoading.setVisibility(View.GONE);
                            DialogUIUtils.showMdAlert(CourseModuleActivity.this, null, StringUtil.getText(R.string.loadContentError, new String[0]), null).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            moduleLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }, attId, resId, modId);
    }

    private void loadPdf() {
        // The file is cached by module name and download URL. An existing file with that name is
        // shown without downloading.
        String destFileDir = getFolderMainPath("resourse");
        // For example, a URL of "a" has hash code 97, giving a file named modName + "_61".
        // String.valueOf turns a null URL into the text "null" before hashing.
        String fileName = modName + "_" + Integer.toHexString(String.valueOf(url).hashCode());
        File destFile = new File(destFileDir, fileName);
        if (destFile.exists()) {
            moduleLoading.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // Both display paths use the same setup: vertical scrolling, starting at the first
            // page, with this activity receiving page change and scroll events.
            pdfView.fromFile(destFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .defaultPage(0)
                    .onPageChange(this)
                    .onPageScroll(this)
                    .load();
        } else {
            // The downloaded file is stored under the same directory and name checked above, so
            // the next open of this module reads it from disk.
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(destFileDir, fileName) {
                        @Override
                        public void inProgress(float progress) {
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            moduleLoading.setVisibility(View.GONE);
                            DialogUIUtils.showMdAlert(CourseModuleActivity.this, null, StringUtil.getText(R.string.loadContentError, new String[0]), null).show();
                        }

                        @Override
                        public void onResponse(File response) {
                            moduleLoading.setVisibility(View.GONE);
                            pdfView.setVisibility(View.VISIBLE);
                            pdfView.fromFile(response)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .defaultPage(0)
                                    .onPageChange(CourseModuleActivity.this)
                                    .onPageScroll(CourseModuleActivity.this)
                                    .load();
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 14) {
            boolean permissionSuccess = true;
            // An empty result array ends in the same denial path as a refused permission.
            if(grantResults.length > 0){
                // Success requires a granted result for every requested permission. A permission
                // with no matching entry in grantResults also counts as a denial.
                for(int i = 0, size = permissions.length; i < size; i++){
                    if(grantResults.length > i && grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        permissionSuccess = false;
                    }else if(grantResults.length <= i){
                        permissionSuccess = false;
                    }
                }
                if(permissionSuccess){
                    loadPdf();
                }else{
                    // On denial a toast is shown, RESULT_CANCELED is set for the caller and the
                    // activity closes.
                    ShowText.showToast(R.string.enableStoragePermission, new String[0]);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }else{
                ShowText.showToast(R.string.enableStoragePermission, new String[0]);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Every request code, not just 14, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // The header button first walks back through the web view history. It closes the activity
        // only when there is no page to go back to, or when no web view was created.
        if (view == this.headImageView) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (view == this.pdfView) {
            // Tapping the PDF toggles the header button between shown and hidden.
            if (headImageView.getVisibility() == View.GONE)
                headImageView.setVisibility(View.VISIBLE);
            else
                headImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view exists only for WEBFILE modules, hence the null check before destroying it.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The library reports pages from zero, so page 0 of 12 is shown as "1/12".
        pdfPageNumberView.setText(page + 1 + "/" + pageCount);
    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {
        // Scrolling past the first page hides the header button, and returning to page 0 shows it
        // again. Since page is either above 0 or equal to 0, at most one of the two checks changes
        // it per call.
        if (headImageView.getVisibility() == View.VISIBLE && page > 0) {
            headImageView.setVisibility(View.GONE);
        }
        if (headImageView.getVisibility() == View.GONE && page == 0) {
            headImageView.setVisibility(View.VISIBLE);
        }
    }
}
