package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;

class MemberLocationCallback extends DiarySync {
    final MemberDetailActivity activity;

    MemberLocationCallback(MemberDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        return handleResult(response, parser);
    }

    /**
     * 获取地址
     */
    public String handleResult(ResponseBean<?> response, ResponseParser parser) {
        // A non-negative state means success; only then is the address shown (a member who never
        // reported a place has none).
        if (response != null && response.getState() >= 0 && response.getData() != null) {
            Location loc = (Location) response.getData();

            activity.locationView.setText(loc.getAddr());
        }

        // Runs on every outcome, a null response included, so the loading dialog does not stay
        // open.
        activity.dismissLoadingDialog();

        return null;
    }
}
