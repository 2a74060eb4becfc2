package com.syvovio.activity.widget.other.pull2refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	int pulledDown;

	private void pullDown(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 400; y += 60) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void pullingTheTopDownRefreshesUnlessManualOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(activity);
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "Diary 1", "Diary 2", "Diary 3" }));
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulledDown++;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("now");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();

		view.setMode(IPullToRefresh.RefreshMode.MANUAL_REFRESH_ONLY);
		pullDown(view);
		assertEquals(0, pulledDown);

		view.setMode(IPullToRefresh.RefreshMode.PULL_FROM_START);
		pullDown(view);
		assertEquals(1, pulledDown);
		view.onRefreshComplete();
	}
}
