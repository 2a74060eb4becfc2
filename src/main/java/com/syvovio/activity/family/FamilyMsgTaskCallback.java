/*
 * Finishes FamilyMsgActivity once its command succeeds. Before that it clears the family data, and
 * any exception from the clearing is printed without stopping the finish. On failure it shows a
 * message only when the response carries data, which must be an Integer resource ID.
 */
package com.syvovio.activity.family;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

class FamilyMsgTaskCallback extends ResponseCallback {
    final FamilyMsgActivity activity;

    FamilyMsgTaskCallback(FamilyMsgActivity activity, AppContext ac) {
        super(ac);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        try {
            activity.clearFamilyData();
        } catch (Exception e) {
            e.printStackTrace();

        }
        activity.finish();
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response.getData() != null) {
            activity.showMessage((Integer) response.getData());
        }
    }
}
