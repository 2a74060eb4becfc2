/*
 * Pages through one user's diary entries in a time window via DiaryApi.diaryPage. It passes the
 * bean or the HttpRequestException to BaseSync and returns the bean from call.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetPersonalDiaryTask implements Callable {

    final DiaryApi api;
    /**
     * Unlike the family and comment tasks, this one carries a page size; all five ints go to
     * diaryPage in declaration order.
     */
    final int userId, startTime, endTime, page,size;
    final BaseSync callback;

    GetPersonalDiaryTask(DiaryApi api,int userId, int startTime, int endTime, int page,int size ,BaseSync callback) {
        this.api = api;
        this.userId=userId;
        this.startTime =startTime;
        this.endTime = endTime;
        this.page=page;
        this.size=size;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * Null is returned when diaryPage throws HttpRequestException, after onError; both
     * outcomes use the getPersonalDiary key.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.diaryPage(userId, startTime, endTime, page,size);
            // onResponse runs on the thread that executes call, before the bean reaches the
            // Future.
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_getPersonalDiary);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_getPersonalDiary);
        }
        return responseBean;
    }
}
