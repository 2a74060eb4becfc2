/*
 * Turns a location reply for one user into handler messages. When the reply carries a location, it
 * sends a converted Location tagged with the user ID. It then sends a completion message with the
 * user ID in every case.
 */
package com.syvovio.activity.where;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.callback.LocationSync;

class LocationQueryCallback extends LocationSync {

	final GoWhereActivity activity;
	final String userId;

	LocationQueryCallback(GoWhereActivity activity, Object target,
			String userId) {
		super(target);
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public Object parseResponse(ResponseBean bean, ResponseParser parser) {
		return parseLocation(bean, parser);
	}

	public Void parseLocation(ResponseBean<?> bean, ResponseParser parser) {

		try {
			// && binds tighter than ||, so isLocData alone is enough to enter this branch, even
			// when the state is non-zero or the data is null.
			if (bean.getState() == 0 && bean.getData() != null
					|| bean.isLocData()) {
				// 接收用户地址的回调
				Location l = (Location) bean.getData();
				l = activity.convertLocation(l);
				l.setUserID(userId);
				Message msg = Message.obtain();
				msg.what = 108004;
				msg.obj = l;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.handler.obtainMessage();
		msg.what = 108005;
		msg.obj = userId;
		activity.handler.sendMessage(msg);
		return null;
	}
}
