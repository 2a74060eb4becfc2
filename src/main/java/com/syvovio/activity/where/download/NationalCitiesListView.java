/*
 * An ExpandableListView that measures its height with an effectively unbounded limit, so it
 * reports the height of all its rows, expanded groups included.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NationalCitiesListView extends ExpandableListView {

	public NationalCitiesListView(Context context) {
		super(context);
	}

	public NationalCitiesListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NationalCitiesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shift keeps the size within the bits a MeasureSpec reserves for size, below its mode
	 * bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
