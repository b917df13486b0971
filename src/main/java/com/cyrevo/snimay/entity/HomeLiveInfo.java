package com.cyrevo.snimay.entity;

import android.enhance.sdk.dao.IdEntity;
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

	public void setNewList(List<NewListBean> newList) {
		this.newList = newList;
	}

	public List<NewListBean> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<NewListBean> historyList) {
		this.historyList = historyList;
	}

	/**
	 * 直播项; liveStatus 1直播中 0即将直播 -1未开始 -2已结束
	 */
	public static class NewListBean extends IdEntity {

		private static final long serialVersionUID = 1L;

		private long actattid;
		private long resid;
		private long modid;
		private String name;
		private String type;
		private String img;
		private String startdate;
		private String enddate;
		private int liveStatus;
		private int liveConcurrent;
		private String roomid;
		private String liveUserid;
		private String liveUsername;

		public long getActattid() {
			return actattid;
		}

		public void setActattid(long actattid) {
			this.actattid = actattid;
		}

		public long getResid() {
			return resid;
		}

		public void setResid(long resid) {
			this.resid = resid;
		}

		public long getModid() {
			return modid;
		}

		public void setModid(long modid) {
			this.modid = modid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getStartdate() {
			return startdate;
		}

		public void setStartdate(String startdate) {
			this.startdate = startdate;
		}

		public String getEnddate() {
			return enddate;
		}

		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}

		public int getLiveStatus() {
			return liveStatus;
		}

		public void setLiveStatus(int liveStatus) {
			this.liveStatus = liveStatus;
		}

		public int getLiveConcurrent() {
			return liveConcurrent;
		}

		public void setLiveConcurrent(int liveConcurrent) {
			this.liveConcurrent = liveConcurrent;
		}

		public String getRoomid() {
			return roomid;
		}

		public void setRoomid(String roomid) {
			this.roomid = roomid;
		}

		public String getLiveUserid() {
			return liveUserid;
		}

		public void setLiveUserid(String liveUserid) {
			this.liveUserid = liveUserid;
		}

		public String getLiveUsername() {
			return liveUsername;
		}

		public void setLiveUsername(String liveUsername) {
			this.liveUsername = liveUsername;
		}
	}

}
