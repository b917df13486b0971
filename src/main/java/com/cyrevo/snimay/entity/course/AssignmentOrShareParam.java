/*
 * Carries the ids and the type code used to query a list of assignments or shares, as a mutable
 * parameter object. The two filling constructors set different sets of ids. Any field a
 * constructor skips stays 0 until its setter is called.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 *
 * 作业或者分享列表查询参数
 */
public class AssignmentOrShareParam extends BasicDto {

	private long forumMessageId;
	private long resCatalogId;
	/**作业/分享类型  ASSIGNMENT/SHARE*/
	private String type;
	private long actAttId;
	private long actModId;
	private long resourceId;
	/**
	 * 用于区别DB中的主键ID
	 */
	private long entityId;

	public AssignmentOrShareParam() {
		super();
	}

	/**
	 * Five-argument form: sets the forum message id, while resCatalogId and entityId stay 0.
	 */
	public AssignmentOrShareParam(long forumMessageId, String type,
                                  long actAttId, long actModId, long resourceId) {
		super();
		this.forumMessageId = forumMessageId;
		this.type = type;
		this.actAttId = actAttId;
		this.actModId = actModId;
		this.resourceId = resourceId;
	}

	/**
	 * Six-argument form, told apart from the other only by the extra entityId; it sets the catalog
	 * id instead and leaves forumMessageId at 0.
	 */
	public AssignmentOrShareParam(long resCatalogId, String type,
								  long actAttId, long actModId, long resourceId , long entityId) {
		super();
		this.resCatalogId = resCatalogId;
		this.type = type;
		this.actAttId = actAttId;
		this.actModId = actModId;
		this.resourceId = resourceId;
		this.entityId = entityId;
	}

	public long getForumMessageId() {
		return forumMessageId;
	}

	public void setForumMessageId(long forumMessageId) {
		this.forumMessageId = forumMessageId;
	}

	public long getResCatalogId() {
		return resCatalogId;
	}

	public void setResCatalogId(long resCatalogId) {
		this.resCatalogId = resCatalogId;
	}

	public String getType() {
		return type;
	}

	/**
	 * Any string is accepted; nothing checks it against ASSIGNMENT or SHARE.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public long getActAttId() {
		return actAttId;
	}

	public void setActAttId(long actAttId) {
		this.actAttId = actAttId;
	}

	public long getActModId() {
		return actModId;
	}

	public void setActModId(long actModId) {
		this.actModId = actModId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
}
