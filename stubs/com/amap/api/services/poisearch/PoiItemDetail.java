// Stand-in for the AMap (Gaode) POI search SDK, which no registry here serves: a place's details,
// which the project never asks for; it appears only in the listener's signature.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
