/*
 * Search entry screen with a keyword box above tabs of SearchPromitFragment, each given a
 * FRAGMENT_FLAG filter string. The SKIP_FLAG extra picks the tab set: absent or empty gives four
 * tabs (course, exam, resource, question), MYSTUDY the first two and FIND the last two. Submitting
 * through the keyboard search action, the search button or a tapped keyword text opens the center
 * activity for the selected tab with the keyword as SEARCH_ENTITY_KEYWORDS. onScreenPosition
 * tracks the selected tab and clears the box when it changes.
 */
package com.cyrevo.snimay.activity;

import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.base.util.StringUtils;
import com.cyrevo.easytabs.Builder.EasyTabsBuilder;
import com.cyrevo.easytabs.Interface.TabsListener;
import com.cyrevo.easytabs.Items.TabItem;
import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.widget.SearchPromitFragment;

public class HomePageSearchActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener , TabsListener {

    /**
     * Intent extra key read in onCreate and onEditorAction; its values pick the tab set.
     */
    public static final String SKIP_FLAG = "SKIP_FLAG";
    public static final String SKIP_FLAG_MYSTUDY = "MYSTUDY";
    public static final String SKIP_FLAG_FIND = "FIND";
    
    private EasyTabsBuilder easyTabsBuilder;
    private EasyTabs tabs;
    /**
     * Index order matches both the tab order and filterArray, so fragment i gets filter i.
     */
    private SearchPromitFragment[] searchPromitFragments;
    
    /**
     * Position within the tab set actually shown, not an absolute category; onEditorAction adds 2
     * for the FIND set, whose tabs start at resources.
     */
    private int currentTabPosition;

    private LinearLayout searchButton;

    private LinearLayout cleanSearchEditBtn;

