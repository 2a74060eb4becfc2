/*
 * Processes the list of bound feature phones. Each entry is turned into a User, stored in the
 * activity's userMap by chat ID and given its own position request. The member list is then
 * refreshed once.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncPhoneView;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.util.AppLog;

import java.util.List;

/**
 * 功能机位置查询
 *
 */
class FuncPhoneCallback extends ResponseCallback {

	final GoWhereActivity activity;

	FuncPhoneCallback(GoWhereActivity activity, AppContext context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Empty override, so this lookup never shows the base progress indicator.
	 */
	@Override
	public void showProgress() {
	}

	@Override
	public void onSuccess(CommandResponse response) {
		ResponseBean bean = (ResponseBean) response.getData();
		if (bean != null && bean.getState() == 0) {
			List<FuncPhoneView> funcPhones = (List<FuncPhoneView>) bean
					.getData();
			if (funcPhones.size() != 0) {
				for (FuncPhoneView phone : funcPhones) {
					User user = activity.toUser(phone);
					// Entries for which toUser returns null are skipped: they get no map entry and
					// no position request.
					if (user != null) {
						activity.userMap.put(user.getChatID(), user);
						activity.loadFunctionPhonePosition(phone.getId(), false);
					}
				}
                // Runs once after the loop rather than per phone, so the list is redrawn once for
                // all added users.
                activity.refreshMemberList(true);
				AppLog.info("GoWhere", "功能机有: " + funcPhones.size() + " 个");
			} else {
				AppLog.info("GoWhere", "无绑定的功能机");
			}
		} else {
			AppLog.info("GoWhere", "net err");
		}
	}
}
