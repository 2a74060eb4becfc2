/*
 * Requests data for one diary id by calling DiaryApi.commentCount, and reports the bean or the
 * HttpRequestException to BaseSync under the getDiaryByID key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetDiaryByIdTask implements Callable {

    final DiaryApi api;
    final int diaryId;
    final BaseSync callback;

    GetDiaryByIdTask(DiaryApi api,int diaryId, BaseSync callback) {
        this.api = api;
        this.diaryId=diaryId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * The Future yields the bean from commentCount, or null after onError on HttpRequestException;
     * any other exception skips the callback and fails the Future.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.commentCount(diaryId);
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_getDiaryByID);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_getDiaryByID);
        }
        return responseBean;
    }
}
