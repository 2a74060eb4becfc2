/*
 * Serializable value object that describes one form field: its index and span, a length limit and
 * a max length, hint, default value, description, entered text and a control type name. Integer
 * fields start at -1 and hint, default value and description start empty, while text and
 * controlType stay null until their setters run.
 */
package com.syvovio.activity.widget;

import java.io.Serializable;

public class FormItem implements Serializable {
	/**
	 * -1 marks each integer field as not yet set.
	 */
	private int index = -1;
	private int start = -1;
	private int end = -1;
	private int length = -1;
	private String hint = "";
	private int maxLength = -1;
	private String defaultValue = "";
	private String description = "";
	private String text;
	private String controlType;
	
	public String getControlType(){
		return controlType;
	}

	/**
	 * true stores "TextBox" and false stores "Text"; getControlType returns null before the first
	 * call.
	 */
	public void setControlType(boolean isTextBox) {
		if (isTextBox)
			this.controlType = "TextBox";
		else
			this.controlType = "Text";
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String value){
		this.text = value;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getLength() {
		return length;
	}

	/**
	 * CharCountWatcher subtracts the typed length from this value to show how many characters
	 * remain.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDescription() {
		return description;
	}
}
