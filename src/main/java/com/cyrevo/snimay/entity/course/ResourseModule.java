/*
 * Resource module record with ids, descriptive data, three URLs, permission and attempt fields,
 * and favourite and comment data. Most fields have only getters. Setters exist for name, type, the
 * three URLs, hasCollected and the four comment fields, so those can be replaced on an existing
 * instance.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 资源模块; url/imageUrl/pdfUrl 由服务器DES加密
 */
public class ResourseModule extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long actAttId;
	private long modId;
	/**
	 * session_id keeps its underscore in the getter name, getSession_id.
	 */
	private long session_id;
	private String name;
	private String type;
	/**
	 * The three URL fields have setters, so a caller can put new values in place of the ones
	 * received.
	 */
	private String url;
	private String imageUrl;
	private String pdfUrl;
	/**
	 * allowdownload and allowfast are plain ints, not booleans.
	 */
	private int allowdownload;
	private int allowfast;
	private int attemptCount;
	/**
	 * attemptPosition is a long, while attemptCount is an int.
	 */
	private long attemptPosition;
	private String catname;
	private String description;
	private String publisher;
	private String publishTime;
	private int favoriteCount;
	/**
	 * hasCollected and the comment fields below it have setters, so a screen can update this
	 * instance after a change instead of reloading it.
	 */
	private boolean hasCollected;
	private int commentCount;
	private int commentScore;
	private int myCommentScore;
	private String myCommentText;

	public long getActAttId() {
		return actAttId;
	}

	public long getModId() {
		return modId;
	}

	public long getSession_id() {
		return session_id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public int getAllowdownload() {
		return allowdownload;
	}

	public int getAllowfast() {
		return allowfast;
	}

	public int getAttemptCount() {
		return attemptCount;
	}

	public long getAttemptPosition() {
		return attemptPosition;
	}

	public String getCatname() {
		return catname;
	}

	public String getDescription() {
		return description;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public boolean isHasCollected() {
		return hasCollected;
	}

	public void setHasCollected(boolean hasCollected) {
		this.hasCollected = hasCollected;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(int commentScore) {
		this.commentScore = commentScore;
	}

	public int getMyCommentScore() {
		return myCommentScore;
	}

	public void setMyCommentScore(int myCommentScore) {
		this.myCommentScore = myCommentScore;
	}

	public String getMyCommentText() {
		return myCommentText;
	}

	public void setMyCommentText(String myCommentText) {
		this.myCommentText = myCommentText;
	}

}
