/*
 * Reacts to a point chosen in the trail list. It stores the point as the map centre, switches to
 * map mode and the map view, and reloads history.
 */
package com.syvovio.activity.where;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.activity.adapter.TrailListAdapter;

class FootFindLocationCallback implements TrailListAdapter.OnPointSelectListener {
    final FootFindActivity footFindActivity;

    FootFindLocationCallback(FootFindActivity footFindActivity) {
        this.footFindActivity = footFindActivity;
    }

    @Override
    public void onPointSelected(LatLng paramLatLng) {
        footFindActivity.centerPoint = paramLatLng;
        // Mode must be 0 before loadHistory so that FootFindHandler draws the 10800 result on the
        // map instead of refreshing the list adapter.
        footFindActivity.mode = 0;
        footFindActivity.loadHistory(10800);
        footFindActivity.trailView.setVisibility(View.GONE);
        footFindActivity.mapView.setVisibility(View.VISIBLE);

    }
}
