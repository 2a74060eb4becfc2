/*
 * Shows or hides the date strip's arrows from the current scroll offset. The left arrow hides at
 * offset 0. The right arrow hides at the largest offset, grid width minus view width, so a
 * 700-wide grid in a 300-wide view hides it at 400.
 */
package com.syvovio.activity.where;

import android.view.View;

class ScrollArrowUpdater implements Runnable {
	final SlideDateView slideDateView;

    ScrollArrowUpdater(SlideDateView slideDateView) {
        this.slideDateView = slideDateView;
    }

	@Override
	public void run() {
		int scrollX = slideDateView.scrollView.getScrollX();
		System.out.println(scrollX);
		if (scrollX == 0) {
			slideDateView.leftArrow.setVisibility(View.GONE);
		} else {
			slideDateView.leftArrow.setVisibility(View.VISIBLE);
		}
		System.out.println(slideDateView.scrollView.getWidth());
		System.out.println(slideDateView.gridView.getWidth());
		if (scrollX == (slideDateView.gridView.getWidth() - slideDateView.scrollView.getWidth())) {
			slideDateView.rightArrow.setVisibility(View.GONE);
		} else {
			slideDateView.rightArrow.setVisibility(View.VISIBLE);
		}
		// This final check hides the right arrow whenever the grid fits. For example, a 300-wide
		// grid in a 400-wide view gives -100, which the equality above never matches.
		if (slideDateView.gridView.getWidth() <= slideDateView.scrollView.getWidth()) {
			slideDateView.rightArrow.setVisibility(View.GONE);
		}
	}
}
