package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Applies to join a family, with a reason.
 */
class GetFamilyByRoleTask implements Callable {

    final FamilyApi api;
    final int familyId;
    final String userCode;
    final String reason;
    final BaseSync callback;

    GetFamilyByRoleTask(FamilyApi api, int familyId, String userCode, String reason, BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.userCode = userCode;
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
            responseBean = api.getFamilyByRole(familyId, userCode, reason);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_applyJoinFamily_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_applyJoinFamily_Service);
        }
        return responseBean;
    }
}
