/*
 * Background command that edits family data from a Bundle holding applyType, modifiedText and
 * defaultText. execute copies applyType into the modifyType field, and each edit method first runs
 * checkInput, which reads that same field, so the field must be set before any check. Accepted
 * input is sent through FamilyApi and its return value stored with setResult. Rejected input
 * reports an error through postError and stores nothing, except that text equal to defaultText
 * stores a null result. Family and user come from UserSession.CurrentUser.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.task.CommandTask;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

public class ModifyFamilyTask extends CommandTask {

    private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getApi(
            ServerType.CHCARE_FAMILY_SERVER);

    private UserSession session = UserSession.CurrentUser;
    /** 修改的类型 */
    private int modifyType;

    @Override
    protected void execute() throws HttpRequestException {
        CommandRequest request = getRequest();
        int cmd = request.getCommandId();
        Object arg0 = request.getParam();
        switch (cmd) {
        case R.id.btn_modify_msg_finish:// 修改完成按钮 修改家庭名，签名，备注
            modifyType = ((Bundle) arg0).getInt("applyType");
            // Without a session family or user nothing is sent and no result is set, since every
            // edit below reads IDs from both.
            if (session.getFamily() == null || session.getUser() == null)
                return;
            switch (modifyType) {
            case 12:// 修改家庭签名
                modifyFamilySign(arg0);
                break;
            case 13:// 修改家庭名称
                modifyFamilyName(arg0);
                break;
            case 14:// 修改用户备注
                modifyMemberRemark(arg0);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * 修改家庭签名
     */
    private void modifyFamilySign(Object arg0) throws HttpRequestException {
        if (checkInput(arg0)) {
            // Passes the session family's current name and house address with modifiedText between
            // them, so only that one value differs from the session copy.
            setResult(familyApi.updateFamilyInfo(session.getFamily().getID(), session
                    .getUser().getID(),
                    session.getFamily().getName(), ((Bundle) arg0)
                            .getString("modifiedText"), session.getFamily().getHouseAddr()));
        }
    }

    /**
     * 修改家庭名
     * @param arg0
     * @throws HttpRequestException
     */
    private void modifyFamilyName(Object arg0) throws HttpRequestException {
        if (checkInput(arg0)) {
            // Same call as modifyFamilySign, but modifiedText takes the name position and the
            // current sign is resent.
            setResult(familyApi.updateFamilyInfo(session.getFamily().getID(), session
                    .getUser().getID(),
                    ((Bundle) arg0).getString("modifiedText"), session.getFamily().getSign(), session.getFamily().getHouseAddr()));
        }
    }

    /**
     * 修改成员备注
     * @param arg0
     * @throws HttpRequestException
     */
    private void modifyMemberRemark(Object arg0) throws HttpRequestException {
        if (checkInput(arg0)) {
            Bundle bundle = (Bundle) arg0;
            // The member comes from the Serializable memberInfo extra; its user ID, not the
            // current user's, goes to getFamilyNotice.
            FamilyMemberInfo memberInfo = (FamilyMemberInfo) bundle
                    .getSerializable("memberInfo");
            setResult(familyApi.getFamilyNotice(
                    session.getFamily().getID(),
                    memberInfo.getUserInfo().getID(),
                    ((Bundle) arg0).getString("modifiedText")));
        }
    }

    /**
     * 检查输入有效性
     */
    private boolean checkInput(Object arg0) {
        boolean checked = false;
        // 获取输入的文本
        String modified = ((Bundle) arg0)
                .getString("modifiedText");
        String defaultContent = ((Bundle) arg0).getString("defaultText");
        // StringUtils.isChinese decides whether the text is allowed at all; a false result ends
        // the check with an error before the empty or length rules apply.
        if (!StringUtils.isChinese(modified)) {
            postError(R.string.there_is_special_char);
        } else {
            // Empty text passes only for modifyType 12 and unknown types; 13 and 14 each post
            // their own error.
            if (modified.equals("")) {// 输入为空
                switch (modifyType) {
                case 12:// 修改家庭签名
                    checked = true;
                    break;
                case 13:// 修改家庭名称
                    postError(R.string.err_cf_name_null);
                    checked = false;
                    break;
                case 14:// 修改用户备注
                    postError(R.string.err_modify_remark_null);
                    checked = false;
                    break;
                default:
                    checked = true;
                    break;
                }
            } else {
                // Unchanged text sends no request; the task ends with a null result rather than an
                // error.
                if (modified.equals(defaultContent)) {// 等于默认值
                    setResult(null);
                    return false;
                }
                switch (modifyType) {
                case 12:// 修改家庭签名
                    // getBytes uses the platform default charset, which on Android is UTF-8, so
                    // the limit is 100 bytes, not characters: 33 Chinese characters give 99 bytes
                    // and pass, 34 give 102 and fail.
                    if (modified.getBytes().length > 100) {
                        postError(R.string.err_cf_desc);
                        return false;
                    }
                    checked = true;
                    break;
                case 13:// 修改家庭名称
                    if (modified.getBytes().length > 100) {
                        postError(R.string.err_cf_name);
                        return false;
                    }
                    checked = true;
                    break;
                case 14:// 修改用户备注
                    // The remark limit uses countChars instead: 12 Chinese characters count 24 and
                    // pass, 13 count 26 and fail.
                    if (countChars(modified) > 24) {
                        postError(R.string.err_modify_remark);
                        return false;
                    }
                    checked = true;
                    break;
                default:
                    checked = true;
                    break;
                }
            }
        }
        return checked;
    }

    /**
     * 统计字符数
     * @param str 输入的名称
     * @return 返回字符数量
     */
    private int countChars(String str) {
        // Null gives 0. Otherwise the result is the length plus half the surplus bytes, using
        // integer division; "abc" gives 3 + 0 = 3, a Chinese character counts 2.
        if (str == null)
            return 0;
        int length = str.length();
        int byteLength = str.getBytes().length;
        int count = length + (byteLength - length) / 2;
        return count;
    }

}
