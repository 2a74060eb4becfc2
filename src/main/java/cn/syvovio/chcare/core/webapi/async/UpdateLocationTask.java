/*
 * Sends a user's current Location through LocationApi.updateUserCurrentLocation, as the task that
 * updateUserCurrentLocationAsync submits, and reports to BaseSync under the
 * updateUserCurrentLocation key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class UpdateLocationTask implements Callable {

    final LocationApi api;
    /**
     * Reference kept as given, so edits to this Location before the task runs reach the request.
     */
    final Location location;
    final BaseSync callback;

    UpdateLocationTask(LocationApi api, Location location, BaseSync callback) {
        this.api = api;
        this.location = location;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        // Plain delegation; the Future's value is execute's return, or null after
        // HttpRequestException.
        return execute();
    }

    /**
     * On HttpRequestException the callback gets onError and the Future yields null; any other
     * exception reaches only the Future.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.updateUserCurrentLocation(location);
            // onResponse is called on the executor's worker thread once the request returns.
            callback.onResponse(responseBean, ResponseParser.WebApi_Location_updateUserCurrentLocation_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Location_updateUserCurrentLocation_Service);
        }
        return responseBean;
    }
}
