/*
 * Fetches one page of comments for a diary within a start/end time window through
 * DiaryApi.commentList, and reports to BaseSync under the getDiaryComment key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetDiaryCommentTask implements Callable {

    final DiaryApi api;
    /**
     * Times are ints passed through unchanged; their unit, and whether the bounds are inclusive,
     * are left to commentList.
     */
    final int diaryId, startTime,  endTime,page;
    final BaseSync callback;

    GetDiaryCommentTask(DiaryApi api, int diaryId, int startTime,  int endTime,int page,BaseSync callback) {
        this.api = api;
        this.diaryId=diaryId;
        this.startTime=startTime;
        this.endTime=endTime;
        this.page=page;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * A failed request yields null from the Future after onError; exceptions other than
     * HttpRequestException skip the callback entirely.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            // Arguments go in field order diaryId, startTime, endTime, page; commentList takes no
            // page size.
            responseBean = api.commentList(diaryId, startTime,  endTime,page);
            // onResponse runs on the thread executing call.
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_getDiaryComment);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_getDiaryComment);
        }
        return responseBean;
    }
}
