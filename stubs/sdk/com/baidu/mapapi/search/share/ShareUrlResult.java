package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.ShareUrlResult (the SDK cannot be
 * had): completes the listener only.
 */
public class ShareUrlResult extends SearchResult {
}
