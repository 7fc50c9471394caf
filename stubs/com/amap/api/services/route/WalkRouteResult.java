// Stand-in for the AMap (Gaode) route search SDK, which no registry here serves: a walking
// route's result, which the project never asks for; it appears only in the listener's signature.
package com.amap.api.services.route;

public class WalkRouteResult {
}
