package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.share.ShareUrlSearch (the SDK cannot be
 * had): the code registers a listener but sends no request, so there is nothing to answer.
 */
public class ShareUrlSearch {
	private OnGetShareUrlResultListener listener;

	public static ShareUrlSearch newInstance() {
		return new ShareUrlSearch();
	}

	public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
