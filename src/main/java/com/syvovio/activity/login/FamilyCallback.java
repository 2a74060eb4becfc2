/*
 * Callback for the request sent by LoginActivity.loadFamily; it adds nothing beyond storing the
 * activity.
 */
package com.syvovio.activity.login;

import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

class FamilyCallback extends FamilyDataSync<String> {
    final LoginActivity activity;

    FamilyCallback(LoginActivity activity, Object provider) {
        super(provider);
        this.activity = activity;
    }
}
