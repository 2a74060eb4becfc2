/*
 * Handles a tap on a family row. It opens EditReasonActivity with the family's id under "familyId"
 * and applyType 10, which EditReasonTask routes to sendJoinRequest. The activity is launched
 * through the owner's launchForResult, with R.id.btn_request_join as the request id.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvovio.mhomeo.R;

/**
 * 申请加入家庭
 */
class JoinFamilyClickListener implements View.OnClickListener {
    final JoinFamilyActivity.FamilyAdapter holder;
    final JoinFamilyActivity.FamilyItem joinInfo;

    JoinFamilyClickListener(JoinFamilyActivity.FamilyAdapter holder, JoinFamilyActivity.FamilyItem joinInfo) {
        this.holder = holder;
        this.joinInfo = joinInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.owner, EditReasonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("familyId", joinInfo.id);
        bundle.putInt("applyType", 10);
        intent.putExtras(bundle);

        holder.owner.launchForResult(intent, R.id.btn_request_join);
    }
}
