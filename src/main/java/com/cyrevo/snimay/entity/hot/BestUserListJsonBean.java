/*
 * Carries a page of User rows as a List with an int total, where the other page classes use arrays
 * and long totals.
 */
package com.cyrevo.snimay.entity.hot;

import android.enhance.sdk.dto.BasicDto;

import com.cyrevo.snimay.entity.userinfo.User;
import java.util.List;

/**
 * 学霸排行分页
 */
public class BestUserListJsonBean extends BasicDto {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<User> rows;

	public int getTotal() {
		return total;
	}

	public List<User> getRows() {
		return rows;
	}

}
