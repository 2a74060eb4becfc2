/*
 * Closes FamilyGradeActivity by calling finish whenever the view it is attached to is clicked.
 */
package com.syvovio.activity.family;

import android.view.View;

/**
 * 关闭评级页面
 */
class FamilyGradeCloseListener implements View.OnClickListener {
    final FamilyGradeActivity activity;

    FamilyGradeCloseListener(FamilyGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
