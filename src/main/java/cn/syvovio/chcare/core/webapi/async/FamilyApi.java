package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Each async method calls callback.setParams on the caller's thread, then submits a task to the
 * inherited executor and returns its Future. Because setParams returns before submit, it always
 * completes before the task can call onResponse or onError. getFamilyList has no async
 * wrapper.
 */
public abstract class FamilyApi extends WebApiBase implements ApiMarker {

    public abstract ResponseBean createFamily(String name, String pwd) throws HttpRequestException;

    public abstract ResponseBean getFamilyMemberByName(int fid, String name, String roleName) throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyDate(FamilyDateView view) throws HttpRequestException;

    public abstract ResponseBean getFamilyByCode(String code, int page, int pageSize) throws HttpRequestException;

    public abstract ResponseBean getFamilyAll() throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyCount(int fid) throws HttpRequestException;

    public abstract ResponseBean getFamilyByRole(int fid, String userCode, String roleName) throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyDateRange(FamilyDateView view) throws HttpRequestException;

    public abstract ResponseBean<?> getFamilyStatus(int fid) throws HttpRequestException;

    public abstract ResponseBean<?> deleteFamily(int fid) throws HttpRequestException;


    public abstract ResponseBean getFamilyById(int fid) throws HttpRequestException;

    public abstract ResponseBean getFamilyMember(int fid, int uid) throws HttpRequestException;

    public abstract ResponseBean getFamilyNotice(int fid, int pageNum, String userCode) throws HttpRequestException;

    public abstract ResponseBean updateFamilyInfo(int id, int role, String code, String title, Location location)
            throws HttpRequestException;

    public abstract ResponseBean getFamilyList(int number, int pageSize, String title, boolean num2, String title1)
            throws HttpRequestException;

    public abstract ResponseBean<?> uploadFamilyIcon(int fid, File file) throws HttpRequestException;

    /**
     * The password reaches CreateFamilyTask as its second string, which that task stores as
     * familyCode and forwards as createFamily's second argument.
     */
    public <T> Future<ResponseBean> createFamilyAsync(String familyName, String familyPwd, BaseSync<T> callback) {
        callback.setParams(familyName, familyPwd);
        return executor.submit(new CreateFamilyTask(this, familyName, familyPwd, callback));
    }

    /**
     * setParams receives only fid and name; pwd goes to the task but not to setParams.
     */
    public <T> Future<ResponseBean> getFamilyMemberByNameAsync(int fid, String name, String pwd, BaseSync<T> callback) {
        callback.setParams(fid, name);
        return executor.submit(new GetFamilyMemberByNameTask(this, fid, name, pwd, callback));
    }

    public <T> Future<ResponseBean> getFamilyByCodeAsync(String code, int pageNum, int pageSize, BaseSync<T> callback) {
        callback.setParams(code, pageNum, pageSize);
        return executor.submit(new GetFamilyByCodeTask(this, code, pageNum, pageSize, callback));
    }

    /**
     * roleName is passed to the task but left out of setParams.
     */
    public <T> Future<ResponseBean> getFamilyByRoleAsync(int fid, String userCode, String roleName, BaseSync<T> callback) {
        callback.setParams(fid, userCode);
        return executor.submit(new GetFamilyByRoleTask(this, fid, userCode, roleName, callback));
    }

    /**
     * setParams is called with no arguments, matching the argument-free task.
     */
    public <T> Future<ResponseBean> getFamilyAllAsync(BaseSync<T> callback) {
        callback.setParams();
        return executor.submit(new GetFamilyAllTask(this, callback));
    }

    /**
     * The log string is forwarded to the task, which is the userCode position of getFamilyNotice.
     */
    public <T> Future<ResponseBean> getFamilyNoticeAsync(int fid, int pageNum, String log, BaseSync<T> callback) {
        callback.setParams(fid, pageNum, log);
        return executor.submit(new GetFamilyNoticeTask(this, fid, pageNum, log, callback));
    }


    public <T> Future<ResponseBean> getFamilyByIdAsync(int fid, BaseSync<T> callback) {
        callback.setParams(fid);
        return executor.submit(new GetFamilyByIdTask(this, fid, callback));
    }

    public <T> Future<ResponseBean> getFamilyMemberAsync(int fid, int id, BaseSync<T> callback) {
        callback.setParams(fid, id);
        return executor.submit(new GetFamilyMemberTask(this, fid, id, callback));
    }


    /**
     * All five values go to setParams and to the task in the same order; the task maps them to
     * familyId, type, name, description and location.
     */
    public <T> Future<ResponseBean> updateFamilyInfoAsync(int i, int num, String code, String title, Location location, BaseSync<T> callback) {
        callback.setParams(i, num, code, title, location);
        return executor.submit(new UpdateFamilyInfoTask(this, i, num, code, title, location, callback));
    }

    /**
     * This and the following methods return Future<ResponseBean<?>>, while the earlier ones return
     * the raw Future<ResponseBean>.
     */
    public <T> Future<ResponseBean<?>> uploadFamilyIconAsync(int fid, File file, BaseSync<T> callback) {
        callback.setParams(fid, file);
        return executor.submit(new UploadFamilyIconTask(this, fid, file, callback));
    }

    public <T> Future<ResponseBean<?>> getFamilyCountAsync(int fid, BaseSync<T> callback) {
        callback.setParams(fid);
        return executor.submit(new GetFamilyCountTask(this, fid, callback));
    }

    /**
     * The same FamilyDateView reference goes to setParams and to the task, so changes made after
     * this call can reach the request.
     */
    public <T> Future<ResponseBean<?>> getFamilyDateAsync(FamilyDateView view, BaseSync<T> callback) {
        callback.setParams(view);
        return executor.submit(new GetFamilyDateTask(this, view, callback));
    }


    public <T> Future<ResponseBean<?>> getFamilyStatusAsync(int fid, BaseSync<T> callback) {
        callback.setParams(fid);
        return executor.submit(new GetFamilyStatusTask(this, fid, callback));
    }

    public <T> Future<ResponseBean<?>> deleteFamilyAsync(int fid, BaseSync<T> callback) {
        callback.setParams(fid);
        return executor.submit(new DeleteFamilyTask(this, fid, callback));
    }

    public <T> Future<ResponseBean<?>> getFamilyDateRangeAsync(FamilyDateView view, BaseSync<T> callback) {
        callback.setParams(view);
        return executor.submit(new GetFamilyDateRangeTask(this, view, callback));
    }

}
