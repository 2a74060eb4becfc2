/*
 * Keeps the footprint screen's trail list and views in step with results posted to its handler.
 * Code 101 carries a Date that is passed to showHistoryDate. Codes 10800, 108001, 10802 and -10801
 * each hide the timeline loading indicator first. They then either replace the contents of the
 * shared trailData list and redraw, or clear it and show a toast. What gets redrawn depends on the
 * activity's mode field, and 108001 also forces mode 0 so that later messages redraw the map.
 */
package com.syvovio.activity.where;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncHistPosView;

import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class FootFindHandler extends Handler {
    final FootFindActivity footFindActivity;

    FootFindHandler(FootFindActivity footFindActivity) {
        this.footFindActivity = footFindActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // A null obj is ignored. An obj that is not a Date fails the cast inside the try,
                // and only its message is logged.
                Object date = msg.obj;
                if(date != null){
                    try {
                        Date day = (Date)msg.obj;
                        footFindActivity.showHistoryDate(day);
                    }catch (Exception e){
                        AppLog.error(this, e.getMessage());
                    }
                }
                break;
            case 10800:
                footFindActivity.trailTimeLine.hideLoading();
                // The cast expects the list of row maps that FootFindResponseCallback builds for
                // this code.
                List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) msg.obj;
                // Clearing and refilling keeps the same list object, so anything holding
                // trailData sees the new rows.
                footFindActivity.trailData.clear();
                footFindActivity.trailData.addAll(result);
                Log.i("FootFind", "devuser----result.size() =" + result.size());
                // The size passed on is the number of rows, not locations. In list mode each kept
                // start/end pair adds two rows, so two matching pairs report 4.
                footFindActivity.trailTimeLine.setResultSize(result.size());
                // Any mode other than 0 or 1 leaves both views untouched, even though trailData
                // has already changed.
                if (footFindActivity.mode == 1 ) { //在列表中显示足迹
                    footFindActivity.trailAdapter.notifyDataSetChanged();
                } else if ( footFindActivity.mode == 0) {//在地图中显示足迹
                    footFindActivity.drawTrail();
                }
                break;
            case 108001:
                footFindActivity.trailTimeLine.hideLoading();
                List<FuncHistPosView> historyPoints = (List<FuncHistPosView>) msg.obj;
                // The posted points go through convertHistoryPoints before they reach trailData,
                // unlike 10800, whose rows arrive ready-made.
                List<java.util.HashMap<String, Object>> locationPoint = footFindActivity.convertHistoryPoints(historyPoints);
                footFindActivity.trailData.clear();
                footFindActivity.trailData.addAll(locationPoint);
                footFindActivity.trailTimeLine.setResultSize(locationPoint.size());
                footFindActivity.trailAdapter.notifyDataSetChanged();
                // The switch button and list are hidden, and mode is set to 0 before drawTrail, so
                // later 10800 results are also drawn on the map.
                footFindActivity.switchButton.setVisibility(View.GONE);
                footFindActivity.trailView.setVisibility(View.GONE);
                footFindActivity.mapView.setVisibility(View.VISIBLE);
                footFindActivity.mode = 0;
                footFindActivity.drawTrail();
                break;
            case 10802:
                footFindActivity.trailTimeLine.hideLoading();
                footFindActivity.trailTimeLine.setResultSize(0);
                footFindActivity.trailData.clear();
                // drawTrail runs here with an empty trailData whatever the mode is.
                footFindActivity.drawTrail();
                footFindActivity.trailAdapter.notifyDataSetChanged();
                CoordinateConverter2.showToast(footFindActivity.context, R.string.get_data_return_null);
                break;
            case -10801:
                footFindActivity.trailTimeLine.hideLoading();
                footFindActivity.trailData.clear();
                footFindActivity.trailTimeLine.setResultSize(0);
                footFindActivity.trailAdapter.notifyDataSetChanged();
                // Unlike 10802, the map is redrawn only in mode 0.
                if (footFindActivity.mode == 0) {
                    footFindActivity.drawTrail();
                }
                CoordinateConverter2.showToast(footFindActivity.context, R.string.unable_get_data);
                break;
            default:
                break;
        }
    }

}
