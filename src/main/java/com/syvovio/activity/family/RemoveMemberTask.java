/*
 * Background command for the remove-member button: it takes the member from the memberInfo
 * Serializable in the request's Bundle and sends that member's user ID with the session family's
 * ID through FamilyApi.getFamilyMember, storing the return value with setResult. Other command IDs
 * do nothing.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.task.CommandTask;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * 解除家庭成员关系的异步任务
 * @ClassName: RemoveMemberTask
 */
public class RemoveMemberTask extends CommandTask {

    private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getApi(
            ServerType.CHCARE_FAMILY_SERVER);

    private UserSession session = UserSession.CurrentUser;

    @Override
    protected void execute() throws HttpRequestException {
        CommandRequest request = getRequest();
        int cmd = request.getCommandId();
        Object arg0 = request.getParam();
        switch (cmd) {
        case R.id.btn_remove_member:
            removeMember(arg0);
            break;
        default:
            break;
        }
    }

    /**
     * 解除成员关系
     */
    private void removeMember(Object arg0)
            throws HttpRequestException {
        // The request param must be a Bundle with a memberInfo extra, and the session must hold a
        // family; none of this is checked before use.
        Bundle bundle = (Bundle) arg0;
        FamilyMemberInfo fmi = (FamilyMemberInfo) bundle.getSerializable("memberInfo");

        AppLog.debug(this, "fmi.getUserId() " + fmi.getUserId() + ", familyID "
                + session.getFamily().getID());
        setResult(familyApi.getFamilyMember(fmi.getUserId(),
                session.getFamily().getID()));
    }
}
