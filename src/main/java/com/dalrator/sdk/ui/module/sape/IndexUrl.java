package com.dalrator.sdk.ui.module.sape;

/** One image slot of a custom order: its place in the grid and the cropped file, null while empty. */
public class IndexUrl {
	public int index;
	public String url;
}
