/*
 * Keeps one page dot enabled. On each change of page it disables the dot of the remembered page,
 * enables the selected one and remembers the new position. currentPage starts at 0 to match the
 * dot that loadExpressions enables first.
 */
package com.syvovio.activity.widget;

import android.support.v4.view.ViewPager;

/**
 * 表情分页指示变化监听
 *		默认为第一项
 */
class PageIndicatorListener implements ViewPager.OnPageChangeListener {
	
	final CommentInputPopup owner;
	private int currentPage;

    PageIndicatorListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
        currentPage = 0;
    }
    /**
     * 页码滑动中
     */
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        if (position != currentPage) {
            owner.indicators.get(currentPage).setEnabled(false);
            owner.indicators.get(position).setEnabled(true);
            currentPage = position;
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
