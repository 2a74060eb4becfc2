/*
 * Runs the header retract animation. Each message with what 1 carries the current margin in arg1
 * and the target in arg2; the handler moves the margin 15 px toward the target and asks
 * animateMargin for the next step, ending exactly on the target.
 */
package com.syvovio.activity.photo.refresh;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler
{

    final PullDownScrollView scrollView;

    ScrollHandler(PullDownScrollView pulldownscrollview)
    {
        super();
        scrollView = pulldownscrollview;	
    }

    public void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
        default:
            return;
        case 1:
            int i = paramMessage.arg1;
            int j = paramMessage.arg2;

            // For example, going from -40 toward -150 steps through -55, -70 and so on to -145;
            // the next value, -160, is not above -150, so the margin is set to -150 and the steps
            // stop.
            int k = i + -15;
            if(k > j){
            	scrollView.setMargin(k);
            	scrollView.animateMargin(k, j);
            }else{
            	scrollView.setMargin(j);
            	
            	// Reaching a target of 0 re-applies the current state to the header and calls the
            	// refresh listener.
            	if (j == 0) {
					scrollView.updateState(scrollView.state, false);
					scrollView.notifyRefreshListener();
				}
            }

        }
    }
}
