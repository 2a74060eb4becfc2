package com.syvovio.chat.easemob;

class NameUpdateTask implements Runnable {
	final NameResolveCallback callback;
	final String name;
	NameUpdateTask(NameResolveCallback callback, String name) {
		this.callback = callback;
		this.name = name;
	}

	@Override
	public void run() {
	}
}
