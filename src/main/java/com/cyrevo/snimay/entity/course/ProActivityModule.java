/*
 * Module with a name and a status code, both kept as strings.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 项目中课程的模块
 */
public class ProActivityModule extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String modulename;
	private String modstatuscode;

	public String getModulename() {
		return modulename;
	}

	public String getModstatuscode() {
		return modstatuscode;
	}

}
