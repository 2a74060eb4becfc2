package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;

/**
 * Stand-in for the Baidu navigation SDK's guidance (a renderer and a device, not rebuilt): the
 * guidance view is a plain text of the route from start to end with its length; starting it tells
 * the listener, quitting it asks the listener to leave the page;
 * the day/night observer sets its day or night style.
 */
public class BNavigator {
	private static final BNavigator INSTANCE = new BNavigator();
	private IBNavigatorListener listener;
	private boolean dayStyle = true;

	public static BNavigator getInstance() {
		return INSTANCE;
	}

	public TextView init(Activity activity, Bundle extras) {
		TextView view = new TextView(activity);
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		String text = extras.getString("start_name") + " → " + extras.getString("end_name");
		view.setText(model == null ? text : text + " " + model.distance + "m");
		return view;
	}

	public void setListener(IBNavigatorListener listener) {
		this.listener = listener;
	}

	public void startNav() {
		listener.notifyStartNav();
	}

	public void quitNav() {
		listener.onPageJump(1, null);
	}

	/** The SDK's accessor for the guidance's day (true) or night style, as its day/night observer calls it. */
	public static void access$600(BNavigator navigator, boolean dayStyle) {
		navigator.dayStyle = dayStyle;
	}
}
