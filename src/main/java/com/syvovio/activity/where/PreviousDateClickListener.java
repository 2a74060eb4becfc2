/*
 * Scrolls the date strip one step to the left with arrowScroll and then calls startScrollCheck on
 * the owning view.
 */
package com.syvovio.activity.where;

import android.view.View;

class PreviousDateClickListener implements android.view.View.OnClickListener {
    final SlideDateView slideDateView;

    PreviousDateClickListener(SlideDateView slideDateView) {
        this.slideDateView = slideDateView;
    }

    @Override
    public void onClick(View v) { //如果需要往前滑动
        slideDateView.scrollView.arrowScroll(View.FOCUS_LEFT);
        slideDateView.startScrollCheck();
    }
}
