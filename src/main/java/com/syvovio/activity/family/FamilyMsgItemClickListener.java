/*
 * Handles taps on the family member list. Another member's row opens MemberDetailActivity, while
 * the signed-in user's own row ends the screen.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 查看家庭成员基本信息
 */
class FamilyMsgItemClickListener implements AdapterView.OnItemClickListener {
    final FamilyMsgActivity activity;

    FamilyMsgItemClickListener(FamilyMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped member's user ID is compared with activity.user's ID.
        if (activity.memberAdapter.getMember(position).getUserInfo().getID() != activity.user.getID()) {
            Bundle bundle = new Bundle();
            // The member is sent under "memberInfo", so the member object must be Serializable.
            bundle.putSerializable("memberInfo", activity.memberAdapter.getMember(position));

            Intent intent = new Intent(activity, MemberDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // Result code 50013 is returned to the caller when users tap their own entry.
            activity.setResult(50013);
            activity.finish();
        }
    }
}
