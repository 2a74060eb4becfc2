package com.syvovio.service.location;

import android.os.Handler;
import android.os.Message;

import com.syvovio.util.AppLog;

/**
 * The no-argument Handler binds to the looper of the thread that creates the service, so timer
 * ticks and upload results all reach the service there.
 */
class LocationHandler extends Handler {
    final MyLocationAddrService service;

    LocationHandler(MyLocationAddrService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 18001://定时上传位置
                if(service.lastLocation != null&&service.lastLocation.getAddr()!=null) {
                    AppLog.info("MyLocationAddrService","mLocation不为空: " + service.lastLocation.getAddr() + "  " + service.lastLocation.getLat() + "  " + service.lastLocation.getLng());
                    service.uploadLocation(service.lastLocation,0x0);
                }else {
                    AppLog.info("MyLocationAddrService", "mLocation为空");
                }
                break;
            case 18002://上传结果：arg1为返回状态，arg2为上报标记
                // The arg2 == 0 test comes first, so -7 on a regular upload is queued; stopSelf
                // runs only for flag 1 uploads.
                if (msg.arg1 != 0 && msg.arg2 == 0) {
                    // 常规上报失败，记入失败队列
                    service.flushFailedLocations();
                } else if (msg.arg1 == -7) {
                    // 服务端返回-7时停止服务
                    service.stopSelf();
                }
                break;
            case 18003://连续请求位置时，坐标的任务，间隔为currentInterval
                if(service.locationClient != null) {
                    service.locationClient.a(service.locationListener);
                    service.locationClient.a("lbs", -1L, -1f, service.locationListener);
                }
                // The message reposts itself even when locationClient is null. Only releaseClient
                // ends the loop.
                sendEmptyMessageDelayed(18003, service.currentInterval);
                break;
        }
        super.handleMessage(msg);
    }
}
