/*
 * A vertical LinearLayout that adds pull-to-refresh to the content view placed after a header.
 * setPullDownElastic inserts the header at index 0 with a negative top margin equal to its height,
 * which hides it. onInterceptTouchEvent takes over a downward drag once the content is at its top,
 * and handleTouch then moves the header margin by half the drag while stepping through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. Releasing past the threshold pins the header
 * fully shown and calls the RefreshListener. finishRefresh later slides the header back in
 * 15-pixel steps through ScrollRunnable and ScrollHandler.
 */
package com.syvovio.activity.photo.refresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvovio.util.AppLog;

public class PullDownScrollView extends LinearLayout {

	private static final String TAG = "PullDownScrollView";

	/**
	 * These codes are also passed unchanged to RefreshHeader.setState.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/**
	 * Starts at DONE: the first pulling move turns it into PULL_To_REFRESH.
	 */
	int state = DONE;
	/**
	 * Set by the intercepted move that starts a pull and cleared on ACTION_UP; handleTouch ignores
	 * moves and releases while it is false.
	 */
	private boolean pulling = false;
	private RefreshHeader mElasticHeader;
	private int mHeaderHeight;
	/**
	 * The top margin that hides the header; setPullDownElastic replaces it with minus the header
	 * height.
	 */
	private int mHiddenMargin = -50;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	/**
	 * Default hint texts; setHintTexts replaces the first three, but the done text has no setter.
	 */
	private String mLocalReleaseText = "\u677e\u5f00\u5237\u65b0";
	private String mLocalPullDownText = "\u4e0b\u62c9\u5237\u65b0";
	private String mLocalLoadingText = "\u8f7d\u5165\u4e2d...";
	private String mLocalDoneText = "\u5237\u65b0\u5b8c\u6210";

	/**
	 * Created with no Looper argument, so it posts to the thread that builds the view; it drives
	 * the margin steps of the retract animation.
	 */
	Handler mHandler = new ScrollHandler(this);

	private int mLastY = 0;
	private RefreshListener refreshListener;
	/**
	 * The Y of the move that started the pull; every drag distance in handleTouch is measured from
	 * here.
	 */
	private int mStartY;

