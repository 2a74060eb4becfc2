package com.syvovio.chat.easemob;

import com.syvovio.chat.cache.ResultCallback;

class NameResolveCallback implements ResultCallback<String> {
	final OpenChatTask task;
	
	NameResolveCallback(OpenChatTask task) {
		this.task = task;
	}

	@Override
	public void onResult(String value) {
		task.holder.helper.activity.runOnUiThread(new NameUpdateTask(this, value));
	}
}
