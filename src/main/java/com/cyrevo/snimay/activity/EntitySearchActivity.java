/*
 * Search input screen that hands the chosen keyword back to its caller by broadcast rather than
 * searching itself. onCreate reads the broadcast action and keyword type from the launching intent
 * and, when a type is given, fetches recent and hot keywords into two lists. Typing toggles the
 * clear and search buttons. The keyboard search action, the search button and taps on a suggested
 * keyword all end in onEditorAction, which broadcasts the trimmed text and closes the screen.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.dto.search.KeywordInfo;
import com.cyrevo.snimay.widget.SearchPromitFragment;

/**
 * 搜索实体
 * **/
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EntitySearchActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	private LinearLayout cleanSearchEditBtn, searchButton;
	private EditText searchEditText;
	private LinearLayout last_search_layout, host_search_layout;
	// searchEntityAction comes from SEARCH_ENTITY_ACTION and becomes the action of the result
	// broadcast; searchType comes from FRAGMENT_FLAG and selects which keywords are fetched.
	private String searchEntityAction, searchType;
	private LayoutInflater layoutInflater;
	
	// Skips the request when no type was passed; each list is filled only when its array is
	// non-empty, with true marking the hot list and false the recent list.
	private void loadKeyWordsInfo() {
		if (!StringUtil.isNullOrEmpty(searchType)) {
			communication.getKeywords(new MyCallBack<KeywordInfo>() {
				@Override
				public void onCall(KeywordInfo keywordInfo) {
					if (keywordInfo != null) {
						if (keywordInfo.getRecentKeywords() != null && keywordInfo.getRecentKeywords().length > 0) {
							SearchPromitFragment.loadKeyWordsView(layoutInflater, last_search_layout, EntitySearchActivity.this, keywordInfo.getRecentKeywords(), false);
						}
						if (keywordInfo.getHotKeywords() != null && keywordInfo.getHotKeywords().length > 0) {
							SearchPromitFragment.loadKeyWordsView(layoutInflater, host_search_layout, EntitySearchActivity.this, keywordInfo.getHotKeywords(), true);
						}
					}
				}
			}, searchType);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEntityAction = getIntent().getStringExtra("SEARCH_ENTITY_ACTION");
		searchType = getIntent().getStringExtra("FRAGMENT_FLAG");
		setContentView(R.layout.entity_search);
		layoutInflater = LayoutInflater.from(this);
		searchEditText = (EditText) findViewById(R.id.search_edit_text_id);
		cleanSearchEditBtn = (LinearLayout) findViewById(R.id.cleanSearchEditBtnId);
		searchButton = (LinearLayout) findViewById(R.id.search_button_id);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(this);
		last_search_layout = (LinearLayout) findViewById(R.id.last_search_layout_id);
		host_search_layout = (LinearLayout) findViewById(R.id.host_search_layout_id);
		
		loadKeyWordsInfo();
	}
	

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if (vid == R.id.cleanSearchEditBtnId) {
			searchEditText.setText("");
		} else if (vid == R.id.search_button_id) {
			// Routed through onEditorAction with a null view and event, neither of which that
			// method reads.
			onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
		} else if (vid == R.id.left_text_textview_id || vid == R.id.right_text_textview_id) {
			String key = ((TextView) view).getText().toString();
			if (!StringUtil.isNullOrEmpty(key)) {
				searchEditText.setText(key);
				onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty and hides both the clear and search buttons.
		boolean isEmpty = "".equals(searchEditText.getText().toString().trim());
		cleanSearchEditBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		searchButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Empty input is reported and returns true, consuming the event; a non-empty key is sent
		// as SEARCH_ENTITY_KEYWORDS and the screen finishes, returning false. Other actions are
		// ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hiddenKeyboard();
			String searchKey = searchEditText.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(searchKey)) {
				ShowText.showToast(R.string.please_enter_search_key);
				handled = true;
			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra("SEARCH_ENTITY_KEYWORDS", searchEditText.getText().toString().trim());
				mIntent.setAction(searchEntityAction);
				sendBroadcast(mIntent);
				finish();
			}
		}
		return handled;
	}
}
