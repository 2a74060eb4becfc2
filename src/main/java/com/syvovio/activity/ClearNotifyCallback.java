package com.syvovio.activity;

import com.syvovio.AppContext;
import com.syvovio.activity.notify.DeleteEventsCallback;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.util.db.DatabaseHelper;

/**
 * Deletes the listed events (through DeleteEventsCallback, run by HandleNotifyCommand) and then
 * empties the list on the screen.
 */
class ClearNotifyCallback extends DeleteEventsCallback {

	final MainNotifyView notifyView;

	ClearNotifyCallback(MainNotifyView notifyView, AppContext appContext, DatabaseHelper dao) {
		super(appContext, dao);
		this.notifyView = notifyView;
	}

	@Override
	public void onSuccess(CommandResponse response) {
		super.onSuccess(response);
		notifyView.events.clear();
		notifyView.adapter.setEvents(notifyView.events);
	}
}
