/*
 * Callback for the daily coin claim on GetMyCoinActivity that updates the screen and reports an
 * analytics event for the outcome.
 */
package com.syvovio.activity.me;

import java.util.Properties;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;
import com.tencent.stat.StatService;

/**
 * 得到签到回调函数
 * 
 */
class GetCoinCallback extends BaseSync {
    final GetMyCoinActivity activity;

    GetCoinCallback(GetMyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean result, ResponseParser parser) {
        String info = this.handleResult(result, parser);
        return info;
    }

    public String handleResult(ResponseBean<?> result, ResponseParser parser) {
        // Null or negative results fall through to the failure toast; states above 1 match neither
        // inner branch and only close the dialog.
        if (result != null && result.getState() >= 0) {
            if (result.getState() == 0) {
                // State 0 is a new claim: experience is added, coinChanged marks the balance as
                // changed, the button is disabled and coinHelper is shown.
                activity.addExperience();
                activity.coinChanged = true;
                activity.updateCoinButton(false);// 更新按钮
                activity.coinHelper.show();
                // 发送我得到了钱
                Properties properties = new Properties();
                // The event records 50 coins for a claim; the state 1 branch below records -1.
                properties.setProperty("coin", "50");
                StatService.trackCustomKVEvent(activity, "get_coin", properties);
            } else if (result.getState() == 1) {
                activity.updateCoinButton(false);// 更新按钮
                activity.showToast(activity.getResources().getString(R.string.has_got_coin));
                Properties properties = new Properties();
                properties.setProperty("coin", "-1");
                StatService.trackCustomKVEvent(activity, "get_coin", properties);
            }
        } else {
            activity.showToast(activity.getResources().getString(R.string.got_coin_failed));
        }
        activity.dismissLoadingDialog();
        return null;
    }

}
