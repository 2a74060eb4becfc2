/*
 * Handles a server reply holding a family's member list. On state 0 it deletes the local user and
 * member rows tied to this family or user, then releases the owner's session. It then rebuilds the
 * session's in-memory member list from the reply. Only members with state 3 are added, each
 * stamped with this family's id, and only when the session has a family; after that the owner is
 * asked to remove family members.
 */
package com.syvovio.service.location2;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.util.List;

class FamilyMembersResetCallback extends BaseSync {
	final OfflineMessageService owner;
	final int familyId;
	final int userId;

	FamilyMembersResetCallback(OfflineMessageService owner, int familyId, int userId) {
		this.owner = owner;
		this.familyId = familyId;
		this.userId = userId;
	}

	@Override
	public Object parseResponse(ResponseBean responseBean, ResponseParser parser) {
		return resetMembers(responseBean, parser);
	}

	@SuppressWarnings("unchecked")
	public String resetMembers(ResponseBean<?> responseBean, ResponseParser AsynParser) {
		String whereStr;
		if (responseBean.getState() == 0) {//成功
			List<FamilyMemberInfo> members = (List<FamilyMemberInfo>) responseBean.getData();

			whereStr = "FamilyId = " + familyId;
			try {
				// Users are matched on ID but member rows on UserId, so familyId 5 and userId 9
				// give "FamilyId = 5 or ID =9" and "FamilyId = 5 or UserId =9".
				String whereStr0 = whereStr + " or ID =" + userId;
				String str = whereStr + " or UserId =" + userId;
				getDatabase().delete(User.class, whereStr0);
				getDatabase().delete(FamilyMemberInfo.class, str);
			} catch (Exception e) {
				AppLog.error(this, e);
			} finally {
				// Runs even when a delete throws, so each state-0 reply releases the session once.
				owner.releaseSession();
			}

			// Cleared even when the session has no family, which leaves the list empty in that
			// case.
			UserSession.CurrentUser.getMembers().clear();
			if (UserSession.CurrentUser.getFamily() != null) {
				for (FamilyMemberInfo member : members) {
					if (member.getMemberState() == 3) {
						member.setFamilyId(familyId);
						UserSession.CurrentUser.addFamilyMember(member);
					}
				}
				owner.removeFamilyMembers();
			}

		}
		return null;
	}

	@Override
	public void handleException(HttpRequestException httpRequestException, ResponseParser parser) {
	}
}
