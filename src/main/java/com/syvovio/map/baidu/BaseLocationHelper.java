/*
 * Keeps one location registration alive and hands each AMapLocation fix to the subclass through
 * onLocationReceived. start() tears down any existing registration before it makes a new listener
 * and updater, and stop() clears both fields. The inner listener calls stop() and start() itself
 * when a provider is disabled or enabled, so the registration follows provider state.
 */
package com.syvovio.map.baidu;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.e;
import com.amap.api.location.f;

public abstract class BaseLocationHelper {
    private f locationUpdater;
    protected e listener;
    private Context context;

    private boolean enabled = true;
    private long minTime = 60000L;
    private float minDistance = 30;

    public BaseLocationHelper(Context mContext) {
        context = mContext;
    }

    public void stop() {
        if (locationUpdater != null) {
            locationUpdater.a(listener);
            locationUpdater.a();
        }
        listener = null;
        locationUpdater = null;

    }

    /**
     * Calling start twice is allowed: the old listener and updater are passed through stop()
     * before the fields are replaced.
     */
    public void start() {
        if (locationUpdater != null) {
            stop();
        }

        listener = new LocationListenerImpl();

        locationUpdater = f.a(context);

        // The enabled flag, the minTime of 60000 and the minDistance of 30 come from the field
        // initialisers; nothing in this class changes them.
        locationUpdater.a(enabled);

        // 监听位置变化 (last: a fix can arrive at once, and its receiver may stop the helper)
        locationUpdater.a("lbs", minTime, minDistance, listener);

    }

    protected class LocationListenerImpl implements e {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // stop() nulls listener and locationUpdater, so a later start() or onProviderEnabled
            // builds fresh ones.
            stop();
        }

        @Override
        public void onProviderEnabled(String provider) {
            start();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void a(AMapLocation location) {
            onLocationReceived(location);
        }

    }

    protected abstract void onLocationReceived(AMapLocation location);

}
