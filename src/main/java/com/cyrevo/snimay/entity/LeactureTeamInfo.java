/*
 * Holds one page of a listing. The fields total, page and pageNum are stored as given, and rows
 * carries the entries. Each entry is a RowsEntity with counts, catalog and grade text, a
 * description, an image reference, two ids and a user name. Both classes are plain holders filled
 * through setters.
 */
package com.cyrevo.snimay.entity;

import java.util.List;

public class LeactureTeamInfo {

	/**
	 * Nothing here computes or checks any relation among total, page and pageNum.
	 */
	private int total;
	private int page;
	/**
	 * The list reference is stored and returned as given, and is null until setRows is called.
	 */
	private List<RowsEntity> rows;
	private int pageNum;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public int getPageNum() {
		return pageNum;
	}

	/**
	 * Static nested, so it can be created without an outer LeactureTeamInfo instance; all its
	 * fields default to 0 or null.
	 */
	public static class RowsEntity {

		private int applycount;
		private String catalog;
		private int coursepay;
		private String description;
		private String grade;
		private String img;
		private int id;
		private int userid;
		private String username;

		public void setApplycount(int applycount) {
			this.applycount = applycount;
		}

		public void setCatalog(String catalog) {
			this.catalog = catalog;
		}

		public void setCoursepay(int coursepay) {
			this.coursepay = coursepay;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getApplycount() {
			return applycount;
		}

		public String getCatalog() {
			return catalog;
		}

		public int getCoursepay() {
			return coursepay;
		}

		public String getDescription() {
			return description;
		}

		public String getGrade() {
			return grade;
		}

		public String getImg() {
			return img;
		}

		public int getId() {
			return id;
		}

		public int getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}
	}
}
