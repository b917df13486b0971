/*
 * Shows one question's detail screen. It reads the question id from the launching intent, fetches
 * the detail through the inherited communication object, and rebuilds the header, categories,
 * supplementary text, image strip and answer rows from the result. The mBuildBean field is shared
 * by the loading dialog and the adopt-confirmation dialog, and reloadKnowQuestionDetail uses it to
 * skip a new request while one of them is showing. A receiver registered in onCreate and removed
 * in onDestroy lets other screens trigger a reload. Clicks on rows, avatars, images and buttons
 * lead to the answer, profile or image pager screens.
 */
package com.cyrevo.snimay.activity.knowquestion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.AdvancedScrollView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ImagePagerActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.Category;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionAnswer;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionDetail;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams" })
public class KnowQuestionDetailsActivity extends CyreVoActivity implements
		View.OnClickListener, AdvancedScrollView.OnScrollItemClickListener {
	// Broadcasting an intent with this action while the screen exists makes the receiver
	// registered in onCreate call reloadKnowQuestionDetail.
	public final static String RELOAD_KNOW_QUESTION_DETAILS_ACTION = "com.qixue.lms.client.RELOAD_KNOW_QUESTION_DETAILS_ACTION";

	private TextView headTextView;

	private TextView knowQuestionTextView;

	private TextView knowCategoryText;

	private TextView questionTimeText;

	private LinearLayout knowQuestionImageLayout;

	private RelativeLayout knowQuestionAddLayout;

	private TextView knowQuestionAddTextView;

	private ImageButton knowQuestionMoreBtn;

	private TextView answerPersonCountText;

	private ImageButton iToAnswerBtn;

	private LinearLayout questionAnswerListLayout;

	private LayoutInflater layoutInflater;

	private AdvancedScrollView advancedScrollView;

	// Holds whichever dialog was shown last, either the loading spinner or the adopt confirmation,
	// so callbacks can dismiss it and the reload guard can check whether it is still on screen.
	private BuildBean mBuildBean;

	// Read from the "ENTITY_ID" extra in onCreate, with 0 when the extra is absent, and sent with
	// every detail and adopt request.
	private long knowQuestionId;

	private BroadcastReceiver reloadViewBroadcastReceiver;
	// Avatar options: a failed load falls back to the default portrait, and the bitmap is drawn
	// with rounded corners of radius 90.
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.user_head_portrait)
			.displayer(new RoundedBitmapDisplayer(90)).build();
	// Compared against question and answer user ids to decide what reads "I", which buttons appear
	// and which append-count text is used.
	private final long currentUserId = getUserId_2();

	// Fetches the question detail and rebuilds every dynamic part of the screen; it does nothing
	// if the current dialog is still showing, so repeated triggers do not stack requests.
	private void reloadKnowQuestionDetail() {
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(this,
					StringUtil.getText(R.string.data_loading), true, false,
					false, false);
			mBuildBean.show();
			// The "QUE" argument is sent together with the question id; the callback runs with the
			// parsed detail, or a null detail, which leaves the screen unchanged.
			communication.enterKnowQuestionDetail(
					new MyCallBack<KnowQuestionDetail>() {

						@Override
						public void onCall(KnowQuestionDetail knowQuestionDetail) {
							DialogUIUtils.dismiss(mBuildBean);
							if (knowQuestionDetail != null) {

								// The header fills the whosQuestion string with "I" when the
								// viewer asked the question, otherwise with the asker's name.
								headTextView
										.setText(StringUtil
												.getText(R.string.whosQuestion,
														knowQuestionDetail
																.getUserid() == currentUserId ? StringUtil
																.getText(R.string.i)
																: knowQuestionDetail
																		.getUsername()));
								knowQuestionTextView.setText(StringUtil
										.getText(R.string.askLabel)
										+ escapeNewline(knowQuestionDetail
												.getText()));

								StringBuilder knowCategoryStr = new StringBuilder();
								Category[] categories = knowQuestionDetail
										.getCategory();
								if (categories != null && categories.length > 0) {
									// Joins the category names with single spaces and no trailing
									// space: for three categories A, B, C, the index test i + 1 >=
									// 3 is true only at i = 2, giving "A B C".
									for (int i = 0; i < categories.length; i++) {
										knowCategoryStr.append(
												categories[i].getName()).append(
												i + 1 >= categories.length ? ""
														: " ");
									}
								}

								knowCategoryText.setText(knowCategoryStr
										.toString());
								questionTimeText.setText(knowQuestionDetail
										.getCreatedate());
								answerPersonCountText.setText(StringUtil.getText(
										R.string.answerLabel, String.valueOf(knowQuestionDetail.getAnswercount())));

								// The answer button is only made visible and clickable for viewers
								// who did not ask the question; for the asker it keeps its layout
								// visibility.
								if (knowQuestionDetail.getUserid() != currentUserId) {
									iToAnswerBtn.setVisibility(View.VISIBLE);
									iToAnswerBtn
											.setOnClickListener(KnowQuestionDetailsActivity.this);
								}
								if (!StringUtil.isNullOrEmpty(knowQuestionDetail
										.getAdditionaltext())) {
									knowQuestionAddLayout
											.setVisibility(View.VISIBLE);
									knowQuestionAddTextView
											.setText(knowQuestionDetail
													.getAdditionaltext());
									// Supplementary text longer than 100 characters starts
									// collapsed to two lines with the expand icon; shorter text
									// shows in full and the more button is not made visible here.
									if (knowQuestionDetail.getAdditionaltext()
											.length() > 100) {
										knowQuestionAddTextView.setMaxLines(2);
										knowQuestionMoreBtn
												.setBackgroundResource(R.mipmap.q_spread);
										knowQuestionMoreBtn
												.setVisibility(View.VISIBLE);
									}
								}
								// The GONE check means images are only added on the first load
								// that has any; after that the layout is visible, so reloads do
								// not append a second copy of the strip.
								if (knowQuestionDetail.getImglist() != null
										&& knowQuestionDetail.getImglist().length > 0
										&& knowQuestionImageLayout
												.getVisibility() == View.GONE) {
									int wh = 90;
									knowQuestionImageLayout
											.setVisibility(View.VISIBLE);
									int i = 0;
									List<String> knowQuestionImgList = new ArrayList<String>();
									for (String imgFilePath : knowQuestionDetail
											.getImglist()) {
										ImageView courseImageView = new ImageView(
												KnowQuestionDetailsActivity.this);
										courseImageView
												.setScaleType(ImageView.ScaleType.FIT_XY);
										// Each thumbnail is sized from the value 90 through
										// BaseApplication.getWidth and getHeight, and every image
										// after the first gets a left margin from getWidth(10) to
										// space them apart.
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												BaseApplication
														.getWidth((float) wh),
												BaseApplication
														.getHeight((float) wh));
										if (i > 0) {
											lp.leftMargin = BaseApplication
													.getWidth(10.0f);
										}
										courseImageView
												.setBackgroundResource(R.mipmap.course);
										knowQuestionImageLayout.addView(courseImageView,lp);
										imgFilePath = adapteWebUrl(imgFilePath);
										knowQuestionImgList.add(imgFilePath);
										ImageLoader
												.getInstance()
												.displayImage(imgFilePath, courseImageView);
										i++;
									}
									// The tag holds the adapted URLs in display order; onClick
									// reads it back to open the image pager.
									knowQuestionImageLayout.setTag(knowQuestionImgList);
								}
								answerPersonCountText.setText(StringUtil.getText(R.string.answerLabel, String.valueOf(knowQuestionDetail.getAnswercount())));
								List<KnowQuestionAnswer> knowQuestionAnswerList = new ArrayList<KnowQuestionAnswer>();
								// The best answer, when present, is placed before the regular
								// answer list so it is drawn first.
								KnowQuestionAnswer bestAnswer = knowQuestionDetail.getBestanswer();
								if(bestAnswer != null){
									knowQuestionAnswerList.add(bestAnswer);
								}
								KnowQuestionAnswer[] knowQuestionAnswers = knowQuestionDetail
										.getAnswerlist();
								if (knowQuestionAnswers != null
										&& knowQuestionAnswers.length > 0) {
									for (KnowQuestionAnswer knowQuestionAnswer : knowQuestionAnswers) {
										knowQuestionAnswerList
												.add(knowQuestionAnswer);
									}
								}
								// Answer rows are cleared before being rebuilt, so a reload
								// replaces rather than appends them.
								if (questionAnswerListLayout.getChildCount() > 0) {
									questionAnswerListLayout
											.removeAllViews();
								}
								if (!ListUtil
										.isNullOrEmpty(knowQuestionAnswerList)) {
									for (KnowQuestionAnswer knowQuestionAnswer : knowQuestionAnswerList) {
										RelativeLayout questionAnswerLayout = (RelativeLayout) layoutInflater
												.inflate(
														R.layout.know_ditails_info,
														null, false);
										questionAnswerListLayout
												.addView(
														questionAnswerLayout,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.WRAP_CONTENT));
										questionAnswerLayout
												.setTag(knowQuestionAnswer);
										// Routing the row's touches to the scroll view lets it
										// highlight the pressed row and report taps through
										// onScrollItemClick, which reads the answer stored in the
										// row's tag.
										questionAnswerLayout
												.setOnTouchListener(advancedScrollView);
										ImageView userHeadPortraitImageView = (ImageView) questionAnswerLayout.findViewById(R.id.userHeadPortraitImgId);
										// The User tag carries the answerer's id and name so
										// onClick can open that person's profile.
										userHeadPortraitImageView.setTag(new User(knowQuestionAnswer.getUserid(),knowQuestionAnswer.getUsername()));
										userHeadPortraitImageView.setOnClickListener(KnowQuestionDetailsActivity.this);
										if(!StringUtil.isNullOrEmpty(knowQuestionAnswer.getUserimg())){
											ImageLoader.getInstance().displayImage(adapteWebUrl(knowQuestionAnswer.getUserimg()), userHeadPortraitImageView, displayImageOptions);
										}
										TextView answerQuestionUserText = (TextView) questionAnswerLayout.findViewById(R.id.answerQuestionUserTextId);
										answerQuestionUserText.setText(knowQuestionAnswer.getUserid() == currentUserId ? StringUtil
												.getText(R.string.i) : knowQuestionAnswer.getUsername());
										TextView answerTimeTextView = (TextView) questionAnswerLayout.findViewById(R.id.answerTimeTextViewId);
										answerTimeTextView.setText(knowQuestionAnswer.getCreateDateFormat());
										TextView anserContentTextView = (TextView) questionAnswerLayout.findViewById(R.id.anserContentTextViewId);
										anserContentTextView.setText(escapeNewline(knowQuestionAnswer.getText()));
										
										TextView appendCountTextView = (TextView) questionAnswerLayout.findViewById(R.id.appendCountTextViewId);
										
										// The answerer sees the appendAnswerCount text and the
										// asker sees appendAskCount, both filled with the answer's
										// asked count; for any other viewer the view is left as
										// the layout defines it.
										if(knowQuestionAnswer.getUserid() == currentUserId){
											appendCountTextView.setVisibility(View.VISIBLE);
											appendCountTextView.setText(StringUtil.getText(R.string.appendAnswerCount,String.valueOf(knowQuestionAnswer.getAnsAskedCount())));
										}else if(knowQuestionDetail.getUserid() == currentUserId){
											appendCountTextView.setVisibility(View.VISIBLE);
											appendCountTextView.setText(StringUtil.getText(R.string.appendAskCount,String.valueOf(knowQuestionAnswer.getAnsAskedCount())));
										}
										LinearLayout adoptBestAnswerBtn = (LinearLayout) questionAnswerLayout.findViewById(R.id.adoptBestAnswerBtnId);
										// Adopting is offered only to the asker and only while the
										// question status equals "PENDING".
										adoptBestAnswerBtn.setVisibility(knowQuestionDetail.getUserid() == currentUserId && knowQuestionDetail.getKnowstatus().equals("PENDING") ? View.VISIBLE:View.GONE);
										if(adoptBestAnswerBtn.getVisibility() == View.VISIBLE){
											// The answer id is stored as a boxed Long, which
											// onClick casts back to pass to the adopt request.
											adoptBestAnswerBtn.setTag(knowQuestionAnswer.getId());
											adoptBestAnswerBtn.setOnClickListener(KnowQuestionDetailsActivity.this);
										}
										ImageView bestAnswerFlagImageView = (ImageView) questionAnswerLayout.findViewById(R.id.bestAnswerFlagImageViewId);
										bestAnswerFlagImageView.setVisibility(knowQuestionAnswer.isBestAnswer() ? View.VISIBLE:View.GONE);
										
									}
								}
							}
						}

						@Override
						public void onError(Throwable t) {
							// Both error and cancel paths dismiss the loading dialog before
							// deferring to MyCallBack, so the reload guard does not block later
							// loads.
							DialogUIUtils.dismiss(mBuildBean);
							super.onError(t);
						}

						@Override
						public void onCanceled(String entityName) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onCanceled(entityName);
						}

					}, knowQuestionId, "QUE");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_ques_details);
		// A missing extra yields 0, and that id is still used for the request.
		knowQuestionId = getIntent().getLongExtra("ENTITY_ID", 0);
		layoutInflater = LayoutInflater.from(this);
		headTextView = (TextView) this.findViewById(R.id.headTextViewId);
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		knowQuestionTextView = (TextView) this
				.findViewById(R.id.knowQuestionTextViewId);
		knowCategoryText = (TextView) this.findViewById(R.id.knowCategoryTextId);
		questionTimeText = (TextView) this
				.findViewById(R.id.questionTimeTextId);
		knowQuestionImageLayout = (LinearLayout) this
				.findViewById(R.id.knowQuestionImageLayoutId);
		knowQuestionImageLayout.setOnClickListener(this);
		knowQuestionAddLayout = (RelativeLayout) this
				.findViewById(R.id.knowQuestionAddLayoutId);
		knowQuestionAddTextView = (TextView) this
				.findViewById(R.id.knowQuestionAddTextViewId);
		knowQuestionMoreBtn = (ImageButton) this
				.findViewById(R.id.knowQuestionMoreBtnId);
		knowQuestionMoreBtn.setOnClickListener(this);
		answerPersonCountText = (TextView) this
				.findViewById(R.id.answerPersonCountTextId);
		questionAnswerListLayout = (LinearLayout) this
				.findViewById(R.id.questionAnswerListLayoutId);
		iToAnswerBtn = (ImageButton) this.findViewById(R.id.iToAnswerBtnId);
		advancedScrollView = (AdvancedScrollView) this
				.findViewById(R.id.advancedScrollViewId);
		advancedScrollView.setViewPressDownResId(R.color.content_bg_2);
		advancedScrollView.setOnScrollItemClickListener(this);
		// The receiver is registered before the first load so a reload broadcast can reach it as
		// soon as the screen exists.
		if (reloadViewBroadcastReceiver == null) {
			reloadViewBroadcastReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					reloadKnowQuestionDetail();
				}
			};
			this.registerReceiver(reloadViewBroadcastReceiver, new IntentFilter(
					RELOAD_KNOW_QUESTION_DETAILS_ACTION));
		}
		reloadKnowQuestionDetail();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate; nulling the field keeps a
		// second call from unregistering twice.
		if (reloadViewBroadcastReceiver != null) {
			this.unregisterReceiver(reloadViewBroadcastReceiver);
			reloadViewBroadcastReceiver = null;
		}
		super.onDestroy();
	}


	// Opens the answer screen for a question; callers pass 0 as the answer id from the answer
	// button and a real answer id from a tapped answer row.
	public final static void enterQuestionAnswer(final Context context, long queId, long queAnsId) {
		Intent mIntent = new Intent(context, QuesAnswerDetailsActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("QUESTION_ID", queId);
		mIntent.putExtra("QUESTION_ANSWER_ID", queAnsId);
		context.startActivity(mIntent);
	}

	@Override
	public void onClick(final View v) {
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) {
			this.finish();
		} else if (vId == R.id.iToAnswerBtnId) {
			// Passing 0 as the answer id starts the answer screen without a selected answer.
			enterQuestionAnswer(this, knowQuestionId, 0);
		} else if (vId == R.id.adoptBestAnswerBtnId) {
			// The confirmation dialog replaces mBuildBean, so the loading guard below tests the
			// alert that was just dismissed before showing the submitting spinner.
			mBuildBean = DialogUIUtils.showAlert(this,
					StringUtil.getText(R.string.promit),
					StringUtil.getText(R.string.adoptBestAnswerPromit), "", "",
					StringUtil.getText(R.string.ok),
					StringUtil.getText(R.string.cancel), false, false, false,
					new DialogUIListener() {

						@Override
						public void onPositive() {
							DialogUIUtils.dismiss(mBuildBean);
							if (mBuildBean == null || mBuildBean.dialog == null
									|| !mBuildBean.dialog.isShowing()) {
								mBuildBean = DialogUIUtils
										.showLoading(
												KnowQuestionDetailsActivity.this,
												StringUtil
														.getText(R.string.dataSubmiting),
												false, false, false, false);
								mBuildBean.show();
								communication.adoptBestKnowQueAnswer(
										new MyCallBack<ResponseResult>() {

											@Override
											public void onCall(
													ResponseResult responseResult) {
												DialogUIUtils
														.dismiss(mBuildBean);
												// On success the screen reloads to show the new best
												// answer and a list-reload action is broadcast for
												// other screens; on failure the server message is
												// shown in a dialog.
												if (responseResult.isSucceed()) {
													reloadKnowQuestionDetail();
													KnowQuestionDetailsActivity.this
															.sendBroadcast(new Intent(
																	"com.qixue.lms.client.RELOAD_KNOW_QUESTION_LIST_ACTION"));
												} else {
													ShowText.showInDialog(responseResult.getMsg());
												}
											}

											@Override
											public void onError(Throwable t) {
												DialogUIUtils
														.dismiss(mBuildBean);
												super.onError(t);
											}

											@Override
											public void onCanceled(
													String entityName) {
												DialogUIUtils
														.dismiss(mBuildBean);
												super.onCanceled(entityName);
											}

										}, knowQuestionId,
										(Long) v.getTag());
							}
						}

						@Override
						public void onNegative() {
							DialogUIUtils.dismiss(mBuildBean);

						}
					});
			mBuildBean.show();
		} else if (vId == R.id.knowQuestionMoreBtnId) {
			// Toggles the supplementary text between two lines and 10000 lines, swapping the
			// expand and retract icons to match.
			if (knowQuestionAddTextView.getMaxLines() == 2) {
				knowQuestionAddTextView.setMaxLines(10000);
				knowQuestionMoreBtn
						.setBackgroundResource(R.mipmap.q_retract);
			} else {
				knowQuestionAddTextView.setMaxLines(2);
				knowQuestionMoreBtn
						.setBackgroundResource(R.mipmap.q_spread);
			}
		} else if (vId == R.id.knowQuestionImageLayoutId && v.getTag() != null) {
			ArrayList<String> imglist = (ArrayList<String>) v.getTag();

			Intent mIntent = new Intent(this,ImagePagerActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putStringArrayListExtra("image_urls",imglist);
			startActivity(mIntent);
		} else if (vId == R.id.userHeadPortraitImgId) {
			User user = (User) v.getTag();
			IntentUtil.jumpToPersonalCenterActivity(this, user);
		}
	}

	@Override
	public void onScrollItemClick(View itemView) {
		// Only rows tagged with an answer open the answer screen; the instanceof check also
		// rejects a null tag.
		if (itemView.getTag() != null
				&& itemView.getTag() instanceof KnowQuestionAnswer) {
			KnowQuestionAnswer knowQuestionAnswer = (KnowQuestionAnswer) itemView
					.getTag();
			enterQuestionAnswer(this, knowQuestionId, knowQuestionAnswer.getId());
		}
	}
}
