package com.syvovio.activity.anniversary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

class AddDateCallback extends FamilyDataSync {
	
	final FamilyDateView view;
	final AnniversaryActivity activity;
	
	AddDateCallback(AnniversaryActivity activity, Object tag, FamilyDateView view) {
		super(tag);
		this.view = view;
		this.activity = activity;
	}
	
	public String onDateAdded(ResponseBean<?> resp_bean, ResponseParser parser) {
		if (resp_bean != null && resp_bean.getState() >= 0) {
			// The server's data is taken as the new record's ID. It is set before fillFrom so the
			// new item carries it.
			view.setID((Integer)resp_bean.getData());
			activity.dateViews.add(view);
			AnniversaryActivity.AnniversaryItem item = activity.new AnniversaryItem().fillFrom(view);
			// A view that fillFrom rejects is still kept in dateViews but gets no list row. A dated
			// wedding day or birthday replaces its placeholder.
			if (item != null) {
				activity.onNetworkConnected(item);
				activity.items.add(item);
				activity.adapter.refreshData();
			}
		}
		return null;
	}
	
	@Override
	public Object parseResponse(ResponseBean resp_bean, ResponseParser parser) {
		return onDateAdded(resp_bean, parser);
	}
}
