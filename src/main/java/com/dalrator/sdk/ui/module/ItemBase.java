package com.dalrator.sdk.ui.module;

/**
 * State shared by the item grids. While fixLayout is set the grids keep their layout, so a
 * long-press does not offer to remove an entry.
 */
public class ItemBase {
	public static boolean fixLayout = false;
}
