/*
 * Opens AddAnniversaryActivity from a tapped row: section 0x0c rows start it in add mode with
 * request code 11, section 0x0a rows in modify mode with request code 10, and rows of any other
 * section do nothing. The request code always equals the "type" extra.
 */
package com.syvovio.activity.anniversary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final AnniversaryActivity activity;
	
	ItemClickListener(AnniversaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AnniversaryActivity.AnniversaryItem item = activity.items.get(position);
		
		if (item.section == 0x0c) {
			Intent intent = new Intent(activity, AddAnniversaryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 11);	// add
			bundle.putInt("anniType", item.type);
			bundle.putString("name", item.title);
			bundle.putInt("userID", item.userId);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 11);
		} else if (item.section == 0x0a) {
			// Modify mode needs the full FamilyDateView, found by id in dateViews; if none
			// matches, the tap is ignored.
			for (FamilyDateView dv : activity.dateViews) {
				if (dv.getID() == item.id) {
					Intent intent = new Intent(activity, AddAnniversaryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 10);	// modify
					bundle.putString("name", item.title);
					bundle.putSerializable("dateView", dv);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 10);
					break;
				}
			}
		}
	}
}
