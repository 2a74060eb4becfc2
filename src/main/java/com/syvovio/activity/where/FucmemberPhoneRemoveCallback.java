/*
 * Updates the number slots after a successful delete. The slot named by type (1, 2 or 3) shows its
 * empty view and hides its filled item. The first funcFamList entry whose seq equals type is then
 * removed. The response state is not examined, and a failure shows the Integer message code.
 */
package com.syvovio.activity.where;

import android.view.View;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

class FucmemberPhoneRemoveCallback extends ResponseCallback {
    final int type;
    final FucmemberPhoneActivity fucmemberPhoneActivity;

    FucmemberPhoneRemoveCallback(FucmemberPhoneActivity fucmemberPhoneActivity, AppContext appContext, int type) {
        super(appContext);
        this.fucmemberPhoneActivity = fucmemberPhoneActivity;
        this.type = type;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        // A type other than 1 to 3 changes no views but still goes on to search the list.
        switch (type) {
            case 1:
                fucmemberPhoneActivity.oneNumberView.setVisibility(View.VISIBLE);
                fucmemberPhoneActivity.numberOneItem.setVisibility(View.GONE);
                break;

            case 2:
                fucmemberPhoneActivity.twoNumberView.setVisibility(View.VISIBLE);
                fucmemberPhoneActivity.numberTwoItem.setVisibility(View.GONE);
                break;

            case 3:
                fucmemberPhoneActivity.threeNumberView.setVisibility(View.VISIBLE);
                fucmemberPhoneActivity.numberThreeItem.setVisibility(View.GONE);
                break;
        }

        // The break removes only the first match and stops the loop before the removal can shift
        // the later indexes.
        for (int i = 0; i < fucmemberPhoneActivity.funcFamList.size(); i++) {
            FuncFamNumView famNumView = fucmemberPhoneActivity.funcFamList.get(i);
            if (famNumView.getSeq() == type) {
                fucmemberPhoneActivity.funcFamList.remove(i);
                break;
            }
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberPhoneActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
