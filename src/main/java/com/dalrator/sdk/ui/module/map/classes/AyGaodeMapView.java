package com.dalrator.sdk.ui.module.map.classes;

import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;

/**
 * The frame viewId of a screen holding a Gaode map: the map is put into it when first asked for.
 */
public class AyGaodeMapView implements SupportMapFragmentInterface {
	int viewId;
	FragmentActivity activity;
	SpotliveModule module;
	AyGaodeMap map;

	public AyGaodeMapView(int viewId, FragmentActivity activity, SpotliveModule module) {
		this.viewId = viewId;
		this.activity = activity;
		this.module = module;
	}

	public MapFunctionsInterface getAyMap() {
		if (map == null)
			map = new AyGaodeMap(viewId, activity, module);
		return map;
	}
}
