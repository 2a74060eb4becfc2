/*
 * Lists the diary entries of one family for a time window and page via DiaryApi.listDiaries. It
 * delivers the bean to BaseSync under the getFamilyDiary key and returns it from call.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetFamilyDiaryTask implements Callable {

    final DiaryApi api;
    /**
     * Forwarded to listDiaries as familyId, startTime, endTime, page in that order; no page size
     * is sent.
     */
    final int familyId, startTime, endTime, page;
    final BaseSync callback;

    GetFamilyDiaryTask(DiaryApi api, int familyId, int startTime, int endTime, int page, BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.callback = callback;

    }

    @Override
    public Object call() throws Exception {
        // Delegates, so the Future's value is exactly what execute returns, including null after a
        // failed request.
        return this.execute();
    }

    /**
     * Null is returned after onError when listDiaries throws HttpRequestException; other
     * exceptions reach the Future without any callback.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.listDiaries(familyId, startTime, endTime, page);
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_getFamilyDiary);
        } catch (HttpRequestException ex) {
            callback.onError(ex, ResponseParser.WebApi_FamilyDiary_getFamilyDiary);
        }
        return responseBean;
    }
}
