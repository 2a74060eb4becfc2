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
		// Uses the adapter's seq as the device id.
		adapter.listener.openFamilyNumbers(adapter.seq);//家庭号码
	}
}
