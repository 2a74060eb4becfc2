package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.service.ServiceManager.ApiFactory;
import cn.syvovio.chcare.core.webapi.service.ServiceManager.ServerType;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.request.CommandRequest;
import com.syvovio.command.task.CommandTask;
import com.syvovio.common.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * 解除家庭成员关系的异步任务
 * @ClassName: RemoveMemberTask
 */
public class RemoveMemberTask extends CommandTask {

    private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getService(
            ServerType.CHCARE_FAMILY_SERVER);

    private UserSession session = UserSession.CurrentUser;

    @Override
    protected void execute() throws HttpRequestException {
        CommandRequest request = getRequest();
        int cmd = request.getCommand();
        Object arg0 = request.getArgument();
        switch (cmd) {
        // Other commands are ignored and post no result.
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
        // The argument must be a Bundle holding a FamilyMemberInfo under "memberInfo", and the
        // session must have a current family.
        Bundle bundle = (Bundle) arg0;
        FamilyMemberInfo fmi = (FamilyMemberInfo) bundle.getSerializable("memberInfo");

        AppLog.debug(this, "fmi.getUserId() " + fmi.getUserId() + ", familyID "
                + session.getFamily().getID());
        // The server response is posted as the task result without checks.
        postResult(familyApi.getFamilyMember(fmi.getUserId(),
                session.getFamily().getID()));
    }
}
