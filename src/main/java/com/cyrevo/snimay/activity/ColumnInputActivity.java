/*
 * Edits one text value whose label, current value, description, input type, line mode, length
 * limits, empty-value rule, filter pattern and result action all come from intent extras. While
 * the user types, the text watcher strips any text that matches the filter pattern and shows the
 * clear button only when there is text. When the user confirms, the trimmed value is checked
 * against the empty rule, the minimum length and a phone or email format. A value that passes is
 * sent as a broadcast to this app's own package with the action it was given, and the activity
 * then finishes. Any failure keeps the activity open and shows a dialog. The keyboard opens on its
 * own after a short delay.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.dialog.ShowText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Input activity for editing a single column value.
 */
@SuppressLint("RtlHardcoded")
public class ColumnInputActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher {

    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String COLUMN_VALUE = "COLUMN_VALUE";
    public static final String COLUMN_DESC = "COLUMN_DESC";
    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final String SINGLE_LINE = "SINGLE_LINE";
    public static final String MIN_LENGTH = "MIN_LENGTH";
    public static final String MAX_LENGTH = "MAX_LENGTH";
    public static final String ALLOW_NULL = "ALLOW_NULL";
    public static final String REG_EX = "REG_EX";
    public static final String MODIFY_COLUMN_ACTION = "MODIFY_COLUMN_ACTION";
    public static final String MODIFY_COLUMN_VALUE = "MODIFY_COLUMN_VALUE";
    
    // Column name.
    private String columnName;
    // Column value.
    private String columnValue;
    // Column desc.
    private String columnDesc;
    // Column input type.
    private int inputType;
    // Is single line input.
    private boolean singleLine;
    // Min column length.
    private int minLength;
    // Max column length.
    private int maxLength;
    // Allow column null.
    private boolean allowNull;
    // Regular expression to validate the input contents.
    private String regEx;
    // Column input which action to modify.
    private String modifyColumnAction;
    
