/*
 * Applies location messages on the member map screen. Each code either updates locationCache,
 * keyed by user ID, or removes an ID from pendingIds. When the handling sets location and
 * isValidLocation accepts it, a member marker is drawn. An exception at any step is logged, and
 * the rest of that message's handling is skipped.
 */
package com.syvovio.activity.where;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;

import com.syvovio.util.AppLog;

class GoWhereMessageHandler extends Handler {
    final GoWhereActivity goWhereActivity;

    GoWhereMessageHandler(GoWhereActivity goWhereActivity) {
        this.goWhereActivity = goWhereActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Stays null unless the message is 108001, 108003 or 108004. 108005 only updates
            // caches and never draws a marker.
            Location location = null;
            switch (msg.what) {
                case 108001:  //获取当前用户的定位信息
                    Location self = (Location) msg.obj;
                    location = goWhereActivity.convertLocation(self);

                    // The user ID is overwritten with myUserId before caching, so the entry is
                    // stored under the user's own ID.
                    location.setUserID(String.valueOf(goWhereActivity.myUserId));
                    goWhereActivity.locationCache.put(location.getUserID(), location);
                    goWhereActivity.showSelfLocation();
                    break;

                case 108002:
                    Log.i("GoWhere", "Messsage_update_infowindow");
                    break;
                case 108003:
                    FuncCurPosView posViews = (FuncCurPosView) msg.obj;
                    location = goWhereActivity.toLocation(posViews);
                    // A user ID missing from userMap gives a null user, and the next call throws
                    // into the catch, so no marker is drawn.
                    User user = goWhereActivity.userMap.get(location.getUserID());
                    user.setMyLocationAddr(location);
                    // setMyLocationAddr receives the location first; its address is then cleared
                    // before the marker step uses it.
                    location.setAddr("");
                    // The cache entry for this code is the FuncCurPosView itself, not the
                    // converted Location.
                    goWhereActivity.locationCache.put(location.getUserID(),posViews);
                    break;
                case 108004:
                    location = (Location)msg.obj;
                    goWhereActivity.locationCache.put(location.getUserID(), location);
                    break;
                case 108005:
                    // A null obj throws here and is caught, leaving pendingIds unchanged.
                    String userId = msg.obj.toString();
                    goWhereActivity.pendingIds.remove(userId);
                    break;
            }
            if (goWhereActivity.isValidLocation(location)) {
                goWhereActivity.showMemberMarker(location, false);
            }
        } catch (Exception ex) {
            AppLog.error("GoWhere", ex.getMessage());
        }
    }

}
