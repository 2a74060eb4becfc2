package com.syvovio.activity.widget.other.pull2refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

/**
 * A vertical layout of a header, the refreshable view and a footer. Pulling the view down at its
 * start (or up at its end, as the mode allows) opens the header (footer); let go past its trigger
 * height, it stays open and the listener is told, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout headerLayout, footerLayout;
	private final int touchSlop, triggerHeight;
	private RefreshMode mode = RefreshMode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private float initialY, lastY;
	private boolean pulling, fromStart, refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	@Override
	public T getRefreshableView() {
		return refreshableView;
	}

	@Override
	public void setMode(RefreshMode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		this.listener = new OnRefreshListener<T>() {
			@Override
			public void onPullDownToRefresh(IPullToRefresh<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(IPullToRefresh<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		};
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart ? headerLayout : null, includeEnd ? footerLayout : null);
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		setOpenHeight(headerLayout, 0);
		setOpenHeight(footerLayout, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || mode == RefreshMode.MANUAL_REFRESH_ONLY) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
				pulling = true;
				fromStart = true;
			} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
				pulling = true;
				fromStart = false;
			}
			lastY = event.getY();
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			lastY = event.getY();
			LoadingLayout layout = fromStart ? headerLayout : footerLayout;
			int height = (int) (Math.max(0, fromStart ? lastY - initialY : initialY - lastY) / FRICTION);
			setOpenHeight(layout, height);
			layout.setText(height >= triggerHeight ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			float distance = (fromStart ? lastY - initialY : initialY - lastY) / FRICTION;
			if (distance >= triggerHeight && event.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				LoadingLayout open = fromStart ? headerLayout : footerLayout;
				setOpenHeight(open, triggerHeight);
				open.setText(R.string.pull_refreshing);
				if (listener != null) {
					if (fromStart) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return true;
	}

	private void setOpenHeight(View layout, int height) {
		LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = height;
		layout.setLayoutParams(params);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The header or footer: an icon, the state text and the last-updated label.
	 */
	static class LoadingLayout extends LinearLayout {
		final ImageView iconView;
		final TextView textView, labelView;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			textView = new TextView(context);
			labelView = new TextView(context);
			addView(iconView);
			addView(textView);
			addView(labelView);
			textView.setText(R.string.pull_to_refresh);
		}

		void setText(int res) {
			textView.setText(res);
		}
	}

	/**
	 * Sets label and icon on the chosen loading layouts at once.
	 */
	public static class LoadingLayoutProxy {
		private final LoadingLayout[] layouts;

		LoadingLayoutProxy(LoadingLayout... layouts) {
			this.layouts = layouts;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				if (layout != null) {
					layout.labelView.setText(label);
				}
			}
		}

		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : layouts) {
				if (layout != null) {
					layout.iconView.setImageDrawable(drawable);
				}
			}
		}
	}
}
