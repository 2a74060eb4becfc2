/*
 * The shared state lives in PhotoScrollView's static fields lastPosition, scrollViewHeight,
 * contentView, loadingTasks and handler, and each message carries the scroll view in obj. While
 * the position keeps changing, the message is posted again every 5 ms.
 */
package com.syvovio.activity.photo;

import android.os.Handler;
import android.os.Message;

final class ScrollPositionHandler extends Handler {

	// Re-checks the scroll position until it settles, then loads more at the bottom
	@Override
	public void handleMessage(Message msg) {
		PhotoScrollView scrollView = (PhotoScrollView) msg.obj;
		int scrollY = scrollView.getScrollY();
		if (scrollY == PhotoScrollView.lastPosition) {
			// With scrollY 800, a view height of 600 and a content height of 1400, 800 + 600 >=
			// 1400 counts as the bottom.
			if (scrollY + PhotoScrollView.scrollViewHeight >= PhotoScrollView.contentView
					.getHeight()
					&& PhotoScrollView.loadingTasks.isEmpty()) {
				scrollView.loadPage(0);
			}
			scrollView.refreshVisibleImages();
		} else {
			PhotoScrollView.lastPosition = scrollY;
			Message message = Message.obtain();
			message.obj = scrollView;
			PhotoScrollView.handler.sendMessageDelayed(message, 5);
		}
	}
}
