/*
 * Starts the scroll check when the finger lifts. Returning false leaves the event unconsumed, so
 * the scroll view still receives every touch and scrolls as usual.
 */
package com.syvovio.activity.where;

import android.view.MotionEvent;
import android.view.View;

class SlideDateTouchListener implements android.view.View.OnTouchListener {
    final SlideDateView slideDateView;

    SlideDateTouchListener(SlideDateView slideDateView) {
        this.slideDateView = slideDateView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            slideDateView.startScrollCheck();
        }
        return false;
    }
}
