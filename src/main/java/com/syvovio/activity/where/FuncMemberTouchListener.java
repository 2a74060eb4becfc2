package com.syvovio.activity.where;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each touch event on the view opens the settings for adapter.seq.
 */
class FuncMemberTouchListener implements View.OnTouchListener {
	final FuncMemberadapter adapter;
	FuncMemberTouchListener(FuncMemberadapter funcMemberadapter) {
		adapter = funcMemberadapter;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		adapter.listener.openSettings(adapter.seq);//功能机设置
		// Returns false, so the event is not consumed and other handling of the same touch still
		// runs.
		return false;
	}
}
