/*
 * Row click handler for MyFamilyActivity's member list. Tapping another member looks that member
 * up by user ID in the activity's memberMap and opens MemberDetailActivity with it as the
 * memberInfo extra, finishing the activity when no entry matches. Tapping the current user's own
 * row sets result 50013 and finishes. Clicks before currentUser is set are ignored.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import java.util.Iterator;

class MyFamilyItemClickListener implements OnItemClickListener {
    MyFamilyItemClickListener(MyFamilyActivity activity) {
        this.activity = activity;
    }

    final MyFamilyActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (activity.currentUser == null) {
            return;
        }
        if (activity.adapter.getMemberItem(position).info.getUserInfo().getID() != activity.currentUser
                .getID()) {
            // 查找对应的成员信息
            Iterator its = activity.memberMap.values().iterator();
            FamilyMemberInfo fmi = null;
            while (its.hasNext()) {
                fmi = (FamilyMemberInfo) its.next();
                if (fmi.getUserInfo().getID() == activity.adapter
                        .getMemberItem(position).info.getUserInfo().getID()) {
                    break;
                }
                fmi = null;
            }

            if (null != fmi) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("memberInfo", fmi);
                Intent intent = new Intent(activity,
                        MemberDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                activity.finish();
            }

        } else {
            // 当前用户不跳转至详情 设置调用者结果
            activity.setResult(50013);
            activity.finish();
        }
    }
}
