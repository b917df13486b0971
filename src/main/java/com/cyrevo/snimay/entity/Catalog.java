/*
 * Describes one node of a catalog tree with up to three levels. Each node carries its text, its
 * root and parent ids, a first-level flag, a level number and its child nodes. ThreeCatalogId
 * carries one id per level as a serializable value.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.annotation.json.IgnoreField;
import android.enhance.sdk.dao.IdEntity;

import java.io.Serializable;

public class Catalog extends IdEntity {
	
	
	/**
	 * 一级目录，也就是最高级的目录
	 * */
	public static final int CATALOG_LEVEL_FIRST = 0;
	
	/**
	 * 二级目录
	 * */
	public static final int CATALOG_LEVEL_SECOND = 1;
	
	/**
	 * 三级目录
	 * */
	public static final int CATALOG_LEVEL_THIRD = 2;
	
	
	/**
	 * Holds the ids of a chosen first-, second- and third-level node; the no-argument constructor
	 * leaves all three at 0.
	 */
	public static final class ThreeCatalogId implements Serializable {
	
		private long firstLevelId;
		
		private long secondLeveId;
		
		private long thirdLevelId;
		
		public ThreeCatalogId() {
			
		}

		public ThreeCatalogId(long firstLevelId, long secondLeveId,
				long thirdLevelId) {
			super();
			this.firstLevelId = firstLevelId;
			this.secondLeveId = secondLeveId;
			this.thirdLevelId = thirdLevelId;
		}

		public long getFirstLevelId() {
			return firstLevelId;
		}

		public void setFirstLevelId(long firstLevelId) {
			this.firstLevelId = firstLevelId;
		}

		public long getSecondLeveId() {
			return secondLeveId;
		}

		public void setSecondLeveId(long secondLeveId) {
			this.secondLeveId = secondLeveId;
		}

		public long getThirdLevelId() {
			return thirdLevelId;
		}

		public void setThirdLevelId(long thirdLevelId) {
			this.thirdLevelId = thirdLevelId;
		}
		
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 根目录ID
	 * */
	private long rootId;
	
	/**
	 * 父级Id
	 * */
	private long pid;
	
	private String text;
	
	/**
	 * 是否为一级目录
	 * */
	private boolean firstind;
	
	/**
	 * 目录级别
	 * */
	@IgnoreField
	private int leval;
	
	/**
	 * Nests child nodes of the same type, so a whole subtree hangs from its top node; it stays
	 * null until setChildren is called.
	 */
	private Catalog[] children;

	public long getRootId() {
		return rootId;
	}

	public void setRootId(long rootId) {
		this.rootId = rootId;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFirstind() {
		return firstind;
	}

	public void setFirstind(boolean firstind) {
		this.firstind = firstind;
	}

	/**
	 * Nothing ties this value to the CATALOG_LEVEL constants 0 to 2; any int is accepted.
	 */
	public int getLeval() {
		return leval;
	}

	public void setLeval(int leval) {
		this.leval = leval;
	}
	
	public Catalog[] getChildren() {
		return children;
	}
	
	public void setChildren(Catalog[] children) {
		this.children = children;
	}
}
