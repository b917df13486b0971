/*
 * Maps one row of the cache table to an object. Each annotated field names its column, and the
 * Criteria constants name fields for queries. A static helper turns a byte count into a readable
 * size. Equality and hashing rest on resId alone, so two entries for the same resource count as
 * one in sets and maps.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dao.Criteria;
import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.dao.annotation.Column;
import android.enhance.sdk.dao.annotation.Table;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.dao.TableName;

/**
 * 缓存信息类
 * 
 * */
@Table(name = TableName.CACHE_INFO_TAB)
public class CacheInfo extends IdEntity {

	private static final long serialVersionUID = 1L;

	public static final int CACHE_TYPE_MODULE = 1;

	public static final int CACHE_TYPE_RES = 2;

	/**
	 * The first two criteria use the table's column names, while EQ_RESID uses the Java field name
	 * resId.
	 */
	public static final Criteria<String> _EQ_DOWNLOADCODE = new Criteria<>("_downloadCode", String.class);

	public static final Criteria<Integer> _EQ_RESID = new Criteria<>("_resId", Integer.class);
	
	public static final Criteria<Integer> EQ_RESID = new Criteria<>("resId", Integer.class);

	/**
	 * Picks the largest unit the length strictly exceeds and passes the quotient to
	 * StringUtil.getStrFromFloat with 2. For example, exactly 1048576 is not above MB, so it
	 * becomes 1048576 / 1024 = 1024 with KB. Any length up to 1024 is also reported in KB.
	 */
	public static final String getFileSizeByLength(final double fileLength) {
		final double GB = 1024.0 * 1024 * 1024;
		final double MB = 1024.0 * 1024;
		final double KB = 1024.0;
		String sizeStr = "";
		if (fileLength > GB) {
			sizeStr = StringUtil.getStrFromFloat(fileLength / GB, 2) + "GB";
		} else if (fileLength > MB) {
			sizeStr = StringUtil.getStrFromFloat(fileLength / MB, 2) + "MB";
		} else {
			sizeStr = StringUtil.getStrFromFloat(fileLength / KB, 2) + "KB";
		}
		return sizeStr;
	}

	/**
	 * The table's unique constraint allows each non-null download code in at most one row.
	 */
	@Column(name = "_downloadCode")
	private String downloadCode;
	
	@Column(name = "_resId")
	private int resId;
	
	@Column(name = "_resType")
	private String resType;

	@Column(name = "_name")
	private String name;

	@Column(name = "_url")
	private String url;

	@Column(name = "_savedPath")
	private String savedPath;

	@Column(name = "_progress")
	private int progress;

	@Column(name = "_fileSize")
	private long fileSize;

	/**
	 * Stored in the _downloading column, which the helper declares as int.
	 */
	@Column(name = "_downloading")
	private boolean downloading;
	
	private boolean responsing;

	public CacheInfo() {

	}

	/**
	 * Leaves downloadCode, progress, fileSize and both flags at their default values.
	 */
	public CacheInfo(final int resId, final String resType, final String name, final String url, final String savedPath) {
		super();
		this.resId = resId;
		this.resType = resType;
		this.name = name;
		this.url = url;
		this.savedPath = savedPath;
	}

	public String getDownloadCode() {
		return downloadCode;
	}

	public void setDownloadCode(String downloadCode) {
		this.downloadCode = downloadCode;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public boolean isResponsing() {
		return responsing;
	}

	public void setResponsing(boolean responsing) {
		this.responsing = responsing;
	}

	@Override
	public boolean equals(Object obj) {
		// Starts as true, so the identity branch needs no body; only a non-CacheInfo object or a
		// different resId sets it to false.
		boolean eq = true;
		if (obj == this) {

		} else if (obj instanceof CacheInfo) {
			CacheInfo otherObj = (CacheInfo) obj;
			if (otherObj.resId != resId) {
				eq = false;
			}
		} else {
			eq = false;
		}
		return eq;
	}

	@Override
	public int hashCode() {
		// Matches equals by using resId directly, so equal objects share a hash.
		return resId;
	}
}
