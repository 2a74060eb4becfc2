/*
 * Handles a tap on an invite-candidate row. It opens EditReasonActivity with the user's name under
 * "userName" and applyType 11, which EditReasonTask routes to sendInviteRequest. The activity is
 * launched through the adapter owner's launchForResult, with R.string.invite_go as the request id.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvovio.mhomeo.R;

/**
 * 邀请家庭成员
 */
class InviteMemberClickListener implements View.OnClickListener {
    final InviteMemberActivity.MemberAdapter holder;
    final InviteMemberActivity.MemberItem member;

    InviteMemberClickListener(InviteMemberActivity.MemberAdapter holder, InviteMemberActivity.MemberItem member) {
        this.holder = holder;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", member.user.getName());
        bundle.putInt("applyType", 11);
        Intent intent = new Intent(holder.owner, EditReasonActivity.class);
        intent.putExtras(bundle);
        holder.owner.launchForResult(intent, R.string.invite_go);
    }
}
