/*
 * Passes every touch on its view to the activity's gestureDetector and reports the event as
 * consumed only when the detector does.
 */
package com.syvovio.activity.where;

import android.view.MotionEvent;
import android.view.View;

class FootFindTouchListener implements android.view.View.OnTouchListener {
    final FootFindActivity footFindActivity;

    FootFindTouchListener(FootFindActivity footFindActivity) {
        this.footFindActivity = footFindActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return footFindActivity.gestureDetector.onTouchEvent(event);
    }
}
