/*
 * Handles the reply to a profile change. A non-negative state refreshes the Me view from the user
 * and shows a success toast, a negative state shows a failure toast, and a null reply shows
 * nothing. The host's loading dialog is dismissed in every case.
 */
package com.syvovio.activity;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;

class ModifyProfileCallback extends BaseSync<String> {
	
	final MainMeView meView;
	
	ModifyProfileCallback(MainMeView meView) {
		this.meView = meView;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
		if(response != null) { 
			if(response.getState() >= 0) {
			   this.meView.refreshFromUser();
			   this.meView.showToast(this.meView.getResources().getString(R.string.modify_success));
			} else {
			   this.meView.showToast(this.meView.getResources().getString(R.string.modify_failed));	
			}
		}
		this.meView.host.dismissLoadingDialog();
		return null;
	}
}
