/*
 * Handles a member-search response for InviteMemberActivity. It replaces the user list with the
 * returned data and sets how the list can load more, based on the result size. It then records the
 * keyword that produced the result. The refresh indicator and loading dialog are cleared in every
 * case.
 */
package com.syvovio.activity.family;

import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.mhomeo.R;

import java.util.List;

/**
 * 搜索邀请家庭成员回调监听器
 */
class InviteMemberSearchCallback extends FamilyDataSync<String> {
    final InviteMemberActivity activity;
    final boolean isRefresh;

    InviteMemberSearchCallback(InviteMemberActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        if (responseBean != null && responseBean.getState() >= 0) {
            List users = (List) responseBean.getData();
            // The list is replaced rather than appended, so each page overwrites the previous one.
            activity.users = users;

            // A refresh that returns nothing shows the no-more-info toast and switches the list to
            // manual refresh.
            if (isRefresh && activity.users.isEmpty()) {
                Toast.makeText(activity, R.string.pull_refresh_no_more_info, Toast.LENGTH_SHORT).show();
                activity.setManualRefreshMode();
            } else if (activity.users.size() >= 20) {
                if (isRefresh) {
                    activity.listView.setOnLastItemVisibleListener(activity);
                } else {
                    InviteMemberActivity.access$800(activity, false);
                }
            } else {
                // A short page, for example 7 users, switches to manual refresh before applying
                // the same refresh or non-refresh step.
                activity.setManualRefreshMode();
                if (isRefresh) {
                    activity.listView.setOnLastItemVisibleListener(activity);
                } else {
                    InviteMemberActivity.access$800(activity, false);
                }
            }

            // Only a response with a non-negative state updates lastKeyword, so a failed search
            // keeps the previous keyword.
            activity.lastKeyword = activity.keyword;
        }
        activity.listView.onRefreshComplete();
        activity.dismissLoadingDialog();
        return null;
    }
}
