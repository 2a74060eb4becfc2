/*
 * Turns the scroller's delayed messages back into calls on it: a step message runs the next queued
 * scroll step, a finish message notifies the scroll listener, and other codes do nothing.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	static final int MSG_SCROLL_STEP = 1;
	static final int MSG_SCROLL_FINISH = 2;
	final SteppedScroller outer;
	ScrollHandler(SteppedScroller outer) {
		this.outer = outer;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SCROLL_STEP:
        	outer.runNextStep();
            break;
        case MSG_SCROLL_FINISH:
        	outer.dispatchScrollListener();
            break;
        }
    }

}
