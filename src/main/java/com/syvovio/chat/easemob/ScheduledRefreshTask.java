package com.syvovio.chat.easemob;

class ScheduledRefreshTask implements Runnable {
	final ChatActivityHelper.GroupEventListener holder;
	ScheduledRefreshTask(ChatActivityHelper.GroupEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.helper.notifyListener(true);
	}
}
