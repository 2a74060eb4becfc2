/*
 * A ListView that measures its height with an effectively unbounded limit, so it reports the
 * height of all its rows instead of a limited one.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HotCitiesListView extends ListView {

	public HotCitiesListView(Context context) {
		super(context);
	}

	public HotCitiesListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HotCitiesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec beside its two mode
	 * bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
