/*
 * Applies the server reply to editing an anniversary: on a non-negative state it rebuilds the item
 * from the edited FamilyDateView, swaps it by id into both items and dateViews, then refreshes the
 * adapter; a null or negative reply shows a toast.
 */
package com.syvovio.activity.anniversary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.mhomeo.R;

class ModifyDateCallback extends FamilyDataSync {

	final FamilyDateView view;
	final AnniversaryActivity activity;
	
	ModifyDateCallback(AnniversaryActivity activity, Object userTag, FamilyDateView view) {
		super(userTag);
		this.view = view;
		this.activity = activity;
	}
	
	public String onDateModified(ResponseBean<?> resp_bean, ResponseParser parser) {
		if (resp_bean != null && resp_bean.getState() >= 0) {
			AnniversaryActivity.AnniversaryItem item = activity.new AnniversaryItem().fillFrom(view);
			// If fillFrom rejects the view, neither list changes and no toast is shown.
			if (item != null) {
				for (AnniversaryActivity.AnniversaryItem oldItem : activity.items) {
					if (oldItem.id == item.id) {
						// The new entry is appended, so it moves to the list's end; an unmatched
						// id adds nothing, and break ends iteration after the remove.
						activity.items.remove(oldItem);
						activity.items.add(item);
						break;
					}
				}
				for (FamilyDateView oldView : activity.dateViews) {
					if (oldView.getID() == view.getID()) {
						activity.dateViews.remove(oldView);
						activity.dateViews.add(view);
						break;
					}
				}
				activity.adapter.refreshData();
			}
		} else {
			CoordinateConverter2.showToast(activity, R.string.modify_failed);
		}
		return null;
	}
	
	@Override
	public Object parseResponse(ResponseBean resp_bean, ResponseParser parser) {
		return onDateModified(resp_bean, parser);
	}
}
