// Stand-in for the AMap (Gaode) navigation SDK, which no registry here serves: the navigation
// view's buttons and modes. The stand-in view shows no buttons, so these are never called.
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onNaviSetting();

	void onNaviCancel();

	void onNaviMapMode(int isLock);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLockMap);
}
