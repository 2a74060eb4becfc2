/*
 * Scrolls the date strip one step to the right with arrowScroll and then calls startScrollCheck on
 * the owning view.
 */
package com.syvovio.activity.where;

import android.view.View;

class NextDateClickListener implements android.view.View.OnClickListener {
    final SlideDateView preViewListener;

    NextDateClickListener(SlideDateView preViewListener) {
        this.preViewListener = preViewListener;
    }

    @Override
    public void onClick(View v) { //如果需要往后滑动
        preViewListener.scrollView.arrowScroll(View.FOCUS_RIGHT);
        preViewListener.startScrollCheck();
    }

}
