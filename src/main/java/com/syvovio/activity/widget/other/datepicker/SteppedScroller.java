/*
 * Animates the view's scroll offset with a ScrollerCore and can play a queue of ScrollSteps one
 * after another. runNextStep takes the first step, starts its scroll and posts a step message
 * delayed by that step's duration; ScrollHandler turns the message back into runNextStep until the
 * queue is empty. On each frame, computeScroll copies the scroller position into the view and
 * requests another draw. Once the scroller stops, a finish message sent 200 ms later reaches
 * dispatchScrollListener. Touch events only update the flags that this dispatch reads.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.syvovio.util.CollectionUtils;

import java.util.LinkedList;

public class SteppedScroller extends ScrollBaseView {

    protected ScrollerCore scroller;
    private LinkedList<ScrollStep> steps;
    private Handler handler = new ScrollHandler(this);
    private ScrollListener scrollListener;
    /**
     * Set on a touch down and cleared after each listener dispatch; it does not change whether the
     * listener fires.
     */
    private boolean wasTouched;
    /**
     * True from a down event until the next up, cancel or outside event; dispatch is skipped while
     * it holds.
     */
    private boolean isTouching;
    
    public interface ScrollListener {
        void onScrollFinished(View pager);
    }
    
    public SteppedScroller(Context context) {
        super(context);
        scroller = new ScrollerCore(context);
    }
    
    public SteppedScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new ScrollerCore(context);
    }
    
    public SteppedScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new ScrollerCore(context);
    }
    
    @Override
    protected void init() {
        super.init();
        steps = new LinkedList<ScrollStep>();
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_UP:
        	isTouching = false;
            break;
        case MotionEvent.ACTION_DOWN:
        	wasTouched = true;
        	isTouching = true;
        	break;
    	}
        
        // Returning false leaves the event unconsumed; this method only records the touch flags.
        return false;
    }
    
    /**
     * Replaces the inner scroller with a new one that uses the given interpolator.
     */
    protected void resetScroller(Context context, Interpolator interpolator) {
        scroller = new ScrollerCore(context, interpolator);
    }
    
    public void scrollFromCurrent(int finalX, int finalY, int duration) {
        // The distance is measured from the scroller's current position, e.g. finalX 100 with a
        // current x of 40 gives a delta of 60.
        int distanceX = finalX - scroller.getCurrX();
        int distanceY = finalY - scroller.getCurrY();
        startScrollDelta(distanceX, distanceY, duration);
    }
    
    public void startScrollTo(int fromX, int fromY, int finalX, int finalY, int duration) {
        int distanceX = finalX - fromX;
        int distanceY = finalY - fromY;
        startScroll(fromX, fromY, distanceX, distanceY, duration);
    }
    
    public void startScroll(int fromX, int fromY, int distanceX, int distanceY, int duration) {
        abortScroll();
        // The distances are negated here, matching scrollToOffset, which also negates positions
        // before applying them to the view.
        scroller.startScroll(fromX, fromY, -distanceX, -distanceY, duration);
        redraw();
    }
    
    public void startScrollDelta(int distanceX, int distanceY, int duration) {
        abortScroll();
        scroller.startScrollBy(distanceX, distanceY, duration);
        redraw();
    }

    private void redraw() {
        invalidate();
    }

    public void abortScroll() {
        scroller.abortAnimation();
    }
    
    @Override
    public void computeScroll() {
    	// The pending finish message is cancelled on every frame, so it fires only 200 ms after
    	// the last frame, once no further redraws are requested.
    	handler.removeMessages(ScrollHandler.MSG_SCROLL_FINISH);
        if (!scroller.computeScrollOffset()) {
            // notify the listener shortly after scrolling has stopped
            handler.sendEmptyMessageDelayed(ScrollHandler.MSG_SCROLL_FINISH, 200);
        } else {
            // While the animation runs, the view follows the scroller and another frame is
            // requested, which calls computeScroll again.
            scrollToCurrent();
            postRedraw();
        }
    }
    
    /**
     * Notifies scroll listener
     */
    void dispatchScrollListener() {
        // Both branches reduce to a listener being set and no finger being down, so wasTouched
        // does not affect the outcome; a dispatch that arrives during a touch is dropped, not
        // deferred.
        if ((scrollListener != null && !isTouching && wasTouched) || (scrollListener != null && !isTouching && !wasTouched)) {
            scrollListener.onScrollFinished(this);
            wasTouched = false;
        }
    }
    
    /**
     * Synchronizes the view's scroll position with the scroller's current position.
     */
    private void scrollToCurrent() {
        scrollToOffset(scroller.getCurrX(), scroller.getCurrY());
    }
    
    protected void postRedraw() {
        postInvalidate();
    }
    
    public void refresh() {
        postRedraw();
    }
    
    protected int getCurrX() {
        return scroller.getCurrX();
    }
    
    protected int getCurrY() {
        return scroller.getCurrY();
    }
    
    public void scrollToOffset(int x, int y) {
        // Coordinates are negated, so a scroller position of (30, 0) scrolls the view to (-30, 0).
        super.scrollTo(-x, -y);
    }
    
    
    public void setSteps(LinkedList<ScrollStep> steps) {
        // The old animation and any pending step message are cancelled first, so a message timed
        // for the previous queue cannot start a step from the new queue early.
        resetSteps();
        this.steps.clear();
        // The steps are copied into the internal list, so later changes to the caller's list do
        // not alter the queue.
        this.steps.addAll(steps);
        runNextStep();
    }
    
    void runNextStep() {
        // An empty queue ends the chain, because no further step message is posted.
        if (!CollectionUtils.isEmpty(steps)) {
            ScrollStep nextScrollStep = steps.removeFirst();
            int duration = nextScrollStep.getDuration();
            
            if (nextScrollStep.hasFinalPosition()) {
                applyAbsoluteStep(nextScrollStep);
            } else {
                applyRelativeStep(nextScrollStep);
            }
            
            // The next step starts after this step's duration, whether or not the animation has
            // visibly finished.
            handler.sendEmptyMessageDelayed(ScrollHandler.MSG_SCROLL_STEP, duration);
        }
    }
    
    private void applyRelativeStep(ScrollStep step) {
        startScrollDelta(step.getDistanceX(), step.getDistanceY(), step.getDuration());
    }
    
    private void applyAbsoluteStep(ScrollStep step) {
        scrollFromCurrent(step.getFinalX(), step.getFinalY(), step.getDuration());
    }
    
    private void resetSteps() {
        abortScroll();
        handler.removeMessages(ScrollHandler.MSG_SCROLL_STEP);
    }
    
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
