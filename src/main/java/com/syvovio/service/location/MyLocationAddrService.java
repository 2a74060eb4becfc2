package com.syvovio.service.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.e;
import com.amap.api.location.f;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that keeps the latest fix in lastLocation, uploads it on a timer and queues
 * it when a regular upload fails. START_STICKY lets the system restart it.
 */
public class MyLocationAddrService extends Service {

	private static final String TAG = "MyLocationAddrService";

	private LocalBinder binder = new LocalBinder();

	private Timer timer;  //循环上报计时器

	private Queue<Location> failedLocations;

	private boolean firstSent;
	private boolean visible;

	private UserAppConfig appConfig;

	private int failedCount = 0;
	private int updateInterval;
	/**
	 * 4*60*1000 + 59*1000 = 299000 ms, one second under five minutes. It is the 18003 re-request
	 * delay outside map mode.
	 */
	private static int NORMAL_INTERVAL = 4 * 60 * 1000 + 59 * 1000;
	private static int MAP_INTERVAL = 10 * 1000;  // 10 seconds
	private static int MAX_FAILED_COUNT = 10; //最大失败次数，超过该次数后会发送一次
	private static int MAP_DISTANCE = 30; // 30m

	Location lastLocation = new Location();
	f locationClient;
	e locationListener;
	int currentInterval = NORMAL_INTERVAL;

	private boolean inMap;

	private LocationApi webApi;


