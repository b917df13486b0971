/*
 * Shows the questions of a test either for answering or for reviewing a finished result, depending
 * on the TestDetailReport passed in the intent. onCreate flattens the report's categories into one
 * question list and hands it to a FlingGallery through QuestionAdapter, which makes empty scroll
 * pages; onCurrentViewChanged fills each page on demand with addQuestionViewContent and empties
 * pages outside the preload range. Option layouts and the TextWatcher write answers straight into
 * the shared QuestionInfo objects, and resetAnsweredQuestionInfo records progress on the report
 * that commitTestAttendance later sends. Commits are either silent, driven by the commit mode
 * while moving forward or by a five-minute timer, or a final submit that closes the screen.
 * Handler-posted runnables run the countdown, the per-question limit and the monitor keep-alive,
 * and cancelAllTask removes them all.
 */
package com.cyrevo.snimay.activity.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.exception.business.DataMissingException;
import android.enhance.sdk.listener.OnTouchManager;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.AdvancedScrollView;
import android.enhance.sdk.widget.FixGridLayout;
import android.enhance.sdk.widget.FlingGallery;
import android.enhance.sdk.widget.TfTextView;
import android.enhance.sdk.widget.X5WebView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.exam.CategoryQuestion;
import com.cyrevo.snimay.entity.exam.ChoiceOption;
import com.cyrevo.snimay.entity.exam.Monitor;
import com.cyrevo.snimay.entity.exam.QuestionInfo;
import com.cyrevo.snimay.entity.exam.TestCommitResult;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.widget.exam.QuestionIndexLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the questions of a test, either for answering or for viewing the result.
 */