	public PullDownScrollView(Context context) {
		super(context);
		initAnimations();
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	/**
	 * The flip turns the arrow 180 degrees in 250 ms, the reverse turns it back in 200 ms, and
	 * both keep their end pose.
	 */
	private void initAnimations() {
		mFlipAnimation = new RotateAnimation(0, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(200);
		mReverseFlipAnimation.setFillAfter(true);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Pulls stay disabled until this is called, and the header height is read once here, so the
	 * hiding margin and thresholds never follow later size changes.
	 */
	public void setPullDownElastic(RefreshHeader header) {
		mElasticHeader = header;
		mHeaderHeight = mElasticHeader.getHeaderHeight();
		mHiddenMargin = -mHeaderHeight;
		// add header
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
		mLayoutParams.topMargin = mHiddenMargin;
		// Index 0 puts the header above the content, and isAtTop relies on the content sitting at
		// index 1.
		addView(mElasticHeader.getView(), 0, mLayoutParams);
	}

	/**
	 * 外部设置自定义提示信息
	 * 
	 * @param cFlag
	 *            下拉时显示的文字
	 * @param rFlag
	 *            松开时显示的文字
	 * @param lFlag
	 *            载入时显示的文字
	 */
	public void setHintTexts(String cFlag, String rFlag, String lFlag) {
		mLocalPullDownText = cFlag;
		mLocalReleaseText = rFlag;
		mLocalLoadingText = lFlag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLog.debug(TAG, "onInterceptTouchEvent");
		logEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = (int) ev.getY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			AppLog.debug(TAG, "isElastic:" + pulling + " canScroll:" + isAtTop()
					+ " ev.getY() - preY:" + (ev.getY() - mLastY));
			// A pull starts only when the finger has moved down at least a sixth of the header
			// height since ACTION_DOWN (for example, 25 px for a 150 px header). Returning true
			// steals the gesture, so later events reach onTouchEvent.
			if (!pulling && isAtTop() && (int)ev.getY() - mLastY >= mHeaderHeight / 6
					&& refreshListener != null && mElasticHeader != null) {
				pulling = true;
				mStartY = (int) ev.getY();
				AppLog.info(TAG, "\u5728move\u65f6\u5019\u8bb0\u5f55\u4e0b\u4f4d\u7f6estartY:" + mStartY);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLog.debug(TAG, "onTouchEvent");
		logEvent(event);
		handleTouch(event);
		return super.onTouchEvent(event);
	}

	private void logEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug(TAG, "down");
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.debug(TAG, "move");
			break;
		case MotionEvent.ACTION_UP:
			AppLog.debug(TAG, "up");
			break;
		}
	}

	private void handleTouch(MotionEvent ev) {
		// Without a header or listener, touches are left entirely to the base class.
		if (refreshListener == null || mElasticHeader == null) {
			return;
		}
		int curY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.info(TAG, "down");
			break;
		case MotionEvent.ACTION_UP:
			AppLog.info(TAG, "up");
			// While REFRESHING the release is ignored. Otherwise DONE just retracts the header,
			// PULL_To_REFRESH retracts it and resets the header, and RELEASE_To_REFRESH pins it at
			// margin 0 and calls the listener; each branch changes state, so at most one of them
			// runs.
			if (state != REFRESHING && pulling) {
				if (state == DONE) {
					animateMargin(mElasticHeader.getView().getTop(),
							mHiddenMargin);
				}
				if (state == PULL_To_REFRESH) {
					state = DONE;
					animateMargin(mElasticHeader.getView().getTop(),
							mHiddenMargin);
					updateState(state, false);
					AppLog.info(TAG, "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
				}
				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					setMargin(0);
					updateState(state, false);
					notifyRefreshListener();
					AppLog.info(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
				}
			}
			// This is cleared on every release, so each new pull needs a fresh intercept.
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.info(TAG, "move");
			curY = (int) ev.getY();
			// For a 150 px header, half the drag reaches the height at 300 px, which gives
			// RELEASE_To_REFRESH; falling back below that gives PULL_To_REFRESH with the reverse
			// arrow flip, and a drag of zero or less gives DONE.
			if (state != REFRESHING && pulling) {
				if (state == RELEASE_To_REFRESH) {
					if (((curY - mStartY) / 2 < mHeaderHeight)
							&& (curY - mStartY) > 0) {
						state = PULL_To_REFRESH;
						updateState(state, true);
						AppLog.info(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u4e0b\u62c9\u5237\u65b0\u72b6\u6001");
					}
					// 一下子推到顶了
					else if (curY - mStartY <= 0) {
						state = DONE;
						updateState(state, false);
						AppLog.info(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");
					}
				}
				// Any downward drag turns DONE into PULL_To_REFRESH, and the check just below can
				// move it on to RELEASE_To_REFRESH within the same event.
				if (state == DONE && (curY - mStartY) > 0) {
					state = PULL_To_REFRESH;
					updateState(state, false);
				}

				if (state == PULL_To_REFRESH) {

					if (((curY - mStartY) / 2 >= mHeaderHeight)) {
						state = RELEASE_To_REFRESH;
						updateState(state, false);
						AppLog.info(TAG, "\u7531done\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u677e\u5f00\u5237\u65b0");
					}
					// 上推到顶了
					else if ((curY - mStartY) <= 0) {
						state = DONE;
						updateState(state, false);
						AppLog.info(TAG, "\u7531Done\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");
					}
				}
				// With a 150 px header, a 100 px drag gives a margin of -100, which reaches 0 at
				// 300 px and keeps growing after that; at or above mStartY the last margin is left
				// unchanged.
				if ((curY - mStartY) > 0) {
					setMargin((curY - mStartY) / 2 + mHiddenMargin);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Also called by ScrollHandler for each animation step.
	 */
	final void setMargin(int marginTop){
		LayoutParams mLayoutParams = (LayoutParams) mElasticHeader.getView().getLayoutParams();
		mLayoutParams.topMargin = marginTop;
		mElasticHeader.getView().setLayoutParams(mLayoutParams);
		mElasticHeader.getView().invalidate();
	}
	
	/**
	 * A step is posted only when the header sits below the target, so a header already at or above
	 * the target stays where it is.
	 */
	void animateMargin(int curM, int targetM) {
		if (curM > targetM){
			mHandler.postDelayed(new ScrollRunnable(this,curM, targetM), 2);
		}
	}

	/**
	 * The header's own setState runs first. The animate flag only matters for PULL_To_REFRESH,
	 * where it plays the reverse flip.
	 */
	void updateState(int state, boolean animate) {
		mElasticHeader.setState(state, animate);
		switch (state) {

		// 松开刷新
		case RELEASE_To_REFRESH:
			mElasticHeader.setArrowVisibility(View.VISIBLE);
			mElasticHeader.setProgressVisibility(View.GONE);
			mElasticHeader.setHintText(mLocalReleaseText);

			mElasticHeader.clearArrowAnimation();
			mElasticHeader.startArrowAnimation(mFlipAnimation);
			AppLog.info(TAG, "\u5f53\u524d\u72b6\u6001\uff0c\u677e\u5f00\u5237\u65b0");
			break;

		// 下拉刷新
		case PULL_To_REFRESH:
			mElasticHeader.setArrowVisibility(View.VISIBLE);
			mElasticHeader.setProgressVisibility(View.GONE);
			mElasticHeader.setHintText(mLocalPullDownText);

			mElasticHeader.clearArrowAnimation();
			if (animate) {
				mElasticHeader.startArrowAnimation(mReverseFlipAnimation);
			}
			AppLog.info(TAG, "\u5f53\u524d\u72b6\u6001\uff0c\u4e0b\u62c9\u5237\u65b0");
			break;

		// 刷新完毕
		case DONE:
			// DONE leaves the hint text and arrow visibility as they were.
			mElasticHeader.setProgressVisibility(View.GONE);
			mElasticHeader.clearArrowAnimation();
			AppLog.info(TAG, "\u5f53\u524d\u72b6\u6001\uff0cdone");
			break;

		// 正在刷新状态
		case REFRESHING:
			mElasticHeader.setArrowVisibility(View.GONE);
			mElasticHeader.setProgressVisibility(View.VISIBLE);
			mElasticHeader.setHintText(mLocalLoadingText);

			mElasticHeader.clearArrowAnimation();

			AppLog.info(TAG, "\u5f53\u524d\u72b6\u6001,\u6b63\u5728\u5237\u65b0...");
			break;

		default:
			break;
		}
	}

	final void notifyRefreshListener(){
		if (refreshListener != null) {
			refreshListener.onRefresh(PullDownScrollView.this);
		}
	}
	
	@Override
	public void computeScroll() {
	}

	/**
	 * 刷新完成，隐藏header
	 */
	public void finishRefresh() {
		// Does nothing when no header is set.
		if (mElasticHeader == null) {
			AppLog.debug(TAG, "finishRefresh mElastic:" + mElasticHeader);
			return;
		}
		state = DONE;
		updateState(state, false);
		AppLog.info(TAG, "\u6267\u884c\u4e86=====finishRefresh");
		mElasticHeader.setArrowVisibility(View.VISIBLE);
		mElasticHeader.setHintText(mLocalDoneText);
		mElasticHeader.setArrowVisibility(View.GONE);

		// Slides the header from its current top back to the hidden margin.
		animateMargin(mElasticHeader.getView().getTop(), mHiddenMargin);
	}

	/**
	 * An empty AbsListView counts as at top; a non-empty one needs its first child within 3 px of
	 * the top padding and first visible position 0. A ScrollView needs scrollY 0, and any other
	 * content goes to canPullDown.
	 */
	private boolean isAtTop() {
		if (this.getChildCount() > 1) {
			View child = this.getChildAt(1);
			if (child instanceof AbsListView) {
				// 空列表视为已在顶部
				if (((AbsListView) child).getChildCount() == 0) {
					return true;
				}
				return Math.abs(((AbsListView) child).getChildAt(0).getTop()
						- ((AbsListView) child).getListPaddingTop()) < 3 ? ((AbsListView) child)
						.getFirstVisiblePosition() == 0
						: false;

			} else if (child instanceof ScrollView) {
				return ((ScrollView) child).getScrollY() == 0;
			}
		}
		return canPullDown(this);
	}
	/**
	 * Returns false unless overridden, so content other than a list or ScrollView never starts a
	 * pull.
	 */
	public boolean canPullDown(PullDownScrollView view) {
		return false;
	}

	/**
	 * Receives this view when a pull is released past the threshold; until finishRefresh runs, the
	 * state stays REFRESHING and drags no longer move the header.
	 */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView v);
	}

}
