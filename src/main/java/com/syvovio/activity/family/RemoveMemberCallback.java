/*
 * Handles the remove-member response. On a non-negative state it shows a success toast and
 * finishes MemberDetailActivity. On a null response or a negative state it dismisses the loading
 * dialog and shows a failure toast. The constructor passes its param to the parent class.
 */
package com.syvovio.activity.family;

import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.mhomeo.R;

/**
 * 移除家庭成员回调监听类
 */
class RemoveMemberCallback extends FamilyDataSync<String> {
    final MemberDetailActivity activity;

    RemoveMemberCallback(MemberDetailActivity activity, Object param) {
        super(param);
        this.activity = activity;
    }

    @Override
    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        if (responseBean != null && responseBean.getState() >= 0) {
            Toast.makeText(activity, R.string.remove_member_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.dismissLoadingDialog();
            Toast.makeText(activity, R.string.remove_member_fail, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
