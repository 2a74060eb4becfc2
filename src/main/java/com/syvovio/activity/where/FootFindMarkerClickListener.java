/*
 * Opens an info window over a tapped map marker. The window is built from a PopupFootView that
 * shows the marker's title as its time text. Markers whose z-index is -1 get no window. Clicking
 * the window hides it again through InfoWindowClickListener.
 */
package com.syvovio.activity.where;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.activity.widget.PopupFootView;
import com.syvovio.util.AppLog;

class FootFindMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final FootFindActivity footFindActivity;
    FootFindMarkerClickListener(FootFindActivity footFindActivity) {
        this.footFindActivity = footFindActivity;
    }

    //添加infowindow
    @Override
    public boolean onMarkerClick(Marker marker) {
        //zIndex为-1的marker不弹出infowindow
        int zIndex = marker.getZIndex();
        if (-1 != zIndex) {
            PopupFootView popupFootView = new PopupFootView(footFindActivity);
            String time = marker.getTitle();
            popupFootView.setTimeText(time);

            LatLng points = marker.getPosition();

            // The popup view is rendered into a bitmap descriptor. The InfoWindow below places it
            // 50 pixels off the marker position on the y axis.
            BitmapDescriptor markerView = BitmapDescriptorFactory.fromView(popupFootView);
            //创建InfoWindow的点击事件监听者
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindowClickListener(this);
            //定义InfoWindow（）
//          通过view的方式覆盖marker用来展示自定义的内容
            footFindActivity.infoWindow = new InfoWindow(markerView, points, -50, listener);
            footFindActivity.baiduMap.showInfoWindow(footFindActivity.infoWindow);

            AppLog.debug("FootFind", "aaaaa:  " + time);
        }
        // True is returned for every marker, including those with z-index -1, so the click counts
        // as handled either way.
        return true;
    }
}
