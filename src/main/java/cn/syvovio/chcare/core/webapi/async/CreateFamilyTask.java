/*
 * Creates a family through FamilyApi.createFamily with a name and code, as the task that
 * createFamilyAsync submits. It reports the result to BaseSync under the createFamily key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class CreateFamilyTask implements Callable {

    final FamilyApi api;
    final String familyName;
    /**
     * Filled from createFamilyAsync's familyPwd argument and sent as createFamily's second
     * parameter, pwd.
     */
    final String familyCode;
    final BaseSync callback;

    CreateFamilyTask(FamilyApi api, String familyName, String familyCode, BaseSync callback) {
        this.api = api;
        this.familyName = familyName;
        this.familyCode = familyCode;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * Null is returned after onError on HttpRequestException; any other exception reaches only
     * the Future.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            responseBean = api.createFamily(familyName, familyCode);
            // Runs on the executor's worker thread, after createFamilyAsync has called setParams
            // with the same two strings.
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_createFamily_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_createFamily_Service);
        }
        return responseBean;
    }
}
