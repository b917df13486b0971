/*
 * Holds one category of an exam paper: its type code and label, optional shared reading text, the
 * QuestionInfo items it contains, and per-category answer and score tallies. The type code is a
 * char, the same type as QuestionInfo.qtypecode and its constants such as SINGLE_SELECT. Questions
 * in questionList can point back to this object through their own categoryQuestion field, so the
 * category is reachable from both sides.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.annotation.json.IgnoreField;

import java.io.Serializable;

public class CategoryQuestion implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it stops previously serialized instances
	 * from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	private long categoryId;
	/**
	 * The only field here marked IgnoreField from the SDK's json annotation package; QuestionInfo
	 * uses the same marker on its client-side bookkeeping fields.
	 */
	@IgnoreField
	private int index;
	private char questionTypeCode;
	private String questionTypeText;
	private boolean displaytitle;
	//阅读材料-题文
	private String readingText;
	
	/**
	 * The getter hands out this array itself, not a copy, so callers that change its slots change
	 * this category.
	 */
	private String[] questionInputList;
	/**
	 * None of these tallies is derived from questionList in this class; each holds only what was
	 * last set, and is 0 until then.
	 */
	private int answeredNumber;
	private float finalScore;
	private float totalScore;
	
	private QuestionInfo[] questionList;
	
	//随机处理
	private long drawCategoryId;
	/**
	 * Both draw ids default to 0 when never set.
	 */
	private long drawRuleId;
	
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public char getQuestionTypeCode() {
		return questionTypeCode;
	}
	public void setQuestionTypeCode(char questionTypeCode) {
		this.questionTypeCode = questionTypeCode;
	}
	public String getQuestionTypeText() {
		return questionTypeText;
	}
	public void setQuestionTypeText(String questionTypeText) {
		this.questionTypeText = questionTypeText;
	}
	public boolean isDisplaytitle() {
		return displaytitle;
	}
	public void setDisplaytitle(boolean displaytitle) {
		this.displaytitle = displaytitle;
	}
	public String getReadingText() {
		return readingText;
	}
	public void setReadingText(String readingText) {
		this.readingText = readingText;
	}
	public String[] getQuestionInputList() {
		return questionInputList;
	}
	public void setQuestionInputList(String[] questionInputList) {
		this.questionInputList = questionInputList;
	}
	public int getAnsweredNumber() {
		return answeredNumber;
	}
	public void setAnsweredNumber(int answeredNumber) {
		this.answeredNumber = answeredNumber;
	}
	public float getFinalScore() {
		return finalScore;
	}
	public void setFinalScore(float finalScore) {
		this.finalScore = finalScore;
	}
	public float getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}
	/**
	 * Returns the stored array reference, so replacing an element here replaces it for every
	 * holder of this category.
	 */
	public QuestionInfo[] getQuestionList() {
		return questionList;
	}
	public void setQuestionList(QuestionInfo[] questionList) {
		this.questionList = questionList;
	}
	public long getDrawCategoryId() {
		return drawCategoryId;
	}
	public void setDrawCategoryId(long drawCategoryId) {
		this.drawCategoryId = drawCategoryId;
	}
	public long getDrawRuleId() {
		return drawRuleId;
	}
	public void setDrawRuleId(long drawRuleId) {
		this.drawRuleId = drawRuleId;
	}
}
