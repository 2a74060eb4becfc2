package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Deletes an anniversary by its ID.
 */
class GetFamilyStatusTask implements Callable {

    final FamilyApi api;
    final int dateId;
    final BaseSync callback;

    GetFamilyStatusTask(FamilyApi api, int dateId, BaseSync callback) {
        this.api = api;
        this.dateId = dateId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyStatus(dateId);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_DeleteFamilyDates_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_DeleteFamilyDates_Service);
        }
        return responseBean;
    }
}
