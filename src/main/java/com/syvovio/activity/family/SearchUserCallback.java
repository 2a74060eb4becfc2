/*
 * Handles one page of user search results for SearchUserActivity. On success it stores the list in
 * activity.users. Depending on whether this was a pull-up and how many users came back, it
 * rebuilds the list at once, arms the last-item listener so the page is appended later, or turns
 * pulling off, and then records the keyword. A failed pull-up steps page back. Every response ends
 * the refresh indicator and dismisses the loading dialog.
 */
package com.syvovio.activity.family;

import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;

import com.syvovio.mhomeo.R;

import java.util.List;

class SearchUserCallback extends FamilyDataSync {
    SearchUserCallback(SearchUserActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    final SearchUserActivity activity;

    final boolean refresh;

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        return handleResult(response, parser);
    }

    public String handleResult(ResponseBean<?> response, ResponseParser parser) {
        if (response != null && response.getState() >= 0) {
            activity.users = (List<User>) response.getData();

            // An empty fresh search falls through to the next branch and rebuilds the list empty,
            // showing the empty view.
            if (refresh && activity.users.isEmpty()) {// 刷新状态为真并为空
                Toast.makeText(activity, R.string.pull_refresh_no_more_info,
                        Toast.LENGTH_SHORT).show();
                activity.setModeManualRefreshOnly();// 设置回只能手动刷新
            } else if (activity.users.size() < 20) {// 子项数量比较少
                activity.setModeManualRefreshOnly();// 设置回只能手动刷新
                if (refresh) {// 刷新状态下设置列表末尾监听
                    // While paging, no rows are added here; the last-item listener calls onLastItemVisible,
                    // which appends the users.
                    activity.listView.setOnLastItemVisibleListener(activity);
                } else {// 非刷新状态
                    SearchUserActivity.updateList(activity, false);
                }
            } else {// 子项数量多于配置数量
                if (refresh) {// 刷新状态下设置列表末尾监听
                    activity.listView.setOnLastItemVisibleListener(activity);
                } else {// 得到最初的数据
                    SearchUserActivity.updateList(activity, false);
                }
            }
            // Set only on success, so after a failed fresh search the same keyword still counts as
            // new.
            activity.lastKeyword = activity.searchKeyword;
        }
        // A failed pull-up gives back its page, so the next pull-up asks for it again.
        if (refresh && (response == null || response.getState() < 0)) {
            activity.page--;
        }

        // 刷新结束
        activity.listView.onRefreshComplete();
        activity.dismissLoadingDialog();

        return null;
    }
}
