/*
 * One answer to a question: its text, a preformatted creation date string, an ansAskedCount tally,
 * the author's userid, username and userimg, and a best-answer flag.
 */
package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

/**
 * 问题的回答
 */
public class KnowQuestionAnswer extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String text;
	private String createDateFormat;
	private int ansAskedCount;
	private long userid;
	private String username;
	private String userimg;
	private boolean bestAnswer;

	public String getText() {
		return text;
	}

	public String getCreateDateFormat() {
		return createDateFormat;
	}

	public int getAnsAskedCount() {
		return ansAskedCount;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserimg() {
		return userimg;
	}

	public boolean isBestAnswer() {
		return bestAnswer;
	}

	/**
	 * bestAnswer is the only writable field, so a loaded answer can be flagged in place. Nothing
	 * here clears the flag on other answers.
	 */
	public void setBestAnswer(boolean bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

}
