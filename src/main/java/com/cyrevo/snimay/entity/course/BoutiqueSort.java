/*
 * Ranking list whose rows are RowsBean course entries. Each row holds a name and image, enrolment
 * and credit-hour counts, a comment score and count, and a score.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.dto.BasicDto;

import java.util.List;

/**
 * 课程排行
 */
public class BoutiqueSort extends BasicDto {

	private static final long serialVersionUID = 1L;

	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	/**
	 * 排行中的课程
	 */
	public static class RowsBean extends IdEntity {

		private static final long serialVersionUID = 1L;

		private String activityName;
		private String activityImg;
		private int enrollcount;
		private int credithours;
		/**
		 * commentscore is a float here, so a fractional value such as 4.5 is kept; the other
		 * numbers are ints.
		 */
		private float commentscore;
		private int commentcount;
		/**
		 * score is a separate int, apart from commentscore.
		 */
		private int score;

		public String getActivityName() {
			return activityName;
		}

		public String getActivityImg() {
			return activityImg;
		}

		public int getEnrollcount() {
			return enrollcount;
		}

		public int getCredithours() {
			return credithours;
		}

		public float getCommentscore() {
			return commentscore;
		}

		public int getCommentcount() {
			return commentcount;
		}

		public int getScore() {
			return score;
		}
	}

}
