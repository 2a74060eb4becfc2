/*
 * Runs two commands for the current family. One updates its address with a new Location taken from
 * the Bundle, and the other stores getFamilyCount for the family's ID as the result. Both read the
 * family from UserSession.CurrentUser. The address update first checks through isValidAddress that
 * the location is actually new, and sends nothing otherwise.
 */
package com.syvovio.activity.family;

import android.os.Bundle;
import android.text.TextUtils;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.mhomeo.R;

/**
 * 家庭地址变更业务
 */
public class FamilyAddressTask extends com.syvovio.command.task.CommandTask {
    private cn.syvovio.chcare.core.webapi.async.FamilyApi familyService =
            (cn.syvovio.chcare.core.webapi.async.FamilyApi) cn.syvovio.chcare.core.webapi.async.ApiFactory.getInstance().getApi(cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

    @Override
    protected void execute() throws HttpRequestException {
        com.syvovio.command.core.CommandRequest request = getRequest();
        int key = request.getCommandId();
        Object param = request.getParam();

        switch (key) {
            case R.string.command_modify_family_address:
                modifyFamilyAddress(param);
                break;
            case R.string.command_delete_family_photo:
                //当前用户已有家庭时
                if (null != com.syvovio.common.data.session.UserSession.CurrentUser.getFamily()) {
                    setResult(familyService.getFamilyCount(com.syvovio.common.data.session.UserSession.CurrentUser.getFamily().getID()));
                }
                break;
        }
    }

    /**
     * 修改家庭地址
     *
     * @param param
     * @throws HttpRequestException
     */
    private void modifyFamilyAddress(Object param) throws HttpRequestException {
        Bundle bundle = (Bundle) param;
        // The Location must have been stored under "location" as a Serializable. A missing key
        // yields null, which isValidAddress rejects.
        Location location = (Location) bundle.getSerializable("location");

        if (isValidAddress(location)) {
            //更新家庭信息
            setResult(familyService.updateFamilyInfo(
                    com.syvovio.common.data.session.UserSession.CurrentUser.getFamily().getID(),
                    com.syvovio.common.data.session.UserSession.CurrentUser.getUser().getID(),
                    com.syvovio.common.data.session.UserSession.CurrentUser.getFamily().getName(),
                    com.syvovio.common.data.session.UserSession.CurrentUser.getFamily().getSign(),
                    location));
        }
    }

    /**
     * A false result leaves the result unset and makes no network call. For example, the same
     * address text with lat 31.2 in both old and new is rejected, while lat 31.2 against 31.21 is
     * accepted.
     */
    private boolean isValidAddress(Location location) {
        //修改后的家庭地址和原家庭地址
        Location old = com.syvovio.common.data.session.UserSession.CurrentUser.getFamily().getHouseAddr();
        // A null location is rejected, and with no old address any location is accepted. Otherwise
        // it is accepted when the address text differs or either coordinate differs by exact
        // double comparison.
        return location != null && (old == null
                || !TextUtils.equals(location.getAddr(), old.getAddr())
                || location.getLat() != old.getLat()
                || location.getLng() != old.getLng());
    }
}
