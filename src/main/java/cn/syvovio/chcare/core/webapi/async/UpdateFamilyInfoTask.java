/*
 * Updates a family's settings through FamilyApi.updateFamilyInfo, as the task that
 * updateFamilyInfoAsync submits. It reports the returned bean or the HttpRequestException to
 * BaseSync under the updateFamilyInfo key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class UpdateFamilyInfoTask implements Callable {

    final FamilyApi api;
    /**
     * The five values map by position to updateFamilyInfo's id, role, code, title and location
     * parameters, so type becomes role and name becomes code.
     */
    final int familyId;
    final int type;
    final String name;
    final String description;
    /**
     * Reference shared with the caller, so changes to the Location before the task runs reach the
     * request.
     */
    final Location location;
    final BaseSync callback;

    UpdateFamilyInfoTask(FamilyApi api, int familyId, int type, String name, String description, Location location ,BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.type = type;
        this.name = name;
        this.description=description;
        this.location=location;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        // Delegates only; the Future yields execute's result.
        return execute();
    }

    /**
     * On HttpRequestException onError runs and null is returned; other exceptions skip the
     * callback and fail the Future.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.updateFamilyInfo(familyId, type, name, description,location);
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_updateFamilyInfo_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_updateFamilyInfo_Service);
        }
        return responseBean;
    }
}
