package com.syvovio.service.location;

import android.os.Message;

import com.syvovio.util.AppLog;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts 18001, so no upload runs on that thread.
 */
class LocationTimerTask extends TimerTask {
    final MyLocationAddrService service;

    LocationTimerTask(MyLocationAddrService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        AppLog.info("MyLocationAddrService", "定时上传");

        Message msg = Message.obtain();
        msg.what = 18001;
        service.handler.sendMessage(msg);
    }
}
