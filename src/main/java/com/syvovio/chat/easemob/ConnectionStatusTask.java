package com.syvovio.chat.easemob;

class ConnectionStatusTask implements Runnable {
	final ChatActivityHelper.ConnectionListener holder;
	final int code;
	
	ConnectionStatusTask(ChatActivityHelper.ConnectionListener holder, int code) {
		this.holder = holder;
		this.code = code;
	}

	@Override
	public void run() {
		if (code == -1023) {
		    // 显示帐号已经被移除
			holder.helper.onAccountRemoved();
		} else if (code == -1014) {
		    // 显示帐号在其他设备登陆
			holder.helper.onConflict();
		} else if (com.easemob.util.NetworkUtil.hasNetwork(holder.helper.activity)) {
		}
	}
}
