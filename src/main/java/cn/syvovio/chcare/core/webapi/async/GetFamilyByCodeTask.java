package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Searches families by keyword, one page.
 */
class GetFamilyByCodeTask implements Callable {

    final FamilyApi api;
    final String keyword;
    final int offset;
    final int count;
    final BaseSync callback;

    GetFamilyByCodeTask(FamilyApi api, String keyword, int offset, int count, BaseSync callback) {
        this.api = api;
        this.keyword = keyword;
        this.offset = offset;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.getFamilyByCode(keyword, offset, count);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_searchFamily_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_searchFamily_Service);
        }
        return responseBean;
    }
}
