package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;

import java.util.concurrent.Callable;

/**
 * Adds an anniversary to the family.
 */
class GetFamilyDateTask implements Callable {

    final FamilyApi api;
    final FamilyDateView view;
    final BaseSync callback;

    GetFamilyDateTask(FamilyApi api, FamilyDateView view, BaseSync callback) {
        this.api = api;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyDate(view);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_addFamilyDates_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_addFamilyDates_Service);
        }
        return responseBean;
    }
}
