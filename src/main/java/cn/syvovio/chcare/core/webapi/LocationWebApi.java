package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * Location service: POST {baseUrl}Location/{method}, arguments as a JSON array in declared order.
 */
public class LocationWebApi extends LocationApi {

	@Override
	public ResponseBean searchUsersLastLocation(int uid) throws HttpRequestException {
		// callers: a user's last position (userId); Data Location (null when none)
		return post("Location/searchUsersLastLocation", new TypeToken<ResponseBean<Location>>() {
		}.getType(), uid);
	}

	@Override
	public ResponseBean queryLocationHistory(int fid, Date start, Date end, String filter) throws HttpRequestException {
		// callers: a user's positions between two times (userId, start, end, "isOnmap"); Data [Location], oldest first
		return post("Location/queryLocationHistory", new TypeToken<ResponseBean<List<Location>>>() {
		}.getType(), fid, start, end, filter);
	}

	@Override
	public ResponseBean updateUserCurrentLocation(Location location) throws HttpRequestException {
		// callers: store the token's user's position (Location); State 0, -7 stop uploading
		return post("Location/updateUserCurrentLocation", STATE, location);
	}
}
