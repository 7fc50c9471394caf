// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: the map's view. It is a
// plain FrameLayout that draws no map; its AMap keeps what the code puts on the map and shows the
// markers and info windows in it as plain views. A long press reports the map's centre to the
// map's long-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (map == null || map.onMapLongClickListener == null)
					return false;
				map.onMapLongClickListener.onMapLongClick(map.getTarget());
				return true;
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null)
			map = new AMap(this);
	}

	/** The map; null until onCreate has run. */
	public AMap getMap() {
		return map;
	}

	// Nothing is drawn or animated, so pausing and resuming change nothing.
	public void onResume() {
	}

	public void onPause() {
	}

	/** Releases what the map holds. */
	public void onDestroy() {
		if (map != null)
			map.clear();
	}
}
