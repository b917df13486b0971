// Stand-in for the CC live-video SDK: a question asked in the room.
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
	private final String questionUserName;
	private final String content;

	public Question(String questionUserName, String content) {
		this.questionUserName = questionUserName;
		this.content = content;
	}

	public String getQuestionUserName() {
		return questionUserName;
	}

	public String getContent() {
		return content;
	}
}
