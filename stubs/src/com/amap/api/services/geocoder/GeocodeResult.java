/*
 * Stand-in of AMap's search SDK: the answer to a forward geocoding (address to point), which the app
 * never asks for.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
