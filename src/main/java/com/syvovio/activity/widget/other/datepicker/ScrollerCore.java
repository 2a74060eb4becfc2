package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The animation clock of SteppedScroller.
 */
public class ScrollerCore extends Scroller {

	public ScrollerCore(Context context) {
		super(context);
	}

	public ScrollerCore(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void startScrollBy(int dx, int dy, int duration) {
		startScroll(getCurrX(), getCurrY(), dx, dy, duration);
	}

	/**
	 * Moves to (x, y) at once.
	 */
	public void setPosition(int x, int y) {
		startScroll(x, y, 0, 0, 0);
		abortAnimation();
	}
}
