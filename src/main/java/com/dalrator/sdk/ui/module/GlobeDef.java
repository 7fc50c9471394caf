package com.dalrator.sdk.ui.module;

/**
 * Shared constants of the item screens.
 */
public class GlobeDef {
	/** Source of an item opened from a plain list row. */
	public static final int DEFAULTSOURCE = 0;
}
