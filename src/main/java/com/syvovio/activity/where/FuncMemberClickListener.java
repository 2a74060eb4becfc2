/*
 * Forwards a click to the adapter's listener as a delete request for the adapter's seq value.
 */
package com.syvovio.activity.where;

import android.view.View;

class FuncMemberClickListener implements View.OnClickListener {
	final FuncMemberadapter adapter;
	FuncMemberClickListener(FuncMemberadapter funcMemberadapter)
	{
		adapter = funcMemberadapter;
	}
	@Override
	public void onClick(View v) {
		// seq is read when the click happens, not when the listener is built.
		adapter.listener.onDeleteMember(adapter.seq);
	}
}
