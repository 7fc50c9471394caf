package com.dalrator.sdk.helpers;

/** The state text of an event (not started, running, over) and the colour it is shown in. */
public class EventTextAndColor {
	private String text;
	private int color;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
