package com.dalrator.sdk.helpers;

/** The size in pixels an image is shown at; a height of 0 means "keep the image's proportions". */
public class BitmapDisplaySize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
