/*
 * Handles a server reply that carries a family. On state 0 it takes the first Family in the list
 * and either drops it locally or stores it. A family with no name or with creator ID 0 is deleted
 * by ID and cleared, with its members, from the session. Otherwise it is inserted or updated by ID
 * and set as the session's family, and the owner sends a family-info update to the UI. When
 * refreshAfterSave is set, the owner then refreshes the members.
 */
package com.syvovio.service.location2;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.util.List;

class FamilySaveCallback extends BaseSync {
	/**
	 * Set by the caller; true chains a member refresh after a successful save.
	 */
	final boolean refreshAfterSave;
	final OfflineMessageService owner;

	FamilySaveCallback(OfflineMessageService owner, boolean refreshAfterSave) {
		this.owner = owner;
		this.refreshAfterSave = refreshAfterSave;
	}

	@Override
	public Object parseResponse(ResponseBean responseBean, ResponseParser parser) {
		return saveFamily(responseBean, parser);
	}

	@SuppressWarnings("unchecked")
	public String saveFamily(ResponseBean<?> responseBean, ResponseParser parser) {
		// An empty Family is only a placeholder; an empty or null list returns without touching
		// anything.
		Family family = new Family();

		if (responseBean.getState() == 0){
			{
				List<Family> l = (List<Family>) responseBean.getData();
				if (l != null && !l.isEmpty()) {
					family = l.get(0);
					try {
						String whereStr = "ID=" + family.getID();
						if (family.getName() == null || family.getCreatorID() == 0) {
							//家庭信息无效，删除本地记录
							getDatabase().delete(Family.class, whereStr);
							UserSession.CurrentUser.setFamily((Family) null);
							UserSession.CurrentUser.getMembers().clear();
						} else {
							// Looks up a row with the same ID, so the first reply inserts and
							// later replies update that row instead of adding duplicates.
							List<?> saved = getDatabase().query(Family.class, false, whereStr,
									null, null, null, null);
							if (saved == null || saved.isEmpty()) {
								getDatabase().save(family);
							} else {
								getDatabase().update(family, whereStr);
							}
							final Family family1 = family;
							UserSession.CurrentUser.setFamily(family1);
							owner.sendUiEmpty(R.string.update_family_info);

							if (refreshAfterSave) {
								owner.refreshFamilyMembers();
							}
						}
					} catch (Exception e) {
						// Database errors are printed and dropped; the method still returns null.
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	@Override
	public void handleException(HttpRequestException httpRequestException, ResponseParser parser) {
		AppLog.error(this, httpRequestException.getLocalizedMessage() + httpRequestException.getMessage() + httpRequestException.getError());
	}

}
