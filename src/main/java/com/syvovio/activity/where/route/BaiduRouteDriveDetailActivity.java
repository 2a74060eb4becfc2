/*
 * Shows one driving route, picked by index from the driving route lines held in MapDataStore, as
 * start, per-step and end rows drawn by BaiduRouteViewActivity.RouteStepAdapter. The header labels
 * show distance, duration and an estimated taxi fare. onCreate looks up views before initData,
 * because buildSteps writes those labels while it builds the rows. The navigation controls plan a
 * route between the start and end coordinates read from the intent, not from the chosen route
 * line.
 */
package com.syvovio.activity.where.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.map.baidu.BaiduRouteNavigator;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduRouteDriveDetailActivity extends NetworkActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView mapImage;
	private TextView mapLabel;
	private LinearLayout naviLayout;
	private ImageView naviImage;
	private TextView naviLabel;
	private ListView stationList;

	private BaiduRouteViewActivity.RouteStepAdapter adapter;
	private TextView vehicleLabel;
	private TextView detailLabel;

	private String nameFrom = "";
	private String nameTo = "";
	private LatLng fromLatLng;
	private LatLng toLatLng;

	private MapDataStore mapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.baidu_route_drive_detail_activity);

		initViews();
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_baidumap_drivedetail_action_go_back:
			finish();
			break;
		// The navigation layout, icon and label all start navigation.
		case R.id.activity_baidumap_drivedetail_layout_navi:
			navigate();
			break;
		case R.id.activity_baidumap_drivedetail_img_navigation:
			navigate();
			break;
		case R.id.activity_baidumap_drivedetail_label_navigation:
			navigate();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		// Returning true for every key code marks each key as handled; only back has an action,
		// which is to finish.
		return true;
	}

	private void initData() {
		mapManager = MapDataStore.getInstance();

		Intent intent = getIntent();

		int routeType = intent.getIntExtra("routeType", -1);
		int routeId = intent.getIntExtra("routeId", -1);
		nameFrom = intent.getStringExtra("nameFrom");
		nameTo = intent.getStringExtra("nameTo");
		// A missing start coordinate defaults to 0,0, while the end falls back to fixed
		// coordinates.
		fromLatLng = new LatLng(intent.getDoubleExtra("latFrom", 0d), intent.getDoubleExtra("lngFrom", 0d));
		toLatLng = new LatLng(intent.getDoubleExtra("latTo", 30.640000), intent.getDoubleExtra("lngTo", 104.070000));

		// Only routeType 0 fills the list. If the store holds no driving lines, buildSteps gets
		// null and returns an empty list, and the header labels stay unset.
		switch (routeType) {
		case 0:
			adapter = new BaiduRouteViewActivity.RouteStepAdapter(BaiduRouteDriveDetailActivity.this,
					buildSteps(mapManager.getDrivingRouteLines() == null ? null : mapManager
							.getDrivingRouteLines().get(routeId)));
			stationList.setAdapter(adapter);

			break;
		}

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.activity_baidumap_drivedetail_action_go_back);
		backButton.setOnClickListener(this);

		naviLayout = (LinearLayout) findViewById(R.id.activity_baidumap_drivedetail_layout_navi);
		naviLayout.setOnClickListener(this);

		mapImage = (ImageView) findViewById(R.id.activity_baidumap_drivedetail_img_map);
		mapImage.setOnClickListener(this);
		naviImage = (ImageView) findViewById(R.id.activity_baidumap_drivedetail_img_navigation);
		naviImage.setOnClickListener(this);

		mapLabel = (TextView) findViewById(R.id.activity_baidumap_drivedetail_label_map);
		mapLabel.setOnClickListener(this);
		naviLabel = (TextView) findViewById(R.id.activity_baidumap_drivedetail_label_navigation);
		naviLabel.setOnClickListener(this);

		vehicleLabel = (TextView) findViewById(R.id.activity_baidumap_drivedetail_label_vihical);
		detailLabel = (TextView) findViewById(R.id.activity_baidumap_drivedetail_label_detail);

		stationList = (ListView) findViewById(R.id.activity_baidumap_drivedetail_list_stations);

	}

	private List<BaiduRouteViewActivity.RouteStep> buildSteps(DrivingRouteLine route) {
		List<BaiduRouteViewActivity.RouteStep> routeBook = new ArrayList<BaiduRouteViewActivity.RouteStep>();

		// Assumes the route has at least one step, because the header reads step 0 and the footer
		// reads the last step.
		if (route != null) {
			int distance = route.getDistance();
			int duration = route.getDuration();
			// The bars in the formatted summary become spaces, and the first character is then
			// dropped before display.
			String busRouteSummary = BaiduRoutePlanActivity.formatRouteSummary(distance, duration).replace("|", " ");
			vehicleLabel.setText(busRouteSummary.substring(1, busRouteSummary.length()));
			// The fare shown comes from calcTransitFare, given the route distance and fixed
			// arguments.
			detailLabel.setText("打车约" + String.valueOf(BaiduRoutePlanActivity.calcTransitFare(distance, 2000, 8, 2))
					+ "元");

			// The header row gets the turn type parsed from the start label, the start name as its
			// instruction, and the first step's entrance as its node.
			BaiduRouteViewActivity.RouteStep steHeader = new BaiduRouteViewActivity.RouteStep();
			steHeader.setTurnType(BaiduRouteViewActivity.parseTurnType("起点"));
			steHeader.setRoadName("");
			steHeader.setInstruction(nameFrom);
			steHeader.setNode(route.getAllStep().get(0).getEntrace());
			routeBook.add(steHeader);

			for (int i = 0; i < route.getAllStep().size(); i++) {
				DrivingRouteLine.DrivingStep steD = route.getAllStep().get(i);
				BaiduRouteViewActivity.RouteStep step = new BaiduRouteViewActivity.RouteStep();
				// Each step's turn type comes from the first two characters of its exit
				// instructions, trimmed; this needs at least two characters, and a shorter string
				// throws.
				step.setTurnType(BaiduRouteViewActivity.parseTurnType(steD.getExitInstructions().substring(0, 2).trim()));
				step.setInstruction(steD.getInstructions());
				routeBook.add(step);
			}

			BaiduRouteViewActivity.RouteStep steSum = new BaiduRouteViewActivity.RouteStep();
			steSum.setTurnType(BaiduRouteViewActivity.parseTurnType("终点"));
			steSum.setRoadName("");
			steSum.setInstruction(nameTo);
			// The footer row is placed at the last step's exit.
			steSum.setNode(route.getAllStep().get(route.getAllStep().size() - 1).getExit());
			routeBook.add(steSum);
		}

		return routeBook;
	}

	private void navigate() {
		// A new navigator is made for each tap; planRoute uses the intent coordinates, so the
		// start is 0,0 when those extras are missing.
		BaiduRouteNavigator navigator = new BaiduRouteNavigator(this);
		navigator.planRoute(fromLatLng, toLatLng);
	}

}
