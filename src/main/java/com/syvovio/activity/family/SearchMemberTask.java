/*
 * Runs user searches for invitations, 20 results per page, through the account API. The search
 * text comes from "modifiedText" and the previous text from "defaultText". validateSearch either
 * resets the page, advances it, or sets a null result without searching. searchMembers then
 * requests that page.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.mhomeo.R;

/**
 * 搜索家庭成员业务
 */
public class SearchMemberTask extends com.syvovio.command.task.CommandTask {
    /**
     * 分页页码
     */
    private static int pageIndex = 0;

    private cn.syvovio.chcare.core.webapi.async.AccountApi accountService =
            (cn.syvovio.chcare.core.webapi.async.AccountApi) cn.syvovio.chcare.core.webapi.async.ApiFactory.getInstance().getApi(cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);

    @Override
    protected void execute() throws HttpRequestException {
        com.syvovio.command.core.CommandRequest request = getRequest();
        int key = request.getCommandId();
        Object param = request.getParam();

        switch (key) {
            case R.id.btn_invite_member_search:
                searchMembers(param);
                break;
        }
    }

    /**
     * 搜索家庭成员
     *
     * @param param
     * @throws HttpRequestException
     */
    private void searchMembers(Object param) throws HttpRequestException {
        //验证搜索条件
        if (validateSearch(param)) {
            //搜索用户名
            setResult(accountService.searchUsers(((Bundle) param).getString("modifiedText"), pageIndex * 20, 20));
        }
    }

    /**
     * 验证搜索条件
     */
    private boolean validateSearch(Object param) {
        String search = ((Bundle) param).getString("modifiedText");
        String lastSearch = ((Bundle) param).getString("defaultText");
        boolean isPullUp = ((Bundle) param).getBoolean("isPullUp");

        boolean val = false;
        // An empty search resets the page to 0 and posts toast_invite_member. search must be
        // non-null, since equals is called on it.
        if (search.equals("")) {
            pageIndex = 0;
            postError(R.string.toast_invite_member);
        } else if (search.equals(lastSearch)) {
            // The same text with pull-up advances the page. Without pull-up, a null result is set,
            // no request is sent and the page is unchanged.
            if (isPullUp) {
                pageIndex += 1;
                val = true;
            } else {
                setResult(null);
            }
        } else {
            // New text without pull-up resets to page 0. New text with pull-up advances the page
            // instead.
            if (!isPullUp) {
                pageIndex = 0;
                val = true;
            } else {
                pageIndex += 1;
                val = true;
            }
        }

        return val;
    }
}
