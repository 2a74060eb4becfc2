/*
 * Sends a join or invite application with a reason. execute reads "applyType" from the Bundle: 10
 * comes from JoinFamilyClickListener and leads to sendJoinRequest, and 11 comes from
 * InviteMemberClickListener and leads to sendInviteRequest. Both requests first pass checkReason,
 * which posts an error and sends nothing when the reason is rejected.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.StringUtils;
import com.syvovio.mhomeo.R;

/**
 * 理由编辑业务
 */
public class EditReasonTask extends com.syvovio.command.task.CommandTask {
    private cn.syvovio.chcare.core.webapi.async.FamilyApi familyService =
            (cn.syvovio.chcare.core.webapi.async.FamilyApi) cn.syvovio.chcare.core.webapi.async.ApiFactory.getInstance().getApi(cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
    /**
     * Captures UserSession.CurrentUser when the task is created, so a later reassignment of
     * currentUser isn't seen here.
     */
    private com.syvovio.common.data.session.UserSession userManager = com.syvovio.common.data.session.UserSession.CurrentUser;

    @Override
    protected void execute() throws HttpRequestException {
        com.syvovio.command.core.CommandRequest request = getRequest();
        int key = request.getCommandId();
        Object param = request.getParam();

        switch (key) {
            case R.id.btn_edit_reason_send:
                Bundle reason = (Bundle) param;
                int applyType = reason.getInt("applyType");

                // An applyType other than 10 or 11, including 0 when the key is missing, sets no
                // result.
                if (applyType == 10) {
                    sendJoinRequest(param);
                } else if (applyType == 11) {
                    sendInviteRequest(param);
                }
                break;
        }
    }

    /**
     * 发送加入申请请求
     *
     * @param param
     * @throws HttpRequestException
     */
    private void sendJoinRequest(Object param) throws HttpRequestException {
        Bundle bundle = (Bundle) param;

        // Reads the familyId put there by JoinFamilyClickListener. The second argument to the
        // service is passed as null.
        int familyId = bundle.getInt("familyId");
        String reason = bundle.getString("reason");
        if (checkReason(reason)) {
            setResult(familyService.getFamilyByRole(
                    familyId,
                    null,
                    reason));
        }
    }

    /**
     * 发送邀请申请请求
     *
     * @param param
     * @throws HttpRequestException
     */
    private void sendInviteRequest(Object param) throws HttpRequestException {
        Bundle bundle = (Bundle) param;

        String userName = bundle.getString("userName");
        String reason = bundle.getString("reason");

        if (checkReason(reason)) {
            // The family ID comes from the user captured at construction, so that user must have a
            // family at that point or getFamily().getID() fails.
            setResult(familyService.getFamilyMemberByName(
                    userManager.getFamily().getID(),
                    userName,
                    reason));
        }
    }

    /**
     * 检查理由
     *
     * @param reason
     * @return
     */
    private boolean checkReason(String reason) {
        // Length is measured in bytes of the default charset, which is UTF-8 on Android. So 166
        // CJK characters (498 bytes) pass the length limit, while 167 (501 bytes) post
        // err_edit_reason. A null reason skips the length test and goes straight to
        // StringUtils.isChinese.
        boolean val = false;
        // 申请理由检查
        if (reason != null && reason.getBytes().length > 500) {
            postError(R.string.err_edit_reason);
        } else if (!StringUtils.isChinese(reason)) {
            postError(R.string.there_is_special_char);
        } else {
            val = true;
        }

        return val;
    }
}
