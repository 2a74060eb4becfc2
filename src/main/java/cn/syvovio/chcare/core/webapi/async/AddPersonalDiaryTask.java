/*
 * Publishes a personal diary entry plus an accompanying list through DiaryApi.publishDiary. It
 * reports to a BaseSync callback under the addPersonalDiary key and returns the bean from call.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class AddPersonalDiaryTask implements Callable {

    final DiaryApi api;
    final DiaryInfo info;
    /**
     * Raw ArrayList handed to publishDiary as is; the task keeps the caller's reference, so
     * changes made to it before the task runs reach the request.
     */
    final ArrayList list;
    final BaseSync callback;

    AddPersonalDiaryTask(DiaryApi api, DiaryInfo info, ArrayList list, BaseSync callback) {
        this.api = api;
        this.info = info;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * Only HttpRequestException goes to onError, and the returned bean stays null then; any
     * other exception escapes to the Future with no callback.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.publishDiary(info, list);
            // onResponse runs on the thread executing call, not on the one that created the task.
            callback.onResponse(responseBean, ResponseParser.WebApi_FamilyDiary_addPersonalDiary);

        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_FamilyDiary_addPersonalDiary);
        }
        return responseBean;
    }
}
