/*
 * One selectable option of a choice question, holding an id, a label, a text and a checked flag.
 */
package com.cyrevo.snimay.entity.exam;

import java.io.Serializable;

public class ChoiceOption implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long chopId;
	private String chopLabel;
	private String chopText;
	/**
	 * Defaults to false, so an option counts as unselected until setChecked(true) is called.
	 */
	private boolean checked;
	
	public long getChopId() {
		return chopId;
	}
	public void setChopId(long chopId) {
		this.chopId = chopId;
	}
	public String getChopLabel() {
		return chopLabel;
	}
	public void setChopLabel(String chopLabel) {
		this.chopLabel = chopLabel;
	}
	public String getChopText() {
		return chopText;
	}
	public void setChopText(String chopText) {
		this.chopText = chopText;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