    /**
     * 搜索关键字输入框
     */
    private EditText searchEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_search);
        searchEditText = (EditText) findViewById(R.id.search_edit_text_id);
        cleanSearchEditBtn = (LinearLayout) findViewById(R.id.cleanSearchEditBtnId);
        searchButton = (LinearLayout) findViewById(R.id.search_button_id);
        searchButton.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        
        tabs = (EasyTabs) findViewById(R.id.EasyTabs);
        
        // A value other than the three handled ones builds no tabs and leaves
        // searchPromitFragments and easyTabsBuilder null.
        String skipFlag = this.getIntent().getStringExtra(SKIP_FLAG);
        if (StringUtils.isEmpty(skipFlag)){
            String filterArray[] = {"COURSE","EXAM", "RESOURCE",
                    "QUESTION"};
            searchPromitFragments = new SearchPromitFragment[]{new SearchPromitFragment(), new SearchPromitFragment(),
                    new SearchPromitFragment(),new SearchPromitFragment()};
            for (int i=0;i<searchPromitFragments.length;i++){
                Bundle bundle = new Bundle();
                // FRAGMENT_FLAG is the only argument each fragment receives.
                bundle.putString("FRAGMENT_FLAG", filterArray[i]);
                searchPromitFragments[i].setArguments(bundle);
            }
            easyTabsBuilder = EasyTabsBuilder.with(tabs)
                                             .withListener(this)
                                             .setTextColors(ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.black))
                                             .setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4))
                                             .addTabs(new TabItem(searchPromitFragments[0], StringUtil.getText(R.string.course, new String[0])),
                                                      new TabItem(searchPromitFragments[1], StringUtil.getText(R.string.exam, new String[0])),
                                                      new TabItem(searchPromitFragments[2], StringUtil.getText(R.string.ho_fun_knowledge, new String[0])),
                                                      new TabItem(searchPromitFragments[3], StringUtil.getText(R.string.ask_issue, new String[0])));
            // Built with 0, which matches the initial value 0 of currentTabPosition.
            easyTabsBuilder.Build(0);
        } else if (skipFlag.equals(SKIP_FLAG_MYSTUDY)) {
            String filterArray[] = {"COURSE","EXAM"};
            searchPromitFragments = new SearchPromitFragment[]{new SearchPromitFragment(), new SearchPromitFragment()};
            for (int i=0;i<searchPromitFragments.length;i++){
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_FLAG", filterArray[i]);
                searchPromitFragments[i].setArguments(bundle);
            }
            easyTabsBuilder = EasyTabsBuilder.with(tabs)
                                             .withListener(this)
                                             .setTextColors(ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.black))
                                             .setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4))
                                             .addTabs(new TabItem(searchPromitFragments[0], StringUtil.getText(R.string.course, new String[0])),
                                                      new TabItem(searchPromitFragments[1], StringUtil.getText(R.string.exam, new String[0])));
            easyTabsBuilder.Build(0);
        } else if (skipFlag.equals(SKIP_FLAG_FIND)) {
            String filterArray[] = {"RESOURCE",
                    "QUESTION"};
            searchPromitFragments = new SearchPromitFragment[]{new SearchPromitFragment(),new SearchPromitFragment()};
            for (int i=0;i<searchPromitFragments.length;i++){
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_FLAG", filterArray[i]);
                searchPromitFragments[i].setArguments(bundle);
            }
            easyTabsBuilder = EasyTabsBuilder.with(tabs)
                                             .withListener(this)
                                             .setTextColors(ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.black))
                                             .setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4))
                                             .addTabs(new TabItem(searchPromitFragments[0], StringUtil.getText(R.string.ho_fun_knowledge, new String[0])),
                                                      new TabItem(searchPromitFragments[1], StringUtil.getText(R.string.ask_issue, new String[0])));
            easyTabsBuilder.Build(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.getBackBtnId) {
            hiddenKeyboard();
            finish();
        } else if(view.getId() == R.id.cleanSearchEditBtnId) {
            searchEditText.setText("");
        } else if(view.getId() == R.id.search_button_id) {
            // onEditorAction reads only actionId and the edit text, so the null view and event are
            // never used.
            onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
        } else if(view.getId() == R.id.left_text_textview_id || view.getId() == R.id.right_text_textview_id) {
            // Tapping a keyword text fills the box and searches at once; an empty label is
            // ignored.
            String key = ((TextView)view).getText().toString();
            if(!StringUtil.isNullOrEmpty(key)) {
                searchEditText.setText(key);
                onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is trimmed, so a box holding only spaces still hides the clear button.
        boolean isEmpty = "".equals(searchEditText.getText().toString().trim()) ? true : false;
        cleanSearchEditBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any other editor action skips straight to returning false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hiddenKeyboard();

            // 进行搜索
            String searchKey = searchEditText.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(searchKey)) {
                ShowText.showToast(R.string.please_enter_search_key);
                // Returning true consumes the action, so with an empty key only the prompt
                // appears.
                return true;
            }
            
            Intent mIntent = null;
            // Tab index: 0 courses (with type ONLINE), 1 exams, 2 resources, 3 questions; the FIND tabs start at resources.
            int currentTabPosition = SKIP_FLAG_FIND.equals(getIntent().getStringExtra(SKIP_FLAG)) ? this.currentTabPosition + 2 : this.currentTabPosition;
            // Example: in the FIND set with the second tab selected, position 1 becomes 3 and the
            // search opens KnowQuestionCenterActivity.
            if (currentTabPosition == 0) {
                
                mIntent = new Intent(this, CourseCenterActivity.class);
                mIntent.putExtra("ENTITY_TYPE", "ONLINE");
                
            } else if (currentTabPosition == 1) {
            
                mIntent = new Intent(this, ExamCenterActivity.class);
            
            } else if (currentTabPosition == 2) {
            
                mIntent = new Intent(this, ResourceCenterActivity.class);
            
            } else if (currentTabPosition == 3) {
            
                mIntent = new Intent(this, KnowQuestionCenterActivity.class);
            
            }
            // mIntent is non-null here only because the shown tab sets never produce a position
            // outside 0..3.
            mIntent.putExtra("SEARCH_ENTITY_KEYWORDS", searchKey);
            // CLEAR_TOP reuses a center activity already in the back stack rather than stacking
            // another copy.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            
        }
        // After a search is launched the method still returns false, so the action is not reported
        // as consumed.
        return false;
    }

    @Override
    public void onScreenPosition(int position) {
        // Only a real tab change clears the keyword; selecting the same tab again keeps the text.
        if(position != this.currentTabPosition) {
            searchEditText.setText("");
            this.currentTabPosition = position;
        }
    }

}
