/*
 * Pairs a choice question's answer string with the array of ChoiceOption entries it is chosen
 * from; QuestionInfo keeps one of these in its choiceOption field.
 */
package com.cyrevo.snimay.entity.exam;

import java.io.Serializable;

public class ChoiceOptionAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String choiceAnswer;
	private ChoiceOption[] choiceOptionList;
	
	/**
	 * Leaves both fields null, for callers that fill them through the setters.
	 */
	public ChoiceOptionAnswer() {
	}
	
	/**
	 * Stores the given array reference as-is without copying, so later edits to the caller's array
	 * show up here.
	 */
	public ChoiceOptionAnswer(String choiceAnswer, ChoiceOption[] choiceOptionList) {
		this.choiceAnswer = choiceAnswer;
		this.choiceOptionList = choiceOptionList;
	}

	public String getChoiceAnswer() {
		return choiceAnswer;
	}

	public void setChoiceAnswer(String choiceAnswer) {
		this.choiceAnswer = choiceAnswer;
	}

	public ChoiceOption[] getChoiceOptionList() {
		return choiceOptionList;
	}

	public void setChoiceOptionList(ChoiceOption[] choiceOptionList) {
		this.choiceOptionList = choiceOptionList;
	}
}
