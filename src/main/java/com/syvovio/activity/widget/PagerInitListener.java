/*
 * Runs loadExpressions when the pager reports onInit; loadExpressions then reads the pager's
 * measured size to lay out the pages.
 */
package com.syvovio.activity.widget;

import com.syvovio.activity.widget.input.ExpressionViewPager;

class PagerInitListener implements ExpressionViewPager.OnInitListener {
    final CommentInputPopup owner;

    PagerInitListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    public void onInit() {
        owner.loadExpressions();
    }
}
