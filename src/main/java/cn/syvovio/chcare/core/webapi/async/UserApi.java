/*
 * Declares the synchronous user and family lookups that a concrete WebApiBase subclass must
 * implement. Each returns ResponseBean<?> and signals request failure with HttpRequestException,
 * and no async wrappers or tasks are defined for them here.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.Date;

public abstract class UserApi extends WebApiBase implements ApiMarker {

    public abstract ResponseBean<?> getUserById(int uid) throws HttpRequestException;

    /**
     * Takes a long id, unlike getUserById, which takes an int.
     */
    public abstract ResponseBean<?> getFamilyById(long uid) throws HttpRequestException;

    public abstract ResponseBean<?> getMemberByRole(long i, int num) throws HttpRequestException;

    public abstract ResponseBean<?> getMemberByName(long mid, String userName) throws HttpRequestException;

    /**
     * The range is given as Date objects, with a page number and a page size.
     */
    public abstract ResponseBean<?> getHistoryByRange(long froId, Date sTime, Date eTime, int page, int pageSize) throws HttpRequestException;

    /**
     * Accepts a FuncFamNumView from the fphone bean package as its only argument.
     */
    public abstract ResponseBean<?> updateFuncFamNum(FuncFamNumView fitList) throws HttpRequestException;

    public abstract ResponseBean<?> getCurrentUser() throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyMembers(long froId) throws HttpRequestException;

    public abstract ResponseBean<?> getMemberCount(long i, int num) throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyInfo(long i) throws HttpRequestException;

    public abstract ResponseBean<?> getFamilySetting(long i, int num) throws HttpRequestException;
}