    // Right top btn.
    private Button rightTopBtn;
    // Column edit layout.
    private RelativeLayout columnEditLayout;
    // Column edit text.
    private EditText columnEditText;
    // Column delete button.
    private ImageButton columnDelButton;
    // Column description.
    private TextView columnDescTextView;
    // Title textview.
    private TextView headTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_input);
        
        columnName = getIntent().getStringExtra(COLUMN_NAME);
        columnValue = getIntent().getStringExtra(COLUMN_VALUE);
        columnDesc = getIntent().getStringExtra(COLUMN_DESC);
        inputType = getIntent().getIntExtra(INPUT_TYPE, 0);
        // If extras are missing, the defaults are single-line input, a minimum length of 0, a
        // maximum length of 20 and empty values allowed.
        singleLine = getIntent().getBooleanExtra(SINGLE_LINE, true);
        minLength = getIntent().getIntExtra(MIN_LENGTH, 0);
        maxLength = getIntent().getIntExtra(MAX_LENGTH, 20);
        allowNull = getIntent().getBooleanExtra(ALLOW_NULL, true);
        regEx = getIntent().getStringExtra(REG_EX);
        modifyColumnAction = getIntent().getStringExtra(MODIFY_COLUMN_ACTION);
        
        headTextView = (TextView)findViewById(R.id.headTextViewId);
        headTextView.setText(StringUtil.getText(R.string.columnTitle, columnName));
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        rightTopBtn = (Button)findViewById(R.id.rightTopBtnId);
        rightTopBtn.setText(R.string.ok);
        rightTopBtn.setOnClickListener(this);
        columnEditLayout = (RelativeLayout)findViewById(R.id.columnEditLayoutId);
        columnEditText = (EditText)findViewById(R.id.columnEditTextId);
        columnEditText.addTextChangedListener(this);
        columnEditText.setSingleLine(singleLine);
        if(!singleLine) {
        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)columnEditLayout.getLayoutParams();
        	layoutParams.height = BaseApplication.getWidth(94);
        	columnEditLayout.setLayoutParams(layoutParams);
        	columnEditText.setGravity(Gravity.LEFT | Gravity.TOP);
        	columnEditText.setPadding(0, BaseApplication.getWidth(4), 0, BaseApplication.getWidth(4));
        }
        columnEditText.setHint(StringUtil.getText(R.string.columnInput, columnName));
        // The maximum length only caps what can be typed or set; the confirm check never compares
        // the value to maxLength.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        columnEditText.setFilters(filters);
        // An input type of 0 means the extra was not given, and the edit text keeps the type set
        // in the layout.
        if(inputType != 0) {
            columnEditText.setInputType(inputType);
        }
        if(!StringUtil.isNullOrEmpty(columnValue)) {
            columnEditText.setText(columnValue);
            // The length filter may have shortened the shown text.
            int textLength = columnEditText.getText().length();
            // The cursor goes to the end of the text but never past index 100; with maxLength 200
            // and a 150-character value it lands at 100.
            columnEditText.setSelection(textLength > 100 ? 100 : textLength);
        }
        columnDelButton = (ImageButton)findViewById(R.id.columnDelButtonId);
        columnDelButton.setOnClickListener(this);
        columnDelButton.setVisibility(StringUtil.isNullOrEmpty(columnValue) ? View.GONE : View.VISIBLE);
        columnDescTextView = (TextView)findViewById(R.id.columnDescTextViewId);
        if(StringUtil.isNullOrEmpty(columnDesc)) {
            columnDescTextView.setVisibility(View.GONE);
        } else {
            columnDescTextView.setVisibility(View.VISIBLE);
            columnDescTextView.setText(columnDesc);
        }
        
        Handler mHandler = new Handler();
        // The runnable runs 500 ms later on the thread that created the activity; it focuses the
        // edit text and asks the input method to show the keyboard.
        openKeyInputRunnable = new Runnable() {
            public void run() {
                openKeyInputRunnable = null;
                columnEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)columnEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(columnEditText, 0);
            }
        };
        mHandler.postDelayed(openKeyInputRunnable, 500);
    }
    private Runnable openKeyInputRunnable;
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.getBackBtnId) {
        	hiddenKeyboard();
            this.finish();
        } else if(view == columnDelButton) {
            columnEditText.setText("");
            columnEditText.requestFocus();
            columnDelButton.setVisibility(View.GONE);
        } else if(view == rightTopBtn) {
        	// Validation runs in order. First, an empty value fails unless allowNull is set. Next,
        	// a non-empty value shorter than a positive minLength fails; with minLength 6, "abc"
        	// fails. Last, for phone input the value must be "1" followed by ten digits, and for
        	// email input it must match the email pattern. An empty value skips the length and
        	// format checks.
        	String value = columnEditText.getText().toString().trim();
        	// Check if value can be null.
        	if(allowNull || value.length() != 0) { 
        		// Check colum minimum length.
        		if(minLength <= 0 || value.length() <= 0 || value.length() >= minLength) {
        			// Check if it was a Mobile or Email input.
        			if(value.length() <= 0 || !(inputType == InputType.TYPE_CLASS_PHONE
        				&& StringUtil.validateStrInRegex(value, "(^1\\d{10}$)|^$") != 1
        				|| isEmailInput()
        				&& StringUtil.validateStrInRegex(value, "\\w+([.-]\\w+)*\\@\\w+([.-]\\w+)*\\.(com|cn|com.cn|net|org|gov|gov.cn|edu|edu.cn)|^$") != 1)) {
        				hiddenKeyboard();
        				Intent intent = new Intent();
        			    intent.putExtra(MODIFY_COLUMN_VALUE, value);
        			    // The value goes out under MODIFY_COLUMN_VALUE with the action from the
        			    // extras, and setPackage limits delivery to this app's receivers.
        			    intent.setAction(modifyColumnAction);
        			    intent.setPackage(getPackageName());
        			    sendBroadcast(intent);
        				finish();
        			} else {
        				ShowText.showInDialog(columnDesc);
        			}
        		} else {
        			// For phone or email input the description text serves as the error message;
        			// other types get a length message filled with minLength, maxLength and the
        			// column name.
        			if (inputType == InputType.TYPE_CLASS_PHONE || isEmailInput()) {
        				ShowText.showInDialog(columnDesc);
        			} else {
        				ShowText.showInDialog(R.string.columnRequireLength, String.valueOf(minLength), String.valueOf(maxLength), columnName);
        			}
        		}
        	} else {
        		if (inputType == InputType.TYPE_CLASS_PHONE || isEmailInput()) {
    				ShowText.showInDialog(columnDesc);
    			} else {
    				ShowText.showInDialog(R.string.columnRequireLength, String.valueOf(minLength), String.valueOf(maxLength), columnName);
    			}
        	}
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filtering runs only while the edit text has focus and a pattern was given.
		View current = getCurrentFocus();
		if (current == columnEditText && !StringUtil.isNullOrEmpty(regEx)) {
			String editable = columnEditText.getText().toString();
			String str = stringFilter(editable.toString());
			// setText here calls this watcher again, and the equality check ends that second pass
			// once the text no longer changes.
			if (!editable.equals(str)) {
				columnEditText.setText(str);
				columnEditText.setSelection(str.length()); // Set the cursor at the end.
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		View current = getCurrentFocus();		
		if(current == columnEditText) {
            boolean columnIsEmpty = StringUtil.isNullOrEmpty(columnEditText.getText().toString());
            columnDelButton.setVisibility(columnIsEmpty ? View.GONE : View.VISIBLE);
        }
	}
	
	// True for the email variation, given bare or with the text class.
	private boolean isEmailInput() {
	    // The mask drops flag bits, so email input plus a flag such as no-suggestions still counts
	    // as email.
	    int classAndVariation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
	    return classAndVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
	            || classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	// Remove every part of the input that matches regEx.
	private String stringFilter(String str)throws PatternSyntaxException {
	    // The pattern compiles again on every call, and an invalid pattern throws
	    // PatternSyntaxException out of the text watcher. With the pattern "[^0-9]", typing "12a"
	    // leaves "12".
	    Pattern p = Pattern.compile(regEx); 
	    Matcher m = p.matcher(str); 
	    return m.replaceAll("").trim();
	}
}
