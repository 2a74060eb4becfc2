/*
 * Runs the handle-notify command. execute dispatches on the request's command id, and its cases
 * use the same button ids that HandleNotifyActivity sends. Agree checks the session's family state
 * before calling the family API, while reject calls it unconditionally. The two calls differ only
 * in their boolean flag. A third id deletes stored events through a DeleteEventsCallback found in
 * the result data.
 */
package com.syvovio.activity.notify;

import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.task.CommandTask;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

public class HandleNotifyCommand extends CommandTask {
	private UserSession familyManager;
	private FamilyApi familyService;
	private DeleteEventsCallback deleteCallback;

	@Override
	protected void execute() throws HttpRequestException {
		CommandRequest request = getRequest();
		int cmdId = request.getCommandId();
		Object params = request.getParam();

		switch (cmdId) {
			case (R.id.btn_handle_notify_agree):
				handleAgreeRequest(params);
				break;
			case (R.id.btn_handle_notify_reject):
				handleRejectRequest(params);
				break;
			case (R.id.clear_notifications)
			        :clearNotifications(params);
		}
	}

	public HandleNotifyCommand() {
		this.familyService = (FamilyApi)ApiFactory.getInstance().getApi(
				ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

		familyManager = UserSession.CurrentUser;
	}

	private void clearNotifications(Object params) {
		// isInstance is false for null, so a missing or other result object skips the delete. The
		// result is cleared only when deleteEvents reports success.
		if(DeleteEventsCallback.class.isInstance(getResultData())) {
			deleteCallback = (DeleteEventsCallback) this.getResultData();

			if(deleteCallback.deleteEvents(params))
				this.setResult(null);
		}
	}

	private void handleAgreeRequest(Object params) throws HttpRequestException {
		Bundle bundle = (Bundle)params;
		FamilyEvent familyEvent=(FamilyEvent)bundle.getSerializable("familyEvent");
		// Event types other than 102 and 100 set neither a result nor an error.
		switch (familyEvent.getType()){
			case 102:{
				// Type 102 is refused while the user already belongs to a family; otherwise the
				// event's RID is sent with the flag true.
				if(familyManager.getFamily() != null){
					this.postError(R.string.can_not_join_family);
				}
				else{
					setResult(familyService.getFamilyList(familyEvent.getFamilyID(), familyEvent.getRID(), null, true, null));
				}
				break;
			}
			case 100:{
				// Type 100 needs the user's family to exist and match the event's family, and the
				// event's SuId, as a decimal string key, must not already be a member.
				if(familyManager.getFamily() == null)
					this.postError(R.string.can_not_agree_request);
				else if(familyManager.getFamily().getID() != familyEvent.getFamilyID())
					this.postError(R.string.can_not_agree_request);
				else if(familyManager.getMembers().containsKey(String.valueOf(familyEvent.getSuId())))
					this.postError(R.string.can_not_agree_request_2);
				else
					setResult(familyService.getFamilyList(familyEvent.getFamilyID(), familyEvent.getSuId(), null, true, null));
				break;
			}
		}
	}

	private void handleRejectRequest(Object params)
		throws HttpRequestException {
		Bundle bundle = (Bundle)params;
		FamilyEvent familyEvent=(FamilyEvent)bundle.getSerializable("familyEvent");
		switch (familyEvent.getType()){
			case 102:{
				setResult(familyService.getFamilyList(familyEvent.getFamilyID(), familyEvent.getRID(), null, false, null));
				break;
			}
			case 100:{
				setResult(familyService.getFamilyList(familyEvent.getFamilyID(), familyEvent.getSuId(), null, false, null));
				break;
			}
		}
	}
}
