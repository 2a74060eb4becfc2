/*
 * Applies location updates posted to a LocationButton's handler to that button's map. A message
 * with what 108001 carries a Location in obj, and while owner.enabled is true, owner.locationType
 * picks one of three behaviours. These are: centre once and then stop handling updates, move the
 * marker but centre only while autoFollow is set, or move the marker and centre on every update.
 * The handler reads and writes owner's fields directly, on the thread of the Looper it is bound
 * to.
 */
package com.syvovio.map.baidu;

import android.os.Handler;
import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.activity.calendar.CoordinateConverter2;

class LocationHandler extends Handler {
    final LocationButton owner;

    LocationHandler(LocationButton owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored, and a locationType other than 0, 1 or 2 also does
        // nothing.
        switch (msg.what) {
            case 108001:
                // 刷新地图位置
                if (owner.enabled) {
                    Location location = (Location) msg.obj;
                    switch (owner.locationType) {
                        case 0:
                            // Type 0 sets owner.enabled to false after one fix, so later 108001
                            // messages are dropped until something sets it back.
                            centerAndMark(location);
                            break;
                        case 1:
                            updateMarkerAndCenterOnce(location);
                            break;
                        case 2:
                            updateMarkerAndCenter(location);
                            break;
                    }
                }
                break;

        }
    }

    /**
     * 刷新地图位置并标注
     */

    private void centerAndMark(Location location) {
        // Skips the update when there is no location or no map yet; the old marker is kept in that
        // case.
        if (location == null || owner.mapView == null || owner.mapView.getMap() == null) {
            return;
        }
        if (owner.locationMarker != null) {
            owner.locationMarker.remove();
        }
        // The raw lat/lng goes through CoordinateConverter2 first, so the marker and the camera
        // both use the converted point.
        LatLng loc = CoordinateConverter2.convert(new LatLng(location.getLat(), location.getLng()));
        // Zoom level 18 is used by all three modes.
        owner.mapController.zoomTo(loc, 18);
        owner.locationMarker = owner.mapController.addMarker(loc, null);
        owner.enabled = false;
    }

    /**
     * 刷新地图位置，标注，并指定一次为中心点
     */
    private void updateMarkerAndCenterOnce(Location location) {
        if (location == null || owner.mapView == null || owner.mapView.getMap() == null) {
            return;
        }
        LatLng loc;
        if (owner.locationMarker != null) {
            owner.locationMarker.remove();
        }
        loc = CoordinateConverter2.convert(new LatLng(location.getLat(), location.getLng()));
        owner.locationMarker = owner.mapController.addMarker(loc, null);
        // autoFollow is cleared after the first centring, so later fixes only move the marker.
        if (owner.autoFollow) {
            owner.mapController.zoomTo(loc, 18);
            owner.autoFollow = false;
        }
    }

    /**
     * 刷新地图位置，标注，并每次更新位置都作为地图中心点
     */
    private void updateMarkerAndCenter(Location location) {
        if (location == null || owner.mapView == null || owner.mapView.getMap() == null) {
            return;
        }
        LatLng loc;
        if (owner.locationMarker != null) {
            owner.locationMarker.remove();
        }
        loc = CoordinateConverter2.convert(new LatLng(location.getLat(), location.getLng()));
        owner.locationMarker = owner.mapController.addMarker(loc, null);
        // Re-centres on every fix, unlike the other two modes.
        owner.mapController.zoomTo(loc, 18);
    }

}
