/*
 * Turns a history-location response into row maps for FootFindHandler, shaped by the activity's
 * current mode. In mode 1 the locations are read as start/end pairs, and only pairs whose
 * addresses match become rows. In mode 0 every location becomes one row. Rows are sent as 10800,
 * an empty result as 10802, and an odd count in mode 1 as -10801. A nonzero response state sends
 * no message.
 */
package com.syvovio.activity.where;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.AppContext;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.util.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FootFindResponseCallback extends ResponseCallback {
    final FootFindActivity footFindActivity;

    FootFindResponseCallback(FootFindActivity footFindActivity, AppContext appContext) {
        super(appContext);
        this.footFindActivity = footFindActivity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        // Set only for an odd location count in mode 1. It overrides the row count and forces
        // -10801.
        boolean flag = false;
        Message msg = footFindActivity.handler.obtainMessage();
        ResponseBean rb = (ResponseBean) response.getData();
        if (rb.getState() == 0) {
            List<Map<String, Object>> trail = new ArrayList<Map<String, Object>>();
            List<Location> historyPoints = (List<Location>) rb.getData();
            // A null data list leaves trail empty, which ends as 10802.
            if (historyPoints != null) {
                // This loop only logs the raw, unconverted values.
                for (int i = 0; i < historyPoints.size(); i++) {
                    Location location = historyPoints.get(i);
                    AppLog.debug("FootFind", "type为: " + footFindActivity.mode + " addre为：" + location.getAddr() + " id为:" + location.getID() + " 经纬度："
                            + location.getLat() + " " + location.getLng() + " userID为："
                            + location.getUserID() + " CurTime为：" + location.getCurTime() + " GPSTime:" + location.getGPSTime());
                }
                if (footFindActivity.mode == 1) { //在列表中显示足迹
                    // Pairs are taken as (0,1), (2,3) and so on. Six locations give three pairs,
                    // while five set the flag and build no rows.
                    if (historyPoints.size() % 2 == 0) {
                        for (int i = 0; i < historyPoints.size(); i = i + 2) {
                            Location location = historyPoints.get(i);
                            // Only the start location goes through convertLocation; the end
                            // location's address and time are read as received.
                            Location newLoca = footFindActivity.convertLocation(location);
                            String startAddress = newLoca.getAddr();
                            Date startTime = newLoca.getCurTime();
                            double lat = newLoca.getLat();
                            double lng = newLoca.getLng();
                            LatLng point = new LatLng(lat, lng);

                            Location endLocation = historyPoints.get(i + 1);
                            String endAddress = endLocation.getAddr();
                            Date endTime = endLocation.getCurTime();
                            // Pairs with different addresses are dropped completely, so a mode 1
                            // result can end with no rows and become 10802.
                            if (startAddress.equalsIgnoreCase(endAddress)) { //起始点位与结束点位一致，才做处理
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("address", startAddress);
                                map.put("time", DateFormatUtil.formatDate(startTime, "HH:mm:ss"));
                                map.put("point", point);
                                // The start row always gets end "0".
                                map.put("end", "0");
                                trail.add(map);
                                Map<String, Object> map2 = new HashMap<String, Object>();
                                // The end row carries an empty address and no point key, so it
                                // adds time without a map position.
                                map2.put("address", "");
                                map2.put("time", DateFormatUtil.formatDate(endTime, "HH:mm:ss"));
                                // Only the row for the final pair gets end "1". With six locations
                                // that is the pair at i == 4. If that pair is dropped, no row
                                // carries "1".
                                if (i == historyPoints.size() - 2) {
                                    map2.put("end","1");
                                } else {
                                    map2.put("end","0");
                                }

                                trail.add(map2);
                            }
                        }
                    } else {
                        flag = true;    //获取的点数不是偶数
                    }
                } else if (footFindActivity.mode == 0) {
                    // Map rows carry address, time and point but no end key. A mode other than 0
                    // or 1 builds nothing and yields 10802.
                    for (int i = 0; i < historyPoints.size(); i++) {
                        Location location = historyPoints.get(i);
                        Location newLoca = footFindActivity.convertLocation(location);
                        String addr = newLoca.getAddr();
                        Date curTime = newLoca.getCurTime();
                        double lat = newLoca.getLat();
                        double lng = newLoca.getLng();
                        LatLng point = new LatLng(lat, lng);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("address", addr);
                        map.put("time", DateFormatUtil.formatDate(curTime, "HH:mm:ss"));
                        map.put("point", point);
                        trail.add(map);
                        AppLog.debug("FootFind", "addre为：" + newLoca.getAddr() + " id为:" + newLoca.getID() + " 经纬度："
                                + newLoca.getLat() + " " + newLoca.getLng() + " userID为："
                                + newLoca.getUserID() + " CurTime为：" + newLoca.getCurTime() + " GPSTime:" + newLoca.getGPSTime());
                    }
                }
            }

            if (!flag) {
                if (trail.size() != 0) {
                    msg.what = 10800;   // 历史记录
                    msg.obj = trail;
                } else {
                    msg.what = 10802;
                }
            } else {
                msg.what = -10801;
            }
            footFindActivity.handler.sendMessage(msg);
        }
    }
}
