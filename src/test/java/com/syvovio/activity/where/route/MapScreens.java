package com.syvovio.activity.where.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.Location;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.LocationUploadTask;

import java.util.Date;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** The member map of a user whose phone last reported a fix, opened from the main screen. */
public abstract class MapScreens extends ServerScreens {

	/** 成都东站 and the 成都 address, as the phone reports them (GCJ-02). */
	public static final String A = "13900000017", B = "13900000018", PWD = "secret1";
	public static final double EAST_STATION_LAT = 30.6290, EAST_STATION_LNG = 104.1411;

	/** The location task is a process-wide singleton, as after a logout: the next test starts without this one's fix. */
	@After
	public void stopLocationTask() {
		LocationUploadTask.getInstance().onStop();
	}

	public static Activity memberMap(double lat, double lng, String addr) throws Exception {
		MainActivity main = mainScreen(lat, lng, addr);
		click(main, R.id.btn_map);
		return follow(main);
	}

	/** Registered, logged in with a family, its last fix on the server and on the phone: the main screen. */
	public static MainActivity mainScreen(double lat, double lng, String addr) throws Exception {
		familyOfA();
		return mainOfA(lat, lng, addr);
	}

	/** A registered with the family "Smiths"; returns its ID. */
	public static int familyOfA() throws Exception {
		registerAccount(A, PWD);
		login(A, PWD);
		return ((Family) familyApi().createFamily("Smiths", "our home").getData()).getID();
	}

	/** A logged in again (the session gets the family's members), its fix sent: the main screen. */
	public static MainActivity mainOfA(double lat, double lng, String addr) throws Exception {
		login(A, PWD);
		report(lat, lng, addr);
		assertNotNull(UserSession.CurrentUser.getUser());
		devicePosition(lat, lng);
		return start(MainActivity.class, new Intent());
	}

	/** The logged-in user's phone reports its fix (GCJ-02) to the server. */
	public static void report(double lat, double lng, String addr) throws Exception {
		Location fix = new Location();
		fix.setLat(lat);
		fix.setLng(lng);
		fix.setAddr(addr);
		fix.setGPSTime(new Date());
		fix.setCurTime(new Date());
		LocationApi locations = (LocationApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);
		assertEquals(0, locations.updateUserCurrentLocation(fix).getState());
	}

	/** The phone's own GPS fix (its AMap stand-in reads the platform's GPS provider). */
	public static void devicePosition(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
	}

	/** Starts the screen the activity opened, as the system would. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = nextScreen(from);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	public static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
