package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.Date;
import java.util.concurrent.Future;

/**
 * queryLocationHistory has no async wrapper here; only the last-location search and the location
 * update go to the executor.
 */
public abstract class LocationApi extends WebApiBase implements ApiMarker {

    public abstract ResponseBean searchUsersLastLocation(int uid) throws HttpRequestException;

    public abstract ResponseBean queryLocationHistory(int fid, Date start, Date end,String filter) throws HttpRequestException;

    public abstract ResponseBean updateUserCurrentLocation(Location location) throws HttpRequestException;

    /**
     * setParams runs on the caller's thread before submit, so it finishes before the task can call
     * any handler.
     */
    public <T> Future<ResponseBean> searchUsersLastLocationAsync(int uid, BaseSync<T> callback) {
        callback.setParams(uid);
        return executor.submit(new SearchLastLocationTask(this, uid, callback));
    }

    /**
     * No setParams call is made before this task is submitted.
     */
    public <T> Future<ResponseBean> updateUserCurrentLocationAsync(Location location, BaseSync<T> callback) {
        return executor.submit(new UpdateLocationTask(this, location, callback));
    }

}
