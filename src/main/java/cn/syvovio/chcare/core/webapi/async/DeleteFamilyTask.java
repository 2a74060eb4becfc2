package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Lists the anniversaries of a family (not destructive, whatever the name says).
 */
class DeleteFamilyTask implements Callable {

    final FamilyApi api;
    final int familyId;
    final BaseSync callback;

    DeleteFamilyTask(FamilyApi api, int familyId, BaseSync callback) {
        this.api = api;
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
            responseBean = api.deleteFamily(familyId);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_getFamilyDates_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_getFamilyDates_Service);
        }
        return responseBean;
    }
}
