/*
 * Processes the server's app-version reply for UpdateManager. A reply with data and a non-negative
 * state is cast to AppVersion and passed to handleVersion. A reply without data sends message 1,
 * which shows the no-update toast.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.util.AppLog;

class VersionCheckResponseHandler extends BaseSync<String> {
    UpdateManager updateManager;

    VersionCheckResponseHandler(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
        if (response != null) {
            AppLog.debug("UpdateManager", "response.getData()" + response.getData() + "response.getState() = " + response.getState());
            try {

                // A reply with data but a negative state, or a null response, does nothing beyond
                // the log line.
                if (response.getData() != null) {
                    if (response.getState() >= 0) {
                        AppVersion version = (AppVersion) response.getData();

                        updateManager.handleVersion(version);
                    }
                } else {
                    updateManager.handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("UpdateManager", "e.getMessage()" + e.getMessage());
            }
        }
        return null;
    }
}
