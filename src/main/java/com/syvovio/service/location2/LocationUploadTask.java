/*
 * Keeps a single task that tracks the device location with the AMap location library and uploads
 * it to the location server. Fixes arrive in GaodeLocationListener, which stores the latest one
 * and uploads the first at once. It also forwards each fix to an optional UI handler and, outside
 * map mode, schedules the next one-shot request. All timing runs through LocationHandler on the
 * main looper: 18001 uploads the stored fix, 18003 requests a new fix, and 18002 brings upload
 * results back so failed uploads are queued and resent in batches. The periodic framework calls
 * execute at the configured interval, which posts 18001.
 */
package com.syvovio.service.location2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syvovio.CHApplication;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.service.periodic.PeriodicTask;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class LocationUploadTask extends PeriodicTask {
	/**
	 * Cleared in onStop, so the next getInstance builds and initialises a fresh task.
	 */
	private static LocationUploadTask instance;
	private CHApplication app = CHApplication.getInstance();
	/**
	 * Delay between one-shot location requests outside map mode, 299000 ms, just under five
	 * minutes.
	 */
	private static int normalIntervalMillis = 299000;
	/**
	 * In map mode the client gets continuous updates every 10 seconds or every mapMinDistance
	 * metres instead of timed one-shot requests.
	 */
	private static int mapIntervalMillis = 1000 * 10;
	/**
	 * Number of failed uploads that triggers a batch resend of the queue.
	 */
	private static int maxFailedLocations = 10;
	private static int mapMinDistance = 30;
	private boolean inMapMode;
	private boolean firstUploadDone;
	private int locationUpdateInterval;
	private boolean visible;
	private int failedCount = 0;
	private int currentIntervalMillis = normalIntervalMillis;
	private Location currentLocation = new Location();
	private LocationManagerProxy locationClient;
	private AMapLocationListener locationListener;
	private Queue<Location> failedLocations;
	private Handler uiHandler;
	/**
	 * Holds a resend failure state until the next execute returns it and clears it.
	 */
	private Bundle failureBundle;

	/**
	 * Package-visible so LocationUploadCallback can post results to it.
	 */
	LocationHandler timerHandler;
	private UserAppConfig appConfig;
	private LocationApi locationService;

	/**
	 * Creates and initialises the task on first use; later calls return the same object until
	 * onStop clears it.
	 */
	public static LocationUploadTask getInstance() {
		if (instance == null) {
			instance = new LocationUploadTask();
			instance.init();
		}
		return instance;
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	private void init() {
		if (app == null) {
			app = CHApplication.getInstance();
		}
		inMapMode = false; // 非地图模式
		firstUploadDone = false; // 还未进行位置上传
		// Must exist before setMapMode, which posts 18003 through it in non-map mode, and before
		// applyConfig, which posts 18001 through launchTimer.
		timerHandler = new LocationHandler();
		currentLocation = new Location();
		failedLocations = new LinkedList<Location>();
		locationService = (LocationApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);
		// Starts in non-map mode, so the first fix comes from an immediately posted one-shot
		// request.
		setMapMode(false);
		applyConfig(UserSession.CurrentUser.getAppConfig());
	}

	/**
	 * 设置地图模式或非地图模式
	 *
	 * @param inMode true-是地图模式 false-非地图模式
	 */
	public void setMapMode(boolean inMode) {
		inMapMode = inMode;
		if (inMode) {
			currentIntervalMillis = mapIntervalMillis;
			AppLog.info("LocationUpLoadTask", "enter in map!");
			startLocation(currentIntervalMillis, mapMinDistance);
		} else {
			currentIntervalMillis = normalIntervalMillis;
			AppLog.info("LocationUpLoadTask", "exit out map!");
			startLocation(-1, -1);
		}
	}

	/**
	 * Without a config the defaults are a 300000 ms upload interval and visible locations; either
	 * way an upload of the stored fix is posted at once.
	 */
	public void applyConfig(UserAppConfig appConfig) {
		try {
			this.appConfig = appConfig;
			if (this.appConfig != null) {
				this.visible = this.appConfig.getIsvisible();
				this.locationUpdateInterval = this.appConfig.getLocationUpdateTime();
			} else {
				this.locationUpdateInterval = 300000;
				this.visible = true;
			}
			launchTimer();
		} catch (Exception e) {
			AppLog.error("LocationUpLoadTask", e.getMessage());

		}
	}

	/**
	 * 开启定位
	 */
	private void startLocation(int minTime, int minDistance) {
		// The listener is created once and reused. On later calls the previous registration and
		// any pending 18003 are removed first, without destroying the client, so only one request
		// mode is active.
		AppLog.info("LocationUpLoadTask", "--startLocation");
		if (locationListener == null) {
			// 当前为高德地图,获取经纬度
			locationListener = new GaodeLocationListener();
		} else {
			stopLocationClient(false);
		}
		requestLocation(minTime, minDistance);
	}

	/**
	 * 定时上传数据
	 */
	class LocationHandler extends Handler {
		LocationHandler() {
			// the task may first be asked for on the polling thread
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Uploads the last fix with marker 0 only if it has an address; before the first
				// fix nothing is sent.
				case 18001:
					Location cll;
					AppLog.info("LocationUpLoadTask", "handleMessage-----start");
					if (currentLocation != null && currentLocation.getAddr() != null) {
						cll = currentLocation;
						AppLog.info("LocationUpLoadTask", "mLocation不为空: " + currentLocation.getAddr() + "  " + currentLocation.getLat() + "  " + currentLocation.getLng());
						uploadLocation(cll, 0);
					} else {
						AppLog.info("LocationUpLoadTask", "mLocation为空");
					}
					break;
				case 18002:
					int state = msg.arg1;
					// A failed regular upload (marker 0) puts the current fix in the retry queue;
					// a failed resend is not queued, and only its states -15 and -7 are kept for
					// execute to return.
					if (state != 0 && msg.arg2 == 0) {// 失败的位置信息数组处理
						recordLocation();
					} else if (state == -15 || state == -7) {
						failureBundle = new Bundle();
						failureBundle.putInt("state", state);
					}
					break;
				case 18003:
					// One-shot request with minTime and minDistance -1; the listener schedules the
					// next one, which forms the polling loop outside map mode.
					if (locationClient != null) {
						locationClient.requestLocationData("lbs", -1, -1, locationListener);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 高德地图定位监听器
	 */
	private class GaodeLocationListener implements AMapLocationListener {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(android.location.Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation alocation) {
			// Only fixes with error code 0 change state; the reschedule at the end still runs for
			// a null or failed fix, so polling continues after errors.
			if (alocation != null && alocation.getAMapException().getErrorCode() == 0) {
				User currentUser = UserSession.CurrentUser.getUser();
				currentLocation = new Location();
				AppLog.info("LocationUpLoadTask", "get location from gaode" + alocation.getAddress() + alocation.getLatitude() + "    " + alocation.getLongitude());
				currentLocation.setGPSTime(currentTime());
				currentLocation.setLat(alocation.getLatitude());
				currentLocation.setLng(alocation.getLongitude());
				currentLocation.setAddr(alocation.getAddress());
				currentLocation.setType(0);
				currentLocation.setIsVisible(visible);
				//更新当前用户位置
				if (currentUser != null) {
					currentUser.setMyLocationAddr(currentLocation);
				}
				// The first fix after init is uploaded at once instead of waiting for the next
				// 18001.
				if (!firstUploadDone) {
					uploadLocation(currentLocation, 0);
					firstUploadDone = true;
				}
				AppLog.info("LocationUpLoadTask", "高德坐标" + currentLocation.getAddr() + currentLocation.getLat() + "   " + currentLocation.getLng());
				if (uiHandler != null) {
					Message	m = uiHandler.obtainMessage();
					m.what = 108001;
					m.obj = currentLocation;
					uiHandler.sendMessage(m);
				}
				{
					String s = DateFormatUtil
							.formatDate(currentLocation
									.getGPSTime(), "yyyy-MM-dd HH：mm：ss");
					// Degrees are scaled by a million and truncated for the log, so latitude
					// 31.2345678 logs as 31234567.
					int lat = (int) (currentLocation.getLat() * 1e6);
					int lng = (int) (currentLocation.getLng() * 1e6);
					StringBuffer sb = new StringBuffer();
					sb.append("mLocTime:").append(s).append("/");
					sb.append("Latitude:").append(lat).append("/");
					sb.append("Longitude:").append(lng).append("/");
					sb.append("address:").append(currentLocation.getAddr()).append("/");
					AppLog.info("LocationUpLoadTask", "sb=[" + sb + "]");
				}
				Bundle bundle = alocation.getExtras();
				if (bundle != null) {
					AppLog.info("GaodeLOC", bundle.getString("desc") + currentLocation.getLat() + "-" + currentLocation.getLng());
				}
			}
			// In map mode the client keeps delivering updates itself, so no further one-shot
			// request is scheduled.
			if (!inMapMode)
				scheduleLocation(false);
		}
	}

	/**
	 * 开启定时器
	 */
	private void launchTimer() {
		AppLog.info("LocationUpLoadTask", "--launchTimer");
		AppLog.info("LocationUpLoadTask", "定时上传");
		Message m = Message.obtain();
		m.what = 18001;
		timerHandler.sendMessage(m);
	}

	private void requestLocation(int minTime, int minDistance) {
		// The client is created lazily and kept across mode switches until
		// stopLocationClient(true) destroys it.
		if (locationClient == null) {
			locationClient = LocationManagerProxy.getInstance(app);
			locationClient.setGpsEnable(true);
		}
		// A minDistance of -1 marks non-map mode: a one-shot request is posted at once instead of
		// registering continuous updates.
		if (minDistance == -1) {
			scheduleLocation(true);
		} else {
			locationClient.requestLocationData("lbs", minTime, minDistance, locationListener);
		}
	}

	private void scheduleLocation(boolean immediateRequest) {
		if (immediateRequest) {
			timerHandler.sendEmptyMessage(18003);
		} else {
			// The delay follows the current mode, so outside map mode the next request comes
			// 299000 ms later.
			timerHandler.sendEmptyMessageDelayed(18003, currentIntervalMillis);
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocationClient(boolean motorStorage) {
		// With true the client is also destroyed and dropped, so the next request creates a new
		// one; with false it is kept for reuse.
		if (locationClient != null) {
			timerHandler.removeMessages(18003);
			locationClient.removeUpdates(locationListener);
			if (motorStorage) {
				locationClient.destroy();// 销毁定位客户端，销毁resource
				locationClient = null;
			}
		}
	}

	private void uploadLocation(Location location, int what1) {
		if (location != null) {
			AppLog.info("LocationUpLoadTask", location.isIsVisible() + "===loc");
			// A fix with latitude or longitude exactly 0, or with no address, is skipped, so no
			// callback runs and no 18002 message follows.
			if (location.getLat() != 0.0d && location.getLng() != 0.0d && location.getAddr() != null) {
				locationService.updateUserCurrentLocationAsync(location, new LocationUploadCallback(this, what1));
			}
		}
	}

	/**
	 * 获取当前时间
	 */
	public Date currentTime() {
		long l = System.currentTimeMillis();
		Date date = new Date(l);
		return date;
	}

	/**
	 * 在没成功发送位置给服务器时，保存当前位置
	 */
	private void recordLocation() {
		// Each failed regular upload adds the current fix. When the count reaches
		// maxFailedLocations (10), every queued fix is resent with marker 1, and the queue and
		// count are reset.
		failedCount++;
		failedLocations.add(currentLocation);
		// 最新位置内容替换最旧的位置内容
		if (failedCount > maxFailedLocations) {
			failedLocations.remove();
		}
		if (failedCount >= maxFailedLocations) {
			// 逐个发送给服务器
			for (Location failedCls : failedLocations) {
				uploadLocation(failedCls, 1);
			}
			failedLocations.clear();
			failedCount = 0;
			if (failedLocations.size() == 0)
				AppLog.info("LocationUpLoadTask", "mLocFailedList.size() = 0---if account is online,launchTimer!!");
		}
	}

	public void clearUiHandler() {
		uiHandler = null;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Each periodic run posts 18001, so the stored fix is uploaded on the main-looper handler
	 * rather than on the caller's thread.
	 */
	@Override
	protected Bundle execute(Date date) {
		launchTimer();
		// Returns the bundle of the last -15 or -7 resend failure once, or null.
		Bundle failure = failureBundle;
		failureBundle = null;
		return failure;
	}

	/**
	 * Comes from the config's location update time, or 300000 ms without a config; map mode does
	 * not change it.
	 */
	@Override
	protected int getIntervalMillis(boolean b) {
		return locationUpdateInterval;
	}

	@Override
	public void onStop() {
		AppLog.info("LocationUpLoadTask", "--stopLocation");
		uiHandler = null;
		currentLocation = null;
		// 停止定位，销毁定位客户端，销毁resource
		stopLocationClient(true);
		instance = null;
	}
}
