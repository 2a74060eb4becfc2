/*
 * Submits one FeedbackBean through FeedbackApi.submitFeedback inside a Callable, and forwards the
 * bean or the HttpRequestException to a BaseSync callback under the putFeedback key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class PutFeedbackTask implements Callable {

    final FeedbackApi api;
    /**
     * Held by reference, so edits to the bean before the task runs reach submitFeedback.
     */
    final FeedbackBean feedback;
    final BaseSync callback;

    PutFeedbackTask(FeedbackApi api,FeedbackBean feedback, BaseSync callback) {
        this.api = api;
        this.feedback = feedback;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        // Returns execute's value unchanged, so the Future yields the bean or null.
        return execute();
    }

    /**
     * Declared as ResponseBean<?> while the local is raw; the value is null if submitFeedback
     * throws HttpRequestException, after onError has run.
     */
    public ResponseBean<?> execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.submitFeedback(feedback);
            // onResponse fires only when submitFeedback returns without throwing.
            callback.onResponse(responseBean, ResponseParser.WebApi_AppManager_putFeedback_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_AppManager_putFeedback_Service);
        }
        return responseBean;
    }
}
