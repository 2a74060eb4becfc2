/*
 * Applies the result of a photo upload to RegisterUserInfoActivity. On success it shows the bitmap
 * in faceView, stores the returned data as the user's photo URL, copies the user into the matching
 * session family member and shows a success toast. The loading dialog closes in every case.
 */
package com.syvovio.activity.me;

import android.graphics.Bitmap;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

class UploadPhotoResponseHandler extends BaseSync<String> {
    Bitmap bitmap;
    RegisterUserInfoActivity activity;

    UploadPhotoResponseHandler(RegisterUserInfoActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser){
        // Success needs a reply, a state of zero or above and non-null data. Otherwise nothing
        // changes and no failure toast is shown.
        if (response != null && response.getState() >= 0 && response.getData() != null) {
            activity.faceView.setImageBitmap(bitmap);
            activity.user.setPhotoUrl(response.getData().toString());
            // The member is looked up by the user's ID as a string. When none matches, only the
            // activity's own user object is updated.
            FamilyMemberInfo memberInfo = UserSession.CurrentUser.getMember(String.valueOf(activity.user.getID()));
            if(memberInfo != null)
            {
                memberInfo.setUserInfo(activity.user);
            }
            activity.showToast(activity.getResources().getString(R.string.upload_photo_success));
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
