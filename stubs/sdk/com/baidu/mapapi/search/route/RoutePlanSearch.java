package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's route planning service (the SDK and its servers cannot be
 * had). Routes are computed from the points given: walking and driving go along the two
 * right-angled paths between start and end (one when they share a latitude or longitude);
 * transit rides one bus or subway line of the place list whose stations lie within 2 km of both
 * ends. Lengths are haversine distances, times come from a speed per mode. Answers reach the
 * listener after the call returns, as the SDK's do; none after destroy.
 */
public class RoutePlanSearch {
	static final double WALK_SPEED = 1.2, DRIVE_SPEED = 8.3, BUS_SPEED = 5.5, SUBWAY_SPEED = 9.7;
	private static final double MAX_WALK = 2000;
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (!valid(option.from, option.to)) {
			return false;
		}
		final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		for (List<LatLng> path : paths(option.from.location, option.to.location)) {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			for (int i = 1; i < path.size(); i++) {
				steps.add(new WalkingRouteLine.WalkingStep(leg(path.get(i - 1), path.get(i)), WALK_SPEED,
						instruction(path, i, "步行"), exit(path, i)));
			}
			lines.add(new WalkingRouteLine(node(path.get(0)), steps));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(new WalkingRouteResult(lines));
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (!valid(option.from, option.to)) {
			return false;
		}
		final List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		for (List<LatLng> path : paths(option.from.location, option.to.location)) {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (int i = 1; i < path.size(); i++) {
				steps.add(new DrivingRouteLine.DrivingStep(leg(path.get(i - 1), path.get(i)), DRIVE_SPEED,
						instruction(path, i, "行驶"), exit(path, i)));
			}
			lines.add(new DrivingRouteLine(node(path.get(0)), steps));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(new DrivingRouteResult(lines));
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (!valid(option.from, option.to)) {
			return false;
		}
		LatLng start = option.from.location, end = option.to.location;
		final List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
		for (PlaceList.Place line : PlaceList.all()) {
			if (line.stations.isEmpty() || !PlaceList.sameCity(option.city, line.city)) {
				continue;
			}
			int on = nearest(line.stations, start), off = nearest(line.stations, end);
			PlaceList.Place onStation = line.stations.get(on), offStation = line.stations.get(off);
			double walkOn = DistanceUtil.getDistance(start, onStation.location);
			double walkOff = DistanceUtil.getDistance(offStation.location, end);
			if (on == off || walkOn > MAX_WALK || walkOff > MAX_WALK) {
				continue;
			}
			boolean subway = line.type == PoiInfo.POITYPE.SUBWAY_LINE;
			String title = line.name.split("\\(")[0];
			int count = Math.abs(off - on);
			List<LatLng> ride = new ArrayList<LatLng>();
			for (int i = on; i != off; i += off > on ? 1 : -1) {
				ride.add(line.stations.get(i).location);
			}
			ride.add(offStation.location);
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			steps.add(walk(start, onStation.location, onStation.name + "站"));
			steps.add(new TransitRouteLine.TransitStep(ride, subway ? SUBWAY_SPEED : BUS_SPEED,
					subway ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
							: TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
					new VehicleInfo(title, line.uid, count),
					"乘坐" + title + ",经过" + count + "站,到达" + offStation.name + "站"));
			steps.add(walk(offStation.location, end, "终点"));
			lines.add(new TransitRouteLine(node(start), steps));
		}
		Collections.sort(lines, new Comparator<TransitRouteLine>() {
			@Override
			public int compare(TransitRouteLine a, TransitRouteLine b) {
				return a.getDuration() - b.getDuration();
			}
		});
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(new TransitRouteResult(lines));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static boolean valid(PlanNode from, PlanNode to) {
		return from != null && to != null && from.location != null && to.location != null;
	}

	private void deliver(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					answer.run();
				}
			}
		});
	}

	private static RouteNode node(LatLng location) {
		return new RouteNode(null, location);
	}

	private static TransitRouteLine.TransitStep walk(LatLng from, LatLng to, String target) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(from);
		points.add(to);
		return new TransitRouteLine.TransitStep(points, WALK_SPEED,
				TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null,
				"步行" + Math.round(DistanceUtil.getDistance(from, to)) + "米,到达" + target);
	}

	private static int nearest(List<PlaceList.Place> stations, LatLng point) {
		int best = 0;
		for (int i = 1; i < stations.size(); i++) {
			if (DistanceUtil.getDistance(point, stations.get(i).location) < DistanceUtil.getDistance(point,
					stations.get(best).location)) {
				best = i;
			}
		}
		return best;
	}

	/** The right-angled paths start - corner - end, legs under 1 m left out; none when start is end. */
	private static List<List<LatLng>> paths(LatLng a, LatLng b) {
		List<List<LatLng>> paths = new ArrayList<List<LatLng>>();
		LatLng[] corners = {new LatLng(a.latitude, b.longitude), new LatLng(b.latitude, a.longitude)};
		for (LatLng corner : corners) {
			List<LatLng> path = new ArrayList<LatLng>();
			path.add(a);
			for (LatLng p : new LatLng[] {corner, b}) {
				if (DistanceUtil.getDistance(path.get(path.size() - 1), p) >= 1) {
					path.add(p);
				}
			}
			if (path.size() > 1 && !(path.size() == 2 && paths.size() == 1)) {
				paths.add(path);
			}
		}
		return paths;
	}

	/** The leg's way points, one about every 50 m. */
	private static List<LatLng> leg(LatLng a, LatLng b) {
		int n = Math.max(1, (int) Math.ceil(DistanceUtil.getDistance(a, b) / 50));
		List<LatLng> points = new ArrayList<LatLng>();
		for (int i = 0; i <= n; i++) {
			points.add(new LatLng(a.latitude + (b.latitude - a.latitude) * i / n,
					a.longitude + (b.longitude - a.longitude) * i / n));
		}
		return points;
	}

	private static String instruction(List<LatLng> path, int i, String verb) {
		LatLng a = path.get(i - 1), b = path.get(i);
		double dLat = b.latitude - a.latitude, dLng = b.longitude - a.longitude;
		String direction = Math.abs(dLat) > Math.abs(dLng) ? (dLat > 0 ? "北" : "南") : (dLng > 0 ? "东" : "西");
		return "向" + direction + verb + Math.round(DistanceUtil.getDistance(a, b)) + "米";
	}

	private static String exit(List<LatLng> path, int i) {
		if (i == path.size() - 1) {
			return "到达终点";
		}
		LatLng a = path.get(i - 1), b = path.get(i), c = path.get(i + 1);
		double cross = (b.longitude - a.longitude) * (c.latitude - b.latitude)
				- (b.latitude - a.latitude) * (c.longitude - b.longitude);
		return cross > 0 ? "左转" : "右转";
	}
}
