/*
 * Deletes stored family events for the clear-notifications path of HandleNotifyCommand, which
 * finds this object as its result data and passes its command parameter to deleteEvents. The
 * lifecycle overrides only pass through to ResponseCallback.
 */
package com.syvovio.activity.notify;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.command.core.ResponseObserver;
import com.syvovio.util.db.DatabaseHelper;

import java.util.List;

public class DeleteEventsCallback
				extends ResponseCallback
				implements ResponseObserver
{
	private DatabaseHelper dao;

	public DeleteEventsCallback(AppContext appContext, DatabaseHelper dao){
		super(appContext);
		this.dao = dao;
	}

	/**
	 * Returns true once the list has been walked, even if single deletes threw, because each
	 * failure is only printed. Returns false only when the argument or the helper is null.
	 * Elements that are not FamilyEvent throw ClassCastException in the loop header, outside the
	 * try.
	 */
	public boolean deleteEvents(Object eventObj){
		boolean retVal = false ;
		if(eventObj != null && dao != null) {
			List<FamilyEvent> events = (List<FamilyEvent>)eventObj;
			for(FamilyEvent event : events) {
				try {
					dao.delete(event);
				}
				catch (Exception e) {e.printStackTrace();}
			}

			retVal = true ;
		}

		return retVal;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onProgress(CommandResponse _response) {
		super.onProgress(_response);
	}

	@Override
	public void onSuccess(CommandResponse _response) {
		super.onSuccess(_response);
	}

	@Override
	public void onFailure(CommandResponse _response) {
		super.onFailure(_response);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}
}
