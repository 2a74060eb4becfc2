/*
 * Click handler for one search result's invite button: it opens EditReasonActivity with the row's
 * user name and applyType 11, launched through the owning SearchUserActivity with
 * R.string.invite_go, the same code that activity's onActivityResult matches to mark the row
 * invited.
 */
package com.syvovio.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvovio.activity.family.SearchUserActivity.UserAdapter;
import com.syvovio.activity.family.SearchUserActivity.UserItem;
import com.syvovio.mhomeo.R;

class InviteClickListener implements OnClickListener {
    InviteClickListener(
            UserAdapter adapter, UserItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    final UserAdapter adapter;

    final UserItem item;

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", item.user.getName());
        bundle.putInt("applyType",
                11);
        Intent intent = new Intent(adapter.getActivity(), EditReasonActivity.class);
        intent.putExtras(bundle);
        adapter.getActivity().launchForResult(intent, R.string.invite_go);
    }
}
