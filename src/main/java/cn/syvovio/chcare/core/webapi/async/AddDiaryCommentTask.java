/*
 * Sends one diary comment through DiaryApi.addComment as a Callable, then reports the outcome to a
 * BaseSync callback under the addDiaryComment key before returning the bean.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

/**
 * Implements raw Callable, so call returns Object and the Future's element type comes from
 * wherever the task is submitted.
 */
class AddDiaryCommentTask implements Callable {

    final DiaryApi api;
    final DiaryComment comment;
    final BaseSync callback;

    AddDiaryCommentTask(DiaryApi api, DiaryComment comment, BaseSync callback) {
        this.api = api;
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * onError receives only HttpRequestException; the result is null then, so users of the
     * Future must check for it.
     */
    public ResponseBean execute() {
        // Stays null unless addComment returns, and that null is what a failed request leaves
        // behind.
        ResponseBean responseBean = null;
        try {
            responseBean = api.addComment(comment);
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_addDiaryComment);

        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_addDiaryComment);
        }
        return responseBean;
    }
}
