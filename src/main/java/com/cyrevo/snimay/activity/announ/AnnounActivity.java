/*
 * Shows a paged list of announcements fetched from the server ten at a time, newest modification
 * date first, in an XListView that supports pull-to-refresh and pull-to-load-more. The first load
 * from onCreate shows a spinner, while refresh and load-more go through the same loadAnnounceInfo
 * call. Its callback hands each page to loadAnnounceView, which replaces or extends
 * announcementList. The page counter is shared state: refresh resets it to 1, load-more advances
 * it, and a failed or cancelled load-more steps it back. Tapping a row opens its URL in a web
 * view, or shows a dialog when the URL is empty.
 */
package com.cyrevo.snimay.activity.announ;

import android.annotation.SuppressLint;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.announ.AnnouncePagination;
import com.cyrevo.snimay.entity.announ.Announcement;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewHolder", "InflateParams"})
public class AnnounActivity extends CyreVoActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private TextView headTextView;
	private LayoutInflater layoutInflater;
	private XListView announceGridView;
	private TextView searchResultText;
	private MaterialProgressBar loadingWidget;
	// Next page to request, counted from 1; loadAnnounceInfo reads it when the request is built.
	private long page = 1;
	// Total number of announcements reported by the last response; onLoadMore compares the list
	// size with it to know when every page is loaded.
	private long total;
	// Null until the first response arrives, then replaced by a new list on the first load and on
	// each refresh, and appended to on load-more.
	private List<Announcement> announcementList;
	private AnnounceAdapter announceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announ);
		layoutInflater = LayoutInflater.from(this);
		
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.ho_fun_news_report));
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		announceGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until loadAnnounceView finds at least one announcement.
		announceGridView.setPullLoadEnable(false);
		announceGridView.setXListViewListener(this);
		announceGridView.setOnItemClickListener(this);
		announceGridView.setDivider(null);
		
		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
		
		loadAnnounceInfo(true, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.getBackBtnId) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadAnnounceInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		// Stops once every announcement is already in the list. With total 25 and 10 rows per
		// page, pages 2 and 3 are fetched at sizes 10 and 20; at size 25 no request is made and
		// the footer is told there is no more data.
		if(announcementList.size()>=total) {
			announceGridView.stopRefresh();
			announceGridView.stopLoadMore(true);
		} else  {
			page++;
			loadAnnounceInfo(false, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!ListUtil.isNullOrEmpty(announcementList)) {
			// List positions are offset by one from list indices: position 1 maps to
			// announcementList index 0.
			if((position-1)<announcementList.size()) {
				Announcement announcement = announcementList.get(position-1);
				if(StringUtil.isNullOrEmpty(announcement.getUrl())) {
					ShowText.showInDialog(R.string.announceUrlIsNull);
				}
				else {
					IntentUtil.jumpToWebViewActivity(this, StringUtil.getText(R.string.ho_fun_announ), false, announcement.getUrl(), null, null, true);
				}
			}
		}
	}
	
	private final class AnnounceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return announcementList.size();
		}

		@Override
		public Announcement getItem(int position) {
			return announcementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			Announcement announcement = announcementList.get(position);
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.announ_info, null, false);
			TextView announceNameTextView = (TextView) contentLayout.findViewById(R.id.announceNameTextViewId);
			// Title and date are passed through StringUtil.replaceNullToHg and trimmed before
			// display.
			announceNameTextView.setText(StringUtil.replaceNullToHg(announcement.getAnnTitle()).trim());
			TextView announceTimeTextView = (TextView) contentLayout.findViewById(R.id.announceTimeTextViewId);
			announceTimeTextView.setText(StringUtil.replaceNullToHg(announcement.getAnnModifieddate()).trim());
			return contentLayout;
		}
	}
	
	// showLoading is true only for the first load from onCreate, which uses the centre spinner.
	// Refresh and load-more pass false and rely on stopping the list's own pull indicators
	// instead. isLoadMore decides whether the response extends the list or replaces it.
	public void loadAnnounceInfo(final boolean showLoading, final boolean isLoadMore) {
		if(showLoading) {
			loadingWidget.setVisibility(View.VISIBLE);
		}
		// Requests the current page with 10 rows, sorted by annModifieddate in descending order.
		communication.getAnnouncePagination(new MyCallBack<AnnouncePagination>() {
			
			@Override
			public void onCall(AnnouncePagination result) {
				if(showLoading) {
					loadingWidget.setVisibility(View.GONE);
				}
				loadAnnounceView(result, isLoadMore);
				// On load-more the adapter is already attached, so it is only notified; on a first
				// load or refresh, loadAnnounceView sets the adapter again.
				if(isLoadMore) {
					announceAdapter.notifyDataSetChanged();
				}
				if(!showLoading) {
					announceGridView.stopRefresh();
					announceGridView.stopLoadMore(false);
				}
			}
			
			@Override
			public void onError(Throwable t) {
				// On error or cancel the spinner or the list's pull indicators are stopped, and a
				// load-more gives back its page so the same page is requested again.
				if(showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					announceGridView.stopRefresh();
					announceGridView.stopLoadMore(false);
				}
				if(isLoadMore) {
					page--;
				}
				super.onError(t);
			}
			
			// Same cleanup as onError, after which the message goes on to the base callback.
			@Override
			public void onCanceled(String error) {
				if(showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					announceGridView.stopRefresh();
					announceGridView.stopLoadMore(false);
				}
				if(isLoadMore) {
					page--;
				}
				super.onCanceled(error);
			}
		}, page, 10, "annModifieddate", "DESC");
	}
	
	private void loadAnnounceView(AnnouncePagination announcePagination, boolean isLoadMore) {
		// total is refreshed from every response, including load-more pages.
		total = announcePagination.getTotal();
		if(!isLoadMore) {
			announcementList = new ArrayList<Announcement>();
		} 
		Announcement[] announcements = announcePagination.getRows();
		if(announcements!=null && announcements.length>0) {
			for(int i=0; i<announcements.length; i++) {
				announcementList.add(announcements[i]);
			}
		}
		// One adapter instance is created on first use and kept. It reads announcementList
		// directly, so a replaced list shows only after setAdapter or a notify.
		if(announceAdapter==null) {
			announceAdapter = new AnnounceAdapter();
		}
		// Only first loads and refreshes re-attach the adapter and update the empty state.
		// Pull-load is enabled only if rows came back, and the empty-message container with the
		// noAnnounce text is shown when the list is empty.
		if(!isLoadMore) {
			announceGridView.setPullLoadEnable(!announcementList.isEmpty());
			announceGridView.setAdapter(announceAdapter);
			((RelativeLayout)searchResultText.getParent()).setVisibility(announcementList.isEmpty()?View.VISIBLE:View.GONE);
			if(announcementList.isEmpty()) {
				searchResultText.setText(StringUtil.getText(R.string.noAnnounce));
			}
		}
	}
}
