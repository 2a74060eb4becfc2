package com.syvovio.service.location;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.util.AppLog;

/**
 * flag comes back as arg2 so the handler can tell regular uploads (0) from re-sent ones (1).
 * Success and failure both send 18002.
 */
class LocationUploadCallback extends BaseSync {
    final MyLocationAddrService service;
    final int flag;

    LocationUploadCallback(MyLocationAddrService service, int flag) {
        super();
        this.service = service;
        this.flag = flag;
    }

    @Override
    public Object parseResponse(ResponseBean responseBean, ResponseParser responseParser) {
        return this.onUploadSuccess(responseBean, responseParser);
    }

    public String onUploadSuccess(ResponseBean<?> responseBean, ResponseParser responseParser) {
        Message msg = Message.obtain();
        msg.what = 18002;
        // Any nonzero server state counts as a failure in the handler, even though the request
        // itself succeeded.
        msg.arg1 = responseBean.getState();
        msg.arg2 = this.flag;
        service.handler.sendMessage(msg);
        AppLog.info("MyLocationAddrService", "上传成功");
        return null;
    }

    @Override
    public void handleException(HttpRequestException exception, ResponseParser responseParser) {
        AppLog.info("MyLocationAddrService", "client upload location exception!!!");
        Message msg = Message.obtain();
        msg.what = 18002;
        msg.arg1 = exception.getError().getErrorCode();
        msg.arg2 = this.flag;
        service.handler.sendMessage(msg);
    }
}
