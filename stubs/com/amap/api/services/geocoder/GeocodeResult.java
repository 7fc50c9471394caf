// Stand-in for the AMap (Gaode) geocoding SDK, which no registry here serves: the answer to a
// forward geocode, which the project never asks for; it appears only in the listener's signature.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
