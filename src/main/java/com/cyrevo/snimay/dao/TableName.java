/*
 * Holds the table name shared by the create SQL and the CacheInfo mapping.
 */
package com.cyrevo.snimay.dao;

public class TableName {

	/**
	 * 缓存信息表
	 * */
	public static final String CACHE_INFO_TAB = "_cache_info";
}
