/*
 * Shows the logged-in user's profile, lets some fields be edited, and submits them to the server.
 * onCreate fills the text views from the stored LoginInfo and registers a receiver for field-edit
 * broadcasts. Tapping a row either opens ColumnInputActivity, whose result comes back as a
 * broadcast that the receiver writes into the matching text view, or opens a sex or date dialog,
 * or the image picker. The text views are the shared state: the save button reads them back,
 * validates them, calls updateUserInfo, and on success copies the same values into loginInfo and
 * persists it.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.DateUtil;
import android.enhance.sdk.utils.ImageUtil;
import android.enhance.sdk.utils.StringUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.util.MultiMediaSelectUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint({ "NewApi", "WorldWriteableFiles", "SimpleDateFormat", "ResourceAsColor" })
public class UpdatePersonalInfoActivity extends CyreVoActivity implements View.OnClickListener {
	
	// Broadcast actions that are handed to ColumnInputActivity as MODIFY_COLUMN_ACTION and
	// registered in onCreate; the receiver picks which text view to update by comparing the
	// incoming action with these strings.
	private final static String ACTION_USERNAME_INPUT = "com.cyrevo.snimay.activity.UpdatePersonalInfoActivity.ACTION_USERNAME_INPUT";
	private final static String ACTION_USERMSN_INPUT = "com.cyrevo.snimay.activity.UpdatePersonalInfoActivity.ACTION_USERMSN_INPUT";
	private final static String ACTION_MOBILE_INPUT = "com.cyrevo.snimay.activity.UpdatePersonalInfoActivity.ACTION_MOBILE_INPUT";
	private final static String ACTION_MAIL_INPUT = "com.cyrevo.snimay.activity.UpdatePersonalInfoActivity.ACTION_MAIL_INPUT";
	private final static String ACTION_REMARK_INPUT = "com.cyrevo.snimay.activity.UpdatePersonalInfoActivity.ACTION_REMARK_INPUT";
	
	private TextView headTextView;
	private Button rightTopBtn;
	// The most recently shown dialog, whether loading, single choice or date picker. Before a new
	// one opens, each handler checks that this one is not showing, and the save callbacks dismiss
	// it.
	private BuildBean mBuildBean;
	
	// Read once in onCreate and may be null; then every field stays empty, and a save is still
	// sent but the local copy is not updated.
	private LoginInfo loginInfo;
	
	private ImageView userHeadImageView;
	private TextView loginNameTextView;
	private RelativeLayout userNameLayout;
	private TextView userNameTextView;
	private RelativeLayout userMsnLayout;
	private TextView userMsnTextView;
	private RelativeLayout userSexLayout;
	private TextView userSexTextView;
	private RelativeLayout birthdayLayout;
	private TextView birthdayTextView;
	private RelativeLayout emailLayout;
	private TextView emailTextView;
	private RelativeLayout userRemarksLayout;
	private TextView userRemarksTextView;
	private RelativeLayout userHeadLayout;
	private RelativeLayout changePwdLayout;
	private TextView deptNameTextView;
	private TextView posNameTextView;
	
    // Stays null until a picked image decodes, and is passed as-is to updateUserInfo, so a save
    // without a new picture sends null for it.
    private String userHeadImagePath;
	
	/**
	 * 接收修改信息后的广播接收器
	 */
	private UpdatePersonalInfoBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_personal_info);
		
		headTextView = (TextView)findViewById(R.id.headTextViewId);
	    headTextView.setText(R.string.editPersonalInfo);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		rightTopBtn = (Button)findViewById(R.id.rightTopBtnId);
		rightTopBtn.setText(R.string.save);
		rightTopBtn.setOnClickListener(this);
		
		userHeadLayout = (RelativeLayout)findViewById(R.id.userHeadLayoutId);
		userHeadLayout.setOnClickListener(this);
		userHeadImageView = (ImageView)findViewById(R.id.userHeadImageViewId);
		loginNameTextView = (TextView)findViewById(R.id.loginNameTextViewId);
		userNameLayout = (RelativeLayout)findViewById(R.id.userNameLayoutId);
		userNameTextView = (TextView)findViewById(R.id.userNameTextViewId);
		userMsnLayout = (RelativeLayout)findViewById(R.id.userMsnLayoutId);
		userMsnLayout.setOnClickListener(this);
		userMsnTextView = (TextView)findViewById(R.id.userMsnTextViewId);
		userSexLayout = (RelativeLayout)findViewById(R.id.userSexLayoutId);
		userSexLayout.setOnClickListener(this);
		userSexTextView = (TextView)findViewById(R.id.userSexTextViewId);
		birthdayLayout = (RelativeLayout)findViewById(R.id.birthdayLayoutId);
		birthdayLayout.setOnClickListener(this);
		birthdayTextView = (TextView)findViewById(R.id.birthdayTextViewId);
		emailLayout = (RelativeLayout)findViewById(R.id.emailLayoutId);
		emailLayout.setOnClickListener(this);
		emailTextView = (TextView)findViewById(R.id.emailTextViewId);
		userRemarksLayout = (RelativeLayout)findViewById(R.id.userRemarksLayoutId);
		userRemarksLayout.setOnClickListener(this);
		userRemarksTextView = (TextView)findViewById(R.id.userRemarksTextViewId);
		changePwdLayout = (RelativeLayout)findViewById(R.id.changePwdLayoutId);
		deptNameTextView = (TextView)findViewById(R.id.deptNameTextViewId);
		posNameTextView = (TextView)findViewById(R.id.posNameTextViewId);
		changePwdLayout.setOnClickListener(this);
		
		// Each field below falls back to an empty string when its value is null, so the save
		// handler later reads "" back rather than the text "null".
		loginInfo = getUserLoginInfo();
		if (loginInfo != null) {
			User currentUser = loginInfo.getUserInfo();
			if (!StringUtil.isNullOrEmpty(currentUser.getImg())) {
				// On a failed load the default portrait is shown; the displayer rounds the picture
				// with a corner radius of 90.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.user_head_portrait)
						.displayer(new RoundedBitmapDisplayer(90))
                        .build();
				ImageLoader.getInstance().displayImage(this.adapteWebUrl(currentUser.getImg()), userHeadImageView, options);
			}
			else {
				userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
			}
			loginNameTextView.setText(currentUser.getEmployeenumber() == null ? "" : currentUser.getEmployeenumber());
			userNameTextView.setText(currentUser.getUsername() == null ? "" : currentUser.getUsername());
			userMsnTextView.setText(currentUser.getMsn() == null ? "" : currentUser.getMsn());
			// 'M' shows the male label, 'F' the female label, and any other value leaves the view
			// blank; the save handler maps a blank view back to '0'.
			userSexTextView.setText(currentUser.getSex() == 'M' ? StringUtil.getText(R.string.male) : (currentUser.getSex() == 'F' ? StringUtil.getText(R.string.female) : ""));
			birthdayTextView.setText(currentUser.getBirthday() == null ? "" : currentUser.getBirthday());
			emailTextView.setText(currentUser.getEmail() == null ? "" : currentUser.getEmail());
			userRemarksTextView.setText(currentUser.getRemarks() == null ? "" : escapeNewline(currentUser.getRemarks()));
			deptNameTextView.setText(currentUser.getDept() == null ? "" : currentUser.getDept());
			posNameTextView.setText(currentUser.getPosition() == null ? "" : currentUser.getPosition());
		}
		
		// 注册广播接收器
		receiver = new UpdatePersonalInfoBroadcastReceiver();
		// Registered after the views are bound, because onReceive writes straight into them; it
		// must stay paired with the unregister call in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USERNAME_INPUT);
		intentFilter.addAction(ACTION_USERMSN_INPUT);
		intentFilter.addAction(ACTION_MOBILE_INPUT);
		intentFilter.addAction(ACTION_MAIL_INPUT);
		intentFilter.addAction(ACTION_REMARK_INPUT);
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// 摧毁页面时取消广播接收器
		unregisterReceiver(receiver);
		// The receiver is removed before the activity is torn down, so no broadcast reaches views
		// that are being destroyed.
		super.onDestroy();
	}
	
	/**
	 * 选择头像图片后的回调
	 */
	private MultiMediaSelectUtil.OnMediaSelectedCallback onMediaSelectedCallback = new MultiMediaSelectUtil.OnMediaSelectedCallback() {
        @Override
        public void onMediaSelected(String[] localImgUrls) {
            if (localImgUrls != null && localImgUrls.length > 0) {
                // Only the first selected image is used. When it decodes, its path is kept for the
                // next save, and the preview changes at once, before anything is submitted.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the image size, so the sample factor can be chosen
                // before any pixels are loaded.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localImgUrls[0], opts);
                // The view's larger side is the target. Before layout both sizes are 0, so the
                // loop is skipped and the image is decoded at full size.
                int target = Math.max(userHeadImageView.getWidth(), userHeadImageView.getHeight());
                opts.inSampleSize = 1;
                // The factor doubles only while the next halving still keeps both sides at or
                // above the target. For a 4000x3000 image and a target of 200 it goes 1, 2, 4, 8
                // and stops, because 3000/16 = 187 is below 200, giving about 500x375.
                while (target > 0 && opts.outWidth / (opts.inSampleSize * 2) >= target
                        && opts.outHeight / (opts.inSampleSize * 2) >= target) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
                // If the decode returns null, the previous path and preview are kept.
                final Bitmap bitmap = BitmapFactory.decodeFile(localImgUrls[0], opts);
                if (bitmap != null) {
                    userHeadImagePath = localImgUrls[0];
                    userHeadImageView.setImageBitmap(ImageUtil.getRoundRectBitmap(bitmap, 0.0f));
                }
            }
        }
    };

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before finishing, so it does not stay open over the previous
		// screen.
		if (view.getId() == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		}
		else if(view == rightTopBtn){
			// Every value is read from the text views, not from loginInfo, so edits made through
			// dialogs or broadcasts are what gets saved. The values are final because the async
			// callback captures them.
			final String userName = userNameTextView.getText().toString().trim();
            final String userMsn = userMsnTextView.getText().toString().trim();
            final char sex;
            // The displayed label is mapped back to a code: the female label gives 'F', the male
            // label gives 'M', and anything else, including blank, gives '0'.
            if (StringUtil.getText(R.string.female).equals(userSexTextView.getText())) {
                sex = 'F';
            }
            else if (StringUtil.getText(R.string.male).equals(userSexTextView.getText())) {
                sex = 'M';
            }
            else {
                sex = '0';
            }
            final String birthday = birthdayTextView.getText().toString().trim();
            final String email = emailTextView.getText().toString().trim();
            final String personalDescription = userRemarksTextView.getText().toString().trim();
            
            if (StringUtil.isNullOrEmpty(userName)) {
                Toast.makeText(this, R.string.enterYourNamePlease, Toast.LENGTH_SHORT).show();
            }
            else if (StringUtil.isNullOrEmpty(userMsn) || StringUtil.validateStrInRegex(userMsn, "[\\dA-Z]{18}") != 1) {
                Toast.makeText(this, R.string.enterYourMsnPlease, Toast.LENGTH_SHORT).show();
            }
            else if (StringUtil.validateStrInRegex(email, "\\w+([.-]\\w+)*\\@\\w+([.-]\\w+)*\\.(com|cn|com.cn|net|org|gov|gov.cn|edu|edu.cn)|^$") != 1) {
                Toast.makeText(this, R.string.enterRightEmailPlease, Toast.LENGTH_SHORT).show();
            }
            else {
            	hiddenKeyboard();
                // A save does not start while any dialog held in mBuildBean is showing, including
                // a loading dialog from an earlier save, so repeated taps do not send duplicate
                // requests.
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), false,
                            false, false, false);
                    mBuildBean.show();
                    
                    // Each of the three callbacks dismisses the loading dialog. Only success
                    // writes the values into loginInfo and persists them; the image path is sent
                    // but not stored locally.
                    this.communication.updateUserInfo(new MyCallBack<Integer>() {
                        @Override
                        public void onCall(Integer result) {
                        	DialogUIUtils.dismiss(mBuildBean);
                            Toast.makeText(UpdatePersonalInfoActivity.this, R.string.personalUpdated, Toast.LENGTH_SHORT).show();
                            if (loginInfo != null) {
                                loginInfo.getUserInfo().setUsername(userName);
                                loginInfo.getUserInfo().setMsn(userMsn);
                                loginInfo.getUserInfo().setSex(sex);
                                loginInfo.getUserInfo().setBirthday(birthday);
                                loginInfo.getUserInfo().setEmail(email);
                                loginInfo.getUserInfo().setRemarks(personalDescription);
                                setUserLoginInfo(loginInfo);
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            DialogUIUtils.dismiss(mBuildBean);
                            // After the dialog is dismissed, error and cancel handling are left to
                            // MyCallBack's default behaviour.
                            super.onError(t);
                        }
                        @Override
                        public void onCanceled(String entityName) {
                        	DialogUIUtils.dismiss(mBuildBean);
                            super.onCanceled(entityName);
                        }
                    }, userHeadImagePath, userName, userMsn, sex, birthday, email, personalDescription);
                }
            }
		}
		else if(view == userNameLayout){
			// 姓名不可修改
		}
		else if(view == userMsnLayout){
			// CLEAR_TOP clears any activities above an existing ColumnInputActivity in the task.
			// The edited value returns as an ACTION_USERMSN_INPUT broadcast, not as an activity
			// result.
			Intent mIntent = new Intent(this, ColumnInputActivity.class);
        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mIntent.putExtra("COLUMN_NAME", StringUtil.getText(R.string.idCard));
	        mIntent.putExtra("COLUMN_VALUE", userMsnTextView.getText().toString());
	        mIntent.putExtra("COLUMN_DESC", StringUtil.getText(R.string.columnMsnDesc));
	        mIntent.putExtra("SINGLE_LINE", true);
	        // A length of exactly 18 and a pattern matching any character other than uppercase
	        // letters and digits mirror the check done on save.
	        mIntent.putExtra("MIN_LENGTH", 18);
	        mIntent.putExtra("MAX_LENGTH", 18);
	        mIntent.putExtra("REG_EX", "[^A-Z0-9]");
	        mIntent.putExtra("MODIFY_COLUMN_ACTION", ACTION_USERMSN_INPUT);
	        startActivity(mIntent);
		}
		else if(view == userSexLayout){
			if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                // The index follows the array order of male then female, so a blank or male value
                // preselects male. The text view changes only when an item is clicked.
                int checkedIndex = StringUtil.getText(R.string.female).equals(userSexTextView.getText()) ? 1 : 0;
                mBuildBean = DialogUIUtils.showSingleChoose(this, StringUtil.getText(R.string.userSex), checkedIndex,
                        new String[] { StringUtil.getText(R.string.male), StringUtil.getText(R.string.female) },
                        new DialogUIItemListener() {
                            @Override
                            public void onItemClick(CharSequence text, int position) {
                                userSexTextView.setText(text);
                            }
                        });
                mBuildBean.show();
            }
		}
		else if(view == birthdayLayout){
			// An empty birthday starts the picker at the current time; otherwise the shown text is
			// parsed as yyyy-MM-dd, for example "1990-03-07".
			final String input = (String)birthdayTextView.getText();
            Calendar calendar = Calendar.getInstance();
            if (StringUtil.isNullOrEmpty(input)) {
                calendar.setTime(new Timestamp(DateUtil.getCurrentDateTimeMillis()));
            }
            else {
                SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
                calendar.setTime(DateUtil.getDateBySource(input, smp));
            }
            
            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                mBuildBean = DialogUIUtils.showDatePick(this, Gravity.CENTER, StringUtil.getText(R.string.birthday),
                		calendar.getTimeInMillis(), 1, 1,
                        new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectedDate) {
                                // The picked date string is written straight into the view; it is
                                // parsed again the next time the row is tapped and is sent
                                // unchanged on save.
                                birthdayTextView.setText(selectedDate);
                            }
                        });
                mBuildBean.show();
            }
		}
		else if(view == emailLayout){
			Intent mIntent = new Intent(this, ColumnInputActivity.class);
        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mIntent.putExtra("COLUMN_NAME", StringUtil.getText(R.string.email));
	        mIntent.putExtra("COLUMN_VALUE", emailTextView.getText().toString());
	        mIntent.putExtra("COLUMN_DESC", StringUtil.getText(R.string.columnMailDesc));
	        mIntent.putExtra("SINGLE_LINE", true);
	        // From 3 to 50 characters; the value comes back as an ACTION_MAIL_INPUT broadcast and
	        // is checked against the full address pattern only on save.
	        mIntent.putExtra("MIN_LENGTH", 3);
	        mIntent.putExtra("MAX_LENGTH", 50);
	        // The class matches any character outside letters, digits, underscore, !, @, #, $, %,
	        // the dot and the hyphen.
	        mIntent.putExtra("REG_EX", "[^a-zA-Z0-9_!@#$%\\.\\-]");
	        // Asks the input screen for an email-style keyboard.
	        mIntent.putExtra("INPUT_TYPE", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	        mIntent.putExtra("MODIFY_COLUMN_ACTION", ACTION_MAIL_INPUT);
	        startActivity(mIntent);
		}
		else if(view == userRemarksLayout){
			// Remarks are multi-line, from 0 to 1000 characters, and carry neither a description
			// nor a character pattern, so any text is allowed.
			Intent mIntent = new Intent(this, ColumnInputActivity.class);
        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mIntent.putExtra("COLUMN_NAME", StringUtil.getText(R.string.userRemarks));
	        mIntent.putExtra("COLUMN_VALUE", userRemarksTextView.getText().toString());
	        mIntent.putExtra("SINGLE_LINE", false);
	        mIntent.putExtra("MIN_LENGTH", 0);
	        mIntent.putExtra("MAX_LENGTH", 1000);
	        mIntent.putExtra("MODIFY_COLUMN_ACTION", ACTION_REMARK_INPUT);
	        startActivity(mIntent);
		}
		else if(view == userHeadLayout){
			// Camera and album are offered, remote images are not; the result goes to
			// onMediaSelectedCallback, which only changes the preview and the path used by the
			// next save.
			MultiMediaSelectUtil.selectImage(this,
                    true/*camera*/, true/*album*/, false/*remote*/, onMediaSelectedCallback);
		}
		else if(view == changePwdLayout){
			// Password changes happen on their own screen, and nothing is sent back here.
			Intent mIntent = new Intent(this, UpdateUserPwdActivity.class);
        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(mIntent);
		}
	}
	
	// A non-static inner class, so it can write to this activity's views. It is registered and
	// unregistered with the activity's lifecycle. An action that matches no branch leaves the
	// screen unchanged.
	private final class UpdatePersonalInfoBroadcastReceiver extends BroadcastReceiver {
		
        @Override
        public void onReceive(Context context, Intent intent) {
            // The edit screen returns its value under this key whatever the action, and the action
            // alone decides which view receives it.
            final String value = intent.getStringExtra("MODIFY_COLUMN_VALUE");
            if (intent.getAction().equals(ACTION_USERNAME_INPUT)) {
                userNameTextView.setText(value);
            }
            else if (intent.getAction().equals(ACTION_USERMSN_INPUT)) {
                userMsnTextView.setText(value);
            }
            else if (intent.getAction().equals(ACTION_MAIL_INPUT)) {
                emailTextView.setText(value);
            }
            else if (intent.getAction().equals(ACTION_REMARK_INPUT)) {
                userRemarksTextView.setText(value);
            }
        }
    }
}
