/*
 * Shows one question and, when an answer id is given, that answer's thread of follow-up asks and
 * replies as chat bubbles, and lets the user answer, ask a follow-up or adopt the answer as best.
 * onCreate reads the question and answer ids from the intent, binds the views and calls
 * loadKnowQueAnswerDetail, which fetches the detail, fills the header and inflates one bubble
 * layout per message. It then posts ViewBackgroundSettingRunnable, which waits until the views
 * have a size and paints their backgrounds with getAnswerBitmapDrawable. onClick submits posts and
 * adoptions and reloads through the same method on success, with questionAnswerId as shared state
 * (0 means no answer yet).
 */
package com.cyrevo.snimay.activity.knowquestion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.AdvancedScrollView;
import android.enhance.sdk.widget.ResizeLinearLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.knowquestion.KnowQueAnswerDetail;
import com.cyrevo.snimay.entity.knowquestion.KnowQueAskAnswer;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 问答详情Activity
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams",
		"UseSparseArrays" })
public class QuesAnswerDetailsActivity extends CyreVoActivity implements
		View.OnClickListener, AdvancedScrollView.OnScrollItemClickListener,
		AdvancedScrollView.OnScrollItemLongClickListener {

	/***问题ID***/
	public static final String QUESTION_ID = "QUESTION_ID";
	
	/***问题回复ID***/
	public static final String QUESTION_ANSWER_ID = "QUESTION_ANSWER_ID";

	/**对话框***/
	private BuildBean mBuildBean;
	
	// Main-thread handler used to defer work (bubble backgrounds, showing the keyboard) until
	// after the views have been laid out.
	private Handler mHandler;
	
	private TextView headTextView;
	
	private AdvancedScrollView advancedScrollView;
	
	private LayoutInflater layoutInflater;
	
	private Button rightTopBtn;
	
	private TextView questionTimeText;
	
	private TextView knowQuestionTextView;
	
	private ImageView userHeadPortraitImageView;
	
	private LinearLayout questionAnswerListLayout;
	
	private LinearLayout askOrAnswerLayout;
	
	private EditText askOrAnswerEditText;

	private Button askOrAnswerBtn;
	
	/***问题ID***/
	private long questionId;
	
	/***问题回复ID***/
	private long questionAnswerId;
	
	// Last detail returned by the server; null until the first successful load, and read by
	// onClick to turn its boptype into a submission flag.
	private KnowQueAnswerDetail knowQueAnswerDetail;
	
	// Delay before each layout check; the background runnable re-posts itself at this interval
	// until its last view has a non-zero size.
	private final long delayMillis = 128;
	
	// Evaluated while the instance is constructed, before onCreate runs, and compared with the
	// answer's author id to choose the screen title.
	private final long currentUserId = getUserId_2();
	
	/** DisplayImageOptions **/
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.mipmap.user_head_portrait)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(90))
	.build();
	
	/**
	 * inLeft : 向左还是向右
	 * */
	public static final BitmapDrawable getAnswerBitmapDrawable(Resources resources,float width,float height,boolean inLeft,boolean isGreen,boolean isTimeView){
		// Builds a bitmap sized from the view's width and height: time labels get a plain grey
		// rounded rectangle, messages get a rounded body plus a triangular pointer on the left or
		// right side, filled green or white.
		BitmapDrawable drawable;
		if(isTimeView){
			Paint paint = new Paint();
			paint.setColor(resources.getColor(R.color.line_2));
			paint.setAntiAlias(true);
			Bitmap resultBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
			Canvas resultCanvas = new Canvas(resultBitmap);
			RectF rectF = new RectF(0, 0, width, height);
			// The corner radius scales with the height, e.g. a 200x50 time label gets a radius of
			// 10.
			float rectR = height/5;
			resultCanvas.drawRoundRect(rectF, rectR, rectR, paint);
			drawable = new BitmapDrawable(resources, resultBitmap);
		}else{
			/**线宽**/
			float lineWidth = BaseApplication.getWidthPercent()*0.5f;
			// Clamped to at least one pixel so the outline and pointer edges stay visible where
			// widthPercent*0.5 is below 1.
			lineWidth = lineWidth<1?1:lineWidth;
			/**矩形角R**/
			float rectR = BaseApplication.getWidthPercent()*8;
			/**三角形的宽**/
			float sjxwidth = BaseApplication.getWidthPercent()*10;
			/**三角形的高**/
			float sjxheight = BaseApplication.getWidthPercent()*12;
			/**三角形移动起始的Y**/
			float sjxMoveStartY = BaseApplication.getWidthPercent()*20;
			
			// The body and the height are kept at or above 40 widthPercent units; with
			// widthPercent 2, minSize is 80, so a 60-wide view gives rectWidth 60-20=40, raised to
			// 80, and a bitmap 100 wide, wider than the view.
			float minSize = BaseApplication.getWidthPercent()*40;
			
			float rectWidth = width-sjxwidth;
			rectWidth = rectWidth<minSize?minSize:rectWidth;
			height = height<minSize?minSize:height;
			
			Paint paint = new Paint();
			
			/**画矩形；**/
			paint.setColor(resources.getColor(isGreen?R.color.font_green_4:R.color.white));
			paint.setAntiAlias(true);
			// The bitmap reserves sjxwidth beyond the body for the pointer, on whichever side
			// inLeft selects.
			Bitmap resultBitmap = Bitmap.createBitmap((int)(rectWidth+sjxwidth), (int)height, Bitmap.Config.ARGB_8888);
			Canvas resultCanvas = new Canvas(resultBitmap);
			// For a left pointer the body starts at sjxwidth and its right edge is pulled in by
			// lineWidth; for a right pointer the body spans 0 to rectWidth and the pointer gap is
			// on the right.
			RectF rectF = new RectF(inLeft?sjxwidth:0, 0, inLeft?rectWidth+sjxwidth-lineWidth:rectWidth, height);
			resultCanvas.drawRoundRect(rectF, rectR, rectR, paint);
			
			// Strokes the same rectangle in the same colour, so the filled body gets an outline of
			// width lineWidth.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			paint.setColor(resources.getColor(isGreen?R.color.font_green_4:R.color.white));
			resultCanvas.drawRoundRect(rectF, rectR, rectR, paint);
			
			/**画箭头**/
			paint.reset();
			paint.setColor(resources.getColor(isGreen?R.color.font_green_4:R.color.white));
			paint.setAntiAlias(true);
			Path sjxPath = new Path();
			// The tip sits on the outer bitmap edge at height sjxMoveStartY, and the base reaches
			// lineWidth into the body so no gap shows; with widthPercent 2 the tip is at y 40 and
			// the base runs from y 28 to 52.
			sjxPath.moveTo(inLeft?0:rectWidth+sjxwidth, sjxMoveStartY);
			sjxPath.lineTo(inLeft?sjxwidth+lineWidth:rectWidth-lineWidth, sjxMoveStartY-sjxheight/2);
			sjxPath.lineTo(inLeft?sjxwidth+lineWidth:rectWidth-lineWidth, sjxMoveStartY+sjxheight/2);
			sjxPath.close();
			resultCanvas.drawPath(sjxPath, paint);
			
			/**画箭头的线**/
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			paint.setColor(resources.getColor(isGreen?R.color.font_green_4:R.color.white));
			// The two slanted edges of the pointer are stroked separately, because the filled path
			// alone has no outline.
			resultCanvas.drawLine(inLeft?0:rectWidth+sjxwidth, sjxMoveStartY,inLeft?sjxwidth:rectWidth, sjxMoveStartY-sjxheight/2, paint);
			resultCanvas.drawLine(inLeft?0:rectWidth+sjxwidth, sjxMoveStartY,inLeft?sjxwidth:rectWidth, sjxMoveStartY+sjxheight/2, paint);
			
			drawable = new BitmapDrawable(resources, resultBitmap);
		}
		return drawable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ques_answer_details);
		
		Intent intent = getIntent();
		// Missing extras default to 0; a questionAnswerId of 0 opens the question alone with the
		// panel set up for answering it.
		this.questionId = intent.getLongExtra(QUESTION_ID, 0);
		this.questionAnswerId = intent.getLongExtra(QUESTION_ANSWER_ID, 0);
		mHandler = new Handler();
		layoutInflater = LayoutInflater.from(this);
		
		headTextView = (TextView)findViewById(R.id.headTextViewId);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		
		rightTopBtn = (Button)findViewById(R.id.rightTopBtnId);
		// Kept hidden until a loaded detail reports a toptype of "set".
		rightTopBtn.setText(R.string.acceptAnswer);
		rightTopBtn.setVisibility(View.GONE);
		rightTopBtn.setOnClickListener(this);
		
		advancedScrollView = (AdvancedScrollView)findViewById(R.id.advancedScrollViewId);
		advancedScrollView.setOnScrollItemClickListener(this);
		advancedScrollView.setOnScrollItemLongClickListener(this);
		
		ResizeLinearLayout windowLayout = (ResizeLinearLayout)findViewById(R.id.contentLayoutId);
		windowLayout.setScrollView(advancedScrollView);
		
		questionTimeText = (TextView)findViewById(R.id.questionTimeTextId);
		knowQuestionTextView = (TextView)findViewById(R.id.knowQuestionTextViewId);
		this.userHeadPortraitImageView = (ImageView)findViewById(R.id.userHeadPortraitImgId);
		this.questionAnswerListLayout = (LinearLayout)findViewById(R.id.questionAnswerListLayoutId);
		this.askOrAnswerLayout = (LinearLayout)findViewById(R.id.askOrAnswerLayoutId);
		this.askOrAnswerEditText = (EditText)findViewById(R.id.askOrAnswerEditTextId);
		this.askOrAnswerBtn = (Button)findViewById(R.id.askOrAnswerBtnId);
		this.askOrAnswerBtn.setOnClickListener(this);
		
		// The request is asynchronous, so the panel setup below takes effect first and is
		// overridden by the detail's boptype once the load returns.
		loadKnowQueAnswerDetail(false);
		if(questionAnswerId==0){
			this.askOrAnswerLayout.setVisibility(View.VISIBLE);
			this.askOrAnswerBtn.setText(R.string.immediatelyAnswer);
		}
	}
	
	// Starts a fetch only when no dialog held in mBuildBean is showing, so repeated calls do not
	// stack requests. The broadcast step at the end runs even when the fetch is skipped, and it
	// runs right after the request is started, without waiting for its result.
	private void loadKnowQueAnswerDetail(final boolean sendBroadCast){
		if(this.mBuildBean==null||this.mBuildBean.dialog==null||!this.mBuildBean.dialog.isShowing()){
			this.mBuildBean = DialogUIUtils.showLoading(
					QuesAnswerDetailsActivity.this, StringUtil.getText(R.string.data_loading),
					true, false, false, false);
			mBuildBean.show();
			this.communication.enterKnowQueAnswerDetail(new MyCallBack<KnowQueAnswerDetail>(){

				@Override
				public void onCall(KnowQueAnswerDetail knowQueAnswerDetail) {
					DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
					if(knowQueAnswerDetail!=null){
						QuesAnswerDetailsActivity.this.knowQueAnswerDetail = knowQueAnswerDetail;
						// The answerer's name appears only when an answer is open and its author
						// differs from currentUserId; otherwise, including every case where
						// questionAnswerId is 0, the "i" string is used.
						headTextView.setText(StringUtil.getText(R.string.whosAnswer,questionAnswerId!=0 && knowQueAnswerDetail.getUserid()!=QuesAnswerDetailsActivity.this.currentUserId?knowQueAnswerDetail.getUsername():StringUtil.getText(R.string.i)));
						
						questionTimeText.setText(knowQueAnswerDetail.getQuestion().getCreatedate());
						knowQuestionTextView.setText(knowQueAnswerDetail.getQuestion().getReplytext());
						// The User tag is what onClick reads when the head image is tapped.
						userHeadPortraitImageView.setTag(new User(knowQueAnswerDetail.getQuestion().getUserid(),knowQueAnswerDetail.getQuestion().getUsername()));
						userHeadPortraitImageView.setOnClickListener(QuesAnswerDetailsActivity.this);
						String askUserImgUrl = knowQueAnswerDetail.getQuestion().getUserimg();
						if(!StringUtil.isNullOrEmpty(askUserImgUrl)){
							ImageLoader.getInstance().displayImage(adapteWebUrl(askUserImgUrl), userHeadPortraitImageView, displayImageOptions);
						}
						ViewProcessUtil.setTextColor(knowQuestionTextView, R.color.white);
						
						// Backgrounds are painted after a delay because the views have zero size
						// until layout; the question bubble points left and is green.
						mHandler.postDelayed(new ViewBackgroundSettingRunnable(new ViewSetEntity[]{
								new ViewSetEntity(questionTimeText,false,false,true),
								new ViewSetEntity(knowQuestionTextView,true, true, false)
						}), delayMillis);
						
						// With no answer selected, focus and the soft keyboard are requested after
						// the same delay so the user can type an answer immediately.
						if(questionAnswerId<=0){
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									askOrAnswerEditText.requestFocus();
									InputMethodManager imm = (InputMethodManager) askOrAnswerEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(askOrAnswerEditText, 0);
								}
							}, delayMillis);
						}
						
						// toptype "set" shows the adopt button; boptype "none" hides the input
						// panel, "ask" and "ans" pick the button label, and any other value leaves
						// the label unchanged.
						rightTopBtn.setVisibility("set".equals(knowQueAnswerDetail.getToptype())?View.VISIBLE:View.GONE);
						
						askOrAnswerLayout.setVisibility("none".equals(knowQueAnswerDetail.getBoptype())?View.GONE:View.VISIBLE);
						if("ask".equals(knowQueAnswerDetail.getBoptype())){
							askOrAnswerBtn.setText(R.string.immediatelyAsk);
						}else if("ans".equals(knowQueAnswerDetail.getBoptype())){
							askOrAnswerBtn.setText(R.string.immediatelyAnswer);
						}
						
						if(questionAnswerId>0){
							// The answer itself becomes the first message, followed by the
							// answerlist entries in the order the server returns them.
							List<KnowQueAskAnswer> knowQueAskAnswerList = new ArrayList<KnowQueAskAnswer>();
							knowQueAskAnswerList.add(new KnowQueAskAnswer(knowQueAnswerDetail.getText(), knowQueAnswerDetail.getUserid(), knowQueAnswerDetail.getUsername(), knowQueAnswerDetail.getUserimg(), knowQueAnswerDetail.getCreatedate()));
							KnowQueAskAnswer[] knowQueAskAnswers = knowQueAnswerDetail.getAnswerlist();
							if(knowQueAskAnswers!=null && knowQueAskAnswers.length>0){
								for(KnowQueAskAnswer knowQueAskAnswer : knowQueAskAnswers){
									knowQueAskAnswerList.add(knowQueAskAnswer);
								}
							}
							// Old bubbles are cleared so that a reload after submitting does not
							// duplicate the thread.
							if(QuesAnswerDetailsActivity.this.questionAnswerListLayout.getChildCount()>0){
								QuesAnswerDetailsActivity.this.questionAnswerListLayout.removeAllViews();
							}
							List<ViewSetEntity> viewSetEntityList = new ArrayList<ViewSetEntity>();
							
							int dp_30 = getWidth(30);
							for(KnowQueAskAnswer knowQueAskAnswer : knowQueAskAnswerList){
								// Messages by the answer's author use the right-hand layout; all
								// others use the left-hand one.
								LinearLayout knowQueAskAnswerLayout = (LinearLayout)QuesAnswerDetailsActivity.this.layoutInflater.inflate(knowQueAskAnswer.getUserid()==knowQueAnswerDetail.getUserid()?R.layout.dialogue_right:R.layout.dialogue_left, null, false);
								LinearLayout.LayoutParams knowQueAskAnswerParams = new LinearLayout.LayoutParams(-1, -2);
								knowQueAskAnswerParams.topMargin = dp_30;
								QuesAnswerDetailsActivity.this.questionAnswerListLayout.addView(knowQueAskAnswerLayout,knowQueAskAnswerParams);
								
								TextView ansQuestionTimeText = (TextView)knowQueAskAnswerLayout.findViewById(R.id.questionTimeTextId);
								// Without a date, the time label is hidden and is not queued for a
								// background.
								if(!StringUtil.isNullOrEmpty(knowQueAskAnswer.getCreatedate())){
									ansQuestionTimeText.setText(knowQueAskAnswer.getCreatedate());
									viewSetEntityList.add(new ViewSetEntity(ansQuestionTimeText, false, false, true));
								}else{
									ansQuestionTimeText.setVisibility(View.GONE);
								}
								
								ImageView answerHeadImageView = (ImageView)knowQueAskAnswerLayout.findViewById(R.id.userHeadPortraitImgId);
								answerHeadImageView.setTag(new User(knowQueAskAnswer.getUserid(),knowQueAskAnswer.getUsername()));
								answerHeadImageView.setOnClickListener(QuesAnswerDetailsActivity.this);
								if(!StringUtil.isNullOrEmpty(knowQueAskAnswer.getUserimg())){
									ImageLoader.getInstance().displayImage(adapteWebUrl(knowQueAskAnswer.getUserimg()), answerHeadImageView, displayImageOptions);
								}
								
								TextView answerContentTextView = (TextView)knowQueAskAnswerLayout.findViewById(R.id.knowQuestionTextViewId);
								answerContentTextView.setText(escapeNewline(knowQueAskAnswer.getReplytext()));
								// Messages by the question's asker get white text; all others get
								// black text.
								ViewProcessUtil.setTextColor(answerContentTextView, knowQueAskAnswer.getUserid()==knowQueAnswerDetail.getQuestion().getUserid()?R.color.white:R.color.black);
								answerContentTextView.setOnTouchListener(advancedScrollView);
								// The pointer is on the left for the asker's messages, and the
								// bubble is green for anyone other than the answer's author, e.g.
								// the asker following up on someone else's answer gets a green
								// left bubble.
								viewSetEntityList.add(new ViewSetEntity(answerContentTextView, knowQueAskAnswer.getUserid()==knowQueAnswerDetail.getQuestion().getUserid(), knowQueAskAnswer.getUserid()!=knowQueAnswerDetail.getUserid(), false));
							}
							if(!ListUtil.isNullOrEmpty(viewSetEntityList)){
								mHandler.postDelayed(new ViewBackgroundSettingRunnable(ListUtil.listToArray(viewSetEntityList)), delayMillis);
							}
						}
					}
				}
				
				@Override
	            public void onError(final Throwable ex) {
					 // The loading dialog is dismissed on error and on cancel too, so it never
					 // stays up after a failed request.
					 DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
                    super.onError(ex);
                }

                @Override
                public void onCanceled(String entityName) {
                	 DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
                    super.onCanceled(entityName);
                }
				
			}, this.questionId,this.questionAnswerId);
		}
		// Two reload broadcasts let other screens refresh; they are sent when a first answer is
		// created or an answer is adopted.
		if(sendBroadCast){
			sendBroadcast(new Intent("com.qixue.lms.client.RELOAD_KNOW_QUESTION_DETAILS_ACTION"));
			sendBroadcast(new Intent("com.qixue.lms.client.RELOAD_KNOW_QUESTION_LIST_ACTION"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getBackBtnId:{
			hiddenKeyboard();
			finish();
			break;
		}
		case R.id.rightTopBtnId:{
			// Adoption applies only to an opened answer; with questionAnswerId 0 the click does
			// nothing.
			if(this.questionAnswerId>0){
				mBuildBean = DialogUIUtils.showAlert(QuesAnswerDetailsActivity.this,
						StringUtil.getText(R.string.promit), StringUtil.getText(R.string.adoptBestAnswerPromit), "", "",
						 StringUtil.getText(R.string.ok),  StringUtil.getText(R.string.cancel), false, false, false, new DialogUIListener() {

                    @Override
                    public void onPositive() {
                    	DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
        				// Proceeds only if no dialog held in mBuildBean is still showing after the
        				// confirmation has been dismissed.
        				if(QuesAnswerDetailsActivity.this.mBuildBean==null||QuesAnswerDetailsActivity.this.mBuildBean.dialog==null||!QuesAnswerDetailsActivity.this.mBuildBean.dialog.isShowing()){
	        				QuesAnswerDetailsActivity.this.mBuildBean = DialogUIUtils.showLoading(
	        						QuesAnswerDetailsActivity.this, StringUtil.getText(R.string.dataSubmiting),
	        						false, false, false, false);
	        				mBuildBean.show();
	        				QuesAnswerDetailsActivity.this.communication.adoptBestKnowQueAnswer(new MyCallBack<ResponseResult>(){
	
	        					@Override
	        					public void onCall(ResponseResult responseResult) {
	        						DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
	        						if(responseResult.isSucceed()){
	        							// On success the thread is reloaded with broadcasts so the
	        							// adopted state appears here and elsewhere.
	        							loadKnowQueAnswerDetail(true);
	        						} else {
	        							ShowText.showInDialog(responseResult.getMsg());
	        						}
	        					}
	        					
	        					@Override
	        		            public void onError(final Throwable ex) {
	        						 DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
	                                super.onError(ex);
	                            }
	
	                            @Override
	                            public void onCanceled(String entityName) {
	                            	 DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
	                                super.onCanceled(entityName);
	                            }
	        					
	        				}, QuesAnswerDetailsActivity.this.questionId,QuesAnswerDetailsActivity.this.questionAnswerId);
        				}
                    }

                    @Override
                    public void onNegative() {
                    	 DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
                    }
                });
				mBuildBean.show();
			}
			break;
		}
		case R.id.askOrAnswerBtnId:{
			// Flag 0 answers the question (no answer yet), 1 sends a follow-up ask, 2 adds a reply
			// to the thread; it stays -1 and the click is ignored when the detail is not loaded or
			// its boptype is neither value.
			int flag = -1;
			if(this.questionAnswerId==0){
				flag = 0;
			}else if(this.knowQueAnswerDetail!=null){
				if("ask".equals(this.knowQueAnswerDetail.getBoptype())){
					flag = 1;
				}else if("ans".equals(this.knowQueAnswerDetail.getBoptype())){
					flag = 2;
				}
			}
			if(flag!=-1){
				String text = this.askOrAnswerEditText.getText().toString().trim();
				if(StringUtil.isNullOrEmpty(text)){
					// Flag 1 prompts for follow-up content; flags 0 and 2 prompt for answer
					// content.
					ShowText.showToast(flag==1?R.string.enterAppendAskContent:R.string.enterAnswerContent);
				}else{
					if(mBuildBean==null||mBuildBean.dialog==null||!mBuildBean.dialog.isShowing()){
						mBuildBean = DialogUIUtils.showLoading(
								QuesAnswerDetailsActivity.this, StringUtil.getText(R.string.dataSubmiting),
								false, false, false, false);
						mBuildBean.show();
						communication.askOrAnswerQuestion(new MyCallBack<ResponseResult>(){

							@Override
							public void onCall(ResponseResult responseResult) {
								DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
								if(responseResult.isSucceed()){
									boolean sendBroadCast = false;
									// After a first answer, the returned id becomes the opened
									// answer, so the reload shows the thread and other screens are
									// told to refresh.
									if(QuesAnswerDetailsActivity.this.questionAnswerId==0L && responseResult.getId()>0L){
										sendBroadCast = true;
										QuesAnswerDetailsActivity.this.questionAnswerId = responseResult.getId();
									}
									askOrAnswerEditText.setText("");
									loadKnowQueAnswerDetail(sendBroadCast);
								} else {
									ShowText.showInDialog(responseResult.getMsg());
								}
							}
							
							@Override
							public void onError(final Throwable ex) {
								DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
								super.onError(ex);
							}

							@Override
							public void onCanceled(String entityName) {
								DialogUIUtils.dismiss(QuesAnswerDetailsActivity.this.mBuildBean);
								super.onCanceled(entityName);
							}
							
						}, flag==0?this.questionId:this.questionAnswerId, text, flag);
						
					}
				}
			}
			break;
		}
		case R.id.userHeadPortraitImgId:{
			// The question's head image and every bubble's head image share this id, and each
			// carries the User tag set during loading.
			User user = (User)v.getTag();
			IntentUtil.jumpToPersonalCenterActivity(this, user);
			break;
		}
		default:
			break;
		}
	}

	// Item clicks and long clicks from the scroll view are received but trigger nothing.
	@Override
	public void onScrollItemClick(View itemView) {
	}

	@Override
	public void onScrollItemLongClick(View itemView) {
	}
	
	// Pairs a view with the options passed to getAnswerBitmapDrawable once that view has a size.
	private final class ViewSetEntity{
		private View view;
		private boolean inLeft;
		private boolean isGreen;
		private boolean isTimeView;
		
		/**
		 * @param inLeft : 向左还是向右
		 * */
		public ViewSetEntity(View view, boolean inLeft, boolean isGreen,boolean isTimeView) {
			this.view = view;
			this.inLeft = inLeft;
			this.isGreen = isGreen;
			this.isTimeView = isTimeView;
		}
	}
	
	// Paints every queued view's background in one pass once the last view in the array is
	// attached and measured, then scrolls to the bottom.
	private final class ViewBackgroundSettingRunnable implements Runnable{

		private ViewSetEntity[] viewSetEntities;
		
		public ViewBackgroundSettingRunnable(ViewSetEntity[] viewSetEntities) {
			super();
			this.viewSetEntities = viewSetEntities;
		}

		@Override
		public void run() {
			// Only the last entity is checked for readiness; earlier views are painted with
			// whatever size they have at that moment.
			if(viewSetEntities!=null && viewSetEntities.length>0){
				ViewSetEntity lastViewSetEntity = viewSetEntities[viewSetEntities.length-1];
				// A detached view, e.g. one removed by removeAllViews during a reload, ends the
				// runnable without retrying.
				if(lastViewSetEntity.view.getParent()!=null){
					if(lastViewSetEntity.view.getWidth()>0&&lastViewSetEntity.view.getHeight()>0){
						Resources resources = getResources();
						for(int i=0;i<viewSetEntities.length;i++){
							View currentView = viewSetEntities[i].view;
							currentView.setBackgroundDrawable(getAnswerBitmapDrawable(resources, currentView.getWidth(), currentView.getHeight(), viewSetEntities[i].inLeft, viewSetEntities[i].isGreen, viewSetEntities[i].isTimeView));
						}
						// Scrolls to the end so the newest message is visible after the
						// backgrounds change the layout.
						advancedScrollView.fullScroll(View.FOCUS_DOWN);
					}else{
						// views not laid out yet, retry later
						mHandler.postDelayed(this, delayMillis);
					}
				}
			}
		}
		
	}

}
