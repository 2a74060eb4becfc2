package com.syvovio.activity;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.common.data.session.UserSession;

import java.util.List;

/**
 * After an accepted invitation: the user's family as the server now has it. With a family the
 * invitation is marked agreed and the family's members are loaded; without one it is out of date.
 */
class FamilyQueryCallback extends BaseSync<String> {

	final MainNotifyView notifyView;
	final FamilyEvent event;

	FamilyQueryCallback(MainNotifyView notifyView, FamilyEvent event) {
		this.notifyView = notifyView;
		this.event = event;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
		if (response == null || response.getState() < 0) {
			return null;
		}
		List<Family> families = (List<Family>) response.getData();
		if (families != null && !families.isEmpty()) {
			Family family = families.get(0);
			UserSession.CurrentUser.setFamily(family);
			UserSession.CurrentUser.getUser().setFamilyId(family.getID());
			notifyView.updateEventOp(event, 1);
			notifyView.refreshFamilyInfo();
		} else {
			notifyView.updateEventOp(event, 3);
		}
		return null;
	}
}
