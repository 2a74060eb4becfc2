/*
 * Callback for a donation request made from a DonateFragment; position identifies the item the
 * donation was for and is passed back on success.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;

/**
 * 捐钱动作的回调函数
 * 
 */
class CoinDonateCallback extends BaseSync {
    final CoinActivity.DonateFragment coinActivity;
    final int position;

    CoinDonateCallback(CoinActivity.DonateFragment coinActivity, int position) {
        this.coinActivity = coinActivity;
        this.position = position;
    }

    @Override
    public Object parseResponse(ResponseBean result, ResponseParser parser) {
        String availableMoney = handleResult(result, parser);
        return availableMoney;
    }

    /**
     * Only state 0 triggers onDonateSuccess(position) and the success toast; -5 clears the amount
     * field and shows the error toast. Any other state, or a null result, gives no feedback beyond
     * closing the loading dialog, which happens in every case.
     */
    public String handleResult(ResponseBean<?> result, ResponseParser parser) {
        if (result != null) {
            if (result.getState() == 0) {
                coinActivity.onDonateSuccess(position);
                coinActivity.activity.showToast(coinActivity.getResources().getString(R.string.donate_coin_success));
            } else if (result.getState() == -5) {
                coinActivity.coinInput.setText("");
                coinActivity.activity.showToast(coinActivity.getResources().getString(R.string.donate_coin_error));
            }
        }
        coinActivity.activity.dismissLoadingDialog();
        return null;
    }
}
