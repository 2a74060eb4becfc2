/*
 * Shows the bus line currently selected in the MapDataStore singleton: its name, a line of first
 * and last bus text, and its station list, with the station closest to the user marked. onCreate
 * binds the views before loadData runs. loadData reads the selected route and the user's stored
 * location from UserSession, finds the nearest route point, and only then builds the list adapter,
 * so nearestIndex is already set when rows are drawn. Tapping a station or the map label opens
 * BaiduRouteNavigationActivity with code 5, passing the route's title and phone fields as "city"
 * and "uid".
 */
package com.syvovio.activity.where.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.activity.where.route.BaiduRouteNavigationActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.map.baidu.DataAdapter;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.util.List;

/**
 * 显示线路详情
 */
public class BusLineDetailActivity extends NetworkActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView vehicleLabel;	// 车辆标签
	private TextView detailLabel;	// 详细（首末班车）
	private ListView stationList;	// 站点列表
	private TextView mapLayout;		// 查看地图
	private ImageView backButton;		// 返回按钮
	
	private StationAdapter stationAdapter;
	private MapDataStore busRouteManager;
	private Location myLocation;
	
	/**
	 * Stays -1 when no route point is within range; StationAdapter compares each row position with
	 * it to choose the highlighted style.
	 */
	private int nearestIndex=-1;	// 距离我最近的站点索引
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.baidu_route_bus_detail_activity);
		
		initViews();
		
		loadData();
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}




	/**
	 * 加载数据
	 */
	private void loadData() {
		// Nothing is filled in unless both a selected route and the user's stored location exist;
		// otherwise the labels and the list stay empty. The "first" text comes from the route's
		// note and the "last" text from its code.
		busRouteManager = MapDataStore.getInstance();
		if(UserSession.CurrentUser.getUser().getMyLocationAddr() != null)
			myLocation = UserSession.CurrentUser.getUser().getMyLocationAddr();
		if(busRouteManager.getSelectedRoute() != null && myLocation != null){
			// 显示车辆，详情
			vehicleLabel.setText(busRouteManager.getSelectedRoute().getAddress());
			String first = busRouteManager.getSelectedRoute().getNote();
			String last = busRouteManager.getSelectedRoute().getCode();
			detailLabel.setText("首班车：" + first + "   " + "末班车：" + last);

			LatLng my = new LatLng(myLocation.getLat(), myLocation.getLng());
			// Distances in updateNearestStation are measured from this converted point, not from
			// the raw stored coordinates.
			my = CoordinateConverter2.convert(my);
			updateNearestStation(my);
			stationAdapter = new StationAdapter(this, busRouteManager.getSelectedRoute().getTags());
			stationList.setAdapter(stationAdapter);
			// Scrolls the list so the nearest station is visible; this is skipped when no point
			// was within range.
			if(nearestIndex!=-1)
				stationList.setSelection(nearestIndex);
		}
		
	}

	private void initViews() {
		mapLayout = (TextView)findViewById(R.id.activity_baidumap_busroutedetail_layout_map);
		mapLayout.setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.activity_baidumap_busroutedetail_action_go_back);
		backButton.setOnClickListener(this);
		vehicleLabel = (TextView)findViewById(R.id.activity_baidumap_busroutedetail_label_vihical);
		detailLabel = (TextView)findViewById(R.id.activity_baidumap_busroutedetail_label_detail);
		
		stationList=(ListView)findViewById(R.id.activity_baidumap_busroutedetail_list_stations);
		stationList.setOnItemClickListener(this);
	}
	
	/**
	 * 找到距离我最近的站点
	 */
	private void updateNearestStation(LatLng my) {

		
		// Starts at 1000, so only points nearer than that (in DistanceUtil's metres) can be
		// picked, and each closer point replaces the previous best. Example: distances 1500, 800,
		// 300 give index 1 and then index 2, so nearestIndex ends at 2. If an exception occurs
		// mid-loop, the best point found so far is kept.
		double dist = 1000.0;
		List<LatLng> locs = busRouteManager.getSelectedRoute().getRoutePoints();
		
		if(locs != null){
			try{
			for(int i=0 ; i<locs.size() ; i++){
					double tmp = DistanceUtil.getDistance(my, locs.get(i));
					if(tmp <dist){
						dist = tmp;
						nearestIndex = i;
						Log.e("zed", "near"+nearestIndex);
					}
				}
			}catch(Exception e){
				return;
			}
		}
	}
	
	
	/**
	 * 站点
	 */
	public class StationAdapter extends DataAdapter<String>{

		/**
		 * holder is rebound on every getItemView call, either from the recycled row's tag or from
		 * a freshly inflated row.
		 */
		private Context context;
		private StationViewHolder holder;
		
		private class StationViewHolder{
			TextView nameView;	// 站点名称
			ImageView lineView;	// 站点间的路线
			ImageView iconView;	// 站点图标
		}
		
		public StationAdapter(Context ctx, List<String> stations) {
			context = ctx;
			addItems(stations);
		}

		@Override
		@SuppressLint("InflateParams")
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			

			View view = convertView;
			try {
				if(convertView != null){
					holder = (StationViewHolder)view.getTag();
				}else{
					view = LayoutInflater.from(context).inflate(com.baidu.navisdk.R.layout.nsdk_layout_tts_downloading_layout, null);
					holder = new StationViewHolder();
					holder.nameView = (TextView)view.findViewById(R.id.poibus_station_name);
					holder.lineView = (ImageView)view.findViewById(R.id.poibus_station_line);
					holder.iconView = (ImageView)view.findViewById(R.id.poibus_station_icon);
					view.setTag(holder);
				}
				// The last row hides its connecting line image because no station follows it.
				// Every other row shows the line again, since rows are recycled.
				if(position == getCount() - 1){
					holder.lineView.setVisibility(View.GONE);
				}else{
					holder.lineView.setVisibility(View.VISIBLE);
				}
				// Example: with nearestIndex 2, the third row gets "(离我最近)" appended, an
				// orange-red colour and the nearby icon. All other rows are reset to black text
				// and the default icon.
				if(position == nearestIndex){
					holder.nameView.setText(getItems().get(position) + "(离我最近)");
					holder.nameView.setTextColor(Color.rgb(237, 87, 54));
					holder.iconView.setBackgroundResource(R.drawable.nearby_busstation);
				}else{
					holder.nameView.setText(getItems().get(position));
					holder.nameView.setTextColor(Color.rgb(0, 0, 0));
					holder.iconView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_bridge);
				}
				
				return view;
			} catch (Exception e) {
				return view;
			}
		}
		
		@Override
		protected void loadMore() {
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row position is sent plus one, so the first station goes out as 1, while the map
		// label sends 0.
		Intent intent = new Intent(BusLineDetailActivity.this,BaiduRouteNavigationActivity.class);
		intent.putExtra("position",position+1);
		intent.putExtra("city",busRouteManager.getSelectedRoute().getTitle());
		intent.putExtra("uid", busRouteManager.getSelectedRoute().getPhone());
		intent.putExtra("nowloc",myLocation);
		intent.putExtra("code", 5);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_baidumap_busroutedetail_action_go_back:
			finish();
			break;
		// The launch is skipped when no route is selected. The intent carries position 0 and the
		// same city, uid and nowloc extras as a station tap.
		case R.id.activity_baidumap_busroutedetail_layout_map:
			if(busRouteManager.getSelectedRoute() == null)
				break;
			Intent intent = new Intent(BusLineDetailActivity.this,BaiduRouteNavigationActivity.class);
			intent.putExtra("code", 5);
			intent.putExtra("position", 0);
			intent.putExtra("nowloc",myLocation);
			intent.putExtra("city",busRouteManager.getSelectedRoute().getTitle());
			intent.putExtra("uid", busRouteManager.getSelectedRoute().getPhone());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
