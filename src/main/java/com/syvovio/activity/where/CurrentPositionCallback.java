/*
 * Handles the reply to a current-position request for one member. It converts the returned
 * coordinates through the activity and posts the updated position to the activity's handler. When
 * the request finishes, it posts a completion message that carries the chat ID.
 */
package com.syvovio.activity.where;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

/**
 * 获取用户最新位置
 * 
 */
class CurrentPositionCallback extends ResponseCallback {

	final GoWhereActivity activity;
	final boolean shouldNotify;
	final String chatId;

	CurrentPositionCallback(GoWhereActivity activity, 
	        AppContext context, 
	        boolean shouldNotify, 
	        String chatId) {
		super(context);
		this.activity = activity;
		this.shouldNotify = shouldNotify;
		this.chatId = chatId;
	}

	@Override
	public void showProgress() {
		// The base progress indicator is suppressed unless shouldNotify was set at construction.
		if (shouldNotify) {
			super.showProgress();
		}
	}

	@Override
	public void onSuccess(CommandResponse response) {

		ResponseBean bean = (ResponseBean) response.getData();

		if (bean.getState() == 0) {
			FuncCurPosView position = (FuncCurPosView) bean.getData();
			if (position != null) {
				double lat = position.getLat();
				double lng = position.getLng();
				LatLng p = new LatLng(lat, lng);

				// The converted coordinates are written back into the same position object, so the
				// handler receives converted values and not the raw ones.
				LatLng ll = activity.convertCoordinate(p);
				lat = ll.latitude;
				lng = ll.longitude;
				position.setLat(lat);
				position.setLng(lng);
				Message msg = activity.handler.obtainMessage();

				msg.what = 108003;
				msg.obj = position;
				activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onFinish() {
		// This is sent from onFinish rather than onSuccess, so it does not depend on the state
		// check or on a position being present.
		super.onFinish();
		Message msg = Message.obtain();
		msg.what = 108005;
		msg.obj = chatId;
		activity.handler.sendMessage(msg);
	}
}