	private Handler uiHandler;
	Handler handler = new LocationHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(TAG, "--onStartCommand");
		return START_STICKY; //无论程序close与否，都会重新运行。
	}


	@Override
	public void onCreate() {
		AppLog.info(TAG, "--onCreate");
		super.onCreate();

		init();
	}

	/**
	 * setInMap runs before applyConfig, so a location request is under way before the first timer
	 * tick. UserSession.CurrentUser is dereferenced, so a session must exist before the service is
	 * created.
	 */
	private void init(){
		this.inMap = false;
        this.firstSent = false;

		lastLocation = new Location();
		failedLocations = new LinkedList<>();

		webApi = (LocationApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);

		setInMap(inMap);  //设置为normal状态
		UserAppConfig config = UserSession.CurrentUser.getAppConfig();
		applyConfig(config);
	}

	/**
	 * A null config falls back to 300000 ms and visible = true. Each call restarts the timer, so
	 * an upload tick fires at once. Timer.schedule rejects a period of zero or less; that
	 * exception is only logged here.
	 */
	public void applyConfig(UserAppConfig config) {
		try {
			this.appConfig = config;

			if(this.appConfig != null) {
				visible = appConfig.getIsvisible();
				updateInterval = appConfig.getLocationUpdateTime();
			} else {
				updateInterval = 5 * 60 * 1000;
				visible = true;
			}
			launchTimer();
		}catch (Exception ex) {
			AppLog.error(TAG, ex.getMessage());
		}
	}

	/**
	 * The first call creates the listener. Later calls go through releaseClient(false), which
	 * keeps locationClient and drops pending 18003 messages, so two request loops never overlap.
	 */
	private void startLocation(int interval, int distance) {
		AppLog.info(TAG, "--startLocation");
		if(locationListener == null) {
			locationListener = new GaodeLocationListener();
		}
		else {
			this.releaseClient(false);
		}


		requestLocation(interval, distance);
	}

	/**
	 * Cancelling the old timer keeps one upload schedule alive. The timer thread only posts 18001,
	 * so the upload runs on the handler's thread.
	 */
	private void launchTimer(){
		AppLog.info(TAG, "--launchTimer");
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new LocationTimerTask(this);
		timer.schedule(task, 0, updateInterval);
	}

	/**
	 * currentInterval is set before startLocation because the 18003 delay reads it. Normal mode
	 * passes -1, -1, which requestLocation turns into the handler-driven loop.
	 */
	public void setInMap(boolean inMap) {
		this.inMap = inMap;

		if(inMap) {//进入地图模式
			currentInterval = MAP_INTERVAL;
			{
				AppLog.info(TAG, "enter in map!");

				startLocation(currentInterval, MAP_DISTANCE);
			}
		}
		else {  //退出地图模式
			currentInterval = NORMAL_INTERVAL;
			{
				AppLog.info(TAG, "exit out map!");

				startLocation(-1, -1);
			}
		}
	}

	/**
	 * A zero latitude or longitude, or a null address, is dropped with no callback, so no 18002
	 * message follows.
	 */
	void uploadLocation(Location location, final int flag)
	{
		if(location != null) {
			AppLog.info(TAG, location.isIsVisible() + "===loc");
			if (location.getLat() == 0 || location.getLng() == 0 || location.getAddr() == null)
				return;

			webApi.updateUserCurrentLocationAsync(location, new LocationUploadCallback(this, flag));
		}
	}

	/**
	 * The queue holds the lastLocation reference, which the listener updates in place. On the
	 * tenth failure the queued entries are re-sent with flag 1, and the handler never queues flag
	 * 1 failures again.
	 */
	final void flushFailedLocations()
	{
		failedCount++;

		failedLocations.add(lastLocation);
		if(failedCount > MAX_FAILED_COUNT) { //失败超过一定次数
			failedLocations.remove();
		}
        if(failedCount >= MAX_FAILED_COUNT){ //有连接失败的坐标需要处理
            Iterator iterator = failedLocations.iterator();
            while (iterator.hasNext())
            {
                Location element = (Location) iterator.next();
                uploadLocation(element, 1);
            }
            failedLocations.clear();
            if(failedLocations.size() == 0){
                AppLog.info(TAG, "mLocFailedList.size() = 0---if account is online,launchTimer!!");
            }
        }
	}

    /**
     * Removing 18003 stops the self-reposting request loop. locationClient is closed and nulled
     * only when isCloseService is true.
     */
    public void releaseClient(boolean isCloseService) {
		if(locationClient != null){
			handler.removeMessages(18003);
			locationClient.a(locationListener);
			if(isCloseService){
				locationClient.a();
				locationClient = null;
			}
		}
    }
	/**
	 * The client is created once and reused. A distance of -1 selects the 18003 loop; any other
	 * value is passed straight to the client.
	 */
	private void requestLocation(int interval, int distance) {
		if (locationClient == null) {
			// 获取定位管理实例
			locationClient = f.a(getApplicationContext());
			locationClient.a(true);
		}

		if (distance == -1) {
			scheduleLocationMessage(true);
		} else {
			locationClient.a("lbs", interval, distance, locationListener);
		}
	}

	// 18003：按currentInterval间隔请求一次定位
	private void scheduleLocationMessage(boolean now) {
		// Without now, a message is posted only if none is pending, so repeated fixes do not stack
		// several loops.
		if (now) {
			handler.sendEmptyMessage(18003);
		} else if (!handler.hasMessages(18003)) {
			handler.sendEmptyMessageDelayed(18003, currentInterval);
		}
	}

	private void stopLocation() {
		AppLog.info(TAG, "--stopLocation");

		this.releaseClient(true);
	}

	@Override
	public void onDestroy() {
		AppLog.info(TAG, "--onDestroy");
		uiHandler = null;
		lastLocation = null;

		timer.cancel();


		stopLocation();
		super.onDestroy();
	}


	public Date getCurrentTime()
	{
		return new Date(System.currentTimeMillis());
	}

	private class GaodeLocationListener implements e {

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
		public void a(AMapLocation location) {

			// Outside map mode every fix makes sure an 18003 request is pending.
			if (!MyLocationAddrService.this.inMap) {
				scheduleLocationMessage(false);
			}

			if (location != null && location.a().a() == 0) {
				User user = UserSession.CurrentUser.getUser();
				if (lastLocation == null)
					lastLocation = new Location();

				AppLog.info(TAG, "get location from gaode" + location.g() + location.getLatitude() + "    " + location.getLongitude());
				// lastLocation is changed in place, so the user, the UI message and queued
				// failures all see these values.
				lastLocation.setGPSTime(getCurrentTime());
				lastLocation.setLat(location.getLatitude());
				lastLocation.setLng(location.getLongitude());
				lastLocation.setAddr(location.g());
				lastLocation.setType(0);
				lastLocation.setIsVisible(visible);  //是否可见

				/**
				 * 首次定位结果上传
				 * */
				if (user != null) {
					user.setMyLocationAddr(lastLocation);
				}
				// Only the first fix is uploaded from here; later uploads come from 18001 timer
				// ticks.
				if (!firstSent) {
					uploadLocation(lastLocation, 0);
					firstSent = true;
				}

				AppLog.info(TAG, "高德坐标" + lastLocation.getAddr() + lastLocation.getLat() + "   " + lastLocation.getLng());

				if (uiHandler != null) {
					Message message = uiHandler.obtainMessage();
					message.what = 108001;
					message.obj = lastLocation;
					uiHandler.sendMessage(message);
				}
				String mLocTime = DateFormatUtil.formatDate(lastLocation.getGPSTime(), "yyyy-MM-dd HH：mm：ss");
				// Example: 30.1234567 * 1e6 gives 30123456; the cast truncates toward zero.
				int Latitude = (int) (lastLocation.getLat() * 1e6);
				int Longitude = (int) (lastLocation.getLng() * 1e6);
				StringBuilder sb = new StringBuilder();
				sb.append("mLocTime:").append(mLocTime).append("/");
				sb.append("Latitude:").append(Latitude).append("/");
				sb.append("Longitude:").append(Longitude).append("/");
				sb.append("address:").append(lastLocation.getAddr()).append("/");

				AppLog.info(TAG, "sb=[" + sb.toString() + "]");
				Bundle locBundle = location.getExtras();
				if(locBundle != null) {
					String desc = locBundle.getString("desc");
					AppLog.info("GaodeLOC", desc + String.valueOf(lastLocation.getLat() + "-" + String.valueOf(lastLocation.getLng())));
				}

			}


		}
	}


	public class LocalBinder extends Binder {

	}
}
