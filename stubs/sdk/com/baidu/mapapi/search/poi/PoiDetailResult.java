package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the SDK cannot be
 * had): the code asks for no details, so this only completes the listener.
 */
public class PoiDetailResult extends SearchResult {
}
