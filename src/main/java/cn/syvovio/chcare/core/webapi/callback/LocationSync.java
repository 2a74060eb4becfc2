/*
 * Upserts the single Location carried by a successful response, keyed by its ID, and ignores a
 * null response, a negative state or null data.
 */
package cn.syvovio.chcare.core.webapi.callback;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

public abstract class LocationSync<T> extends BaseSync<T> {

	private Object payload;

	public LocationSync(Object o) {
		super();
		this.payload = o;
	}

	public void searchUsersLastLocationSave(ResponseBean<?> res) {
		if (res==null || res.getState() < 0) {
			return;
		} else {
			Object data = res.getData();
			if(data != null) {
				Location loc = (Location) data;
				saveOrUpdate(loc, "ID=" + loc.getID());
			}
		}
	}

}
