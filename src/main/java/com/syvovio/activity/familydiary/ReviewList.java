/*
 * List view that measures at the full height of all its rows, so the comment list can sit inside a
 * scrolling diary row without its own scrolling.
 */
package com.syvovio.activity.familydiary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ReviewList extends ListView {

    public ReviewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives the largest
        // size that fits; AT_MOST with that size lets the list measure every row.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
