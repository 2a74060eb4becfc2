package com.syvovio.chat.easemob;

import android.content.Intent;

import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.List;

class OpenChatTask implements Runnable {
	final ChatActivityHelper.ContactListener holder;
	final List names;

	OpenChatTask(ChatActivityHelper.ContactListener holder, List names) {
		this.holder = holder;
		this.names = names;
	}

	@Override
	public void run() {
		String name = ChatHelper.getUserProvider().getCurrentUserId();
		if (names.contains(name)) {
			ChatHelper.getUserProvider().resolveDisplayName(name, new NameResolveCallback(this));

			Intent i = new Intent(holder.helper.activity, ChatActivity.class);
			i.addFlags(android.R.style.Animation);
			holder.helper.activity.startActivity(i);
		}

		holder.helper.notifyListener(false);
	}
}
