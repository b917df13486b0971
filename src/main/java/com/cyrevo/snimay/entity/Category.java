/*
 * Category record that carries a name on top of IdEntity.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dao.IdEntity;

/**
 * 分类
 */
public class Category extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

}
