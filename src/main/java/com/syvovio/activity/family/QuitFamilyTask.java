/*
 * Background command for the quit button: only command ID R.id.btn_my_family_quit does anything,
 * and it sends the current session user's ID and family ID through FamilyApi.getFamilyMember,
 * storing the return value with setResult.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.task.CommandTask;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * 退出家庭异步任务
 * @ClassName: QuitFamilyTask
 */
public class QuitFamilyTask extends CommandTask {

    private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getApi(
            ServerType.CHCARE_FAMILY_SERVER);

    private UserSession session = UserSession.CurrentUser;

    @Override
    protected void execute() throws HttpRequestException {
        CommandRequest request = getRequest();
        int cmd = request.getCommandId();
        switch (cmd) {
        case R.id.btn_my_family_quit:
            quitFamily();
            break;
        default:
            break;
        }
    }

    /**
     * 退出家庭
     */
    private void quitFamily() throws HttpRequestException {
        // The session user and family must both be set before this runs; neither is checked here,
        // and other command IDs leave no result.
        setResult(familyApi.getFamilyMember(session
                .getUser().getID(), session.getFamily().getID()));
    }
}
