/*
 * Deletes one diary by id through DiaryApi.deleteDiary, as a Callable whose result is the returned
 * bean, and reports the outcome to BaseSync under the deletePersonalDiary key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class DeletePersonalDiaryTask implements Callable {

    final DiaryApi api;
    /**
     * Primitive copy of the id, so later changes by the caller cannot affect the request.
     */
    final int diaryId;
    final BaseSync callback;

    DeletePersonalDiaryTask(DiaryApi api,int diaryId, BaseSync callback) {
        this.api = api;
        this.diaryId=diaryId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        // execute declares no checked exceptions, so nothing checked leaves call despite its
        // throws clause.
        return execute();
    }

    /**
     * onResponse runs only after deleteDiary returns; on HttpRequestException onError runs
     * instead and the Future yields null.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.deleteDiary(diaryId);
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_deletePersonalDiary);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_deletePersonalDiary);
        }
        return responseBean;
    }
}
