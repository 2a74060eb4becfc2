package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's chat options: whether new messages are notified, and with
 * sound.
 */
public class EMChatOptions {
	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;

	public void setNotifyBySoundAndVibrate(boolean enabled) {
		notifyBySoundAndVibrate = enabled;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}

	public void setNoticeBySound(boolean enabled) {
		noticeBySound = enabled;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}
}
