// Stand-in for the AMap (Gaode) navigation SDK, which no registry here serves: the navigation
// view. It is a plain FrameLayout that draws nothing of its own and shows no buttons.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No buttons, so the listener is never called and not kept.
	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
	}

	// Nothing is drawn, so there is no state to create, save, pause, resume or release.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
