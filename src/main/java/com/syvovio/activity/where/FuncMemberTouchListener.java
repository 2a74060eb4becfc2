package com.syvovio.activity.where;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting a finger off the view opens the editor for adapter.seq.
 */
class FuncMemberTouchListener implements View.OnTouchListener {
	final FuncMemberadapter adapter;
	FuncMemberTouchListener(FuncMemberadapter funcMemberadapter) {
		adapter = funcMemberadapter;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.listener.onEditMember(adapter.seq);
		}
		// Returns false, so the event is not consumed and other handling of the same touch still
		// runs.
		return false;
	}
}
