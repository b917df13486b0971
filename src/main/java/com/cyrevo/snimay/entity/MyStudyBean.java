/*
 * Carries three integer study counters with getters and setters; each is 0 until set.
 */
package com.cyrevo.snimay.entity;

public class MyStudyBean {

	private int courseHours;
	private int worryQuestions;
	private int learnNotes;

	@Override
	public String toString() {
		// Prints each counter by name, e.g. MyStudyBean{courseHours=3, worryQuestions=0,
		// learnNotes=2} for those values.
		return "MyStudyBean{" +
				"courseHours=" + courseHours +
				", worryQuestions=" + worryQuestions +
				", learnNotes=" + learnNotes +
				'}';
	}

	public int getCourseHours() {
		return courseHours;
	}

	public void setCourseHours(int courseHours) {
		this.courseHours = courseHours;
	}

	public int getWorryQuestions() {
		return worryQuestions;
	}

	public void setWorryQuestions(int worryQuestions) {
		this.worryQuestions = worryQuestions;
	}

	public int getLearnNotes() {
		return learnNotes;
	}

	public void setLearnNotes(int learnNotes) {
		this.learnNotes = learnNotes;
	}
}
