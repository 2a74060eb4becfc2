/*
 * Handles the server reply to deleting one anniversary. On success it drops the item from the
 * activity's items and the matching FamilyDateView by id, finishes the list view's pending delete
 * and redraws the list; otherwise it cancels the pending delete, with a toast when the state is
 * nonzero.
 */
package com.syvovio.activity.anniversary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.mhomeo.R;

class DeleteDateCallback extends FamilyDataSync {
	
	final AnniversaryActivity.AnniversaryItem item;
	final AnniversaryActivity.AnniversaryAdapter adapter;
	
	DeleteDateCallback(AnniversaryActivity.AnniversaryAdapter adapter, Object userTag, AnniversaryActivity.AnniversaryItem item) {
		super(userTag);
		this.item = item;
		this.adapter = adapter;
	}
	
	public String onDateDeleted(ResponseBean<?> resp_bean, ResponseParser parser) {
		if (resp_bean != null) {
			// Only a state of exactly 0 counts as success here, unlike add and modify. A null
			// response leaves the list as is and reverts the list view's pending delete.
			if (resp_bean.getState() == 0) {
				adapter.openItem(item);
				adapter.activity.items.remove(item);
				// Matching is by id. The loop stops right after the remove, since stepping a
				// for-each on after removing from the list directly usually throws
				// ConcurrentModificationException.
				for (FamilyDateView view : adapter.activity.dateViews) {
					if (view.getID() == item.id) {
						adapter.activity.dateViews.remove(view);
						break;
					}
				}
				adapter.activity.listView.completeDelete();
				adapter.activity.adapter.refreshData();
			} else {
				// Both negative and positive nonzero states land here.
				CoordinateConverter2.showToast(adapter.activity, R.string.delete_failed);
				adapter.activity.listView.cancelDelete();
			}
		} else {
			adapter.activity.listView.cancelDelete();
		}
		return null;
	}
	
	@Override
	public Object parseResponse(ResponseBean resp_bean, ResponseParser parser) {
		return onDateDeleted(resp_bean, parser);
	}
}
