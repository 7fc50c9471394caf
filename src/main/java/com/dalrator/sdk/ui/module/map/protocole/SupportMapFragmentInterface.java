package com.dalrator.sdk.ui.module.map.protocole;

/**
 * The place of a screen that holds its map, and gives that map.
 */
public interface SupportMapFragmentInterface {
	MapFunctionsInterface getAyMap();
}
