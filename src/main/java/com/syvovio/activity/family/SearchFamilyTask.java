/*
 * Runs family searches by code, 20 results per page. validateSearch compares the current and
 * previous search text and the pull-up flag to decide whether to reset the page, advance it or
 * skip the request. searchFamilies then fetches the chosen page.
 */
package com.syvovio.activity.family;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.mhomeo.R;

/**
 * 搜索家庭业务
 */
public class SearchFamilyTask extends com.syvovio.command.task.CommandTask {
    /**
     * 分页页码
     */
    private static int pageIndex = 0;

    private cn.syvovio.chcare.core.webapi.async.FamilyApi familyService =
            (cn.syvovio.chcare.core.webapi.async.FamilyApi) cn.syvovio.chcare.core.webapi.async.ApiFactory.getInstance().getApi(cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

    @Override
    protected void execute() throws HttpRequestException {
        com.syvovio.command.core.CommandRequest request = getRequest();
        int key = request.getCommandId();
        Object param = request.getParam();

        switch (key) {
            case R.id.btn_serch_family:
                searchFamilies(param);
                break;
        }
    }

    /**
     * 搜索家庭信息
     *
     * @param param
     * @throws HttpRequestException
     */
    private void searchFamilies(Object param) throws HttpRequestException {
        //验证搜索条件
        if (validateSearch(param)) {
            //重新查询家庭
            setResult(familyService.getFamilyByCode(((Bundle) param).getString("search"), pageIndex * 20, 20));
        }
    }

    /**
     * 验证搜索条件
     */
    private boolean validateSearch(Object param) {
        // search must not be null, since equals is called on it. lastSearch may be null.
        String search = ((Bundle) param).getString("search");
        String lastSearch = ((Bundle) param).getString("lastSearch");
        boolean isPullUp = ((Bundle) param).getBoolean("isPullUp");

        boolean val = false;
        // An empty search resets the page to 0 and posts toast_search_family without sending a
        // request.
        if (search.equals("")) {
            pageIndex = 0;
            postError(R.string.toast_search_family);
        } else if (search.equals(lastSearch)) {
            if (isPullUp) {
                pageIndex += 1;
                val = true;
            } else {
                sendEmptySearch();
            }
        } else {
            // New text without pull-up starts again at page 0. New text with pull-up still
            // advances the current page rather than resetting it.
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

    /** A repeated search: no request, an empty result that only ends the refresh. */
    private void sendEmptySearch() {
        setResult(null);
    }
}
