/*
 * Handles the reply to a profile-photo upload. A non-negative state with data stores the returned
 * text as the user's photo URL, copies the user into the matching session member, and shows the
 * uploaded bitmap with a success toast. Any other reply, including null, shows a failure toast.
 * The loading dialog is dismissed in every case.
 */
package com.syvovio.activity;

import android.graphics.Bitmap;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

class PhotoUploadCallback extends BaseSync<String> {

	final MainMeView meView;
	final Bitmap photo;
	
	PhotoUploadCallback(MainMeView meView, Bitmap photo) {
		this.meView = meView;
		this.photo = photo;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
		if(response != null) { 
			if(response.getState() >= 0 && response.getData() != null) {
				this.meView.user.setPhotoUrl(response.getData().toString());
			    // Members are keyed by the user ID as a string; if no member matches, that copy is
			    // skipped and the rest still runs.
			    FamilyMemberInfo member = UserSession.CurrentUser.getMember(String.valueOf(this.meView.user.getID()));
			    if(member != null) {
			       member.setUserInfo(this.meView.user);
			    }
				this.meView.faceImage.setImageBitmap(photo);
				this.meView.showToast(this.meView.getResources().getString(R.string.upload_photo_success));
			} else {
				this.meView.showToast(this.meView.getResources().getString(R.string.upload_photo_failed));
			}
		} else {
			this.meView.showToast(this.meView.getResources().getString(R.string.upload_photo_failed));			
		}
		this.meView.host.dismissLoadingDialog();
		return null;
	}
}
