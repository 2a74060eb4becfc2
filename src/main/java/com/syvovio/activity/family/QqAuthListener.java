/*
 * Tencent SDK listener that only logs which of the error, complete or cancel outcomes occurred.
 * The activity it holds is not used by any of the three methods.
 */
package com.syvovio.activity.family;

import com.syvovio.util.AppLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ SDK回调监听
 */
class QqAuthListener implements IUiListener {
    final InviteMemberActivity activity;

    QqAuthListener(InviteMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(UiError uiError) {
        AppLog.debug(this, "onError");
    }

    @Override
    public void onComplete(Object response) {
        AppLog.debug(this, "onComplete");
    }

    @Override
    public void onCancel() {
        AppLog.debug(this, "onCancel");
    }
}
