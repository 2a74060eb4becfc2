/*
 * Decides what a tap on a notification row does, based on the event's router type. A pending (op
 * 0) type 100 or 102 member event opens HandleNotifyActivity for a result, with the event and the
 * row's displayed texts. Other member events may open the family page. A type 222 diary event asks
 * for a comment count, and DiaryEventCallback opens the diary when the reply arrives.
 */
package com.syvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.message.RouterType;

import com.syvovio.activity.notify.HandleNotifyActivity;
import com.syvovio.mhomeo.R;

class NotifyItemClickListener implements AdapterView.OnItemClickListener {

	final MainNotifyView notifyView;
	
	NotifyItemClickListener(MainNotifyView notifyView) {
		this.notifyView = notifyView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Swallows exactly one click and clears the flag, so the next tap is handled normally.
		if(this.notifyView.suppressClick) {
			this.notifyView.suppressClick = false;
			return;
		}
		// The event is looked up by position, because the adapter gives every row id 0.
		FamilyEvent event = this.notifyView.adapter.getEvent(position);
		if(RouterType.FAMILY_MEMBER_SERVICE_ROUTER.getCode().equals(event.getRouterType())) {
		    if((event.getType() == 100 || event.getType() == 102) && event.getOp() == 0) {
		        // The texts are copied from the row as displayed, so the handling screen shows the
		        // same strings as the list.
		        MainNotifyView.NotifyViewHolder holder = (MainNotifyView.NotifyViewHolder) view.getTag();
			    Bundle data = new Bundle();
			    data.putSerializable("familyEvent", event);			        
			    data.putString("msgTitle", holder.typeView.getText().toString());
			    data.putString("name", holder.nameView.getText().toString());				
			    data.putString("msgContent", holder.contentView.getText().toString());				
			    data.putString("extraMsg", event.getRemark());
			    Intent intent = new Intent(this.notifyView.activity, HandleNotifyActivity.class);
			    intent.putExtras(data);
			    // MainNotifyView.onHandleResult tells the outcomes apart by resultCode and does
			    // not check this request code.
			    this.notifyView.activity.startActivityForResult(intent, 0xd532);
		    }
		    else {
		        // Other member events open the family page only when the event's family is the
		        // current family, and the type is not 105, 107, 108 or 109.
		        if(this.notifyView.session.getFamily() != null && this.notifyView.session.getFamily().getID() == event.getFamilyID()
		           && event.getType() != 105 && event.getType() != 109
		              && event.getType() != 108 && event.getType() != 107) {
		        	Intent intent = new Intent().setClassName(this.notifyView.activity, this.notifyView.activity.getString(R.string.activity_id_my_family));
				    this.notifyView.activity.startActivity(intent);	
		        }
		    } 
		} else if(RouterType.FAMILY_DIARY_SERVICE_ROUTER.getCode().equals(event.getRouterType())) {
			// Other diary event types, and any other router type, do nothing on a tap.
			if(event.getType() == 222)
				((DiaryApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER))
						.commentCountAsync(event.getUserID(), new DiaryEventCallback(this, event));
		}
	}
}
