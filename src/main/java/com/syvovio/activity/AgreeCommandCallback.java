package com.syvovio.activity;

import android.view.View;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

/**
 * Result of agreeing from a notification row: the server's state decides the row's new op.
 */
class AgreeCommandCallback extends ResponseCallback {

	final MainNotifyView notifyView;
	final View button;
	final FamilyEvent event;

	AgreeCommandCallback(MainNotifyView notifyView, AppContext appContext, View button, FamilyEvent event) {
		super(appContext);
		this.notifyView = notifyView;
		this.button = button;
		this.event = event;
	}

	@Override
	public void onSuccess(CommandResponse response) {
		ResponseBean<?> bean = (ResponseBean<?>) response.getData();
		if (bean != null) {
			notifyView.onHandleState(bean.getState(), event);
		}
	}

	@Override
	public void onFailure(CommandResponse response) {
		if (response.getData() != null) {
			notifyView.activity.showMessage((Integer) response.getData());
		}
	}
}
