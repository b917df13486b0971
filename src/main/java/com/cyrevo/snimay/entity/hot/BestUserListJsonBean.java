package com.cyrevo.snimay.entity.hot;

import android.enhance.sdk.dto.BasicDto;

import com.cyrevo.snimay.entity.userinfo.User;
import java.util.List;

/**
 * 学霸排行分页
 */
public class BestUserListJsonBean extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private List<User> rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<User> getRows() {
		return rows;
	}

	public void setRows(List<User> rows) {
		this.rows = rows;
	}

}
