package com.syvovio.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	int clicked = -1;

	private static void swipe(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void swipingARowLeftOpensItsDeleteButtonAndAFailedDeleteClosesIt() {
		SwipeListView list = new SwipeListView(activity);
		list.setRightViewWidth(100);
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 3; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return 0; }
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(activity);
				TextView text = new TextView(activity);
				text.setText("Anniversary " + position);
				row.addView(text, new LinearLayout.LayoutParams(300, 60));
				row.addView(new TextView(activity), new LinearLayout.LayoutParams(100, 60));
				return row;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		swipe(list, 250, 150, 90);
		assertEquals(100, list.getChildAt(1).getScrollX());

		list.cancelDelete();
		assertEquals(0, list.getChildAt(1).getScrollX());
	}

	@Test
	public void tappingAMemberInTheRowClicksThatItem() {
		HorizontalListView row = new HorizontalListView(activity, null);
		row.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "Mum", "Dad", "Grandma" }));
		row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});
		activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
		shadowOf(Looper.getMainLooper()).idle();
		View dad = row.getChildAt(1);

		swipe(row, dad.getLeft() + 5, dad.getLeft() + 5, 20);

		assertEquals(1, clicked);
	}
}
