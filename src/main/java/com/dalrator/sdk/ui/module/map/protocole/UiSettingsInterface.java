package com.dalrator.sdk.ui.module.map.protocole;

/**
 * The controls settings of a map (MapFunctionsInterface.getUiSettings); the Gaode map has none to
 * give.
 */
public interface UiSettingsInterface {
}
