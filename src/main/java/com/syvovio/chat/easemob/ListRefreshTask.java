package com.syvovio.chat.easemob;

class ListRefreshTask implements Runnable {
	final ChatActivityHelper.GroupEventListener holder;
	ListRefreshTask(ChatActivityHelper.GroupEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.helper.notifyListener(true);
	}
}
