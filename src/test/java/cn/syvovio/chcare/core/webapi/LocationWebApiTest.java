package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.LocationSync;

import com.syvovio.CHApplication;
import com.syvovio.common.data.session.UserSession;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class LocationWebApiTest extends ServerApiTest {

	@Test
	public void uploadThenLastLocation() throws Exception {
		registerAndLogin("13600000001", "pw");
		LocationApi location = api(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);
		int me = UserSession.CurrentUser.getUser().getID();
		Location here = new Location();
		here.setUserID(String.valueOf(me));
		here.setLat(31.23);
		here.setLng(121.47);
		here.setAddr("People's Square");
		here.setGPSTime(new Date());
		Last uploaded = new Last();
		await(location.updateUserCurrentLocationAsync(here, uploaded));
		assertEquals(0, uploaded.response.getState());

		final Location[] got = new Location[1];
		await(location.searchUsersLastLocationAsync(me, new LocationSync<Object>(me) {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				got[0] = (Location) response.getData();
				return null;
			}
		}));
		assertEquals(121.47, got[0].getLng(), 1e-9);
		List<Location> rows = CHApplication.getInstance().getDatabaseManager().getHelper()
				.query(Location.class, false, "ID=" + got[0].getID(), null, null, null, null);
		assertEquals("People's Square", rows.get(0).getAddr());
	}
}
