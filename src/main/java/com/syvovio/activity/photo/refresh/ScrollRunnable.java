/*
 * Posted by animateMargin with a 2 ms delay; each run sends ScrollHandler one step message
 * carrying what 1, the start margin in arg1 and the target in arg2.
 */
package com.syvovio.activity.photo.refresh;

import android.os.Message;

class ScrollRunnable implements Runnable {
	final PullDownScrollView scrollView;
	final int startMargin;
	final int targetMargin;

	ScrollRunnable(PullDownScrollView pulldownscrollview, int i, int j) {
		scrollView = pulldownscrollview;
		startMargin = i;
		targetMargin = j;
	}

	public void run() {
		// Message.obtain takes a message from the system pool instead of allocating a new one.
		Message localMessage = Message.obtain();
		localMessage.what = 1;
		localMessage.arg1 = startMargin;
		localMessage.arg2 = targetMargin;
		scrollView.mHandler.sendMessage(localMessage);
	}
}
