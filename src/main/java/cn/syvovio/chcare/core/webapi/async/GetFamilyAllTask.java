package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Loads the family of the current user.
 */
class GetFamilyAllTask implements Callable {

    final FamilyApi api;
    final BaseSync callback;

    GetFamilyAllTask(FamilyApi api, BaseSync callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyAll();
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_getAllFamilyInfo_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_getAllFamilyInfo_Service);
        }
        return responseBean;
    }
}
