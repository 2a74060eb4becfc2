/*
 * Main-screen menu of six buttons that open family features. Every button except the map one opens
 * its feature only when the current user has a family with a non-zero ID; otherwise it shows a
 * short toast instead. The fields marked with ViewId must already refer to the inflated views
 * before bindContext runs, because bindContext attaches this listener to them. setNewMsgCount
 * shows or hides the new-message badge.
 */
package com.syvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.Family;

import com.syvovio.AppContext;
import com.syvovio.chat.ChatManager;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

public class MenuButtonGroup extends LinearLayout implements
		View.OnClickListener {

	@ViewId(id = R.id.btn_my_family)
    private Button myFamilyButton;
	@ViewId(id = R.id.btn_messager)
	private Button messagerButton;
	@ViewId(id = R.id.btn_photo)
	private Button photoButton;
	@ViewId(id = R.id.btn_anni)
	private Button anniButton;
	@ViewId(id = R.id.btn_map)
	private Button mapButton;
	@ViewId(id = R.id.btn_diary)
	private Button diaryButton;
	private AppContext appContext;
	@ViewId(id = R.id.img_new_msg)
	private ImageView newMsgImage;
	@ViewId(id = R.id.img_new_diary)
	private ImageView newDiaryImage;

	public MenuButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the menu layout as this group's own children.
		LayoutInflater.from(context).inflate(R.layout.main_menu_button, this,
				true);
	}

	/**
	 * Stores the context used to start activities; clicks before this call reach no listener.
	 */
	public void bindContext(AppContext ctx) {
		this.appContext = ctx;
		myFamilyButton.setOnClickListener(this);
		messagerButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		anniButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		diaryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null when an action succeeds; a non-null value is shown as a toast after the
		// switch.
		String tips = null;
		Family family = UserSession.CurrentUser.getFamily();
		
		switch (v.getId()) {
		case R.id.btn_my_family: // 我的家庭
			if (family == null || family.getID() == 0) {
				tips = getResources().getString(
						R.string.msg_after_create_family);
			}else {
				Intent familyIntent = new Intent().setClassName(appContext, appContext.getString(R.string.activity_id_my_family));
				// Started for a result, unlike the other entries, which start plainly.
				appContext.startActivityForResult(familyIntent, 50012);
			}
			break;
		case R.id.btn_messager: // 家庭通讯
			if (family == null || family.getID() == 0) {
				tips = getResources().getString(R.string.msg_after_create_family);
			} else {
				// If openChat reports failure, the same create-a-family tip is shown.
				if(!ChatManager.getInstance().openChat(this.appContext, family.getID(), true)) {
				   tips = getResources().getString(R.string.msg_after_create_family);
				}
			}
			break;
		case R.id.btn_photo: // 经典时刻
			if (family == null || family.getID() == 0) {
				tips = getResources().getString(
						R.string.msg_after_create_family);
			} else {
	        	this.appContext.openActivity(R.string.family_photo_wall_activity);
			}
			break;
		case R.id.btn_map: // 哪里去
			// The map opens whether or not the user has a family.
			this.appContext.openActivity(R.string.activity_id_gowhere);
			break;
		case R.id.btn_diary: // 日记
			// The new-diary marker is hidden on any tap, even when the user has no family and only
			// the tip appears.
			if(this.newDiaryImage.isShown())
			   this.newDiaryImage.setVisibility(View.INVISIBLE);
			if (family == null || family.getID() == 0) {
				tips = getResources().getString(
						R.string.msg_after_create_family);
			} else {
	        	this.appContext.openActivity(R.string.activity_id_familydirary);
			}
			break;
		case R.id.btn_anni: // 纪念日
			if (family == null || family.getID() == 0) {
				tips = getResources().getString(R.string.msg_after_create_family);
			} else {
				Intent anniIntent = new Intent().setClassName(appContext, appContext.getString(R.string.activity_id_anniversary));
				appContext.startActivity(anniIntent);
			}
			break;
		default:
			break;
		}
		if (tips != null) {
			Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
		}
	}

	public void setNewMsgCount(int count) {
		// A count of zero or less hides the badge with INVISIBLE, which keeps its layout space.
		// The visibility is only set when it actually changes.
		int visibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
		if (newMsgImage.getVisibility() != visibility)
			newMsgImage.setVisibility(visibility);
	}
}
