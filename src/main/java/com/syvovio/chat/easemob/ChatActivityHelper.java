package com.syvovio.chat.easemob;

import android.app.Activity;

import com.easemob.chat.EMConnectionListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.syvovio.AppContext;
import com.syvovio.activity.helper.BarHandlerHelper;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.chat.cache.ResultCallback;
import com.syvovio.mhomeo.R;

/**
 * Ties a screen to the chat's events: new messages make it refresh (the listener gets true), a
 * chat login elsewhere or a removed account shows the matching prompt. register() in onResume,
 * unregister() in onPause.
 */
public class ChatActivityHelper {
	final Activity activity;
	private final ResultCallback<Boolean> listener;
	private final ConnectionListener connectionListener = new ConnectionListener(this);
	private final GroupEventListener eventListener = new GroupEventListener(this);

	public ChatActivityHelper(Activity activity, ResultCallback<Boolean> listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void register() {
		com.easemob.chat.ChatManager.getInstance().addConnectionListener(connectionListener);
		com.easemob.chat.ChatManager.getInstance().addMessageListener(eventListener);
	}

	public void unregister() {
		com.easemob.chat.ChatManager.getInstance().removeConnectionListener(connectionListener);
		com.easemob.chat.ChatManager.getInstance().removeMessageListener(eventListener);
	}

	void notifyListener(boolean changed) {
		if (listener != null) {
			listener.onResult(changed);
		}
	}

	void onAccountRemoved() {
		if (!BarHandlerHelper.isEnabled() || activity.isFinishing()) {
			return;
		}
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity, R.style.AlertDialogTheme);
		dialog.setTitle(R.string.chat_account_removed).setMessage(R.string.chat_account_removed_info).cancelable(false);
		dialog.setPositiveButton(R.string.ok, new DismissClickListener(this, dialog));
		dialog.show();
	}

	void onConflict() {
		if (activity instanceof AppContext) {
			((AppContext) activity).showLoginOtherDialog(-1014);
		}
	}

	/** Chat connection events, handled on the UI thread (ConnectionStatusTask). */
	static class ConnectionListener implements EMConnectionListener {
		final ChatActivityHelper helper;

		ConnectionListener(ChatActivityHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			helper.activity.runOnUiThread(new ConnectionStatusTask(this, error));
		}
	}

	/** Message events of the chats (users' and groups'): the screen's lists are refreshed. */
	static class GroupEventListener implements EMMessageListener {
		final ChatActivityHelper helper;

		GroupEventListener(ChatActivityHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onNewMessage(EMMessage message) {
			helper.activity.runOnUiThread(new SafeListRefreshTask(this));
		}
	}

	/** Contacts removed on the chat side. */
	static class ContactListener {
		final ChatActivityHelper helper;

		ContactListener(ChatActivityHelper helper) {
			this.helper = helper;
		}
	}
}
