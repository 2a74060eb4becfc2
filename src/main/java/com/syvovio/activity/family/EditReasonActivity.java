/*
 * Lets the user edit a short text sent with either a request to join a family or an invitation to
 * a member, then sends that text to the family server. The launching intent's extras choose the
 * action through applyType and supply the family ID or user name. The text field is prefilled with
 * a greeting followed by the user's nickname, or the account name when there is no nickname.
 * finishWithResult, which the callback classes in this package can reach, reports the outcome to
 * the caller.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

/**
 * 填写申请理由/邀请语
 */
public class EditReasonActivity extends NetworkActivity implements View.OnClickListener {

    @ViewId(id = R.id.edit_request_join)
    private EditText reasonEdit;
    /**
     * Extras of the launching intent, read in onCreate10 and returned to the caller on success.
     */
    private Bundle extras;
    private UserSession userInfoManager = UserSession.CurrentUser;
    private FamilyApi familyService = (FamilyApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_FAMILY_SERVER);

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        extras = getIntent().getExtras();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_back_2_main).setOnClickListener(this);
        findViewById(R.id.btn_edit_reason_send).setOnClickListener(this);
        findViewById(R.id.btn_clear_edit).setOnClickListener(this);

        String defaultReason = buildDefaultReason();
        reasonEdit.setText(defaultReason);
        reasonEdit.setSelection(defaultReason.length());
    }

    private String buildDefaultReason() {
        String iam = this.getResources().getString(R.string.i_am);
        User user = userInfoManager.getUser();
        // Falls back to the account name only when the nickname is null; an empty nickname is
        // still used.
        if(user.getNickName() == null) {
            return iam + user.getName();
        } else {
            return iam + user.getNickName();
        }
        
    }

    @Override
    public void onClick(View v) {
        String reason;
        switch (v.getId()) {
            case R.id.btn_back_2_main:
                finish();
                break;
            case R.id.btn_edit_reason_send:
                // Whitespace at both ends is trimmed before the text is validated and sent.
                reason = reasonEdit.getText().toString().trim();
                if (validateReason(reason)) {
                    // getInt returns 0 if applyType is absent, so neither request is sent and the
                    // screen stays open.
                    int type = extras.getInt("applyType");
                    // 10：申请加入，11：邀请成员
                    if (type == 10) {
                        sendJoinRequest(reason);
                    } else if (type == 11) {
                        sendInviteRequest(reason);
                    }
                }
                break;
            case R.id.btn_clear_edit:
                reasonEdit.setText("");
                break;
        }
    }

    private void sendJoinRequest(String reason) {
        int familyId = extras.getInt("familyId");
        // The join request passes the family ID from the extras, null as its second argument, and
        // the reason.
        familyService.getFamilyByRoleAsync(familyId,  null, reason, new EditReasonSubmitCallback(this));
    }

    /**
     * 发送邀请请求
     * @param reason
     */
    private void sendInviteRequest(String reason) {
        String member = extras.getString("userName");
        // Requires the session user to have a family, because a null family throws here.
        familyService.getFamilyMemberByNameAsync(UserSession.CurrentUser.getFamily().getID(), member, reason, new EditReasonFailCallback(this));
    }

    /**
     * 校验邀请理由是否合法
     * @param reason 用户提交的邀请理由
     */
    private boolean validateReason(String reason) {
        boolean isLegal;
        // The limit is 500 bytes in the default charset, so with UTF-8, 166 Chinese characters
        // (498 bytes) pass and 167 (501 bytes) fail.
        if (reason != null && reason.getBytes().length > 500) {
            isLegal = false;
            showMessage(R.string.err_edit_reason);
        } else if (!StringUtils.isChinese(reason)) {
            isLegal = false;
            showMessage(R.string.there_is_special_char);
        } else {// 验证合格
            isLegal = true;
        }

        return isLegal;
    }

    void finishWithResult(ResponseBean<?> info) {
        // A null response or a negative state counts as failure and sets result 110 with no data;
        // otherwise result 100 returns the original extras; either way the activity finishes.
        if (info != null && info.getState() >= 0) {
            Intent data = new Intent();
            data.putExtras(extras);
            setResult(100, data);
        } else {
            setResult(110, null);
        }
        finish();
    }

}
