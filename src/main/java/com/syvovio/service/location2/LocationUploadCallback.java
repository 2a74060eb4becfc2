/*
 * Turns the outcome of a location upload into message 18002 posted to the upload task's timer
 * handler. arg1 carries the server state, or the error code on a transport failure, and arg2
 * carries the caller's marker. The handler uses them to decide whether the location goes into the
 * retry queue.
 */
package com.syvovio.service.location2;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.AppLog;

class LocationUploadCallback extends BaseSync {
	final LocationUploadTask owner;
	/**
	 * 0 for a regular upload and 1 for a resend; the handler queues only failures marked 0, so
	 * resends are not queued again.
	 */
	final int reportedArg;

	LocationUploadCallback(LocationUploadTask owner, int reportedArg) {
		this.owner = owner;
		this.reportedArg = reportedArg;
	}

	@Override
	public Object parseResponse(ResponseBean responseBean, ResponseParser parser) {
		return reportUploadResult(responseBean, parser);
	}

	public String reportUploadResult(ResponseBean<?> responseBean, ResponseParser parser) {
		Message m = Message.obtain();
		m.what = 18002;
		// A non-zero state from a reply is handled the same way as a transport error code.
		m.arg1 = responseBean.getState();
		m.arg2 = reportedArg;
		owner.timerHandler.sendMessage(m);
		AppLog.info("LocationUpLoadTask", "上传成功");
		return null;
	}

	@Override
	public void handleException(HttpRequestException httpRequestException, ResponseParser parser) {
		AppLog.info("LocationUpLoadTask", "client upload location exception!!!");
		Message m = Message.obtain();
		m.what = 18002;
		m.arg1 = httpRequestException.getError().getErrorCode();
		m.arg2 = reportedArg;
		owner.timerHandler.sendMessage(m);
	}

}
