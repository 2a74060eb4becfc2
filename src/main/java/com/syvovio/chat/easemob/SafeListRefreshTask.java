package com.syvovio.chat.easemob;

import com.easemob.util.EMLog;

class SafeListRefreshTask implements Runnable {
	final ChatActivityHelper.GroupEventListener holder;
	SafeListRefreshTask(ChatActivityHelper.GroupEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		try {
			holder.helper.notifyListener(true);
		} catch (Exception e) {
			EMLog.e("EMChatActivityHelper", "refresh exception " + e.getMessage());
		}
	}
}
