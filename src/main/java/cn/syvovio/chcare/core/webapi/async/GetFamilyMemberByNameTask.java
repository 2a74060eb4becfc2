package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Invites a user into the family, with a reason.
 */
class GetFamilyMemberByNameTask implements Callable {

    final FamilyApi api;
    final int familyId;
    final String userName;
    final String reason;
    final BaseSync callback;

    GetFamilyMemberByNameTask(FamilyApi api, int familyId, String userName, String reason, BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.userName = userName;
        this.reason = reason;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyMemberByName(familyId, userName, reason);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_inviteMember_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_inviteMember_Service);
        }
        return responseBean;
    }
}
