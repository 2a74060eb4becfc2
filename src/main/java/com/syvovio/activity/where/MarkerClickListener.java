/*
 * Treats a marker's title as a member ID. Tapping the marker whose title matches myMarker while
 * the pop view is attached closes it; any other titled marker shows that member's location.
 */
package com.syvovio.activity.where;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final GoWhereActivity activity;

    MarkerClickListener(GoWhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i("GoWhere", "Marker第几个被点击？" + marker.getTitle());

        String oppoId = marker.getTitle();
        // Markers with no title return false, so the click is not consumed.
        if (oppoId == null || "".equals(oppoId))
            return false;

        if ((activity.myMarker != null) && activity.myMarker.getTitle().equals(oppoId) && activity.isPopViewAttached()) {
            activity.removePopView();
        } else {
            activity.showUserLocation(oppoId);
        }

        return true;
    }
}
