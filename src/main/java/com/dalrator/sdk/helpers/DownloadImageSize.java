package com.dalrator.sdk.helpers;

/** Width and height in pixels of an image as the server delivers it. */
public class DownloadImageSize {
	public int w;
	public int h;
}
