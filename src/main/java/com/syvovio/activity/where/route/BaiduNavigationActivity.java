package com.syvovio.activity.where.route;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.syvovio.activity.NetworkActivity;

/**
 * Guidance screen that BaiduRouteNavigator opens once the planner has a route; the extras carry
 * the planned start and end. Back leaves guidance through the navigator's listener.
 */
public class BaiduNavigationActivity extends NetworkActivity {

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		setContentView(BNavigator.getInstance().init(this, getIntent().getExtras()));
		BNavigator.getInstance().setListener(new BaiduNavigatorListener(this));
		BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, new BaiduNavOfflineDownloadListener(this)));
		BNavigator.getInstance().startNav();
	}

	@Override
	public void onBackPressed() {
		BNavigator.getInstance().quitNav();
	}
}
