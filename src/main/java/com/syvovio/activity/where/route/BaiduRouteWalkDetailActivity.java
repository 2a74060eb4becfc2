/*
 * Shows the step-by-step detail of one walking route that is already stored in the shared map data
 * store. The route is picked by the routeId index from the launching intent, and the start and end
 * names come from that intent too. initViews must run before initData, because building the steps
 * writes the summary and fare labels. Tapping the navigation image or label opens the navigation
 * screen for the same route type and index.
 */
package com.syvovio.activity.where.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.where.route.BaiduRouteViewActivity.RouteStep;
import com.syvovio.activity.where.route.BaiduRouteViewActivity.RouteStepAdapter;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 步行路线详情界面
 */
public class BaiduRouteWalkDetailActivity extends NetworkActivity implements
		View.OnClickListener {

	private MapDataStore routeManager;
	/**
	 * Only type 2 (walking) is handled in initData, and it is also the default when the intent
	 * carries no value.
	 */
	private int routeType = 2;
	/**
	 * Index into the store's walking route list; it must be smaller than that list's size.
	 */
	private int routeId = 0;

	private ImageView backButton;
	private ImageView mapImage;
	private ImageView navigationImage;
	private TextView mapLabel;
	private TextView navigationLabel;
	private TextView vehicleLabel;
	private TextView detailLabel;
	private ListView stationList;
	private BaiduRouteViewActivity.RouteStepAdapter stepAdapter;

	/**
	 * These become null if the intent lacks the extras, because getStringExtra replaces the empty
	 * defaults.
	 */
	private String nameFrom = "";
	private String nameTo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_route_walk_detail_activity);
		initViews();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The map image and label also send clicks here, but their ids fall to the default case
		// and do nothing.
		case R.id.activity_baidumap_routedetail_action_go_back:
			finish();
			break;
		case R.id.activity_baidumap_routedetail_img_navigation:
			startNavigation();
			break;
		case R.id.activity_baidumap_routedetail_label_navigation:
			startNavigation();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: 初始化视图
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.activity_baidumap_routedetail_action_go_back);
		backButton.setOnClickListener(this);
		mapImage = (ImageView) findViewById(R.id.activity_baidumap_routedetail_img_map);
		mapImage.setOnClickListener(this);
		navigationImage = (ImageView) findViewById(R.id.activity_baidumap_routedetail_img_navigation);
		navigationImage.setOnClickListener(this);
		mapLabel = (TextView) findViewById(R.id.activity_baidumap_routedetail_label_map);
		mapLabel.setOnClickListener(this);
		navigationLabel = (TextView) findViewById(R.id.activity_baidumap_routedetail_label_navigation);
		navigationLabel.setOnClickListener(this);
		vehicleLabel = (TextView) findViewById(R.id.activity_baidumap_routedetail_label_vihical);
		detailLabel = (TextView) findViewById(R.id.activity_baidumap_routedetail_label_detail);
		stationList = (ListView) findViewById(R.id.activity_baidumap_routedetail_list_stations);
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		routeManager = MapDataStore.getInstance();

		Intent intent = getIntent();

		routeType = intent.getIntExtra("routeType", 2);
		routeId = intent.getIntExtra("routeId", 0);
		nameFrom = intent.getStringExtra("nameFrom");
		nameTo = intent.getStringExtra("nameTo");

		// For any type other than 2, or when no walking lines are stored, the list gets no adapter
		// and stays empty.
		switch (routeType) {
		case 2:
			// 步行路线
			if (routeManager.getWalkingRouteLines() == null
					|| routeManager.getWalkingRouteLines().size() == 0)
				return;
			// An out-of-range routeId makes get throw IndexOutOfBoundsException.
			stepAdapter = new RouteStepAdapter(this,
					buildRouteSteps(routeManager.getWalkingRouteLines().get(
							routeId)));
			stationList.setAdapter(stepAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * 构建步骤条目
	 * 
	 * @param routeLine
	 * @return List<RouteStep>
	 */
	private List<RouteStep> buildRouteSteps(WalkingRouteLine routeLine) {
		// Builds one start row, then one row per walking step, then one end row. A null routeLine
		// yields an empty list. The start row reads the first step and the end row the last, so the
		// line needs at least one step.
		List<RouteStep> steps = new ArrayList<RouteStep>();
		RouteStep step = null;

		if (routeLine != null) {

			String summary = BaiduRoutePlanActivity.formatRouteSummary(
					routeLine.getDistance(),
					routeLine.getDuration());
			// Pipe separators become spaces, and then the first character of the summary is
			// dropped before it is shown.
			summary = summary.replace("|", " ");

			vehicleLabel.setText(summary.substring(1, summary.length()));
			// The fare figure comes from calcTransitFare using the route distance, and it is shown
			// inside the "打车约…元" text.
			detailLabel
					.setText("打车约"
							+ String.valueOf(BaiduRoutePlanActivity
									.calcTransitFare(
											routeLine.getDistance(), 2000,
											8, 2)) + "元");

			step = new RouteStep();
			step.setTurnType(BaiduRouteViewActivity.parseTurnType("起点"));
			step.setRoadName("");
			step.setInstruction(nameFrom);
			// The start row is anchored at the entrance of the first step, and the end row at the
			// exit of the last step.
			step.setNode(routeLine.getAllStep().get(0).getEntrace());
			steps.add(step);

			// Rows built in the loop set only a turn type and an instruction, with no road name
			// and no node.
			for (int i = 0; i < routeLine.getAllStep().size(); i++) {
				WalkingStep walkStep = routeLine.getAllStep().get(i);
				step = new RouteStep();
				// The turn type comes from the first two characters of the exit instructions,
				// trimmed. For example, "ab cd" gives "ab". A string shorter than two characters
				// throws StringIndexOutOfBoundsException.
				step.setTurnType(BaiduRouteViewActivity.parseTurnType(walkStep
						.getExitInstructions().substring(0, 2).trim()));
				step.setInstruction(walkStep.getInstructions());
				steps.add(step);
			}

			step = new RouteStep();
			step.setTurnType(BaiduRouteViewActivity.parseTurnType("终点"));
			step.setRoadName("");
			step.setInstruction(nameTo);
			step.setNode(routeLine.getAllStep()
					.get(routeLine.getAllStep().size() - 1).getExit());
			steps.add(step);
		}
		return steps;
	}

	/**
	 * @Description: 开始导航
	 */
	private void startNavigation() {
		// The navigation screen gets the same route type and index, so it can look up the same
		// stored line.
		Intent intent = new Intent(this, BaiduRouteNavigationActivity.class);
		intent.putExtra("routeType", routeType);
		intent.putExtra("routeId", routeId);
		intent.putExtra("code", 2);
		startActivity(intent);
	}
}