@SuppressLint({"NewApi", "ResourceAsColor", "RtlHardcoded"})
public class TestAnswerOrResultActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, FlingGallery.OnCurrentViewChangedListener, 
FlingGallery.OnPageChangedListener, QuestionIndexLayout.OnQuestionIndexChangedListener{
	/**
	 * Intent extra key of the test detail report
	 */
	public static final String TEST_DETAIL_REPORT_CONFIG = "TEST_DETAIL_REPORT_CONFIG";
	/**
	 * Intent extra key of the test name
	 */
	public static final String TEST_NAME = "TEST_NAME";
	
	/**
	 * Broadcast action sent after the answers were committed
	 */
	public static final String ACTION_ANSWER_COMMITED = "com.qixue.lms.client.action.ANSWER_COMMITED";
	
	/**
	 * Question type code to type name resource
	 */
	private Map<Character, Integer> questionTypeMap;
	
	// Flat list of every question, category after category; a gallery page number is an index into
	// this list, and currentIndex points into it.
	private final List<QuestionInfo> questionInfoList = new ArrayList<>();
	/**
	 * Index of the question being shown
	 */
	private int currentIndex;
	
	// Report read from the intent; isTesting selects answer mode versus result mode, and the same
	// object is sent on every commit, so answer changes made anywhere in this class end up in the
	// next commit.
	private TestDetailReport testDetailReport;
	
	/**
	 * Labels put before the category titles
	 */
	private String[] figureLabels;
	
	/**
	 * dp values converted to pixels
	 */
	private final int dp_05 = getWidth(0.5f), dp_1 = getWidth(1f), dp_2 = getWidth(2f), dp_3 = getWidth(3f), dp_4 = getWidth(4f), 
			dp_6 = getWidth(6f), dp_7 = getWidth(7f), dp_8 = getWidth(8f), dp_9 = getWidth(9f), dp_10 = getWidth(10f),
			dp_12 = getWidth(12f), dp_12_5 = getWidth(12.5f), dp_14 = getWidth(14f), dp_15 = getWidth(15f), dp_16 = getWidth(16f), 
			dp_18 = getWidth(18f), dp_20 = getWidth(20f), dp_24 = getWidth(24f), dp_48 = getWidth(48f), dp_62 = getWidth(62f), 
			dp_80 = getWidth(80f), dp_180 = getWidth(180f), dp_240 = getWidth(240f), dp_280 = getWidth(280f), dp_310 = getWidth(310f);
	
	// Supplies the question pages and also acts as the swipe listener that turns left and right
	// moves into next and previous question.
	private QuestionAdapter questionAdapter;
	
	// Created in onCreate right after setContentView; used for the answer edit texts and the guide
	// pages.
	private LayoutInflater layoutInflater;
	
	// Pager holding the question pages; page changes are requested here through showNext,
	// showPrevious and setPageNumber and reported back through onCurrentViewChanged and
	// onPageChanged.
	private FlingGallery questionFlingGallery;
	
	// Result panel, visible only when not testing and not a survey; the views inside it are looked
	// up only then, so they stay null in answer mode and are only touched after a visibility
	// check.
	private LinearLayout bottomAnswerLayout;
	/**
	 * Wide and narrow characters, used to size the single character views
	 */
	private char[] bigWords, smallWords;
	
	// Holds the right answer text; setBottomAnswerLayoutHeight resizes it for each question type.
	private AdvancedScrollView answerInfoLayout;
	/**
	 * Shows the right answer
	 */
	private TextView rightAnswerTextView;
	/**
	 * Shows the user's answer result
	 */
	private TextView userAnswerResultText;
	
	// Holds the explanation text; hidden for questions without a description.
	private AdvancedScrollView detailResolveLayout;
	/**
	 * Prevents a second manual submit while one is running
	 */
	private boolean submitLocking;
	/**
	 * An automatic commit that will change the page is pending
	 */
	private boolean autoCommitNavigating;
	
	// headTextView shows the test name, or the countdown during a timed exam; everyQuestionTime
	// shows the seconds left on the current question.
	private TextView headTextView, everyQuestionTime;
	/**
	 * Shows the current question number and the question count
	 */
	private TextView questionCountTextView_1;
	/**
	 * Countdown of the test time
	 */
	private TimerRunnable timerRunnable;
	/**
	 * Guide shown on first entry into an exam
	 */
	private ConvenientBanner convenientBanner;
	
	// Overlay for the question index picker; its GONE or VISIBLE state is what
	// displayQuestionIndexView, closeQuestionIndexView and onClick check to decide whether to open
	// or close it.
	private RelativeLayout questionIndexParent;
	
	// Gets a freshly built QuestionIndexLayout each time the picker opens and is emptied when it
	// closes.
	private LinearLayout questionIndexContent;
	
	// Explanation text inside detailResolveLayout, set from the question description in
	// onPageChanged.
	private TextView detailResolveTextView;
	
	// Created in onCreate; every timer in this class is posted here so cancelAllTask can remove
	// them from one place.
	private Handler mHandler;
	/**
	 * Keeps the exam monitor or the session alive
	 */
	private MonitorRunnable monitorRunnable;
	
	// 300000 ms, the period of both the monitor keep-alive and the commit mode 3 commits.
	private final long fiveMinuteTime = 5 * 60 * 1000;
	/**
	 * Commits the answers every five minutes
	 */
	private Runnable commitAnswerFiveMinuteRunnable;
	/**
	 * Moves on to the next question when the time per question is over
	 */
	private Runnable answerQuestionTimeRunnable;
	
	/**
	 * Records the answered question as the current one and adds its id to the answered list
	 */
	private void resetAnsweredQuestionInfo(final QuestionInfo question){
        // Only answered questions are recorded; clearing an answer later does not take the id out
        // of the list.
        if(question.isAnswered()){
            final long curQueId = question.getId();
            // Marks this question as the resume point; onCreate opens at the question with this id
            // the next time the test is entered.
            if(testDetailReport.getCurAnsweredQueId() != curQueId){
                testDetailReport.setCurAnsweredQueId(curQueId);
            }
            // answered question ids are joined with "~"
            final List<String> answeredIdList = ListUtil.arrayToList((StringUtil.isNullOrEmpty(testDetailReport.getAnsweredQuestion()) ? new String[0] : testDetailReport.getAnsweredQuestion().split("~")));
            final String questionIdMark = String.valueOf(curQueId);
            // Duplicates are skipped, e.g. "12~15" with id 20 becomes "12~15~20", while id 15
            // leaves it unchanged.
            if(!answeredIdList.contains(questionIdMark)){
                answeredIdList.add(questionIdMark);
                // The whole joined string is rewritten on the report, so the next commit sends the
                // updated list.
                testDetailReport.setAnsweredQuestion(StringUtil.getStringFromList(answeredIdList, "~"));
            }
        }
	}
	/**
	 * Commits the answers
	 * @param autoCommit true for a silent intermediate commit
	 * @param questionIndex page to go to after an automatic commit, -1 for the next page, -2 for none
	 */
	private void commitTestAttendance(final boolean autoCommit, final int questionIndex){
		// Nothing is sent while a manual submit is running; automatic commits never take the lock,
		// so they may overlap each other but never start during a final submit.
		if(testDetailReport != null && !submitLocking){
			// The lock is released only by onError or onCanceled; after a successful submit the
			// activity finishes, so the lock is never cleared again.
			if(!autoCommit) submitLocking = true;
			// Only an automatic commit that asks for a page change (-1 or an index) navigates, and
			// only if no other navigating commit is pending; a second one in that window still
			// commits but leaves the page alone, so one swipe cannot cause two jumps.
			final boolean navigate = autoCommit && questionIndex != -2 && !autoCommitNavigating;
			if(navigate) autoCommitNavigating = true;
			// The loading dialog is built for both kinds of commit but shown and dismissed only
			// for a manual submit, so silent commits show nothing.
			final BuildBean mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.dataSubmiting), true, false, false, false);
			if(!autoCommit) {
				mBuildBean.show();
			}
			// The autoCommit flag is passed along with the report; all page moves after an
			// automatic commit happen in this callback, so the page changes only once the server
			// has answered.
			communication.commitTestAttendance(new MyCallBack<TestCommitResult>(){

				@Override
				public void onCall(TestCommitResult result) {
					if(!autoCommit) DialogUIUtils.dismiss(mBuildBean);
					// Cleared before handling the result so the next forward move can start its
					// own navigating commit.
					if(navigate) autoCommitNavigating = false;
					try {
						if(autoCommit){
							// The server's start time and actatthisid are copied onto the report,
							// so later commits send them.
							testDetailReport.setStartTime(result.getStartTime());
							testDetailReport.setActatthisid(result.getActatthisid());
							// -1 goes through showNext, which on the last question asks before the
							// final submit; any other index jumps straight to that page.
							if(navigate && questionIndex == -1) {
								showNext();
							}
							else if(navigate){
								questionFlingGallery.setPageNumber(questionIndex, true);
							}
						}else{
							// A final submit stops the countdown, keep-alive, five-minute commit
							// and per-question timer so none of them fires after the answers are
							// in.
							cancelAllTask();
							
							// Lets other screens react to the finished test.
							sendBroadcast(new Intent(ACTION_ANSWER_COMMITED));
							
							// The activity closes only once the user confirms the server's
							// message.
							ShowText.showInDialog(result.getMsg(), new ShowText.OnClickSureListener() {
								
								@Override
								public void onClickSure() {
									finish();
								}
							});
						}
					} catch (Exception e) {
						// An error while handling the result is only logged, leaving the screen
						// where it is.
						LogUtil.e(e, "Commit question answer error.\n");
					}
				}
				
				@Override
				public void onError(Throwable ex) {
					// On error or cancel the navigation flag and, for a manual submit, the lock
					// are released so the user can try again; the page does not move.
					if(navigate) autoCommitNavigating = false;
					if(!autoCommit){
						submitLocking = false;
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onError(ex);
				}
				
				@Override
				public void onCanceled(String cex) {
					if(navigate) autoCommitNavigating = false;
					if(!autoCommit){
						submitLocking = false;
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onCanceled(cex);
				}
			}, testDetailReport, autoCommit);
		}
		
	}
	/**
	 * Shows the previous question
	 */
	private boolean showPrevious(){
		// questions must be answered in order
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind() &&
		  testDetailReport.getTestInfo().isAnswernextque()){
			// In an exam that must be answered in order, going back is refused; surveys and result
			// mode are exempt.
			ShowText.showToast(R.string.answernextque);
			return false;
		}
		// On the first question the move is made only if the user confirms the prompt.
		if(currentIndex == 0){
			final BuildBean buildBean = DialogUIUtils.showMdAlert(TestAnswerOrResultActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.isFirstQuestionNow), true, false, new DialogUIListener() {
			    @Override 
			    public void onPositive() {
			    	questionFlingGallery.showPrevious();
			    }

			    @Override public void onNegative() {
			    }
			});
			buildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
			buildBean.setBtnColor(R.color.font_green_4, R.color.font_green_4, R.color.font_green_4);
			buildBean.show();
			return false;
		}
		// Returns true only when the move was made directly; false means it was refused or left to
		// the dialog.
		questionFlingGallery.showPrevious();
		return true;
	}
	/**
	 * Shows the next question
	 */
	private boolean showNext(){
		
		// On the last question the prompt differs for three cases: testing with every question
		// answered, testing with some unanswered, and result mode.
		if(currentIndex + 1 == questionInfoList.size()){
			final BuildBean buildBean = DialogUIUtils.showMdAlert(TestAnswerOrResultActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(testDetailReport.isTesting() 
					? (isAnswerOver() ? R.string.isEndQuestionNow_1 : R.string.isEndQuestionNow_3) : R.string.isEndQuestionNow_2), true, false, new DialogUIListener() {
			    @Override 
			    public void onPositive() {
			    	if(testDetailReport.isTesting()){
			    		// Confirming on the last question while testing is a final submit; the -1
			    		// has no effect because navigation applies only to automatic commits.
			    		commitTestAttendance(false, -1);
			    	}else{
			    		// In result mode the confirmation just asks the gallery for the next page.
			    		questionFlingGallery.showNext();
			    	}
			    }

			    @Override public void onNegative() {
			    }
			});
			buildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
			buildBean.show();
			return false;
		}
		// Returns true when the move was asked for directly, false when it waits on the dialog.
		questionFlingGallery.showNext();
		return true;
	}
	/**
	 * Goes to the next question or to the given one, committing the answers first where the commit mode asks for it
	 * @return whether the page was changed
	 */
	private boolean gotoNextQuestion(final boolean answerRequired, final int questionIndex){
		// In an ordered exam, backward jumps from the picker are refused; -1 (next) and forward
		// indices pass.
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind() && 
				testDetailReport.getTestInfo().isAnswernextque() &&
				questionIndex != -1 && questionIndex < currentIndex
				){
			ShowText.showToast(R.string.answernextque);
			return false;
		}
		final QuestionInfo questionInfoToUpdate = questionInfoList.get(currentIndex);
		// When answerRequired is set, an unanswered current question blocks the move with a toast.
		if(answerRequired && !questionInfoToUpdate.isAnswered()){
			ShowText.showToast(R.string.answerRequired);
			return false;
		}
		final int commitMode = testDetailReport.getTestInfo().getCommitmode();
		// True on the last question of its category, e.g. a category of 3 questions at category
		// index 2 gives 2 + 1 == 3.
		final boolean isCategoryEnd = (questionInfoToUpdate.getCategoryIndex() + 1 == questionInfoToUpdate.getCategoryQuestion().getQuestionList().length);
		// commit mode 1: after each question, 2: after each category
		if(testDetailReport != null && testDetailReport.isTesting() && 
		   (commitMode == 1 
		   || ((isCategoryEnd && commitMode == 2)))
		   && (questionIndex == -1 || questionIndex > currentIndex)
		   ) {
			commitTestAttendance(true, questionIndex);
		}else{
			// With no commit due, -1 goes to showNext so the last-question prompt still applies.
			if(questionIndex == -1) {
				return showNext();
			}
			questionFlingGallery.setPageNumber(questionIndex, true);
		}
		
		// True also when a commit was started, even though the page moves only after the server
		// answers.
		return true;
	}
	/**
	 * Shows the guide on the first entry into an exam
	 */
	private void setFirstTimeEnterExamView(){
		// The guide appears only in exams, not surveys, and only while the FIRST_TIME_ENTER_EXAM
		// setting reads true; the guide's button sets it to false.
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind() &&
				SystemConfig.getSystemConfig("FIRST_TIME_ENTER_EXAM", true)){
			convenientBanner = findViewById(R.id.convenientBannerId);
			convenientBanner.setVisibility(View.VISIBLE);
			convenientBanner.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					// Tapping the first page moves to the second; the second page is left through
					// its own button.
					if(position < 1){
						convenientBanner.setcurrentitem(convenientBanner.getCurrentItem() + 1);
					}
				}
			});
			// No looping, so the second page is the last.
			convenientBanner.setCanLoop(false);
			// Two pages with data 0 and 1, which HelpGuideHolderView maps to the two guide
			// layouts.
			convenientBanner.setPages(new CBViewHolderCreator<HelpGuideHolderView>() {
				
				@Override
				public HelpGuideHolderView createHolder() {
					return new HelpGuideHolderView();
				}
			}, ListUtil.arrayToList(new Integer[]{0, 1}));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		testDetailReport = (TestDetailReport)getIntent().getSerializableExtra(TEST_DETAIL_REPORT_CONFIG);
		// The screen cannot work without the report, so a missing extra ends onCreate with an
		// exception.
		if(testDetailReport == null){
			throw new DataMissingException("get TestDetailReport from Intent SerializableExtra ["+TEST_DETAIL_REPORT_CONFIG+"] error.");
		}
		mHandler = new Handler();
		figureLabels = getResources().getStringArray(R.array.figureLabels);
		// Maps the six question type codes to the label shown in each question's type badge in
		// addQuestionViewContent.
		questionTypeMap = MapUtil.getMap(new Character[]{'S', 'M', 'N', 'F', 'J', 'Q'},
				new Integer[]{R.string.single_select, R.string.multi_select, R.string.no_fixed_select, R.string.fill_blank, R.string.jurge_w_r, R.string.word_question});
		// flatten the categories into one question list
		final CategoryQuestion[] categoryQuestions = testDetailReport.getCategoryQuestionList();
		if(categoryQuestions != null && categoryQuestions.length > 0){
			for(int categoryIndex = 0; categoryIndex < categoryQuestions.length; categoryIndex ++){
				final CategoryQuestion cateQue = categoryQuestions[categoryIndex];
				// The category's position is stored so its title can take the matching entry of
				// figureLabels.
				cateQue.setIndex(categoryIndex);
				final QuestionInfo[] questionList = cateQue.getQuestionList();
				if(questionList != null && questionList.length > 0){
					for(int questionindex = 0; questionindex < questionList.length; questionindex ++){
						final QuestionInfo question = questionList[questionindex];
						// The answered flag is derived from any stored answer text, so a resumed
						// test shows its earlier progress.
						question.setAnsweredByAnswerText(question.getAnswertext(), testDetailReport.isTesting());
						question.setCategoryQuestion(cateQue);
						// Position inside the category: 0 marks the question that shows the
						// category header, and the last position marks the category end for commit
						// mode 2.
						question.setCategoryIndex(questionindex);
						questionInfoList.add(question);
						// resume at the question answered last
						final long curQueId = testDetailReport.getCurAnsweredQueId();
						// Only the first match is used because currentIndex must still be 0; e.g.
						// the saved id found at the seventh question gives currentIndex 6.
						if(testDetailReport.isTesting() && currentIndex == 0 && curQueId != 0 && question.getId() == curQueId){
							currentIndex = questionInfoList.size() - 1;
						}
					}
				}
			}
		}
		setContentView(R.layout.test_answer_result);
		layoutInflater = LayoutInflater.from(this);
		setFirstTimeEnterExamView();
		headTextView = findViewById(R.id.headTextViewId);
		// A timed exam shows the header again later for its countdown.
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind()){
			headTextView.setVisibility(View.GONE);
		}else{
			headTextView.setText(StringUtil.replaceNullToHg(getIntent().getStringExtra(TEST_NAME)));
		}
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		questionFlingGallery = findViewById(R.id.questionFlingGalleryId);
		// Page moves are driven from this class through showNext, showPrevious and setPageNumber.
		questionFlingGallery.setStopMove(true);
		questionFlingGallery.setOnCurrentViewChangedListener(this);
		questionFlingGallery.setOnPageChangedListener(this);
		// Ordered exams hide the previous button; showPrevious checks the same rule again for
		// swipes.
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind() && testDetailReport.getTestInfo().isAnswernextque()){
			findViewById(R.id.preQuestionBtnId).setVisibility(View.GONE);
		}else{
			View view = findViewById(R.id.preQuestionBtnId);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
		findViewById(R.id.nextQuestionBtnId).setOnClickListener(this);
		bottomAnswerLayout = findViewById(R.id.bottomAnswerLayoutId);
		// The result panel appears only for a non-survey result.
		bottomAnswerLayout.setVisibility(!testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind() ? View.VISIBLE : View.GONE);
		if(bottomAnswerLayout.getVisibility() == View.VISIBLE){
			
			answerInfoLayout = bottomAnswerLayout.findViewById(R.id.answerInfoLayoutId);
			
			rightAnswerTextView = bottomAnswerLayout.findViewById(R.id.rightAnswerTextViewId);
			userAnswerResultText = bottomAnswerLayout.findViewById(R.id.userAnswerResultTextId);
			detailResolveLayout = bottomAnswerLayout.findViewById(R.id.detailResolveLayoutId);
			detailResolveTextView = bottomAnswerLayout.findViewById(R.id.detailResolveTextViewId);
		}
		View submitTestBtn = findViewById(R.id.submitTestBtnId_1);
		// The submit button exists only while testing, labelled "submit" for surveys and "submit
		// test" for exams.
		submitTestBtn.setVisibility((testDetailReport.isTesting() ? View.VISIBLE : View.GONE));
		if(submitTestBtn.getVisibility() == View.VISIBLE){
			submitTestBtn.setOnClickListener(this);
			((TextView)findViewById(R.id.submitTestTextId_1)).setText(testDetailReport.getTestInfo().isSurveyind() ? R.string.submit : R.string.submitTest);
		}
		findViewById(R.id.bigNextQuesBtnId).setOnClickListener(this);
		everyQuestionTime = findViewById(R.id.everyQuestionTimeId);
		findViewById(R.id.questionCountBtnId_1).setOnClickListener(this);
		questionCountTextView_1 = findViewById(R.id.questionCountTextViewId_1);
		// Counter such as "7/20", one-based; onPageChanged keeps it current.
		questionCountTextView_1.setText((currentIndex + 1) + "/" + questionInfoList.size());
		questionIndexParent = findViewById(R.id.questionIndexParentId);
		questionIndexParent.setOnClickListener(this);
		questionIndexContent = findViewById(R.id.questionIndexContentId);
		questionIndexContent.setOnClickListener(this);
		questionAdapter = new QuestionAdapter();
		questionFlingGallery.setBaseAdapter(questionAdapter);
		// For index 0 onPageChanged is called directly to set the counter, per-question timer and
		// result panel for the first page; a resumed index is reached by moving the gallery to
		// that page instead.
		if(currentIndex == 0)
			onPageChanged(currentIndex);
		else
			questionFlingGallery.setPageNumber(currentIndex, false);
		// The panel's scroll views forward horizontal swipes to the adapter so swiping over them
		// also turns pages; they exist only when the panel is visible.
		if(bottomAnswerLayout.getVisibility() == View.VISIBLE){
			answerInfoLayout.setOnHorizontalMovedListener(questionAdapter);
			detailResolveLayout.setOnHorizontalMovedListener(questionAdapter);
		}
		if(testDetailReport.isTesting() && !testDetailReport.getTestInfo().isSurveyind()){
			// Remaining time wins when non-zero; otherwise the full answer time in minutes is
			// used, e.g. remaining 0 and answerTime 30 give 1800 seconds, while remaining 425
			// gives 425.
			final int answerSeconds = testDetailReport.getTestInfo().getRemainingTime() == 0 ? testDetailReport.getTestInfo().getAnswerTime() * 60 : testDetailReport.getTestInfo().getRemainingTime();
			// Zero seconds means the exam is not timed and no countdown runs.
			if(answerSeconds != 0){
				headTextView.setVisibility(View.VISIBLE);
				timerRunnable = new TimerRunnable(answerSeconds);
				// A per-question limit makes the timer also show the seconds left on the current
				// question.
				if(testDetailReport.isTesting() && testDetailReport.getTestInfo().getAnswerquetime() > 0){
					timerRunnable.setEveryTimeSeconds(testDetailReport.getTestInfo().getAnswerquetime());
				}
				// The first countdown tick comes after one second.
				mHandler.postDelayed(timerRunnable, 1000);
			}
		}
		// The keep-alive runs for surveys too, since it depends only on testing; its first run is
		// immediate.
		if(testDetailReport.isTesting()){
			monitorRunnable = new MonitorRunnable();
			mHandler.post(monitorRunnable);
		}
		// commit mode 3: commit every five minutes
		if(testDetailReport.isTesting() && testDetailReport.getTestInfo().getCommitmode() == 3){
			commitAnswerFiveMinuteRunnable = new Runnable() {
				
				@Override
				public void run() {
					commitTestAttendance(true, -2);
					// The next run is posted after starting the commit, not after it returns, so
					// commits follow a fixed five-minute beat. The commit passes -2, so it does
					// not change the page.
					mHandler.postDelayed(this, fiveMinuteTime);
				}
			};
			// The first mode 3 commit comes five minutes after opening.
			mHandler.postDelayed(commitAnswerFiveMinuteRunnable, fiveMinuteTime);
		}
	}
	
	private void cancelAllTask(){
		// Each task is removed and its field nulled, so later null checks see it as stopped; e.g.
		// conditionFinish no longer takes the forced-submit path once monitorRunnable is null.
		if(timerRunnable != null){
			mHandler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		if(monitorRunnable != null){
			mHandler.removeCallbacks(monitorRunnable);
			monitorRunnable = null;
		}
		if(commitAnswerFiveMinuteRunnable != null){
			mHandler.removeCallbacks(commitAnswerFiveMinuteRunnable);
			commitAnswerFiveMinuteRunnable = null;
		}
		if(answerQuestionTimeRunnable != null){
			mHandler.removeCallbacks(answerQuestionTimeRunnable);
			answerQuestionTimeRunnable = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending callbacks are removed so none runs against a destroyed activity.
		cancelAllTask();
		super.onDestroy();
	}
	
	/**
	 * Commits the answers if the monitor forces a submit, else just finishes
	 */
	private void conditionFinish(){
		// When the latest monitor response demands a forced submit, leaving the exam submits the
		// answers; without a monitor response the screen simply closes.
		if(testDetailReport.isTesting() && monitorRunnable != null && monitorRunnable.monitor != null && monitorRunnable.monitor.isForcesubmit()){
			commitTestAttendance(false, -1);
		}else{
			finish();
		}
	}
	
	private synchronized void displayQuestionIndexView(){
		if(questionIndexParent.getVisibility() == View.GONE){
			// A new picker is built on every open so it shows the current answered state and
			// current question.
			final QuestionIndexLayout questionIndexLayout = new QuestionIndexLayout(this, questionInfoList, testDetailReport.isTesting(), testDetailReport.getTestInfo().isSurveyind(), currentIndex);
			// Any picker left over from an earlier open is removed first.
			if(questionIndexContent.getChildCount() > 0)
				questionIndexContent.removeAllViews();
			questionIndexContent.addView(questionIndexLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Clicks on the picker go to onClick, and choosing a question goes to
			// onQuestionIndexChanged.
			questionIndexLayout.setOnClickListener(this);
			questionIndexLayout.setOnQuestionIndexChangedListener(this);
			questionIndexParent.setVisibility(View.VISIBLE);
			// The overlay is made visible before its content slides in.
			questionIndexContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_bottom_slowly));
		}
	}
	
	private synchronized void closeQuestionIndexView(){
		// The overlay stays visible during the exit animation and is hidden only when it ends.
		if(questionIndexParent.getVisibility() == View.VISIBLE){
			final Animation anim = AnimationUtils.loadAnimation(this, R.anim.exit_to_bottom_slowly);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding the overlay and removing the picker at animation end leaves the state
					// ready for the next displayQuestionIndexView.
					questionIndexParent.setVisibility(View.GONE);
					if(questionIndexContent.getChildCount() > 0)
						questionIndexContent.removeAllViews();
				}
			});
			questionIndexContent.startAnimation(anim);
		}
	}
	
	// An empty list counts as fully answered.
	private boolean isAnswerOver(){
		for(QuestionInfo q : questionInfoList){
			if(!q.isAnswered()){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if(vId == R.id.getBackBtnId){
			// While testing, leaving asks for confirmation first; in result mode the screen closes
			// right away.
			if(testDetailReport != null && testDetailReport.isTesting()){
				final BuildBean buildBean = DialogUIUtils.showMdAlert(TestAnswerOrResultActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.exitAnswerPromit), true, false, new DialogUIListener() {
				    @Override 
				    public void onPositive() {
						// A monitored exam cancels its monitor before leaving.
						if(testDetailReport.getMonitorid() > 0){
							communication.cancelExamMonitor(new MyCallBack<String>(){

								@Override
								public void onCall(String result) {
									LogUtil.i("\u60a8\u5df2\u6210\u529f\u53d6\u6d88\u8003\u8bd5\u3010"+headTextView.getText().toString()+"\u3011\u7684\u76d1\u8003");
									// conditionFinish runs after success, error or cancel alike,
									// so the screen can always be left.
									conditionFinish();
								}
								
								@Override
								public void onError(Throwable ex) {
									conditionFinish();
									super.onError(ex);
								}
								
								@Override
								public void onCanceled(String cex) {
									conditionFinish();
									super.onCanceled(cex);
								}
							}, testDetailReport.getMonitorid());
						}else{
							conditionFinish();
						}
				    }

				    @Override public void onNegative() {
				    }
				});
				buildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
				buildBean.show();
			}
			else conditionFinish();
		}else if(vId == R.id.submitTestBtnId_1 || vId == R.id.submitTestBtnId_2){
			// The picker is closed before the confirmation prompt appears.
			closeQuestionIndexView();
			// The prompt text depends on whether every question has an answer.
			final BuildBean buildBean = DialogUIUtils.showMdAlert(TestAnswerOrResultActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(isAnswerOver() ? R.string.submitTestPrompt : R.string.submitTestPrompt2), true, false, new DialogUIListener() {
			    @Override 
			    public void onPositive() {
			    	commitTestAttendance(false, -1);
			    }

			    @Override public void onNegative() {
			    }
			});
			buildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
			buildBean.show();
		}
		else if(vId == R.id.questionCountBtnId_1 || vId == R.id.questionCountBtnId_2){
			// The same button opens the picker when it is hidden and closes it when it is shown.
			if(questionIndexParent.getVisibility() == View.VISIBLE) closeQuestionIndexView();
			else if(questionIndexParent.getVisibility() == View.GONE){
				displayQuestionIndexView();
			}
		}else if(vId == R.id.questionIndexParentId){
			closeQuestionIndexView();
		}else if(vId == R.id.preQuestionBtnId){
			// The buttons reuse the swipe handlers, so the ordering rule and commit modes apply to
			// them exactly as to swipes.
			questionAdapter.onRightMoved(null, 0);
		}else if(vId == R.id.nextQuestionBtnId || vId == R.id.bigNextQuesBtnId){
			questionAdapter.onLeftMoved(null, 0);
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
		// The focused EditText identifies the input that changed; only inputs built while testing
		// carry a tag and this watcher.
		final View currentFocusView = getCurrentFocus();
		if(currentFocusView != null && (currentFocusView instanceof EditText) && currentFocusView.getTag() != null){
			try {
					// For a blank the answer is a JSON array with one slot per blank; e.g. three
					// blanks, no answer yet, and "cat" typed into blank 1 give the array [null,
					// "cat", null].
					if(currentFocusView.getTag() instanceof Pair){
						// fill in the blank: the tag holds the blank index and the question
						final Pair<Integer, QuestionInfo> tagMapping = (Pair<Integer, QuestionInfo>)currentFocusView.getTag();
						final int fillBlankOptionIndex = tagMapping.first;
						final QuestionInfo question = tagMapping.second;
						final String answer = question.getAnswertext();
						String[] temp = null;
						if(StringUtil.isNullOrEmpty(answer)){
							// With no saved answer the array is sized by the number of blank
							// options.
							temp = new String[question.getFillBlankOptionList().length];
						}else {
							temp = JsonMapper.getInstance().jsonToArray(answer, String.class);
						}
						// The typed text is trimmed before it is stored in its blank's slot.
						temp[fillBlankOptionIndex] = ((EditText)currentFocusView).getText().toString().trim();
						question.setAnswertext(JsonMapper.getInstance().arrayToJson(temp));
						question.setAnsweredByAnswerText(question.getAnswertext(), testDetailReport.isTesting());
						resetAnsweredQuestionInfo(question);
					}else if(currentFocusView.getTag() instanceof QuestionInfo){
						final QuestionInfo question = (QuestionInfo)currentFocusView.getTag();
						question.setAnswertext(((EditText)currentFocusView).getText().toString().trim());
						question.setAnsweredByAnswerText(question.getAnswertext(), testDetailReport.isTesting());
						resetAnsweredQuestionInfo(question);
					}
			} catch (Exception e) {
				// Any failure while saving is only logged; the text stays in the box but the
				// answer is not updated.
				LogUtil.e(e, "Save question answer error.\n");
			}
		}
	}
	/**
	 * Input lengths of the blanks, between 4 and 16 characters
	 */
	private int[] getFillInputLengths(String[] fillBlankOptionList){
		// Each length is the option's length clamped to 4 to 16, e.g. "ab" gives 4, "elephant"
		// gives 8, a 20-character option gives 16, and null gives 4.
		final int[] fillInputLengths;
		if(fillBlankOptionList == null || fillBlankOptionList.length == 0){
			fillInputLengths = new int[0];
		}
		else {
			fillInputLengths = new int[fillBlankOptionList.length];
			for(int i = 0; i < fillInputLengths.length ; i ++){
				fillInputLengths[i] = (fillBlankOptionList[i] != null && fillBlankOptionList[i].length() >= 4) ? (fillBlankOptionList[i].length() > 16 ? 16 : fillBlankOptionList[i].length()) : 4;
			}
		}
		return fillInputLengths;
	}
	/**
	 * Width of the view showing a single character
	 */
	private int getWordDpWidth(char word){
		// Width rule: any character above 127 gets 12.5dp, wide letters 9dp, narrow letters 6dp,
		// and all others 7dp.
		if(bigWords == null){
			bigWords = new char[]{'M','W','m','w','@','%'};
			Arrays.sort(bigWords);
		}
		if(smallWords == null){
			// Both arrays are built and sorted once, on first use, because binarySearch needs
			// sorted input.
			smallWords = new char[]{'I','i','l','`','!',';',':','\'','"','|',',','.'};
			Arrays.sort(smallWords);
		}
		// characters above ASCII are treated as full width
		return  word > 127 ? dp_12_5 : Arrays.binarySearch(bigWords, word) > -1 ? dp_9 : (Arrays.binarySearch(smallWords, word) > -1 ? dp_6 : dp_7);
	}
	/**
	 * Fills the page layout with the question content
	 */
	private void addQuestionViewContent(LinearLayout questionParentContent, int index){
		// A page that already has children is kept; onCurrentViewChanged empties far pages so they
		// are rebuilt when shown again.
		if(questionParentContent.getChildCount() > 0) return;
		try {
			final QuestionInfo questionInfo = questionInfoList.get(index);
			final CategoryQuestion categoryQuestion = questionInfo.getCategoryQuestion();
			// the first question of a category shows the category title and reading text
			if(questionInfo.getCategoryIndex() == 0 && (categoryQuestion.isDisplaytitle() || (!StringUtil.isNullOrEmpty(categoryQuestion.getReadingText())))){
				// The header row holds the category title and, in result mode, the category score.
				final LinearLayout categoryTitleLayout = new LinearLayout(TestAnswerOrResultActivity.this);
				categoryTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
				categoryTitleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				categoryTitleLayout.setPadding(dp_12, dp_8, dp_6, 0);
				questionParentContent.addView(categoryTitleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				if(categoryQuestion.isDisplaytitle()){
					TextView categoryIndexTitleTextView = new TfTextView(TestAnswerOrResultActivity.this);
					ViewProcessUtil.setTextColor(categoryIndexTitleTextView, R.color.font_green_4);
					ViewProcessUtil.setTextSizeByDip(categoryIndexTitleTextView, R.dimen.font_size_14);
					// The title is the label at the category's index followed by its question type
					// text.
					categoryIndexTitleTextView.setText(figureLabels[categoryQuestion.getIndex()] + categoryQuestion.getQuestionTypeText());
					// The title is narrower when a score label follows it on the same row.
					categoryIndexTitleTextView.setMaxWidth((testDetailReport.isTesting() || categoryQuestion.getTotalScore() <= 0 || testDetailReport.getTestInfo().isSurveyind()) ? dp_280 : dp_180);
					categoryTitleLayout.addView(categoryIndexTitleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					// The category score appears only for a scored, non-survey result.
					if(!testDetailReport.isTesting() && categoryQuestion.getTotalScore() > 0 && !testDetailReport.getTestInfo().isSurveyind()){
						TextView finalCateScoreTextView = new TfTextView(TestAnswerOrResultActivity.this);
						ViewProcessUtil.setTextColor(finalCateScoreTextView, R.color.sure_btn);
						ViewProcessUtil.setTextSizeByDip(finalCateScoreTextView, R.dimen.font_size_12);
						finalCateScoreTextView.setText(StringUtil.getText(R.string.categoryFinalScoreLabel, StringUtil.getStrFromFloat(categoryQuestion.getFinalScore(), 1)));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = dp_10;
						categoryTitleLayout.addView(finalCateScoreTextView, lp);
					}
				}
				if(!StringUtil.isNullOrEmpty(categoryQuestion.getReadingText())){
					X5WebView readingTextWebview = new X5WebView(TestAnswerOrResultActivity.this);
					// Fetch id priority: draw category id, then draw rule id, then category id,
					// since each later positive value overwrites the earlier one.
					long fetchId = categoryQuestion.getCategoryId();
					if(categoryQuestion.getDrawRuleId() > 0){
						fetchId = categoryQuestion.getDrawRuleId();
					}
					if(categoryQuestion.getDrawCategoryId() > 0){
						fetchId = categoryQuestion.getDrawCategoryId();
					}
					// A generate mode above 2 loads the draw-rule page; otherwise the category
					// page.
					String url = communication.getServerMainUrl()+"wap/wechat!input.shtml?id="+fetchId+"&forwardPage="+(testDetailReport.getTestInfo().getGeneratemode() > 2 ? "drawrule" : "category");
					readingTextWebview.loadUrl(url);
					readingTextWebview.setPadding(dp_4, dp_8, dp_4, dp_1);
					// The reading text gets a fixed 180dp height, followed by a divider line.
					questionParentContent.addView(readingTextWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_180));
					ImageView splitLine = new ImageView(TestAnswerOrResultActivity.this);
					ViewProcessUtil.setViewBackgroundColor(splitLine, R.color.line_2);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_05);
					lp.topMargin = dp_12;
					lp.leftMargin = lp.rightMargin = dp_12;
					questionParentContent.addView(splitLine, lp);
				}
			}
			
			// The question text is laid out as a row of single-character views with input boxes
			// placed where the blanks are.
			final FixGridLayout contentView = new FixGridLayout(TestAnswerOrResultActivity.this);
			contentView.setPadding(dp_12, dp_12, dp_6, 0);
			contentView.setBottomMarginsVal(dp_3);
			
			questionParentContent.addView(contentView, new LinearLayout.LayoutParams(dp_310, LinearLayout.LayoutParams.WRAP_CONTENT));
			final TextView questionContentTextView = new TfTextView(TestAnswerOrResultActivity.this);
			ViewProcessUtil.setTextColor(questionContentTextView, R.color.font_green_4);
			ViewProcessUtil.setTextSizeByDip(questionContentTextView, R.dimen.font_size_12);
			// The badge text comes from questionTypeMap for the question's type code.
			final String questionTypeSignText = StringUtil.getText(questionTypeMap.get(questionInfo.getQtypecode()).intValue());
			questionContentTextView.setText(questionTypeSignText);
			questionContentTextView.setMaxLines(1);
			questionContentTextView.setEllipsize(TextUtils.TruncateAt.END);
			questionContentTextView.setGravity(Gravity.CENTER);
			questionContentTextView.setBackgroundResource(R.drawable.question_border);
			// Badge width is printed length × 6dp + 4dp, e.g. printed length 4 gives 28dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(StringUtil.getPrintedLength(questionTypeSignText)*dp_6+dp_4, dp_16);
			lp.rightMargin = dp_6;
			contentView.addChildView(questionContentTextView, lp, Gravity.CENTER);
			
			// each blank marker {|*|} becomes a '\0' char that is shown as an input
			final String text = escapeNewline(StringUtil.changeHtmlToText(questionInfo.getText())).trim();
			final char[] chars = text.replace("{|*|}", Character.MIN_VALUE+"").toCharArray();
			
			// Blank lengths and saved blank answers are read only for fill-in questions; index_
			// counts the blanks met so far so each input gets its own length and saved text.
			final int[] fillInputLengths = questionInfo.getQtypecode() == 'F' ? getFillInputLengths(questionInfo.getFillBlankOptionList()) : null;
			final String answer = questionInfo.getAnswertext();
			final String[] fillBlankAnswerList = questionInfo.getQtypecode() == 'F' ? JsonMapper.getInstance().jsonToArray(answer, String.class) : null;
			int index_ = 0;
			for(int i = 0; i < chars.length; i++){
				final char word = chars[i];
				if(word == Character.MIN_VALUE){
					EditText fillInputEditText = (EditText)layoutInflater.inflate(R.layout.qxb_edit_text, null, false);
					ViewProcessUtil.setTextColor(fillInputEditText, R.color.hint_4);
					ViewProcessUtil.setTextSizeByDip(fillInputEditText, R.dimen.font_size_14);
					fillInputEditText.setPadding(dp_4, 0, dp_4, 0);
					fillInputEditText.setMaxLines(1);
					fillInputEditText.setSingleLine();
					int limitPrintLength = 4;
					// Blanks beyond the options list fall back to a length of 4.
					if(index_ < fillInputLengths.length){
						limitPrintLength = fillInputLengths[index_];
					}
					// Input allows three times the printed length, e.g. 8 gives 24 characters; the
					// box is 14dp per unit plus 14dp, i.e. 14 × 8 + 6 × 2 + 2 = 126dp.
					fillInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitPrintLength * 3)});
					fillInputEditText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					fillInputEditText.setBackgroundResource(R.mipmap.fill_input_bg);
					if(fillBlankAnswerList != null && fillBlankAnswerList.length > index_){
						fillInputEditText.setText(StringUtil.getOutOfNull(fillBlankAnswerList[index_]));
					}
					// In result mode the blank cannot be edited.
					fillInputEditText.setInputType(!testDetailReport.isTesting() ? InputType.TYPE_NULL : InputType.TYPE_CLASS_TEXT);
					// Only while testing does the blank get its tag and the watcher, so
					// afterTextChanged saves nothing in result mode.
					if(testDetailReport.isTesting()){
						fillInputEditText.setSelection(fillInputEditText.getText().toString().length());
						fillInputEditText.setTag(new Pair<Integer, QuestionInfo>(index_, questionInfo));
						fillInputEditText.addTextChangedListener(TestAnswerOrResultActivity.this);
					}
					contentView.addChildView(fillInputEditText, new LinearLayout.LayoutParams(dp_14 * limitPrintLength + dp_6 * 2 + dp_2, dp_18), Gravity.BOTTOM | Gravity.LEFT);
					index_ ++;
				}
				else{
					final TextView PartTextView = new TfTextView(TestAnswerOrResultActivity.this);
					ViewProcessUtil.setTextColor(PartTextView, R.color.black);
					ViewProcessUtil.setTextSizeByDip(PartTextView, R.dimen.font_size_14);
					PartTextView.setText(String.valueOf(word));
					PartTextView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					PartTextView.setPadding(0, 0, 0, 0);
					// Each character is its own view, sized by getWordDpWidth so the row lines up.
					contentView.addChildView(PartTextView, new LinearLayout.LayoutParams(getWordDpWidth(word), dp_15), Gravity.BOTTOM | Gravity.LEFT);
				}
			}
			// The score tag appears after the text for scored, non-survey questions, sized at 14dp
			// plus 6dp per character.
			if(questionInfo.getScore() > 0 && !testDetailReport.getTestInfo().isSurveyind()){
				final TextView questionScoreTextView = new TfTextView(TestAnswerOrResultActivity.this);
				ViewProcessUtil.setTextColor(questionScoreTextView, R.color.hint_1);
				ViewProcessUtil.setTextSizeByDip(questionScoreTextView, R.dimen.font_size_12);
				final String quesScore = "["+StringUtil.getStrFromFloat(questionInfo.getScore(), 1) + StringUtil.getText(R.string.score)+"]";
				questionScoreTextView.setText(quesScore);
				questionScoreTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				questionScoreTextView.setPadding(dp_6, 0, 0, 0);
				contentView.addChildView(questionScoreTextView, new LinearLayout.LayoutParams(dp_14 + dp_6 * quesScore.length(), dp_18), Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			
			// Choice types S, M and N share SelectOptionLayout, J and Q get their own layouts, and
			// fill-in questions need nothing more since their blanks are inline.
			if(questionInfo.getQtypecode() == 'S' || questionInfo.getQtypecode() == 'M' || questionInfo.getQtypecode() == 'N'){
				questionParentContent.addView(new SelectOptionLayout(questionInfo));
			}else if(questionInfo.getQtypecode() == 'J'){
				questionParentContent.addView(new JurgeOptionLayout(questionInfo));
			}else if(questionInfo.getQtypecode() == 'Q'){
				questionParentContent.addView(new WordAnswerInputLayout(questionInfo));
			}
		} catch (Exception e) {
			// A failure while building is only logged, leaving the page partly filled.
			LogUtil.e(e, "Load question content failred.\n");
		}
	}
	@Override
	public void onCurrentViewChanged(View newView, int currentPageNumber) {
		// Each page is the AdvancedScrollView from QuestionAdapter.getView, whose first child is
		// the vertical layout to fill.
		final LinearLayout currentContentLayout = (LinearLayout)((AdvancedScrollView)newView).getChildAt(0);
		addQuestionViewContent(currentContentLayout, currentPageNumber);
		// clear the content of pages that went out of the preloaded range
		int flip = questionFlingGallery.getBefLoadExtraViewCount() + 1;
		// Emptying applies only when there are more than 2 × flip pages; e.g. a preload of 1 gives
		// flip 2, and at page 5 pages 3 and 7 are emptied while 4 to 6 stay.
		if(questionAdapter.getCount() > flip * 2){
			final Set<Integer> resetPositions = new HashSet<>();
			int realPageNumber = questionFlingGallery.getRealPageNumber(currentPageNumber - flip);
			resetPositions.add(realPageNumber);
			realPageNumber = questionFlingGallery.getRealPageNumber(currentPageNumber + flip);
			resetPositions.add(realPageNumber);
			for(int fbIndex : resetPositions){
				// A mapped position closer than flip to the current page is kept, since it is
				// still in range.
				if(Math.abs(fbIndex - currentPageNumber) < flip) continue;
				AdvancedScrollView advancedScrollView = (AdvancedScrollView)questionFlingGallery.getFlipperChildView(fbIndex);
				LinearLayout questionParentLayout = (LinearLayout)(advancedScrollView != null && advancedScrollView.getChildCount() > 0 ? advancedScrollView.getChildAt(0) : null);
				if(questionParentLayout != null && questionParentLayout.getChildCount() > 0) {
					questionParentLayout.removeAllViews();
				}
			}
		}
	}
	
	// F gets 62dp, Q 80dp, and S, M, N and J 48dp; any other code keeps the previous height.
	private void setBottomAnswerLayoutHeight(char qtypecode){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)answerInfoLayout.getLayoutParams();
		if(qtypecode != 'S' && qtypecode != 'M' && qtypecode != 'N' && qtypecode != 'J'){
			if(qtypecode == 'F'){
				lp.height = dp_62;
			}else if(qtypecode == 'Q'){
				lp.height = dp_80;
			}
		}else{
			lp.height = dp_48;
		}
		answerInfoLayout.setLayoutParams(lp);
	}
	
	@Override
	public void onPageChanged(int index) {
		// currentIndex is updated first because everything below and every later move reads it.
		currentIndex = index;
		questionCountTextView_1.setText((currentIndex + 1) + "/" + questionInfoList.size());
		final int answerQuestionSeconds = testDetailReport.getTestInfo().getAnswerquetime();
		// With a per-question limit, the previous question's timer is removed so only one runs;
		// when it expires it moves on under the usual ordering and commit rules, and on the last
		// question it does nothing.
		if(testDetailReport.isTesting() && answerQuestionSeconds > 0){
			if(answerQuestionTimeRunnable != null){
				mHandler.removeCallbacks(answerQuestionTimeRunnable);
			}
			answerQuestionTimeRunnable = new Runnable() {
				
				@Override
				public void run() {
					// Nulled first so cancelAllTask does not try to remove a timer that has
					// already run.
					answerQuestionTimeRunnable = null;
					if(currentIndex + 1 < questionInfoList.size()){
						gotoNextQuestion(false, -1);
					}
				}
			};
			// The displayed per-question seconds restart with each page.
			if(timerRunnable != null)
				timerRunnable.setEveryTimeSeconds(answerQuestionSeconds);
			// Seconds become milliseconds, e.g. 60 gives 60000.
			mHandler.postDelayed(answerQuestionTimeRunnable, answerQuestionSeconds * 1000);
		}
		// The result panel is filled only in result mode.
		if(bottomAnswerLayout.getVisibility() == View.VISIBLE){
			final QuestionInfo currentQuestionInfo = questionInfoList.get(index);
			if(currentQuestionInfo.getQtypecode() == 'S' || currentQuestionInfo.getQtypecode() == 'M' || currentQuestionInfo.getQtypecode() == 'N'){
				final StringBuilder answerTextResult = new StringBuilder();
				
				// The right answer comes from the choice option, or the null_val text when it is
				// missing.
				final String rightAnswerText = currentQuestionInfo.getChoiceOption() == null || StringUtil.isNullOrEmpty(currentQuestionInfo.getChoiceOption().getChoiceAnswer()) ? StringUtil.getText(R.string.null_val) : currentQuestionInfo.getChoiceOption().getChoiceAnswer();
				// Built as HTML with coloured font tags and &nbsp; spacing, then applied with
				// setHtmlText.
				answerTextResult.append(StringUtil.getText(R.string.rightAnswerLabel)).append("<font color='#1CB177'>&nbsp;").append(rightAnswerText).append("</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(StringUtil.getText(R.string.yourAnsweredLabel)).append("<font color='#FF5A00'>");
				final ChoiceOption[] choiceOptions = currentQuestionInfo.getChoiceOption() == null ? null : currentQuestionInfo.getChoiceOption().getChoiceOptionList();
				if(choiceOptions != null && choiceOptions.length > 0){
					// The labels of every checked option follow as the user's answer.
					for(ChoiceOption choiceOption : choiceOptions){
						if(choiceOption.isChecked())
							answerTextResult.append("&nbsp;").append(choiceOption.getChopLabel());
					}
				}else{
					answerTextResult.append("&nbsp;").append(StringUtil.getText(R.string.null_val));
				}
				answerTextResult.append("</font>");
				ViewProcessUtil.setHtmlText(rightAnswerTextView, answerTextResult.toString());
			}else if(currentQuestionInfo.getQtypecode() == 'J'){
				final StringBuilder answerTextResult = new StringBuilder();
				
				String rightAnswerText;
				// True/false answers are stored as "R" or "W"; anything else shows as null_val.
				if("R".equals(currentQuestionInfo.getAnswer())){
					rightAnswerText = StringUtil.getText(R.string.right);
				}else{
					rightAnswerText = StringUtil.getText("W".equals(currentQuestionInfo.getAnswer()) ? R.string.wrong : R.string.null_val);
				}
				answerTextResult.append(StringUtil.getText(R.string.rightAnswerLabel)).append("<font color='#1CB177'>&nbsp;").append(rightAnswerText).append("</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(StringUtil.getText(R.string.yourAnsweredLabel)).append("<font color='#FF5A00'>&nbsp;");
				answerTextResult.append("R".equals(currentQuestionInfo.getAnswertext()) ? StringUtil.getText(R.string.right) : StringUtil.getText("W".equals(currentQuestionInfo.getAnswertext()) ? R.string.wrong : R.string.null_val)).append("</font>");
				
				ViewProcessUtil.setHtmlText(rightAnswerTextView, answerTextResult.toString());
			}else if(currentQuestionInfo.getQtypecode() == 'F'){
				final StringBuilder answerTextResult = new StringBuilder();
				// For fill-in questions only the expected answers are shown, joined with ", ".
				final String rightAnswerText = StringUtil.getStringFromArray(currentQuestionInfo.getFillBlankOptionList(), ", ");
				answerTextResult.append(StringUtil.getText(R.string.rightAnswerLabel)).append("<font color='#1CB177'>&nbsp;").append(rightAnswerText).append("</font>");
				ViewProcessUtil.setHtmlText(rightAnswerTextView, answerTextResult.toString());
			}else if(currentQuestionInfo.getQtypecode() == 'Q'){
				final String normalAnswer = StringUtil.getText(R.string.normalAnswerLabel);
				final String answerText = escapeNewline(StringUtil.getOutOfNull(currentQuestionInfo.getAnswer()));
				ViewProcessUtil.setHtmlText(rightAnswerTextView, normalAnswer + "<br/><font color='#1CB177'>" + answerText +"</font>");
			}
			final StringBuilder userAnswerResult = new StringBuilder();
			// Written questions have no right or wrong line.
			if(currentQuestionInfo.getQtypecode() != 'Q'){
				userAnswerResult.append(StringUtil.getText(R.string.answerResultLabel)).append("<font color='#FF5A00'>").append(StringUtil.getText((currentQuestionInfo.isCorrectindicator() ? R.string.answerRightLabel : R.string.answerWrongLabel))).append("</font>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			// The score is shown for written questions always, and for wrong answers only when
			// they still earned points.
			if(currentQuestionInfo.getQtypecode() == 'Q' || (!currentQuestionInfo.isCorrectindicator() && currentQuestionInfo.getFinalscore() > 0)){
				userAnswerResult.append(StringUtil.getText(R.string.userGetedScore)).append("<font color='#FF5A00'>").append(StringUtil.getText(R.string.zkh, StringUtil.getStrFromFloat(currentQuestionInfo.getFinalscore(), 1))).append("</font>");
			}
			ViewProcessUtil.setHtmlText(userAnswerResultText, userAnswerResult.toString());
			setBottomAnswerLayoutHeight(currentQuestionInfo.getQtypecode());
			
			// The explanation box is hidden for questions without a description.
			detailResolveLayout.setVisibility(StringUtil.isNullOrEmpty(currentQuestionInfo.getDescription()) ? View.GONE : View.VISIBLE);
			if(detailResolveLayout.getVisibility() == View.VISIBLE){
				ViewProcessUtil.setHtmlText(detailResolveTextView, StringUtil.getText(R.string.detail_resolve)+"<br/>"+currentQuestionInfo.getDescription());
			}
		}
	}
	
	@Override
	public boolean onQuestionIndexChanged(int questionIndex) {
		// The picker closes first, then the jump goes through gotoNextQuestion so the ordering
		// rule and commit modes apply; the result tells the picker whether the jump was made.
		closeQuestionIndexView();
		return gotoNextQuestion(false, questionIndex);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is only tracked on press and handled on release.
		if (keyCode == KeyEvent.KEYCODE_BACK
		        && event.getRepeatCount() == 0) {
		    event.startTracking();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a tracked, uncancelled release counts; it takes the same path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
		    onClick(findViewById(R.id.getBackBtnId));
		    return false;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Options of a true/false question
	 */
	private final class JurgeOptionLayout extends LinearLayout implements View.OnClickListener {
		private QuestionInfo questionInfo;
		public JurgeOptionLayout(QuestionInfo questionInfo) throws Exception {
			super(TestAnswerOrResultActivity.this);
			this.questionInfo = questionInfo;
			layout();
		}
		
		private void layout() throws Exception {
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setPadding(dp_12, 0, dp_12, 0);
			// Two rows, "R" and "W", shown as the right and wrong labels.
			final String[] jurgeLabels = new String[]{"R", "W"};
			// While testing the right answer is empty and matches no label, so marks appear only
			// in result mode.
			String rightAnswer = testDetailReport.isTesting() ? "" : questionInfo.getAnswer();
			String userAnswer = questionInfo.getAnswertext();
			for(int jurgeLabelIndex = 0; jurgeLabelIndex < jurgeLabels.length; jurgeLabelIndex ++){
				final String jurgeLabel = jurgeLabels[jurgeLabelIndex];
				final LinearLayout questionContentView = new LinearLayout(TestAnswerOrResultActivity.this);
				questionContentView.setOrientation(LinearLayout.HORIZONTAL);
				questionContentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				questionContentView.setPadding(dp_4, dp_4, 0, dp_4);
				// The selected background is used only in result mode for the user's choice.
				ViewProcessUtil.setViewBackgroundColor(questionContentView, (!testDetailReport.isTesting() && jurgeLabel.equals(userAnswer)) ? R.color.option_selected_bg : R.color.white);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, dp_1, 0, dp_1);
				addView(questionContentView, lp);
				// While testing, taps on the whole row select it and swipes on it go to the
				// adapter.
				if(testDetailReport.isTesting()){
					questionContentView.setTag(jurgeLabel);
					questionContentView.setOnTouchListener(new OnTouchManager().setOnClickListener(this).setOnLeftMovedListener(questionAdapter).setOnRightMovedListener(questionAdapter));
				}
				final ImageView questionContent = new ImageView(TestAnswerOrResultActivity.this);
				questionContent.setBackgroundResource(R.drawable.jurge_question_bg);
				if(testDetailReport.isTesting()){
					questionContent.setTag(jurgeLabel);
					questionContent.setClickable(true);
					questionContent.setOnClickListener(this);
				}
				questionContent.setSelected(jurgeLabel.equals(userAnswer));
				// In result mode the icons are disabled so the answer cannot change.
				questionContent.setEnabled(testDetailReport.isTesting());
				questionContentView.addView(questionContent, new LayoutParams(dp_16, dp_16));
				
				final TextView questionContentTitleTextView = new TfTextView(TestAnswerOrResultActivity.this);
				ViewProcessUtil.setTextColor(questionContentTitleTextView, R.color.black);
				ViewProcessUtil.setTextSizeByDip(questionContentTitleTextView, R.dimen.font_size_14);
				questionContentTitleTextView.setText(jurgeLabel.equals("R") ? R.string.right : R.string.wrong);
				questionContentTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				questionContentTitleTextView.setPadding(dp_4, 0, 0, 0);
				// A mark is shown on the correct option, and in result mode on the user's choice;
				// never in surveys.
				final boolean answerResultFlag = !testDetailReport.getTestInfo().isSurveyind() && (jurgeLabel.equals(rightAnswer) || (!testDetailReport.isTesting() && jurgeLabel.equals(userAnswer)));
				questionContentView.addView(questionContentTitleTextView, lp = new LinearLayout.LayoutParams(answerResultFlag ? dp_240 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if(answerResultFlag){
					// right or wrong mark after the option text
					final ImageView selectedFlagImg = new ImageView(TestAnswerOrResultActivity.this);
					// The correct option gets the right mark (18×12dp), a wrong user choice the
					// error mark (12×12dp); e.g. right "R" and user "W" marks both rows.
					selectedFlagImg.setBackgroundResource(jurgeLabel.equals(rightAnswer) ? R.mipmap.answer_right : R.mipmap.answer_error );
					final LinearLayout.LayoutParams selectedLp;
					if(jurgeLabel.equals(rightAnswer)){
						selectedLp = new LinearLayout.LayoutParams(dp_18, dp_12);
					}
					else{
						selectedLp = new LinearLayout.LayoutParams(dp_12, dp_12);
					}
					selectedLp.leftMargin = dp_8;
					questionContentView.addView(selectedFlagImg, selectedLp);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// The row and its icon share the same label String object as tag, so the reference
			// check finds the icon of the tapped row whichever one was tapped.
			for(int i = 0; i < getChildCount(); i ++){
				final View contentView = ((LinearLayout)getChildAt(i)).getChildAt(0);
				final boolean choiceFlag = contentView.getTag() == v.getTag();
				contentView.setSelected(choiceFlag);
				if(choiceFlag){
					questionInfo.setAnswertext((String)v.getTag());
					questionInfo.setAnsweredByAnswerText(questionInfo.getAnswertext(), testDetailReport.isTesting());
				}
			}
			// Runs after the loop so the question is recorded with its new answer.
			resetAnsweredQuestionInfo(questionInfo);
		}
	}
	
	/**
	 * Options of a choice question
	 */
	private final class SelectOptionLayout extends LinearLayout implements View.OnClickListener{
		
		private QuestionInfo questionInfo;
		
		private ChoiceOption[] choiceOptions;
		
		public SelectOptionLayout(QuestionInfo questionInfo) throws Exception {
			super(TestAnswerOrResultActivity.this);
			this.questionInfo = questionInfo;
			// A question without a choice option shows no options.
			this.choiceOptions = questionInfo.getChoiceOption() == null ? null : questionInfo.getChoiceOption().getChoiceOptionList();
			layout();
		}
		
		private void layout() throws Exception{
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setPadding(dp_12, 0, dp_12, 0);
			// The right answer is read only in result mode; while testing it is empty.
			final String rightChoiceAnswer = StringUtil.getOutOfNull(!testDetailReport.isTesting() && questionInfo.getChoiceOption() != null ? questionInfo.getChoiceOption().getChoiceAnswer() : "");
			if(choiceOptions != null && choiceOptions.length > 0){
				// ids of the options the user selected
				final List<Long> digitanswer = JsonMapper.getInstance().jsonToList(questionInfo.getAnswertext(), Long.class);
				for(final ChoiceOption choiceOption : choiceOptions){
					final LinearLayout questionContentView = new LinearLayout(TestAnswerOrResultActivity.this);
					questionContentView.setOrientation(LinearLayout.HORIZONTAL);
					questionContentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					questionContentView.setPadding(dp_4, dp_4, 0, dp_4);
					ViewProcessUtil.setViewBackgroundColor(questionContentView, (!testDetailReport.isTesting() && choiceOption.isChecked()) ? R.color.option_selected_bg : R.color.white);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, dp_1, 0, dp_1);
					addView(questionContentView, lp);
					if(testDetailReport.isTesting()){
						questionContentView.setTag(choiceOption);
						questionContentView.setOnTouchListener(new OnTouchManager().setOnClickListener(this).setOnLeftMovedListener(questionAdapter).setOnRightMovedListener(questionAdapter));
					}
					final TextView questionContent = new TfTextView(TestAnswerOrResultActivity.this);
					ViewProcessUtil.setTextSizeByDip(questionContent, R.dimen.font_size_14);
					questionContent.setText(choiceOption.getChopLabel());
					questionContent.setPadding(0, 0, 0, 0);
					questionContent.setGravity(Gravity.CENTER);
					questionContent.setBackgroundResource(R.drawable.select_question_bg);
					if(testDetailReport.isTesting()){
						questionContent.setTag(choiceOption);
						questionContent.setClickable(true);
						questionContent.setOnClickListener(this);
						// While testing the selection comes from the saved ids; in result mode
						// from each option's checked flag.
						questionContent.setSelected(!ListUtil.isNullOrEmpty(digitanswer) && digitanswer.contains(choiceOption.getChopId()));
					}else{
						questionContent.setSelected(choiceOption.isChecked());
					}
					ViewProcessUtil.setTextColor(questionContent, questionContent.isSelected() ? R.color.white : R.color.black);
					questionContent.setEnabled(testDetailReport.isTesting());
					questionContentView.addView(questionContent, new LayoutParams(dp_20, dp_20));
					
					final TextView questionContentTitleTextView = new TfTextView(TestAnswerOrResultActivity.this);
					ViewProcessUtil.setTextColor(questionContentTitleTextView, R.color.black);
					ViewProcessUtil.setTextSizeByDip(questionContentTitleTextView, R.dimen.font_size_14);
					questionContentTitleTextView.setText(choiceOption.getChopText());
					questionContentTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					questionContentTitleTextView.setPadding(dp_4, 0, 0, 0);
					// The right answer is matched by label substring, e.g. "AC" marks options A
					// and C as correct.
					final boolean answerResultFlag = !testDetailReport.getTestInfo().isSurveyind() && (rightChoiceAnswer.contains(choiceOption.getChopLabel()) || (!testDetailReport.isTesting() && choiceOption.isChecked()));
					questionContentView.addView(questionContentTitleTextView, lp = new LinearLayout.LayoutParams(answerResultFlag ? dp_240 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					if(answerResultFlag){
						// right or wrong mark after the option text
						final ImageView selectedFlagImg = new ImageView(TestAnswerOrResultActivity.this);
						// Correct options get the right mark (18×12dp), wrongly chosen ones the
						// error mark (12×12dp).
						selectedFlagImg.setBackgroundResource(rightChoiceAnswer.contains(choiceOption.getChopLabel()) ? R.mipmap.answer_right : R.mipmap.answer_error );
						final LinearLayout.LayoutParams selectedLp;
						if(rightChoiceAnswer.contains(choiceOption.getChopLabel())){
							selectedLp = new LinearLayout.LayoutParams(dp_18, dp_12);
						}
						else{
							selectedLp = new LinearLayout.LayoutParams(dp_12, dp_12);
						}
						selectedLp.leftMargin = dp_8;
						questionContentView.addView(selectedFlagImg, selectedLp);
					}
					
				}
			}
		}

		@Override
		public void onClick(View v) {
			if(getChildCount() > 0){
				// Single choice: only the tapped option stays selected; row and label share the
				// same ChoiceOption tag, so the reference check works for either.
				if(questionInfo.getQtypecode() == 'S'){
					for(int i = 0; i < getChildCount(); i ++){
						final View contentView = ((LinearLayout)getChildAt(i)).getChildAt(0);
						contentView.setSelected(contentView.getTag() == v.getTag());
						ViewProcessUtil.setTextColor((TextView)contentView, contentView.isSelected() ? R.color.white : R.color.black);
					}
				}else{
					// Other choice types toggle the tapped option, either the label itself or the
					// first child of the tapped row.
					if(v instanceof TextView){
						v.setSelected(!v.isSelected());
						ViewProcessUtil.setTextColor((TextView)v, !v.isSelected() ? R.color.black : R.color.white);
					}else{
						View contentView = ((LinearLayout)v).getChildAt(0);
						contentView.setSelected(!contentView.isSelected());
						ViewProcessUtil.setTextColor((TextView)contentView, !contentView.isSelected() ? R.color.black : R.color.white);
					}
				}
				// The answer is rebuilt from the selection state; e.g. M with B and D selected
				// gives a JSON list of their two ids, and S stops at the first selected one.
				List<Long> selectedVals = new ArrayList<>();
				for(int i = 0; i < getChildCount(); i ++){
					final View contentView = ((LinearLayout)getChildAt(i)).getChildAt(0);
					if(contentView.isSelected()){
						selectedVals.add(((ChoiceOption)contentView.getTag()).getChopId());
						if(questionInfo.getQtypecode() == 'S') break;
					}
				}
				questionInfo.setAnswertext(JsonMapper.getInstance().collectionToJson(selectedVals));
				questionInfo.setAnsweredByAnswerText(questionInfo.getAnswertext(), testDetailReport.isTesting());
				resetAnsweredQuestionInfo(questionInfo);
			}
		}
	}
	/**
	 * Answer input of a written question
	 */
	private final class WordAnswerInputLayout extends RelativeLayout {
		private QuestionInfo questionInfo;
		public WordAnswerInputLayout(QuestionInfo questionInfo) throws Exception {
			super(TestAnswerOrResultActivity.this);
			this.questionInfo = questionInfo;
			layout();
		}
		
		private void layout() throws Exception {
			// Five times 24dp high.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp_24 * 5);
			lp.setMargins(dp_12, 0, dp_12, 0);
			setLayoutParams(lp);
			ViewProcessUtil.setViewBackgroundColor(this, R.color.line_0);
			setPadding(dp_1, dp_1, dp_1, dp_1);
			EditText editText = (EditText) layoutInflater.inflate(R.layout.qxb_edit_text, null, false);
			ViewProcessUtil.setTextColor(editText, R.color.hint_4);
			ViewProcessUtil.setTextSizeByDip(editText, R.dimen.font_size_14);
			final String text = escapeNewline(StringUtil.getOutOfNull(questionInfo.getAnswertext()));
			editText.setText(text);
			editText.setPadding(dp_2, dp_1, dp_2, dp_1);
			editText.setGravity(Gravity.TOP | Gravity.LEFT);
			// Answers are capped at 2000 characters.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
			// In result mode the box cannot be edited.
			editText.setInputType(!testDetailReport.isTesting() ? InputType.TYPE_NULL : InputType.TYPE_CLASS_TEXT);
			ViewProcessUtil.setViewBackgroundColor(editText, R.color.white);
			// Only while testing does the box get its tag and the watcher, so it is saved through
			// afterTextChanged.
			if(testDetailReport.isTesting()){
				
				editText.setSelection(text.length());
				editText.setTag(questionInfo);
				editText.addTextChangedListener(TestAnswerOrResultActivity.this);
			}
			
			RelativeLayout.LayoutParams wrapLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			wrapLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(editText, wrapLP);
		}
	}
	/**
	 * Adapter of the question pages
	 */
	private final class QuestionAdapter extends BaseAdapter implements AdvancedScrollView.OnHorizontalMovedListener, OnTouchManager.OnLeftMovedListener, OnTouchManager.OnRightMovedListener {
		
		@Override
		public int getCount() {
			// Also used by onCurrentViewChanged to decide whether far pages need emptying.
			return questionInfoList.size();
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public QuestionInfo getItem(int position) {
			return questionInfoList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// the content is added later in addQuestionViewContent
			final AdvancedScrollView flipperScrollView = new AdvancedScrollView(TestAnswerOrResultActivity.this);
			// Swipes on the page's scroll view come back to this adapter.
			flipperScrollView.setOnHorizontalMovedListener(this);
			final LinearLayout questionParentLayout = new LinearLayout(TestAnswerOrResultActivity.this);
			questionParentLayout.setOrientation(LinearLayout.VERTICAL);
			flipperScrollView.addView(questionParentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return flipperScrollView;
		}

		@Override
		public void onHorizontalMoved(float downedRawX, float downedRawY,
				boolean matchHorizontalExtraMoveVal,
				MotionEvent motionEvent) {
			// Acts only on finger up after a large enough horizontal move; ending to the right of
			// the start goes to the previous question, otherwise to the next.
			if(matchHorizontalExtraMoveVal && motionEvent.getAction() == MotionEvent.ACTION_UP){
				if(motionEvent.getRawX() > downedRawX) {
					onRightMoved(null, 0);
				}else{
					onLeftMoved(null, 0);
				}
			}
		}

		@Override
		public void onLeftMoved(View clickedView, float moveValue) {
			// Next goes through gotoNextQuestion for the ordering and commit rules; previous uses
			// showPrevious.
			gotoNextQuestion(false, -1);
		}

		@Override
		public void onRightMoved(View clickedView, float moveValue) {
			showPrevious();
		}
	}
	/**
	 * Every five minutes keeps the exam monitor (and its added time) or the session alive
	 */
	private final class MonitorRunnable implements Runnable{
		/**
		 * Latest monitor response; conditionFinish reads its forced-submit flag.
		 */
		private Monitor monitor;
		@Override
		public void run() {
			if(testDetailReport.isTesting()){
				// A monitored exam refreshes its monitor; otherwise only the session is kept
				// active.
				if(testDetailReport.getMonitorid() > 0){
					communication.startMonitor(new MyCallBack<Monitor>() {

						@Override
						public void onCall(Monitor result) {
							if(result != null) {
								monitor = result;
								// Added minutes are applied once, e.g. addtimemin 10 adds 600
								// seconds; addedTime stops later responses from adding them again.
								if(monitor.getAddtimemin() > 0 && timerRunnable != null && !timerRunnable.addedTime){
                                    timerRunnable.addedTime = true;
									timerRunnable.remainingTime += monitor.getAddtimemin() * 60;
								}
							}
						}
						
					}, testDetailReport.getMonitorid());
				}else{
					communication.activeSession(new MyCallBack<String>() {
	
						@Override
						public void onCall(String result) {
						}
						
					});
				}
				// Reschedules itself every five minutes while testing, until cancelAllTask removes
				// it.
				mHandler.postDelayed(this, fiveMinuteTime);
			}
		}
	}
	/**
	 * Countdown of the test time and of the time per question
	 */
	private final class TimerRunnable implements Runnable{
		/**
		 * Seconds left on the whole test, lowered by one each tick.
		 */
		private int remainingTime;
		/**
		 * Seconds left on the current question; -1 means it is not shown.
		 */
		private int everyTimeSeconds = -1;
		private boolean addedTime;
		
		public void setEveryTimeSeconds(int everyTimeSeconds) {
			this.everyTimeSeconds = everyTimeSeconds;
		}

		public TimerRunnable(int remainingTime){
			this.remainingTime = remainingTime;
		}
		
		@Override
		public void run() {
			// Shows the value and then lowers it; e.g. 3 shows 3, 2, 1, 0 and then stops at -1
			// until onPageChanged sets it again.
			if(everyTimeSeconds >= 0){
				everyQuestionTime.setText(String.valueOf(everyTimeSeconds));
				everyTimeSeconds --;
			}
			// One second comes off and it is shown as mm:ss, e.g. 125 becomes 124 and shows
			// "02:04".
			if(remainingTime > 0){
				remainingTime --;
				final int minute = remainingTime / 60;
				final int second = remainingTime % 60;
				// Minutes are padded but not capped, e.g. 5999 seconds shows "99:59".
				headTextView.setText(StringUtil.getText(R.string.countdown)+""+(minute > 9 ? String.valueOf(minute) : "0"+minute) + ":" +(second > 9 ? String.valueOf(second) : "0"+second));
				mHandler.postDelayed(this, 1000);
			}else{
				// time is over, submit the test
				commitTestAttendance(false, -1);
				// The tick keeps running after time is up; while the submit is in progress
				// submitLocking makes the repeated calls return at once, and if a failed submit
				// clears the lock the next tick submits again.
				mHandler.postDelayed(this, 1000);
			}
		}
	}
	/**
	 * Page of the exam guide banner
	 */
	private final class HelpGuideHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer>, View.OnClickListener {
	
		/**
		 * Set in createView and filled in UpdateUI.
		 */
		private LinearLayout contentLayout;
		
		@Override
		public View createView(Context context) {
			// createView returns an empty layout; UpdateUI inflates the guide page into it.
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.LEFT|Gravity.TOP);
			return contentLayout;
		}

		@Override
		public void UpdateUI(Context context, final int position, Integer data) {
			// Data 0 gives the first guide page and 1 the second, which has the start button.
			layoutInflater.inflate(data == 0 ? R.layout.exam_guide_1 : R.layout.exam_guide_2, contentLayout, true);
			if(data == 1){
				contentLayout.findViewById(R.id.answerNowBtnId).setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.answerNowBtnId){
				// The setting is saved as false so the guide does not appear again, and the banner
				// is hidden.
				SystemConfig.setSystemConfig("FIRST_TIME_ENTER_EXAM", false);
				convenientBanner.setVisibility(View.GONE);
			}
		}
		
	}
}
