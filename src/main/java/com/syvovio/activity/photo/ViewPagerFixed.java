/*
 * ViewPager whose touch handling and interception catch IllegalArgumentException from the base
 * class, log it and return false. Such an event is then reported as not handled and not
 * intercepted, instead of crashing the app.
 */
package com.syvovio.activity.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isOnTouchEvent = false;
		try {
			isOnTouchEvent = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return isOnTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isOnTouchEvent = false;
		try {
			isOnTouchEvent = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return isOnTouchEvent;
	}

}
