/*
 * Hides the map's info window when it is clicked, reaching the map through the marker listener's
 * activity reference.
 */
package com.syvovio.activity.where;

import com.baidu.mapapi.map.InfoWindow;

class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
    final FootFindMarkerClickListener markerClickListener;

    InfoWindowClickListener(FootFindMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    @Override
    public void onInfoWindowClick() {
        markerClickListener.footFindActivity.baiduMap.hideInfoWindow();
    }
}
