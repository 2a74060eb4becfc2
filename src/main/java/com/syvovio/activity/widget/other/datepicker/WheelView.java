package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * A vertical wheel of the adapter's strings, five rows high; the middle row is the current item.
 * Dragging moves the rows, lifting the finger snaps to the nearest row, and the scroll listener
 * hears of it once the wheel has settled.
 */
public class WheelView extends SteppedScroller {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int itemHeight;
	private float lastY;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		setup();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(itemHeight / 2.2f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		adapter.attach(this);
		update();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Keeps the current row inside the adapter's items (e.g. day 31 after a switch to a 30-day
	 * month becomes 30) and redraws.
	 */
	public void update() {
		setCurrentItem(getCurrentItem());
	}

	public int getCurrentItem() {
		int count = adapter == null ? 0 : adapter.getCount();
		int index = Math.round(getScrollY() / (float) itemHeight);
		return Math.max(0, Math.min(index, count - 1));
	}

	public void setCurrentItem(int index) {
		abortScroll();
		int count = adapter == null ? 0 : adapter.getCount();
		index = Math.max(0, Math.min(index, count - 1));
		scroller.setPosition(0, -index * itemHeight);
		scrollToOffset(0, -index * itemHeight);
		invalidate();
	}

	public String getCurrentItemString() {
		return adapter == null ? null : adapter.getItem(getCurrentItem());
	}

	public void setCurrentStringValue(String value) {
		setCurrentItem(adapter == null || value == null ? 0 : Math.max(0, adapter.indexOf(value)));
	}

	public int getCurrentValue() {
		return ((NumericWheelAdapter) adapter).getValue(getCurrentItem());
	}

	public void setCurrentValue(int value) {
		setCurrentItem(((NumericWheelAdapter) adapter).indexOfValue(value));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int top = VISIBLE_ITEMS / 2 * itemHeight;
		float textOffset = (itemHeight - textPaint.ascent() - textPaint.descent()) / 2;
		for (int i = 0; i < adapter.getCount(); i++) {
			canvas.drawText(adapter.getItem(i), getWidth() / 2f, top + i * itemHeight + textOffset, textPaint);
		}
		canvas.drawLine(0, getScrollY() + top, getWidth(), getScrollY() + top, linePaint);
		canvas.drawLine(0, getScrollY() + top + itemHeight, getWidth(), getScrollY() + top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int maxScroll = adapter == null ? 0 : Math.max(0, adapter.getCount() - 1) * itemHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			abortScroll();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY())));
			lastY = event.getY();
			scroller.setPosition(0, -y);
			scrollToOffset(0, -y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// snap to the nearest row; the scroller counts in negated scroll positions
			startScrollDelta(0, getScrollY() - getCurrentItem() * itemHeight, 200);
			break;
		}
		return true;
	}
}
