package com.syvovio.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are wider than the list by the right view's width: swiping a row left past
 * half that width opens its right view (e.g. a delete button), anything less closes it again.
 * One row is open at a time.
 */
public class SwipeListView extends ListView {

	private int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private View touchedView, openView;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRightViewWidth(int width) {
		this.rightViewWidth = width;
	}

	/** Closes the open row, if any. */
	public void closeRightView() {
		if (openView != null) {
			openView.scrollTo(0, 0);
			openView = null;
		}
	}

	/** The open row's item was deleted: its recycled view must show closed. */
	public void completeDelete() {
		closeRightView();
	}

	/** The delete failed: the row closes and its item stays. */
	public void cancelDelete() {
		closeRightView();
	}

	/** Plain list touch handling, without swiping. */
	public boolean handleListTouch(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchedView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openView != null && openView != touchedView) {
				closeRightView();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			if (!swiping && touchedView != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				int start = touchedView == openView ? rightViewWidth : 0;
				touchedView.scrollTo((int) Math.max(0, Math.min(rightViewWidth, start + dx)), 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				if (touchedView.getScrollX() > rightViewWidth / 2) {
					touchedView.scrollTo(rightViewWidth, 0);
					openView = touchedView;
				} else {
					touchedView.scrollTo(0, 0);
					openView = null;
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
