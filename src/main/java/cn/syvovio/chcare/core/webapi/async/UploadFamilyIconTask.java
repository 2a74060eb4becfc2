/*
 * Uploads one icon File for a family through FamilyApi.uploadFamilyIcon, as the task that
 * uploadFamilyIconAsync submits, and reports to BaseSync under the uploadFamilyIcon key.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.io.File;
import java.util.concurrent.Callable;

class UploadFamilyIconTask implements Callable {

    final FamilyApi api;
    final int familyId;
    /**
     * The File is only passed along; nothing here checks that it exists or is readable before the
     * upload.
     */
    final File iconFile;
    final BaseSync callback;

    UploadFamilyIconTask(FamilyApi api, int familyId, File iconFile, BaseSync callback) {
        this.api = api;
        this.familyId = familyId;
        this.iconFile = iconFile;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * Null is returned after onError on HttpRequestException; this raw bean is what the Future
     * from uploadFamilyIconAsync yields.
     */
    public ResponseBean execute() {
        ResponseBean responseBean = null;
        try {
            // uploadFamilyIcon returns ResponseBean<?>, which is stored in the raw local without a
            // cast.
            responseBean = api.uploadFamilyIcon(familyId, iconFile);
            // Runs on the executor's worker thread after uploadFamilyIconAsync has called
            // setParams with familyId and the file.
            callback.onResponse(responseBean, ResponseParser.WebApi_Family_uploadFamilyIcon_Service);
        } catch (HttpRequestException e) {
            callback.onError(e, ResponseParser.WebApi_Family_uploadFamilyIcon_Service);
        }
        return responseBean;
    }
}
