package com.syvovio.activity.anniversary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.util.AppLog;

import java.util.List;

/**
 * Fills the activity's date list and list items from the server response. Each entry gets a row
 * only if fillFrom returns non-null.
 */
class FetchListCallback extends FamilyDataSync {

	final AnniversaryActivity activity;
	
	FetchListCallback(AnniversaryActivity activity, Object userTag) {
		super(userTag);
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	public String loadItems(ResponseBean<?> resp_bean, ResponseParser parser) {
		// Any state of zero or above counts as success. A null or failed response leaves both
		// lists as they were.
		if (resp_bean != null && resp_bean.getState() >= 0) {
			try {
				Object data = resp_bean.getData();
				if (data instanceof List) {
					List<FamilyDateView> views = (List<FamilyDateView>)data;
					AppLog.debug(this, "download size " + views.size());
					for (FamilyDateView view : views) {
						AnniversaryActivity.AnniversaryItem item = activity.new AnniversaryItem().fillFrom(view);
						if (item != null)
							activity.items.add(item);
					}
					activity.dateViews = views;
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// These run on every response, success or failure, so the list is redrawn from whatever
		// items already holds (the list view itself is set up when the screen opens).
		activity.refreshList();
		activity.adapter.notifyDataSetChanged();
		
		return null;
	}

	@Override
	public Object parseResponse(ResponseBean resp_bean, ResponseParser parser) {
		return loadItems(resp_bean, parser);
	}
}
