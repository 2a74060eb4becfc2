package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view of SteppedScroller; each constructor runs init().
 */
public class ScrollBaseView extends View {

	public ScrollBaseView(Context context) {
		super(context);
		init();
	}

	public ScrollBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
	}
}
