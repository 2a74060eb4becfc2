/*
 * Wraps a call to the wheel view's update so it can be posted as a Runnable.
 */
package com.syvovio.activity.widget.other.datepicker;

class WheelUpdateTask implements Runnable {
	final WheelView view;
	WheelUpdateTask(WheelView view) {
		this.view = view;
	}
	@Override
	public void run() {
    	view.update();
	}
	
}
