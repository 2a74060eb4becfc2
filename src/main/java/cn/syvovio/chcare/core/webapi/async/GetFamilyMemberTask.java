package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Removes a member from the family (or the user quits).
 */
class GetFamilyMemberTask implements Callable {

    final FamilyApi api;
    final int userId;
    final int familyId;
    final BaseSync callback;

    GetFamilyMemberTask(FamilyApi api, int userId, int familyId, BaseSync callback) {
        this.api = api;
        this.userId = userId;
        this.familyId = familyId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyMember(userId, familyId);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_removeUserByMaster_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_removeUserByMaster_Service);
        }
        return responseBean;
    }
}
