/*
 * Handles the server reply to a photo upload on behalf of UploadPhotoActivity. A non-negative
 * state means success: the returned PhotoView is given the current user's family ID, saved to the
 * local database, appended to the activity's photo list and app config, and the activity finishes
 * with the file path and photo ID as its result. State -6 shows the upload_photo_max_error text,
 * other negative states show no message, and a null reply shows the failure text.
 */
package com.syvovio.activity.photo;

import android.content.Intent;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * 上传图片回调实现
 * 
 */
class PhotoUploadCallback extends BaseSync {

	final UploadPhotoActivity activity;

	PhotoUploadCallback(com.syvovio.activity.photo.UploadPhotoActivity uploadphotoactivity) {
		super();
		activity = uploadphotoactivity;
	}

    @Override
    public Object parseResponse(
            ResponseBean responsebean, ResponseParser responseparser)
    {
        // All effects happen on the activity, and the value handed back is null.
        return handleUploadResult(responsebean, responseparser);
    }

    public String handleUploadResult(ResponseBean<?> responsebean,
			ResponseParser responseparser) {
		if (responsebean != null) {
			if (responsebean.getState() >= 0) {
				PhotoView photoview = (PhotoView) responsebean.getData();
				photoview.setFID(UserSession.CurrentUser.getFamily().getID());
				// A failed local save is only logged, so the upload still counts as successful and
				// the list and result below are still updated.
				try {
					getDatabase().save(photoview);
					AppLog.info("jdoe", "add photoView to local db success!!!!!!");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The in-memory list is only extended when the activity already holds one.
				if (activity.photoViewList != null) {
					activity.photoViewList.add(photoview);
					activity.appConfig.setPhotoViewList(activity.photoViewList);
				}

				activity.showToast(activity.getResources().getString(R.string.upload_photo_success));
				Intent intent = new Intent();
				intent.putExtra("photo_file", activity.photoFile.getPath());
				intent.putExtra("photo_id", photoview.getID());
				// -1 equals Activity.RESULT_OK, so the caller receives these extras as a success
				// result.
				activity.setResult(-1, intent);
				activity.finish();
			} else if (responsebean.getState() == -6) {
				activity.showToast(activity.getResources().getString(R.string.upload_photo_max_error));
			}
		} else {
			activity.showToast(activity.getResources().getString(R.string.upload_photo_failed));
		}
		// This call runs after finish() as well, so the loading dialog is closed on every path
		// that returns normally.
		activity.dismissLoadingDialog();
		return null;
	}
}
