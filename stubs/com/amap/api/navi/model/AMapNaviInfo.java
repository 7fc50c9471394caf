// Stand-in for the AMap (Gaode) navigation SDK, which no registry here serves: the navigation state as an older callback reports it.
// The stand-in's navigation gives no guidance, so it is never made; it appears only in the
// listener's signature.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
