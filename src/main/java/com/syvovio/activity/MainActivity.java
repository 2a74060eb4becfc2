package com.syvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.syvovio.chcare.core.webapi.bean.Family;

import com.syvovio.CHApplication;
import com.syvovio.activity.calendar.AlarmScheduler;
import com.syvovio.chat.ChatManager;
import com.syvovio.chat.cache.ResultCallback;
import com.syvovio.chat.easemob.ChatActivityHelper;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.inject.ViewInjector;
import com.syvovio.mhomeo.R;
import com.syvovio.service.PollingService;
import com.syvovio.service.location2.OfflineMessageService;

/**
 * The main screen: the family card, the menu and the member circle on the home page, the
 * notification list, and the me page, switched by the tabs at the bottom.
 */
public class MainActivity extends NetworkActivity implements View.OnClickListener, Handler.Callback {

	@ViewId(id = R.id.main_family_photo) ImageView headerImageView;
	@ViewId(id = R.id.main_family_view) MainFamilyView familyView;
	@ViewId(id = R.id.main_menu) MenuButtonGroup menuGroup;
	@ViewId(id = R.id.main_family_circle) MainFamilyCircleView familyCircleView;
	@ViewId(id = R.id.main_circle_point) ImageView familyCirclePoint;
	@ViewId(id = R.id.main_notify_view) MainNotifyView notifyView;
	@ViewId(id = R.id.main_notify_point) ImageView notifyPoint;
	@ViewId(id = R.id.main_me_view) MainMeView meView;
	@ViewId(id = R.id.main_page_home) View homePage;

	private Handler handler;

	// new chat messages refresh the unread marks; a chat login elsewhere shows its dialog
	private final ChatActivityHelper chatEvents = new ChatActivityHelper(this, new ResultCallback<Boolean>() {
		@Override
		public void onResult(Boolean changed) {
			updateUnread();
		}
	});

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		CHApplication app = getApp();
		ViewInjector.inject(familyView, familyView);
		ViewInjector.inject(menuGroup, menuGroup);
		ViewInjector.inject(meView, meView);
		familyView.init(this, app, headerImageView);
		menuGroup.bindContext(this);
		familyCircleView.bindActivity(this);
		notifyView.bindActivity(this);
		notifyView.refreshEvents();
		meView.init(this, app, app.getPreferences(0).getInt("HaveAppCode", 0) != 0);
		meView.refresh();
		findViewById(R.id.main_tab_home).setOnClickListener(this);
		findViewById(R.id.main_tab_notify).setOnClickListener(this);
		findViewById(R.id.main_tab_me).setOnClickListener(this);

		handler = new Handler(this);
		OfflineMessageService.getInstance().setNotifyHandler(handler);
		AlarmScheduler.scheduleRepeating(this, 10, PollingService.class, PollingService.ACTION);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		homePage.setVisibility(id == R.id.main_tab_home ? View.VISIBLE : View.GONE);
		notifyView.setVisibility(id == R.id.main_tab_notify ? View.VISIBLE : View.GONE);
		meView.setVisibility(id == R.id.main_tab_me ? View.VISIBLE : View.GONE);
		if (id == R.id.main_tab_notify) {
			notifyPoint.setVisibility(View.GONE);
			notifyView.refreshEvents();
		}
	}

	/**
	 * Messages of OfflineMessageService: new events, diary news and family changes.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.string.have_new_massage:
		case R.string.family_diary_reply:
			notifyView.refreshEvents();
			if (notifyView.getVisibility() != View.VISIBLE) {
				notifyPoint.setVisibility(View.VISIBLE);
			}
			break;
		case R.string.family_diary_add:
			findViewById(R.id.img_new_diary).setVisibility(View.VISIBLE);
			break;
		case R.string.family_dismiss:
		case R.string.delete_by_host:
			showMessage(msg.what);
			refreshFamilyViews();
			break;
		case R.string.update_family_info:
			refreshFamilyViews();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// taken back on return: the diary screen borrows the main handler while it is open
		OfflineMessageService.getInstance().setMainHandler(handler);
		chatEvents.register();
		updateUnread();
	}

	@Override
	protected void onPause() {
		chatEvents.unregister();
		super.onPause();
	}

	/**
	 * Unread chat messages: the family group's mark the menu, the members' the home tab.
	 */
	final void updateUnread() {
		Family family = UserSession.CurrentUser.getFamily();
		if (family == null) {
			return;
		}
		ChatManager chat = ChatManager.getInstance();
		int memberCount = 0;
		for (String id : UserSession.CurrentUser.getMembers().keySet()) {
			memberCount += chat.getUnreadInfo(this, Integer.parseInt(id), false).getCount();
		}
		runOnUiThread(new VisibilityUpdater(this, true, chat.getUnreadInfo(this, family.getID(), true).getCount()));
		runOnUiThread(new VisibilityUpdater(this, false, memberCount));
	}

	final void refreshFamilyViews() {
		familyView.refreshFamilyInfo();
		familyCircleView.refresh(true);
		meView.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 50012) {
			refreshFamilyViews();
		} else if (requestCode == 0xd532) {
			notifyView.onHandleResult(requestCode, resultCode, data);
		} else {
			meView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		OfflineMessageService.getInstance().setMainHandler(null);
		OfflineMessageService.getInstance().setNotifyHandler(null);
		super.onDestroy();
	}
}
