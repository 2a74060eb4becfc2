package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the SDK cannot be
 * had): the code asks for no forward geocoding, so this only completes the listener.
 */
public class GeoCodeResult extends SearchResult {
}
