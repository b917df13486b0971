/*
 * Shows search suggestions, recent keywords and hot keywords, for one search category inside
 * HomePageSearchActivity. initUI caches the inflater and the two container layouts, and initData
 * reads the category flag from the fragment arguments and requests keywords once. The static
 * loadKeyWordsView lays keywords out two per row and numbers only the hot ones.
 */
package com.cyrevo.snimay.widget;

import android.enhance.sdk.app.BaseApplication;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dto.search.Keyword;
import com.cyrevo.snimay.dto.search.KeywordInfo;

public class SearchPromitFragment extends BaseFragment{
	/**
	 * Argument key for the category, and the category values passed to the keyword request.
	 */
	public static final String  FRAGMENT_FLAG="FRAGMENT_FLAG";
	public static final String  FRAGMENT_FLAG_COURSE="COURSE";
	public static final String  FRAGMENT_FLAG_CLASS="CLASS";
	public static final String  FRAGMENT_FLAG_PROJECT="PROJECT";
	public static final String  FRAGMENT_FLAG_EXERCISE="EXERCISE";
	public static final String  FRAGMENT_FLAG_EXAM="EXAM";
	public static final String  FRAGMENT_FLAG_QUESTION="QUESTION";
	public static final String  FRAGMENT_FLAG_KNOWLEDGE="RESOURCE";
	
	private LinearLayout last_search_layout;
	private LinearLayout host_search_layout;
	private LayoutInflater layoutInflater;
	/**
	 * Set before the request is sent so repeated initData calls don't fetch twice. Errors and
	 * cancels reset it so a later call can retry, while success, even with a null body, leaves it
	 * set.
	 */
	private boolean isLoaded;
	@Override
	public int inflaterRootView() {
		return R.layout.search_promit_fragment;
	}

	@Override
	public void initUI() {
		// Each field is looked up only once, so calling initUI again keeps the existing
		// references.
		if(layoutInflater==null){
			layoutInflater=LayoutInflater.from(context);
		}
		if(last_search_layout==null){
			last_search_layout=(LinearLayout) rootView.findViewById(R.id.last_search_layout_id);
		}
		if(host_search_layout==null){
			host_search_layout=(LinearLayout) rootView.findViewById(R.id.host_search_layout_id);
		}
		
	}

	/**
	 * Places keywords two to a row. An even index inflates a new row and fills its left half, and
	 * an odd index fills the right half of content_layout's last child. With 3 keywords this gives
	 * row one holding keywords 0 and 1 and row two holding keyword 2 with an empty right half. The
	 * odd-index step relies on no other child being added to content_layout between the two
	 * halves.
	 */
	public final static void loadKeyWordsView(LayoutInflater layoutInflater,LinearLayout content_layout,View.OnClickListener onClickListener ,final Keyword []keywords,boolean isAddWord){
		int[] search_key_indexs={
				R.drawable.search_key_index_1,
				R.drawable.search_key_index_2,
				R.drawable.search_key_index_3,
				R.drawable.search_key_index_4
		};
		for(int i=0;i<keywords.length;i++){
			String text=keywords[i].getKeywords();
			// Line breaks are stripped so each keyword stays on a single line, and a null keyword
			// shows as an empty label.
			text=text==null?"":text.replace("\n", "").replace("\r", "");
			TextView index_textview;
			TextView text_textview;
			if(i%2==0){//占用一行
				LinearLayout keywordLinearLayout=(LinearLayout) layoutInflater.inflate(R.layout.keyword_linear, null, false);
				content_layout.addView(keywordLinearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.getWidth(25f)));
				index_textview=(TextView) keywordLinearLayout.findViewById(R.id.left_index_textview_id);
				text_textview=(TextView) keywordLinearLayout.findViewById(R.id.left_text_textview_id);
			}else{
				LinearLayout keywordLinearLayout=(LinearLayout) content_layout.getChildAt(content_layout.getChildCount()-1);
				index_textview=(TextView) keywordLinearLayout.findViewById(R.id.right_index_textview_id);
				text_textview=(TextView) keywordLinearLayout.findViewById(R.id.right_text_textview_id);
			}
			if(isAddWord){
				index_textview.setText(String.valueOf(i+1));
				// Badges 1 to 4 get their own backgrounds, and later indexes reuse the last one:
				// i=5 clamps to index 3.
				index_textview.setBackgroundResource(search_key_indexs[i>=search_key_indexs.length?search_key_indexs.length-1:i]);
			}
			
			text_textview.setText(text);
			text_textview.setOnClickListener(onClickListener);
		}
	}
	
	private void loadKeyWordsInfo(String flag){
		if(!isLoaded){
			isLoaded=true;
			((HomePageSearchActivity)getContext()).communication.getKeywords(new MyCallBack<KeywordInfo>(){
				@Override
				public void onError(Throwable t) {
					isLoaded=false;
					super.onError(t);
				}
				@Override
				public void onCanceled(String requestUrl) {
					isLoaded=false;
					super.onCanceled(requestUrl);
				}
				@Override
				public void onCall(KeywordInfo keywordInfo) {
					if(keywordInfo!=null){
						if(keywordInfo.getRecentKeywords()!=null&&keywordInfo.getRecentKeywords().length>0){
							// Recent keywords are laid out without numbers or badges, while hot
							// keywords below are numbered.
							loadKeyWordsView(layoutInflater, last_search_layout,(HomePageSearchActivity)getContext(),keywordInfo.getRecentKeywords(),false);
						}
						if(keywordInfo.getHotKeywords()!=null&&keywordInfo.getHotKeywords().length>0){
							loadKeyWordsView(layoutInflater, host_search_layout,(HomePageSearchActivity)getContext(),keywordInfo.getHotKeywords(),true);
						}
					}
				}
				
			},flag);
		}
	}
	
	
	@Override
	public void initData() {
		// Needs an arguments bundle; a missing FRAGMENT_FLAG entry sends an empty flag.
		String flag=getArguments().getString(FRAGMENT_FLAG, "");
		loadKeyWordsInfo(flag);
	}

	@Override
	public void addListeners() {
		
	}

	@Override
	public void onEventMessage(EventMessage em) {
		
	}

}
