/*
 * Runs FeedbackApi.queryFeedback with three integer selectors (version type, platform, channel)
 * inside a Callable. It passes the returned bean, or the HttpRequestException, to a BaseSync
 * callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetAppVersionTask implements Callable {

    final FeedbackApi api;
    /**
     * The three ints go to queryFeedback in declaration order: versionType, platform, channel. All
     * share the type int, so swapping them at construction silently changes the query.
     */
    final int versionType;
    final int platform;
    final int channel;
    final BaseSync callback;

    GetAppVersionTask(FeedbackApi api, int versionType, int platform, int channel, BaseSync callback) {
        this.api = api;
        this.versionType = versionType;
        this.platform = platform;
        this.channel = channel;
        this.callback = callback;
    }


    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * The outcome is reported under the getAppLastVersionInfo key; null is returned after
     * onError when the request throws HttpRequestException.
     */
    public ResponseBean<?> execute() {
        // Raw local, widened to ResponseBean<?> on return.
        ResponseBean responseBean = null;
        try {
            responseBean = this.api.queryFeedback(versionType, platform, channel);
            callback.onResponse(responseBean, ResponseParser.WebApi_getAppLastVersionInfo_putFeedback_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_getAppLastVersionInfo_putFeedback_Service);
        }
        return responseBean;
    }
}
