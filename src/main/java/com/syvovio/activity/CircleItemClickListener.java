/*
 * Opens a chat with the family member whose row was tapped in the family circle list, using the
 * user ID stored in that row's view holder.
 */
package com.syvovio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.chat.ChatManager;

class CircleItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainFamilyCircleView circleView;
	
	CircleItemClickListener(MainFamilyCircleView circleView) {
		this.circleView = circleView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Each row view must carry a MemberAdapter.ViewHolder as its tag; any other tag makes this
		// cast throw.
		MainFamilyCircleView.MemberAdapter.ViewHolder holder =
				(MainFamilyCircleView.MemberAdapter.ViewHolder) view.getTag();
		ChatManager.getInstance().openChat(this.circleView.activity, holder.userId, false);
	}
}
