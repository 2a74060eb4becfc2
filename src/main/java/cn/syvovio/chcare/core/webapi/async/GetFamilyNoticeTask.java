package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Sets the remark of a family member.
 */
class GetFamilyNoticeTask implements Callable {

    final FamilyApi api;
    final int familyId;
    final int userId;
    final String remark;
    final BaseSync callback;

    GetFamilyNoticeTask(FamilyApi api, int familyId, int userId, String remark, BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.userId = userId;
        this.remark = remark;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyNotice(familyId, userId, remark);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_changeUserFamilyMemberNickName_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_changeUserFamilyMemberNickName_Service);
        }
        return responseBean;
    }
}
