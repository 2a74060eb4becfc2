/*
 * A SwipeListView for the anniversary list. A touch on a row whose item is not editable first
 * closes any open right view and is then passed to handleListTouch. Every other touch goes through
 * the normal SwipeListView handling.
 */
package com.syvovio.activity.anniversary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvovio.activity.widget.SwipeListView;

public class AnniSwipeListView extends SwipeListView {
	public AnniSwipeListView(Context context) {
		super(context);
	}

	public AnniSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnniSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint({ "ClickableViewAccessibility", "Recycle" })
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSwipeBlocked(ev.getX(), ev.getY())) {
			this.closeRightView();
			return super.handleListTouch(ev);
		}
		else {
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * 判断当前触摸点上的Item是Header/Footer、空Item还是可编辑Item
	 *
	 * @param x
	 * @param y
	 * @return Header/Footer、空Item或可编辑Item返回true，交给onTouchEvent处理；
	 *         不可编辑Item返回false
	 */
	private boolean isSwipeBlocked(float x, float y) {
		// pointToPosition returns -1 when the point is on no row. -1 is below any header count, so
		// such a touch counts as blocked before getItem is called. The cast requires the adapter
		// to hold AnniversaryItem objects.
		int p = this.pointToPosition((int)x, (int)y);
		if(p < this.getHeaderViewsCount() || p >= this.getCount() - this.getFooterViewsCount() || this.getAdapter().getItem(p) == null 
				|| ((AnniversaryActivity.AnniversaryItem)this.getAdapter().getItem(p)).editable) {
			return true;
		}
		return false;
	}
}
