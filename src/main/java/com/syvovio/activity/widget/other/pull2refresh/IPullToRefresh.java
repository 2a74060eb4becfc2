package com.syvovio.activity.widget.other.pull2refresh;

import android.view.View;

/**
 * A view that wraps a refreshable view T and reports pulls past its start or end.
 */
public interface IPullToRefresh<T extends View> {

	enum RefreshMode {
		PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	void setMode(RefreshMode mode);

	void onRefreshComplete();

	T getRefreshableView();

	interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(IPullToRefresh<V> refreshView);

		void onPullUpToRefresh(IPullToRefresh<V> refreshView);
	}

	interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}
}
