/*
 * Fetches a user's last known location via LocationApi.searchUsersLastLocation, as the task that
 * searchUsersLastLocationAsync submits, and reports under the searchUsersLastLocation key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class SearchLastLocationTask implements Callable {

    final LocationApi api;
    /**
     * Receives the uid that searchUsersLastLocationAsync also passes to setParams before
     * submitting.
     */
    final int userId;
    final BaseSync callback;

    SearchLastLocationTask(LocationApi api, int userId, BaseSync callback) {
        this.api = api;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        // Delegates, so the Future's value matches execute's result, null included.
        return execute();
    }

    /**
     * onResponse follows a returned bean; onError follows HttpRequestException and leaves
     * the result null. Other exceptions fail the Future with no callback.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.searchUsersLastLocation(userId);
            // onResponse runs on the executor's worker thread, not on the thread that called
            // searchUsersLastLocationAsync.
            callback.onResponse(responseBean, ResponseParser.WebApi_Location_searchUsersLastLocation_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Location_searchUsersLastLocation_Service);
        }
        return responseBean;
    }
}
