/*
 * Ends LoginActivity's splash when its timer animation finishes. It clears splashShowing, lets
 * onSplashEnd pick the next page, shows the form (child 1) if the splash is still displayed, and
 * removes the splash view at index 2.
 */
package com.syvovio.activity.login;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
    private final LoginActivity activity;

    SplashAnimationListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.splashShowing = false;
        activity.onSplashEnd();
        if (activity.viewFlipper.getDisplayedChild() == 2) {
        	activity.viewFlipper.setDisplayedChild(1);
        }
        activity.viewFlipper.removeViewAt(2);
    }
}
