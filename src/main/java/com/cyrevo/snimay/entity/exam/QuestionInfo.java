/*
 * Models one exam question: its type code, score and text, the user's answer in several shapes,
 * grading results, and client-side bookkeeping. Each question type has a char code, a string
 * prefix and an input-name constant. setAnsweredByAnswerText derives the answered flag from raw
 * answer text and treats bracketed JSON arrays specially. The IgnoreField fields link a question
 * back to its CategoryQuestion and that category's index.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.annotation.json.IgnoreField;
import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.StringUtil;

public class QuestionInfo extends IdEntity {
	private static final long serialVersionUID = 1L;
	private char qtypecode;
	private float score;
	private String text;
	private String description;
	
	/**
	 * Char codes for the question types, comparable with qtypecode; JURGE_RIGHT and JURGE_WRONG
	 * are Strings, not chars like their neighbours.
	 */
	public final static char SINGLE_SELECT = 'S';
	public final static char MULTI_SELECT = 'M';
	public final static char JURGE_W_R = 'J';
	public final static String JURGE_RIGHT = "R";
	public final static String JURGE_WRONG = "W";
	public final static char FILL_BLANK = 'F';
	public final static char NO_FIXED_SELECT = 'N';
	public final static char WORD_QUESTION = 'Q';
	
	/**
	 * One string prefix per question type, in the same order as the char codes above.
	 */
	public final static String SINGLE_SELECT_ANSWER = "sin_que_";
	public final static String MULTI_SELECT_ANSWER = "multi_que_";
	public final static String JURGE_ANSWER = "jurge_que_";
	public final static String FILL_BLANK_ANSWER = "fill_que_";
	public final static String NO_FIXED_SELECT_ANSWER = "unmu_que_";
	public final static String WORD_ANSWER = "word_que_";
	
	/**
	 * One input name per question type, again in the same order.
	 */
	public final static String SINGLE_SELECT_INPUT = "singleSelectInput";
	public final static String MULTI_SELECT_INPUT = "multiSelectInput";
	public final static String JURGE_INPUT = "jurgeInput";
	public final static String FILL_BLANK_INPUT = "fillBlankInput";
	public final static String NO_FIXED_SELECT_INPUT = "unmuSelectInput";
	public final static String WORD_INPUT = "wordInput";
	
	private boolean correctindicator;
	private double correctpersent;
	private float finalscore;
	private String answer;
	//-------------答案-----------------
	private ChoiceOptionAnswer choiceOption;
	/**
	 * Arrays and the choiceOption object are stored and returned by reference, never copied.
	 */
	private String[] fillBlankOptionList;
	private String answertext;
	private int answerRows;
	/**
	 * Set directly or through setAnsweredByAnswerText; it is false until one of them runs.
	 */
	@IgnoreField
	private boolean answered;
	// 考试或查看估分需要记录的属性
	@IgnoreField
	private int categoryIndex;
	/**
	 * Back-reference to the owning category; CategoryQuestion.questionList points the other way,
	 * so the two objects can refer to each other.
	 */
	@IgnoreField
	private CategoryQuestion categoryQuestion;
	
	public char getQtypecode() {
		return qtypecode;
	}

	public void setQtypecode(char qtypecode) {
		this.qtypecode = qtypecode;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public double getCorrectpersent() {
		return correctpersent;
	}

	public void setCorrectpersent(double correctpersent) {
		this.correctpersent = correctpersent;
	}

	public boolean isCorrectindicator() {
		return correctindicator;
	}

	public void setCorrectindicator(boolean correctindicator) {
		this.correctindicator = correctindicator;
	}

	public float getFinalscore() {
		return finalscore;
	}

	public void setFinalscore(float finalscore) {
		this.finalscore = finalscore;
	}

	public String getAnswertext() {
		return answertext;
	}

	public void setAnswertext(String answertext) {
		this.answertext = answertext;
	}
	
	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
	
	/**
	 * Sets answered from raw answer text. It is false outside a test session or for null or empty
	 * text. Otherwise, trimmed text of exactly [] is unanswered. Text wrapped in brackets is
	 * parsed as a JSON string array and counts as answered if any element is non-empty. Any other
	 * text counts if it is non-empty after trimming. Examples: ["","B"] gives true, ["",""] gives
	 * false.
	 */
	public void setAnsweredByAnswerText(String answerText, boolean isTesting) {
		if (!isTesting) {
			this.answered = false;
    	} else if (StringUtil.isNullOrEmpty(answerText)) {
    		this.answered = false;
    	} else {
    		// Trimming first keeps outer spaces from hiding the brackets, and turns blank text
    		// such as "  " into "", which ends up unanswered.
    		String answer = answerText.trim();
    		if ("[]".equals(answer)) {
    			this.answered = false;
    		} else if (answer.startsWith("[") && answer.endsWith("]")) {// 以[]包裹着，答案数组
    			try {
    				String[] answerList = JsonMapper.getInstance().jsonToArray(answer, String.class);
    				// Reset before the scan, so the flag stays false if the parse returns null or
    				// an empty array, or if every element is null or empty.
    				this.answered = false;
    				if (answerList != null && answerList.length > 0) {
        				for (String an : answerList) {
        					if (!StringUtil.isNullOrEmpty(an)) {
        						this.answered = true;
        						break;
        					}
        				}
        			}
    			} catch (Exception e) {
    				this.answered = false;
    			}
    		} else {
    			// Plain text such as "B" or "ABD" counts as answered.
    			this.answered = !StringUtil.isNullOrEmpty(answer);
    		}
    	}
	}

	public ChoiceOptionAnswer getChoiceOption() {
		return choiceOption;
	}

	public void setChoiceOption(ChoiceOptionAnswer choiceOption) {
		this.choiceOption = choiceOption;
	}

	public String[] getFillBlankOptionList() {
		return fillBlankOptionList;
	}

	public void setFillBlankOptionList(String[] fillBlankOptionList) {
		this.fillBlankOptionList = fillBlankOptionList;
	}
	
	public int getAnswerRows() {
		return answerRows;
	}

	public void setAnswerRows(int answerRows) {
		this.answerRows = answerRows;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CategoryQuestion getCategoryQuestion() {
		return categoryQuestion;
	}

	public void setCategoryQuestion(CategoryQuestion categoryQuestion) {
		this.categoryQuestion = categoryQuestion;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
}
