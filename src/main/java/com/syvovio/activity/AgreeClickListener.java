package com.syvovio.activity;

import android.view.View;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

class AgreeClickListener implements View.OnClickListener {

	final MainNotifyView.NotifyAdapter adapter;
	final FamilyEvent event;

	AgreeClickListener(MainNotifyView.NotifyAdapter adapter, FamilyEvent event) {
		this.adapter = adapter;
		this.event = event;
	}

	@Override
	public void onClick(View v) {
		adapter.owner().handleAgree(event, v);
	}
}
