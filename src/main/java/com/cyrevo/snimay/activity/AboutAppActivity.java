/*
 * Shows an about screen with the app version and three contact rows. Tapping the phone row places
 * a call if CALL_PHONE is granted, and otherwise requests it with code 12.
 * onRequestPermissionsResult then places the call only if every requested permission came back
 * granted. The mail row opens a mail composer addressed from a string resource, and the QQ row
 * copies a string resource value to the clipboard and shows a toast.
 */
package com.cyrevo.snimay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.enhance.sdk.utils.AppsManageUtil;
import android.enhance.sdk.utils.StringUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.dialog.ShowText;

/**
 * 关于我们界面
 *
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class AboutAppActivity extends CyreVoActivity implements View.OnClickListener {

    private TextView headTextView;
    private Button rightTopBtn;
    // The three rows are kept as fields because onClick tells them apart by reference, not by id.
    private RelativeLayout servicePhoneLayout;
    private RelativeLayout serviceMailLayout;
    private RelativeLayout serviceQQLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);

        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.about_us);
        // The back button has no field, so onClick matches it by id.
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        rightTopBtn = (Button) findViewById(R.id.rightTopBtnId);
        // GONE hides the right button of the shared header and also frees its space.
        rightTopBtn.setVisibility(View.GONE);

        servicePhoneLayout = (RelativeLayout) findViewById(R.id.servicePhoneLayoutId);
        servicePhoneLayout.setOnClickListener(this);
        serviceMailLayout = (RelativeLayout) findViewById(R.id.serviceMailLayoutId);
        serviceMailLayout.setOnClickListener(this);
        serviceQQLayout = (RelativeLayout) findViewById(R.id.serviceQQLayoutId);
        serviceQQLayout.setOnClickListener(this);

        TextView appVersionTextView = (TextView) findViewById(R.id.appVersionTextViewId);
        // Version name of the installed package, read once when the screen is created.
        appVersionTextView.setText(AppsManageUtil.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getBackBtnId) {
            hiddenKeyboard();
            finish();
        } else if (v == servicePhoneLayout) {
            // Manifest here is android.Manifest from the imports, not the app's own Manifest
            // class.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // ACTION_CALL places the call at once, unlike ACTION_DIAL, and that is why
                // CALL_PHONE must be granted first.
                Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + StringUtil.getText(R.string.service_phone_value)));
                startActivity(mIntent);
            } else {
                // 首次申请权限，结果在 onRequestPermissionsResult 中处理
                String[] perms = {Manifest.permission.CALL_PHONE};
                // Request code 12 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, perms, 12);
            }
        } else if (v == serviceMailLayout) {
            // SENDTO with a mailto URI targets apps that handle mail addresses.
            Intent mIntent = new Intent(Intent.ACTION_SENDTO);
            mIntent.setData(Uri.parse("mailto:" + StringUtil.getText(R.string.service_mail_value)));
            startActivity(mIntent);
        } else if (v == serviceQQLayout) {
            // The clip carries the fixed label "Label" along with the copied text.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", StringUtil.getText(R.string.service_qq_value)));
            // The toast gets the message resource together with the value that was just copied.
            ShowText.showToast(R.string.hasCopied, StringUtil.getText(R.string.service_qq_value));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限申请回调……
        if (requestCode == 12) {
            // An empty result array, which the platform returns when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0) {
                boolean callPhoneSuccess = true;
                // The loop runs over permissions, not grantResults, so a missing result also
                // counts as denied; one permission with grantResults {GRANTED} gives success.
                for (int i = 0, size = permissions.length; i < size; i++) {
                    if (grantResults.length > i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            callPhoneSuccess = false;
                        }
                    } else {
                        callPhoneSuccess = false;
                    }
                }
                if (callPhoneSuccess) {
                    //允许申请内容操作
                    Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + StringUtil.getText(R.string.service_phone_value)));
                    // CALL_PHONE is checked again just before startActivity, and the call is
                    // placed only while it is still granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限
                        return;
                    }
                    startActivity(mIntent);
                } else {
                    //不允许申请内容操作
                    ShowText.showToast(R.string.enablePhonePermission);
                    // RESULT_CANCELED is recorded for any caller that started this screen for a
                    // result.
                    setResult(RESULT_CANCELED);
                }
            } else {
                ShowText.showToast(R.string.enablePhonePermission);
                setResult(RESULT_CANCELED);
            }
        }

        // Forwarded for every request code, after this screen's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
