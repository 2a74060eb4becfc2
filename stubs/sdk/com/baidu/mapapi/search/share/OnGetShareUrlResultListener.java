package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.OnGetShareUrlResultListener (the
 * SDK cannot be had).
 */
public interface OnGetShareUrlResultListener {
	void onGetLocationShareUrlResult(ShareUrlResult result);

	void onGetPoiDetailShareUrlResult(ShareUrlResult result);
}
