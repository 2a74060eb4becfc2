/*
 * Runs the create-family and upload-family-photo commands against the family API. execute reads
 * the command id and its Bundle parameter, and the matching private method calls the service and
 * stores the reply through setResult. Any other command id sets no result.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.AppLog;
import com.syvovio.mhomeo.R;

import java.io.File;

/**
 * 创建家庭业务
 */
public class CreateFamilyTask extends com.syvovio.command.task.CommandTask {
    private cn.syvovio.chcare.core.webapi.async.FamilyApi familyService =
            (cn.syvovio.chcare.core.webapi.async.FamilyApi) cn.syvovio.chcare.core.webapi.async.ApiFactory.getInstance().getApi(cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

    @Override
    protected void execute() throws HttpRequestException {
        // The parameter must be a Bundle for both branches, since each one casts it without a
        // check.
        com.syvovio.command.core.CommandRequest request = getRequest();
        int key = request.getCommandId();
        Object param = request.getParam();

        switch (key) {
            case R.string.command_upload_family_photo:
                uploadFamilyPhoto(param);
                break;
            case R.id.btn_cf:
                createFamily(param);
                break;
        }
    }

    /**
     * 创建家庭请求
     *
     * @param param 值对象
     * @throws HttpRequestException
     */
    private void createFamily(Object param) throws HttpRequestException {
        AppLog.debug(CreateFamilyTask.this, "doCreateFamily");
        // The Bundle supplies the keys "familyName" and "familyDescribe", and both are passed
        // unchanged to createFamily.
        Bundle bundle = (Bundle) param;

        //获得家庭名称和家庭描述信息
        String name = bundle.getString("familyName");
        String describe = bundle.getString("familyDescribe");

        setResult(familyService.createFamily(name, describe));
    }


    /**
     * 上传家庭头像
     *
     * @param param
     * @throws HttpRequestException
     */
    private void uploadFamilyPhoto(Object param) throws HttpRequestException {
        AppLog.debug(CreateFamilyTask.this, "doUploadFamilyPhoto");
        Bundle bundle = (Bundle) param;

        //上传家庭头像接口
        int familyId = bundle.getInt("familyId");
        String filePath = bundle.getString("filePath");
        File photo = new File(filePath);

        setResult(familyService.uploadFamilyIcon(familyId, photo));
    }
}
