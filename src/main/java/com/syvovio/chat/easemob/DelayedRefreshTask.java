package com.syvovio.chat.easemob;

class DelayedRefreshTask implements Runnable {
	final ChatActivityHelper.GroupEventListener holder;
	DelayedRefreshTask(ChatActivityHelper.GroupEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.helper.notifyListener(true);
	}
}
