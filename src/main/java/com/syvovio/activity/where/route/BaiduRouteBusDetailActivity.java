/*
 * Shows one public-transit route, picked by index from the transit route lines held in
 * MapDataStore, as a list of rows in riding order: start, walking legs, a boarding row and an
 * alighting row for each bus or subway ride, and end. buildSteps turns each transit step's
 * instruction text into these rows, and StepAdapter draws each row according to its type. Tapping
 * a ride row's expand area either removes the stop rows under it or inserts them. The stops come
 * from a per-line cache, or from an asynchronous bus-line search whose result
 * BusLineSearchListener places under the row recorded in adapter.selectedIndex. Tapping the
 * navigation area that the WALKING case shows opens navigation between that leg's first and last
 * waypoints.
 */
package com.syvovio.activity.where.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.map.baidu.BusLineSearchHelper;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduRouteBusDetailActivity extends NetworkActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView backButton;
	private TextView mapLayout;
	private TextView vehicleLabel;
	private TextView detailLabel;
	private ListView stationList;

	/**
	 * Shared store that supplies the transit route lines and the city used for bus-line searches.
	 */
	private MapDataStore mapManager;
	/**
	 * Created only when routeType is 1; BusLineSearchListener reads both its list and its
	 * selectedIndex.
	 */
	private StepAdapter adapter;

	private BusLineSearchListener searchListener;
	/**
	 * Maps a ride's uid to the STOP rows built for it, in display order, so a later expand puts
	 * those same row objects back without searching again.
	 */
	private HashMap<String, ArrayList<RouteStep>> stationCache;

	private int routeType;
	private int routeId;
	private String nameFrom = "";
	private String nameTo = "";
	private LatLng fromLatLng;
	private LatLng toLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.baidu_route_bus_detail_activity);

		// Views must be looked up first, because initData writes the summary labels and sets the
		// list adapter.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Releases the search helper that initData creates on every onCreate.
		searchListener.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_baidumap_busroutedetail_action_go_back:
			finish();
			break;

		// The map label closes this screen just like the back button does.
		case R.id.activity_baidumap_busroutedetail_layout_map:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		// Returning true for every key code tells the framework that each key was handled here;
		// only back has an action, which is to finish.
		return true;
	}

	private void initData() {
		searchListener = new BusLineSearchListener();
		mapManager = MapDataStore.getInstance();
		stationCache = new HashMap<String, ArrayList<RouteStep>>();

		Intent intent = getIntent();

		// When the extra is missing, routeType stays -1, which no case below handles, so the list
		// gets no adapter.
		routeType = intent.getIntExtra("routeType", -1);
		// routeId is the position of the chosen route in the store's list of transit route lines.
		routeId = intent.getIntExtra("routeId", -1);
		nameFrom = intent.getStringExtra("nameFrom");
		nameTo = intent.getStringExtra("nameTo");
		fromLatLng = new LatLng(intent.getDoubleExtra("latFrom", 0d), intent.getDoubleExtra("lngFrom", 0d));
		toLatLng = new LatLng(intent.getDoubleExtra("latTo", 30.640000), intent.getDoubleExtra("lngTo", 104.070000));

		TransitRouteLine transitRouteLine = mapManager.getTransitRouteLines().get(routeId);
		String[] routeSummary = BaiduRoutePlanActivity.buildBusRouteSummary(transitRouteLine);

		// The summary is an array: element 0 goes to the vehicle label and element 1 to the detail
		// label.
		vehicleLabel.setText(routeSummary[0]);
		detailLabel.setText(routeSummary[1]);

		switch (routeType) {
		case 1:
			adapter = new StepAdapter(getApplicationContext(), buildSteps(transitRouteLine));
			stationList.setAdapter(adapter);

			break;
		}

	}

	private void initViews() {
		mapLayout = (TextView) findViewById(R.id.activity_baidumap_busroutedetail_layout_map);
		mapLayout.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.activity_baidumap_busroutedetail_action_go_back);
		backButton.setOnClickListener(this);

		vehicleLabel = (TextView) findViewById(R.id.activity_baidumap_busroutedetail_label_vihical);
		detailLabel = (TextView) findViewById(R.id.activity_baidumap_busroutedetail_label_detail);

		stationList = (ListView) findViewById(R.id.activity_baidumap_busroutedetail_list_stations);
		stationList.setOnItemClickListener(this);
	}

	/**
	 * Starts with a FROM row and ends with a TO row. In between, each walking leg adds one row,
	 * and each bus or subway ride adds an ABOARD row followed by a GETOFF row.
	 */
	private List<RouteStep> buildSteps(TransitRouteLine transitRouteLine) {
		List<RouteStep> routeBook = new ArrayList<RouteStep>();

		routeBook.add(createStep(StepType.FROM, this.nameFrom));

		try {
			// Holds the station where the last walking leg ends, taken from its instruction text,
			// so that the next ABOARD row can be titled with it; it stays empty if a ride comes
			// before any walk.
			String commingStation = "";
			for (int i = 0; i < transitRouteLine.getAllStep().size(); i++) {
				TransitRouteLine.TransitStep transitStep = transitRouteLine.getAllStep().get(i);

				RouteStep step = new RouteStep();

				switch (transitStep.getStepType()) {
				case WAKLING:
					step.setType(StepType.WALKING);

					// Example: for the instruction "A,B达C" the row title is "A" and commingStation
					// becomes "C", the text after the first 达 in the second comma segment.
					String[] stepInstructions1 = transitStep.getInstructions().split(",");
					step.setTitle(stepInstructions1[0]);
					step.path = transitStep.getWayPoints();
					routeBook.add(step);

					commingStation = stepInstructions1[1].split("达")[1];

					break;
				case BUSLINE:
					// The ride's uid serves as both the search key and the cache key. stationCount
					// sets how many stops get inserted on expand, and the waypoints are kept in
					// path.
					RouteStep aboardStep = new RouteStep();
					aboardStep.setType(StepType.ABOARD);
					aboardStep.setTitle(commingStation);
					aboardStep.setVehicleTitle(transitStep.getVehicleInfo().getTitle());
					aboardStep.setUid(transitStep.getVehicleInfo().getUid());
					aboardStep.setVehicleType("公交");
					aboardStep.setStationCount(transitStep.getVehicleInfo().getPassStationNum());
					aboardStep.path = transitStep.getWayPoints();
					routeBook.add(aboardStep);

					String[] stepInstructions2 = transitStep.getInstructions().split(",");
					RouteStep getoffStep = new RouteStep();
					getoffStep.setType(StepType.GETOFF);
					// Takes the third comma-separated segment and drops its first two characters;
					// for "a,b,xyName" the title is "Name".
					getoffStep.setTitle(stepInstructions2[2].substring(2));
					routeBook.add(getoffStep);

					break;
				case SUBWAY:
					RouteStep aboardStep1 = new RouteStep();
					aboardStep1.setType(StepType.ABOARD);
					aboardStep1.setTitle(commingStation);
					aboardStep1.setVehicleTitle(transitStep.getVehicleInfo().getTitle());
					aboardStep1.setUid(transitStep.getVehicleInfo().getUid());
					aboardStep1.setVehicleType("地铁");
					aboardStep1.setStationCount(transitStep.getVehicleInfo().getPassStationNum());
					aboardStep1.path = transitStep.getWayPoints();
					routeBook.add(aboardStep1);

					String[] stepInstructions3 = transitStep.getInstructions().split(",");
					RouteStep getoffStep1 = new RouteStep();
					getoffStep1.setType(StepType.GETOFF);
					// Built like the bus case, except that a fixed suffix is added to the
					// alighting title.
					getoffStep1.setTitle(stepInstructions3[2].substring(2) + "下车");
					routeBook.add(getoffStep1);

					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// An instruction with too few commas or without 达 throws inside the loop and ends it;
			// the rows added so far are kept, and the TO row below is still appended.
			e.printStackTrace();
		}

		routeBook.add(createStep(StepType.TO, this.nameTo));

		return routeBook;

	}

	/**
	 * Builds a row with only a type and a title; used for the FROM and TO ends.
	 */
	private RouteStep createStep(StepType fromType, String steptitle) {
		RouteStep step = new RouteStep();
		step.setType(fromType);
		step.setTitle(steptitle);
		return step;
	}

	/**
	 * The list it holds is the same object that the expand listener and the bus-line search
	 * change, so each change is followed by notifyDataSetChanged.
	 */
	private class StepAdapter extends BaseAdapter {

		private Context context;
		private List<RouteStep> steps;
		/**
		 * Position of the ride row last tapped to expand, or -1 before any tap; the asynchronous
		 * search result reads it to know where to insert stops.
		 */
		public int selectedIndex = -1;

		public StepAdapter(Context context, List<RouteStep> steps) {
			this.context = context;
			this.steps = steps;
		}

		/**
		 * Returns the live list, so inserts made by callers change what the list view shows.
		 */
		public List<RouteStep> getSteps() {
			return steps;
		}

		@Override
		public int getCount() {
			return steps == null ? 0 : steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps != null ? steps.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses the cached child views when the recycled row carries a holder; otherwise it
			// inflates a new row and stores a new holder as its tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						com.baidu.navisdk.R.layout.nsdk_layout_rg_ui_layout, null);

				holder = new ViewHolder();
				holder.outerLayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_layout_outer);
				holder.topLayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_layout_top);
				holder.bottomLayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_layout_bottom);
				holder.topRightLayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_layout_topright);
				holder.bottomRightLayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_layout_bottomright);

				holder.topLabel = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_label_top1);
				holder.bottomLabel1 = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_label_bottom1);
				holder.bottomLabel2 = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_label_bottom2);
				holder.bottomLabel12 = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_label_bottom12);
				holder.bottomLabel02 = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_label_bottom02);

				holder.logoView = (ImageView) convertView
						.findViewById(R.id.adapter_baidumap_busdetail_img_logo);

				convertView.setTag(holder);
			}

			RouteStep step = steps.get(position);

			LinearLayout bottomRightLayout = (LinearLayout) convertView
					.findViewById(R.id.adapter_baidumap_busdetail_layout_bottomright);
			// Listeners are reattached on every bind because a recycled row may have shown another
			// position; each one must point at the current position and step.
			bottomRightLayout.setOnClickListener(new ExpandClickListener(position, step.getUid2()));

			LinearLayout tpRightLayout = (LinearLayout) convertView
					.findViewById(R.id.adapter_baidumap_busdetail_layout_topright);
			tpRightLayout.setOnClickListener(new NavigateClickListener(step));

			// Each case sets the visibility of the parts it uses, because a recycled row keeps
			// whatever state the previous row type left.
			switch (step.getType()) {
			case ABOARD:
				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_long_gray);
				holder.topLayout.setVisibility(View.VISIBLE);
				holder.topLabel.setText(step.getTitle2());
				setTextStyle(holder.topLabel, 16, Color.BLACK, true);

				holder.topRightLayout.setVisibility(View.GONE);

				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.bottomRightLayout.setVisibility(View.VISIBLE);
				holder.bottomLabel12.setVisibility(View.GONE);
				holder.bottomLabel02.setVisibility(View.GONE);
				holder.bottomLabel1.setText(step.getVehicleTitle());
				setTextStyle(holder.bottomLabel1, 14, Color.argb(200, 135, 135, 135), false);

				// Example: a stationCount of 5 shows as "5站".
				holder.bottomLabel2.setText(step.getStationCount() + "站");
				setTextStyle(holder.bottomLabel2, 14, Color.argb(200, 135, 135, 135), false);

				break;
			case FROM:
				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_start);
				holder.topLayout.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.bottomRightLayout.setVisibility(View.GONE);

				holder.bottomLabel02.setVisibility(View.GONE);
				holder.bottomLabel12.setVisibility(View.VISIBLE);
				holder.bottomLabel1.setText(nameFrom);
				setTextStyle(holder.bottomLabel1, 16, Color.BLACK, true);

				break;
			case GETOFF:
				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_shot_gray);
				holder.topLayout.setVisibility(View.VISIBLE);
				holder.topLabel.setText(step.getTitle2());
				setTextStyle(holder.topLabel, 16, Color.BLACK, true);
				holder.topRightLayout.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.GONE);
				holder.bottomLabel02.setVisibility(View.GONE);

				holder.bottomLabel12.setVisibility(View.VISIBLE);

				break;
			case TO:
				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_end);
				holder.topRightLayout.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.INVISIBLE);

				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.bottomRightLayout.setVisibility(View.GONE);
				holder.bottomLabel12.setVisibility(View.GONE);
				holder.bottomLabel02.setVisibility(View.GONE);
				setTextStyle(holder.topLabel, 10, Color.BLACK, false);
				setTextStyle(holder.bottomLabel1, 16, Color.BLACK, true);
				holder.bottomLabel1.setText(nameTo);

				break;
			case WALKING:
				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_walk_gray);
				holder.topLayout.setVisibility(View.VISIBLE);
				holder.topLabel.setText(step.getTitle2());
				setTextStyle(holder.topLabel, 16, Color.BLACK, true);

				holder.topRightLayout.setVisibility(View.VISIBLE);
				holder.bottomLayout.setVisibility(View.GONE);
				holder.bottomLabel02.setVisibility(View.GONE);

				holder.bottomLabel12.setVisibility(View.VISIBLE);

				break;
			case STOP:
				holder.topRightLayout.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.GONE);
				holder.bottomLabel12.setVisibility(View.GONE);
				holder.bottomLabel02.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.VISIBLE);

				holder.logoView.setBackgroundResource(R.drawable.route_detail_bus_cicle_long_gray);
				holder.topLabel.setText(steps.get(position).getTitle2());
				setTextStyle(holder.topLabel, 14, Color.argb(200, 135, 135, 135), false);
				break;
			default:
				break;
			}

			return convertView;
		}

		/**
		 * Text size is in scaled pixels; emphasis sets a fake-bold paint flag instead of changing
		 * the typeface.
		 */
		public void setTextStyle(TextView label, int textSize, int color, boolean emphasized) {
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			label.setTextColor(color);
			label.getPaint().setFakeBoldText(emphasized);
		}

		/**
		 * Toggles the stop rows under a ride row. uid is the ride's line uid, the same value used
		 * as the cache key.
		 */
		private class ExpandClickListener implements View.OnClickListener {

			private String uid;
			private int position;

			public ExpandClickListener(int position, String uid) {
				this.position = position;
				this.uid = uid;
			}

			@Override
			public void onClick(View view) {
				// Recorded before any search so that onBusLineResult can find this row and the
				// GETOFF row right after it.
				selectedIndex = position;

				RouteStep step = StepAdapter.this.steps.get(selectedIndex);
				// If the next row is a STOP, the stops are already shown. This removes the
				// STOP rows that follow this one.
				if (StepAdapter.this.steps.get(position + 1).getType()
						.equals(StepType.STOP)) {
					// 如果已展开则关闭
					while (StepAdapter.this.steps.get(selectedIndex + 1).getType().equals(StepType.STOP)) {
						// Each removal shifts the next row into selectedIndex + 1, so the loop
						// stops at the first row that is not a STOP.
						StepAdapter.this.steps.remove(selectedIndex + 1);
						StepAdapter.this.notifyDataSetChanged();
					}
				} else {
					// 如果为空则查；否则直接展开
					ArrayList<RouteStep> routeBook = stationCache.get(step.getUid2());
					if (routeBook == null) {
						// The result arrives later in onBusLineResult, which dismisses this
						// loading dialog and fills the cache.
						boolean isSuccess = searchListener.searchBusLines(mapManager.getCity(), uid);
						if (isSuccess) {
							BaiduRouteBusDetailActivity.this.showLoadingDialog();
						} else {
							BaiduRouteBusDetailActivity.this.showMessage(R.string.activity_baidu_search_nopoifound);
						}
					} else {
						// The pre-increment places the first cached stop right under the ride row;
						// for example, at position 2 two cached stops land at 3 and 4.
						int insertPoint = position;
						for (RouteStep stepBook : routeBook) {
							StepAdapter.this.steps.add(++insertPoint, stepBook);
							StepAdapter.this.notifyDataSetChanged();
						}
					}
				}
			}
		}

		/**
		 * Opens navigation along one row's waypoint path, from its first point to its last.
		 */
		private class NavigateClickListener implements View.OnClickListener {

			RouteStep step;

			public NavigateClickListener(RouteStep step) {
				this.step = step;
			}

			@Override
			public void onClick(View view) {
				// At least two points are needed for a separate start and end; rows without a
				// path, such as the two ends, GETOFF and STOP, do nothing.
				if (step.path == null || step.path.size() <= 1) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(), BaiduRouteNavigationActivity.class);

				Location locationFrom = new Location();
				locationFrom.setLat(step.path.get(0).latitude);
				locationFrom.setLng(step.path.get(0).longitude);

				Location locationTo = new Location();
				locationTo.setLat(step.path.get(step.path.size() - 1).latitude);
				locationTo.setLng(step.path.get(step.path.size() - 1).longitude);

				intent.putExtra("code", 1);
				// 起点
				intent.putExtra("from", locationFrom);
				// 终点
				intent.putExtra("to", locationTo);

				BaiduRouteBusDetailActivity.this.startActivity(intent);

			}
		}

		/**
		 * Caches a row's child views so that binding does not look them up again.
		 */
		private class ViewHolder {
			LinearLayout outerLayout;
			LinearLayout topLayout;
			LinearLayout bottomLayout;
			LinearLayout topRightLayout;
			LinearLayout bottomRightLayout;

			TextView topLabel;
			TextView bottomLabel1;
			TextView bottomLabel2;
			TextView bottomLabel12;
			TextView bottomLabel02;

			ImageView logoView;
		}
	}

	/**
	 * Row kinds; getView chooses the icon, the visible parts and the text styles by these.
	 */
	public enum StepType {
		FROM("起点"), TO("终点"), WALKING("步行"), ABOARD("上车"), GETOFF("下车"), STOP("站点");

		private String label;

		StepType(String label) {
			this.label = label;
		}
	}

	/**
	 * One display row. The listener classes in this activity also read title, stationCount and
	 * path directly, not only through the accessors.
	 */
	private class RouteStep {
		private String title;
		private StepType type;
		private String vehicleType;
		private String vehicleTitle;
		private String uid;
		private int stationCount;
		/**
		 * Waypoints of a walking leg or a ride; null on rows made by createStep and on GETOFF and
		 * STOP rows.
		 */
		public List<LatLng> path;

		public StepType getType() {
			return type;
		}

		public void setType(StepType type) {
			this.type = type;
		}

		public String getTitle2() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setVehicleType(String vehicleType) {
			this.vehicleType = vehicleType;
		}

		public String getUid2() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getVehicleTitle() {
			return vehicleTitle;
		}

		public void setVehicleTitle(String vehicleTitle) {
			this.vehicleTitle = vehicleTitle;
		}

		public int getStationCount() {
			return stationCount;
		}

		public void setStationCount(int stationCount) {
			this.stationCount = stationCount;
		}
	}

	/**
	 * Receives the bus-line searches started by the expand listener and inserts the ride's
	 * intermediate stops under the selected row.
	 */
	private class BusLineSearchListener extends BusLineSearchHelper {

		@Override
		protected void onBusLineResult(BusLineResult busLineResult) {
			// Dismissed first so the loading dialog closes even when the search failed and nothing
			// gets inserted.
			BaiduRouteBusDetailActivity.this.dismissLoadingDialog();

			if (busLineResult != null && busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
				List<BusLineResult.BusStation> stationList = busLineResult.getStations();
				RouteStep fromStep = adapter.getSteps().get(adapter.selectedIndex);
				// The GETOFF row still sits right after the ride row, because a search only starts
				// when no STOP rows follow it.
				RouteStep fromToStep = adapter.getSteps().get(adapter.selectedIndex + 1);
				// stays backward when neither end of the ride is found on the line
				boolean isForwordDirection = false;

				try {
					String fromS = fromStep.title;
					String toS = fromToStep.title;

					// After the scan, this is the number of stations checked up to and including
					// the first match, so it indexes the station after the match; with no match it
					// equals the list size and nothing gets inserted.
					int stationIndex = 0;
					int insertPoint = adapter.selectedIndex;
					for (BusLineResult.BusStation station : stationList) {
						stationIndex++;
						// A station matches when the row title equals its title or contains its
						// title followed by 站. Finding the boarding station first means the line
						// is listed in riding order; finding the alighting station first means it
						// is listed in reverse.
						if (fromS.equals(station.getTitle()) || fromS.contains(station.getTitle() + "站")) {
							isForwordDirection = true;
							break;
						}
						if (toS.equals(station.getTitle()) || toS.contains(station.getTitle() + "站")) {
							isForwordDirection = false;
							break;
						}
					}

					ArrayList<RouteStep> routeBook = new ArrayList<RouteStep>();

					// Takes up to stationCount - 1 stations after the match, limited by the list
					// size; for example, stationCount 4 with the match at index 2 gives i = 3, 4,
					// 5, which is three stops.
					for (int i = stationIndex; i < fromStep.stationCount + stationIndex - 1 && i < stationList.size(); i++) {
						BusLineResult.BusStation station = stationList.get(i);
						RouteStep stageStep1 = new RouteStep();
						stageStep1.setTitle(station.getTitle());
						stageStep1.setType(StepType.STOP);

						if (isForwordDirection) {
							// In riding order, each stop goes right after the one before it, so
							// line order is kept.
							adapter.getSteps().add(++insertPoint, stageStep1);
							routeBook.add(stageStep1);
						} else {
							// In reverse, each stop goes directly under the ride row and pushes
							// earlier ones down, so stations B, C, D appear as D, C, B; routeBook
							// is prepended so the cache matches that display order.
							adapter.getSteps().add(insertPoint + 1, stageStep1);
							if (routeBook.size() == 0) {
								routeBook.add(stageStep1);
							} else {
								routeBook.add(0, stageStep1);
							}
						}
					}

					adapter.notifyDataSetChanged();

					// Cached under the uid so that later expands skip the search; collapsing
					// removes the rows from the list but not from the cache.
					stationCache.put(fromStep.getUid2(), routeBook);

				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, the stops inserted before it stay in the list, the cache
					// is not written, and an error message is shown.
					BaiduRouteBusDetailActivity.this.showMessage(R.string.activity_baidu_busdetail_searchbus_error);
				}
			}
		}
	}

}
