/*
 * Handles the reply to the diary request made when a diary notification is tapped. Only a reply
 * with a non-negative state and non-null data opens the diary screen, with the event's user ID
 * passed as the "ID" extra. Every other reply, including null, does nothing, and the result is
 * always null.
 */
package com.syvovio.activity;

import android.content.Intent;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import com.syvovio.mhomeo.R;

class DiaryEventCallback extends DiarySync<String> {

	final NotifyItemClickListener listener;
	final FamilyEvent event;
	
	DiaryEventCallback(NotifyItemClickListener listener, FamilyEvent event) {
		this.listener = listener;
		this.event = event;
	}
	
	@Override
	public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
		if(response != null) { 
			if(response.getState() >= 0) {
				// A successful reply that carries no data opens nothing.
				if(response.getData() == null) 
					return null;				
				Intent intent = new Intent().setClassName(this.listener.notifyView.activity, this.listener.notifyView.activity.getString(R.string.activity_id_familydirary));
				intent.putExtra("ID", this.event.getUserID());
				this.listener.notifyView.activity.startActivity(intent);					
			} 
		}
		return null;
	}
}
