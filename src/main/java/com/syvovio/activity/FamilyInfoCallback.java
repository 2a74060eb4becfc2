package com.syvovio.activity;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.common.data.session.UserSession;

import java.util.List;

/**
 * The family's member list after a change: the session keeps the members (state 3), and the main
 * screen's family views are redrawn.
 */
class FamilyInfoCallback extends BaseSync<String> {

	final MainNotifyView notifyView;

	FamilyInfoCallback(MainNotifyView notifyView) {
		this.notifyView = notifyView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
		if (response == null || response.getState() < 0 || response.getData() == null) {
			return null;
		}
		UserSession.CurrentUser.getMembers().clear();
		for (FamilyMemberInfo member : (List<FamilyMemberInfo>) response.getData()) {
			if (member.getMemberState() == 3) {
				UserSession.CurrentUser.addFamilyMember(member);
			}
		}
		if (notifyView.activity instanceof MainActivity) {
			((MainActivity) notifyView.activity).refreshFamilyViews();
		}
		return null;
	}
}
