/*
 * Shows a paged list of messages fetched through the inherited communication object, ten per page
 * ordered by msgid descending, and opens a screen chosen by each message's custom type when a row
 * is tapped. onCreate wires the XListView and starts the first load. Pull-to-refresh resets page
 * to 1 and load-more advances it; both go through loadMessageInfo, whose callback passes the
 * result to loadMessageView to rebuild or extend messageList. The fields messageList, total, page
 * and unReadTotal are shared by these steps and by the adapter, which reads messageList directly.
 * Each load and each newly read message broadcasts the unread count under a fixed action string.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.knowquestion.QuesAnswerDetailsActivity;
import com.cyrevo.snimay.activity.survey.SurveyListActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.userinfo.Message;
import com.cyrevo.snimay.entity.userinfo.MessagePagination;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewHolder", "InflateParams"})
public class MessageActivity extends CyreVoActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private XListView messageGridView;
	// One-based page number sent with each request; moved forward by onLoadMore and moved back
	// again when that request fails or is cancelled.
	private long page = 1;
	// Total message count reported by the server; onLoadMore compares messageList.size() against
	// it to decide whether another page exists.
	private long total;
	private List<Message> messageList;
	private MessageAdapter messageAdapter;
	private TextView searchResultText;
	private LayoutInflater layoutInflater;
	// Unread count taken from the pagination's getPageNum on every load and lowered by one each
	// time a message is newly marked read.
	private long unReadTotal;
	private TextView headTextView;
	private MaterialProgressBar loadingWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announ);
		layoutInflater = LayoutInflater.from(this);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.myMessage));
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		messageGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until loadMessageView finds a non-empty first page.
		messageGridView.setPullLoadEnable(false);
		messageGridView.setXListViewListener(this);
		messageGridView.setOnItemClickListener(this);
		messageGridView.setDivider(null);
		loadingWidget = (MaterialProgressBar)findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
		// The first load is the only one that shows the progress widget; refresh and load-more
		// rely on the list's own pull indicators.
		loadMessageInfo(true,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.getBackBtnId) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadMessageInfo(false,false);
	}

	@Override
	public void onLoadMore() {
		// Example: with 20 loaded and a total of 20, no request is made and load-more is stopped
		// with true instead of the false used after a normal response.
		if (messageList.size() >= total) {
			messageGridView.stopRefresh();
			messageGridView.stopLoadMore(true);
		} else {
			// The page is advanced before the request so that loadMessageInfo sends it; the error
			// and cancel callbacks undo this step.
			page++;
			loadMessageInfo(false,true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表第一项是下拉刷新的头部
		if(!ListUtil.isNullOrEmpty(messageList) && position-1 >= 0 && position-1 < messageList.size()){
			// Example: tapping position 3 reads messageList index 2, because position 0 is the
			// header.
			final Message message = messageList.get(position-1);
			// 设置消息为已读
			communication.setMessageRead(new MyCallBack<ResponseResult>() {
				@Override
				public void onCall(ResponseResult responseResult) {
					if(responseResult.isSuccess()){
						// The count is lowered only if this message was unread, so tapping the
						// same message again does not decrement it twice.
						if(!message.isHasread()){
							message.setHasread(true);
							unReadTotal--;
							Intent mIntent = new Intent("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
							mIntent.putExtra("ENTITY_ID", unReadTotal);
							sendBroadcast(mIntent);
						}
					}
				}
			}, message.getMsgid());
			// 修改界面显示
			ImageView messageCircleImageView = (ImageView) view.findViewById(R.id.messageCircleImageViewId);
			// The unread dot is hidden right away, before the server replies and whether or not
			// the read call succeeds.
			messageCircleImageView.setVisibility(View.GONE);
			// 根据message的customType来进入到不同的页面
			String messageCustomType = message.getCustom().getType();
			if("ANN".equals(messageCustomType)){// 公告
				IntentUtil.jumpToWebViewActivity(this, StringUtil.getText(R.string.ho_fun_announ), false, adapteWebUrl(message.getCustom().getUrl()),null,null,true);
			}else if("ONLINE".equals(messageCustomType) || "CLASS".equals(messageCustomType) ||
					"PROJECT".equals(messageCustomType)){// 在线课程、面授课程、学习项目
				Intent mIntent = new Intent(this,CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("COURSE_ID", message.getCustom().getId());
				mIntent.putExtra("ENTITY_TYPE", messageCustomType);
				startActivity(mIntent);
			}else if("REQUIRED_ONLINE".equals(messageCustomType) || "REQUIRED_CLASS".equals(messageCustomType) ||
					"REQUIRED_PROJECT".equals(messageCustomType)){// 安排学习的在线课程、面授课程、学习项目
				Intent mIntent = new Intent(this,CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("COURSE_ID", message.getCustom().getId());
				// Dropping the first 9 characters removes "REQUIRED_", so "REQUIRED_CLASS" is sent
				// as "CLASS", the same entity type the plain course branch uses.
				mIntent.putExtra("ENTITY_TYPE", messageCustomType.substring(9));
				startActivity(mIntent);
			}else if("REQUIRED_EXAM".equals(messageCustomType)){// 安排好的考试
				Intent mIntent = new Intent(this,EnterExamActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_ID", message.getCustom().getId());
				mIntent.putExtra("EXERCISE_IND", false);
				startActivity(mIntent);
			}else if("OVERDUE_ONLINE".equals(messageCustomType) || "OVERDUE_PROJECT".equals(messageCustomType)){// 过期的未完成课程或项目
				Intent mIntent = new Intent(this,CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("COURSE_ID", message.getCustom().getId());
				// Dropping the first 8 characters removes "OVERDUE_", so "OVERDUE_PROJECT" is sent
				// as "PROJECT".
				mIntent.putExtra("ENTITY_TYPE", messageCustomType.substring(8));
				startActivity(mIntent);
			}else if("QUESTION_REPLY".equals(messageCustomType) || "QUESTION_REPLY_ASK".equals(messageCustomType) || 
					"QUESTION_REPLY_REPLY".equals(messageCustomType)){// 问答
				// 跳转到问答页面
				Intent mIntent = new Intent(this,QuesAnswerDetailsActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("QUESTION_ANSWER_ID", message.getCustom().getId());
				startActivity(mIntent);
			}else if("APPROVAL".equals(messageCustomType)){//审批
				// 跳转到审批页面
				Intent mIntent = new Intent(this,ApprovalListActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Unlike the other branches, this one passes the row id from the click rather than
				// the message's custom id.
				mIntent.putExtra("ENTITY_ID", id);
				startActivity(mIntent);
			}else if("SURVEY".equals(messageCustomType)){//调查
				// 跳转到调查页面
				Intent mIntent = new Intent(this,SurveyListActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_ID", id);
				startActivity(mIntent);
			}
		}
	}

	// showLoading is true only for the first load. isLoadMore is true only when a page is
	// appended, and it decides whether the list is replaced or extended and whether page is rolled
	// back on failure.
	public void loadMessageInfo(final boolean showLoading,final boolean isLoadMore){
		if(showLoading){
			loadingWidget.setVisibility(View.VISIBLE);
		}
		communication.getMessagePagination(new MyCallBack<MessagePagination>() {
			@Override
			public void onCall(MessagePagination messagePagination) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				// loadMessageView must run before notifyDataSetChanged so that the appended rows
				// are already in messageList.
				loadMessageView(messagePagination,isLoadMore);
				if(isLoadMore){
					messageAdapter.notifyDataSetChanged();
				}
				// Stops the pull indicators once the response arrives.
				if(!showLoading){
					messageGridView.stopRefresh();
					messageGridView.stopLoadMore(false);
				}
			}
			@Override
			public void onError(Throwable t) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				// When showLoading is false, a pull gesture started this request, so its
				// indicators are stopped on failure as well as on success.
				if(!showLoading){
					messageGridView.stopRefresh();
					messageGridView.stopLoadMore(false);
				}
				if(isLoadMore){
					// The failed page was never added, so the counter is restored and the next
					// load-more requests the same page again.
					page--;
				}
				super.onError(t);
			}
			@Override
			public void onCanceled(String entityName) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				if(!showLoading){
					messageGridView.stopRefresh();
					messageGridView.stopLoadMore(false);
				}
				if(isLoadMore){
					page--;
				}
				super.onCanceled(entityName);
			}
		}, page,10,"msgid","DESC");
	}

	private void loadMessageView(MessagePagination messagePagination,boolean isLoadMore){
		// The unread count from each response replaces the local value, which corrects any
		// decrements made since the last load.
		unReadTotal = messagePagination.getPageNum();
		Intent mIntent = new Intent("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
		mIntent.putExtra("ENTITY_ID", unReadTotal);
		sendBroadcast(mIntent);
		total = messagePagination.getTotal();
		if(!isLoadMore){
			// A refresh or first load starts a new list; load-more keeps the existing one and
			// appends to it.
			messageList = new ArrayList<Message>();
		}
		Message[] messageArray = messagePagination.getRows();
		// A null or empty rows array adds nothing, which leaves messageList empty on a first page
		// with no messages.
		if(messageArray != null && messageArray.length > 0){
			for(int i=0;i<messageArray.length;i++){
				messageList.add(messageArray[i]);
			}
		}
		// Only one adapter is ever created; later loads reuse it because it reads the messageList
		// field, which may have been replaced.
		if(messageAdapter == null){
			messageAdapter = new MessageAdapter();
		}
		if(!isLoadMore){
			// Setting the adapter again after a list is replaced makes the view read the new list
			// from the start; load-more is enabled only when there is at least one message.
			messageGridView.setPullLoadEnable(!messageList.isEmpty());
			messageGridView.setAdapter(messageAdapter);
			((RelativeLayout) searchResultText.getParent()).setVisibility(messageList.isEmpty() ? View.VISIBLE
					: View.GONE);
			if (messageList.isEmpty()) {
				searchResultText.setText(StringUtil.getText(R.string.noMessage));
			}
		}
	}

	// Reads the activity's messageList directly, so its count and rows always follow whichever
	// list instance the activity currently holds.
	private final class MessageAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Message getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = messageList.get(position);
			// A new row layout is inflated on every call, and convertView is not reused.
			LinearLayout contentLayout = (LinearLayout)layoutInflater.inflate(R.layout.message_info, null,false);
			String messageCustomType = message.getCustom().getType();
			ImageView messageImgView = (ImageView) contentLayout.findViewById(R.id.messageImgViewId);
			// Types with no matching branch, such as any type not listed below, keep this value of
			// 0. "COMMENT_REPLY" has an icon here but no branch in onItemClick, so tapping it only
			// marks it read.
			int drawableId = 0;
			if("ANN".equals(messageCustomType)){// 公告
				drawableId = R.mipmap.my_message_box_announment;
			}else if("ONLINE".equals(messageCustomType)){// 在线课程
				drawableId = R.mipmap.my_message_box_course;
			}else if("CLASS".equals(messageCustomType)){// 面授课程
				drawableId = R.mipmap.my_message_box_class;
			}else if("PROJECT".equals(messageCustomType)){// 学习项目
				drawableId = R.mipmap.my_message_box_project;
			}else if("REQUIRED_ONLINE".equals(messageCustomType)){// 安排的在线课程
				drawableId = R.mipmap.my_message_box_arrage_course;
			}else if("REQUIRED_CLASS".equals(messageCustomType)){// 安排的面授课程
				drawableId = R.mipmap.my_message_box_arrange_class;
			}else if("REQUIRED_PROJECT".equals(messageCustomType)){// 安排的学习项目
				drawableId = R.mipmap.my_message_box_arrange_project;
			}else if("REQUIRED_EXAM".equals(messageCustomType)){// 安排的考试
				drawableId = R.mipmap.my_message_box_arrange_exam;
			}else if("OVERDUE_ONLINE".equals(messageCustomType)){// 过期的在线课程
				drawableId = R.mipmap.my_message_box_overdue_course;
			}else if("OVERDUE_PROJECT".equals(messageCustomType)){// 过期的学习项目
				drawableId = R.mipmap.my_message_box_overdue_project;
			}else if("QUESTION_REPLY".equals(messageCustomType) || "QUESTION_REPLY_ASK".equals(messageCustomType) ||
					"QUESTION_REPLY_REPLY".equals(messageCustomType)){// 问答回复
				drawableId = R.mipmap.my_message_box_qa;
			}else if("APPROVAL".equals(messageCustomType)){//审批
				drawableId = R.mipmap.my_message_box_approval;
			}else if("SURVEY".equals(messageCustomType)){//调查
				drawableId = R.mipmap.my_message_box_survey;
			}else if("COMMENT_REPLY".equals(messageCustomType)){//评论回复
				drawableId = R.mipmap.my_message_box_comment;
			}
			Bitmap bitMap = BitmapFactory.decodeResource(getResources(), drawableId);
			messageImgView.setImageBitmap(bitMap);

			ImageView messageCircleImageView = (ImageView) contentLayout.findViewById(R.id.messageCircleImageViewId);
			// The dot reflects hasread at bind time; onItemClick hides it on the tapped row
			// directly and sets hasread only after the server succeeds.
			messageCircleImageView.setVisibility(message.isHasread() ? View.GONE : View.VISIBLE);
			TextView messageTitleTextView = (TextView) contentLayout.findViewById(R.id.messageTitleTextViewId);
			messageTitleTextView.setText(message.getTitle());
			TextView messageTimeTextView = (TextView) contentLayout.findViewById(R.id.messageTimeTextViewId);
			messageTimeTextView.setText(message.getCreatetime());
			TextView messageContentTextView = (TextView) contentLayout.findViewById(R.id.messageContentTextViewId);
			messageContentTextView.setText(message.getContent());
			return contentLayout;
		}
		
	}

}
