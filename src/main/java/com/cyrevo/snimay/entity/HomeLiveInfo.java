/*
 * Home-page live data with two lists of live items, newList and historyList. Each item extends
 * LivePlay with an end date and a concurrency count.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dto.BasicDto;

import java.util.List;

/**
 * 首页直播: 最新直播及精彩回顾
 */
public class HomeLiveInfo extends BasicDto {

	private static final long serialVersionUID = 1L;

	private List<NewListBean> newList;
	private List<NewListBean> historyList;

	public List<NewListBean> getNewList() {
		return newList;
	}

	public List<NewListBean> getHistoryList() {
		return historyList;
	}

	/**
	 * 直播项; liveStatus 1直播中 0即将直播 -1未开始 -2已结束
	 */
	public static class NewListBean extends LivePlay {

		private static final long serialVersionUID = 1L;

		private String enddate;
		/**
		 * liveConcurrent is an int count kept next to the LivePlay fields that the item inherits.
		 */
		private int liveConcurrent;

		public String getEnddate() {
			return enddate;
		}

		public int getLiveConcurrent() {
			return liveConcurrent;
		}
	}
}
