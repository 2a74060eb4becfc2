/*
 * Updates one of MainActivity's new-item indicators from a count, where a positive count shows the
 * indicator.
 */
package com.syvovio.activity;

import android.view.View;

class VisibilityUpdater implements Runnable {
	
	final MainActivity activity;
	// true: update the menu badge; false: refresh the family circle and its dot
	final boolean visible;
	final int count;
	
	VisibilityUpdater(MainActivity activity, boolean visible, int count) {
		this.activity = activity;
		this.visible = visible;
		this.count = count;
	}

	@Override
	public void run() {
		if(visible) {
    		this.activity.menuGroup.setNewMsgCount(count);
    	} else {
    		// The family circle is refreshed only when it exists and is not GONE. Its dot uses
    		// GONE when the count is zero or less, while the menu badge uses INVISIBLE.
    		if(this.activity.familyCircleView != null && this.activity.familyCircleView.getVisibility() != View.GONE) {
    			this.activity.familyCircleView.refresh(false);
    		}
    		int visibility = count > 0 ? View.VISIBLE : View.GONE;
	        if (this.activity.familyCirclePoint.getVisibility() != visibility)
	        	this.activity.familyCirclePoint.setVisibility(visibility); 
    	}
	}
}
