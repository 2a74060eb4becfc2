/*
 * Polls an offline-message server on a timer, saves family and diary-comment events locally, and
 * turns each message type into UI signals and local database changes. The periodic base class
 * calls execute, which calls pullMessages. That method loads the last seen message id for the
 * current user, queries a page of newer messages and passes them to handleMessages. handleMessages
 * saves FamilyEvent rows and advances the stored id, then dispatchEvents posts refresh or removal
 * codes to the inner MessageHandler, which applies them. The static lastMsgId and lastFamilyId
 * outlive reset, and pendingBundle carries a notification from the pull back to execute.
 */
package com.syvovio.service.location2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.syvovio.chcare.message.RouterType;
import cn.syvovio.chcare.message.ServiceMessage;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.QueryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.OfflineMessageContent;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.CHApplication;
import com.syvovio.util.AppLog;
import com.syvovio.util.prefs.AccountPrefs;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.notify.EventNotifier;
import com.syvovio.service.periodic.PeriodicTask;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfflineMessageService extends PeriodicTask {

	/**
	 * Built with double-checked locking in getInstance; reset sets it to null, so the next
	 * getInstance builds and initializes a fresh object.
	 */
	private static volatile OfflineMessageService instance;
	private Handler notifyHandler;
	private Handler mainHandler;
	/**
	 * Filled by pullMessages on server state -15, or by handleMessages when notifications are on;
	 * execute reads it and clears it on every run.
	 */
	private Bundle pendingBundle;
	/**
	 * Per-user preferences file opened by loadLastMsgId; saveLastMsgId writes through it, so a
	 * load must happen earlier in the same pull.
	 */
	private SharedPreferences prefs;
	private EventNotifier eventNotifier;
	private MessageHandler uiHandler;

	private int pageSize = 30; // 每次拉取的消息条数
	/**
	 * Start id for the server query. It stays -1 until the first load, and saveLastMsgId only ever
	 * moves it upward.
	 */
	private static long lastMsgId = -1;
	/**
	 * The id whose preferences file is currently open; -1 forces loadLastMsgId to reopen the file.
	 * It holds whatever value pullMessages passes, which is the current user's ID.
	 */
	private static int lastFamilyId = -1;
	/**
	 * Stays true until the first successful response. While it is true, dispatchEvents skips the
	 * per-type switch, so only diary messages from the first batch are acted on.
	 */
	private boolean firstLoad = true;
	private CHApplication app = CHApplication.getInstance();
	private QueryApi offlineApi = (QueryApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_OFFLINEMESSAGE_SERVER);
	private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_FAMILY_SERVER);
	/**
	 * Default notification title resource, used by buildNotification unless one event supplies its
	 * own title.
	 */
	private int labelRes = app.getApplicationInfo().labelRes;

	/**
	 * Loaded from settings in initState and changed by setNotifyEnabled; it only decides whether
	 * execute returns the pending bundle.
	 */
	private static boolean notifyEnabled = true;

	private OfflineMessageService() {

	}

	/**
	 * initState runs before the object is published through the volatile field, so no caller
	 * receives an instance that is only half set up.
	 */
	public static OfflineMessageService getInstance() {
		if (instance == null) {
			synchronized (OfflineMessageService.class) {
				if (instance == null) {
					OfflineMessageService created = new OfflineMessageService();
					created.initState();
					instance = created;
				}
			}
		}
		return instance;
	}

	/**
	 * 设置UI layer更新界面界面Handler
	 */
	public void setMainHandler(Handler handler) {
		this.mainHandler = handler;
	}

	/**
	 * 设置通知普通提示Handler
	 */
	public void setNotifyHandler(Handler handler) {
		this.notifyHandler = handler;
	}

	public void setNotifyEnabled(boolean enabled) {
		notifyEnabled = enabled;
	}

	/**
	 * Any exception is logged and null is returned. The pending bundle is cleared even when it is
	 * held back because the app is in the foreground, so it is never shown later.
	 */
	@Override
	protected Bundle execute(Date lastRunTime) {
		Bundle bundle = null;
		try {
			pullMessages();
			bundle = pendingBundle != null && !isAppForeground() && notifyEnabled ? pendingBundle : null;
			pendingBundle = null;
		} catch (Exception e) {
			AppLog.debug(this, "=doTask=" + e.getLocalizedMessage());
		}
		return bundle;
	}

	/**
	 * Polls every 10 s when alwaysOffline is true and every 30 s otherwise.
	 */
	@Override
	protected int getIntervalMillis(boolean alwaysOffline) {
		return alwaysOffline ? 10000 : 30000;
	}

	/**
	 * Creates the notifier and handler only if they are missing. The notify flag is read under the
	 * key from AccountPrefs and defaults to true when no value is stored.
	 */
	private void initState() {
		try {
			if (eventNotifier == null) {
				eventNotifier = new EventNotifier(app);
			}

			if (uiHandler == null) {
				uiHandler = new MessageHandler();
			}

			if (app == null) {
				app = CHApplication.getInstance();
			}

			String userKey = AccountPrefs.getInstance().getReceiveNotifyKey();
			notifyEnabled = CHApplication.getInstance().getSettings().getBoolean(userKey, true);
		} catch (Exception e) {
			AppLog.error(this, e);
		}
	}

	/**
	 * Does nothing without a logged-in user. A non-negative response state counts as success;
	 * state -15 only stores a bundle carrying that state for execute to return.
	 */
	private void pullMessages() {
		AppLog.debug(this, "requireMsg, startIndex = " + lastMsgId);

		if ((UserSession.CurrentUser.getUser() != null)) {
			try {
				// The user's ID selects the preferences file that holds lastMsgId.
				int familyId = UserSession.CurrentUser.getUser().getID();
				loadLastMsgId(familyId);

				// Sends the stored lastMsgId together with pageSize, 30 messages per request.
				ResponseBean response = offlineApi.query(lastMsgId, 0L, 0, pageSize);

				if (response != null && response.getState() >= 0) {
					@SuppressWarnings("unchecked")
					List<ServiceMessage<?>> messages = (List<ServiceMessage<?>>) response.getData();

					if (messages != null && messages.size() > 0) {
						handleMessages(messages);
					}

					// Cleared after the first successful response, even when that response held no
					// messages.
					if (firstLoad) {
						firstLoad = false;
					}

				} else if (response != null && response.getState() == -15) {
					pendingBundle = new Bundle();
					pendingBundle.putInt("state", response.getState());
				}
			} catch (Exception e) {
				AppLog.debug(this, e.getLocalizedMessage() + e.getMessage());
			}
		}
	}

	/**
	 * Counts the events that buildEvent saved and keeps the last one, whose details serve as the
	 * notification text when there is exactly one.
	 */
	private void handleMessages(List<ServiceMessage<?>> messages) {
		AppLog.debug(this, "get " + messages.size() + " new msgs");
		int maxId = 0;
		int eventCount = 0;

		FamilyEvent familyEvent = null;

		for (ServiceMessage<?> message : messages) {
			if (message.getRouter() != null && message.getBody() != null) {
				try {
					FamilyEvent fE = buildEvent(message);

					if (fE != null) {
						familyEvent = fE;
						eventCount++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each message that has a router and a body raises maxId, even if buildEvent threw
				// or returned null, so such messages are not fetched again. For example, ids 41,
				// 45 and 43 leave maxId at 45.
				maxId = message.getBody().getID() > maxId ? message.getBody().getID() : maxId;
			}
		}

		saveLastMsgId(maxId);

		// True only when diary add or reply updates were sent to the UI.
		boolean notifyMsgToUI = dispatchEvents(messages);
		boolean notifyMemberToUI = false;

		if (eventCount > 0) {
			// When events exist, the ringtone follows the sound-remind setting, which defaults to
			// true.
			notifyMemberToUI = app.getSettings().getBoolean(AccountPrefs.getInstance().getSoundRemindKey(), true);

			sendUiEmpty(R.string.have_new_massage);

			boolean notificationEnabled = app.getSettings()
					.getBoolean(AccountPrefs.getInstance().getReceiveNotifyKey(), true);

			if (notificationEnabled) {
				pendingBundle = buildNotification(eventCount, familyEvent);
			}
		}

		// Plays the ringtone if diary updates were posted or the sound setting is on for new
		// events.
		if (notifyMsgToUI || notifyMemberToUI) {
			playRingtone();
		}
	}

	/**
	 * Only family-member router messages whose type is not 150, and diary router messages of type
	 * 222, become events.
	 */
	private FamilyEvent buildEvent(ServiceMessage<?> message) {
		boolean familyEvent = message.getRouter().equals(RouterType.FAMILY_MEMBER_SERVICE_ROUTER)
				&& message.getBody().getType() != 150;

		boolean diaryCommentEvent = message.getRouter().equals(RouterType.FAMILY_DIARY_SERVICE_ROUTER)
				&& message.getBody().getType() == 222;

		FamilyEvent event = null;

		if (familyEvent || diaryCommentEvent) {
			event = new FamilyEvent();
			event.setEventID(message.getBody().getID());
			event.setOp(0);
			event.setOwnerID(UserSession.CurrentUser.getUser().getID());
			event.setType(message.getBody().getType());
			event.setRID(message.getBody().getRID());
			event.setSuID(message.getBody().getSUID());
			event.setSendTime(message.getBody().getSendTime().getTime());
			event.setRouterType(message.getRouter().getCode());

			// Puts the owner ID in the high 32 bits and the event ID in the low bits. For example,
			// owner 7 and event 5 give 0x0000000700000005.
			long localId = ((long) event.getOwnerID() << 32) & 0xFFFFFFFF00000000L;
			localId = localId | event.getEventID();

			event.setLocalID(localId);
		}

		if (familyEvent) {
			// For family events the body value is expected to be an OfflineMessageContent.
			OfflineMessageContent content = (OfflineMessageContent) message.getBody().getVal();

			event.setUserID(content.getUserID());
			event.setUserName(content.getUserName());
			event.setFamilyID(content.getFamilyID());
			event.setFamilyName(content.getFamilyName());
			event.setNickName(content.getNickName());
			event.setRemark(content.getRemark());
		} else if (diaryCommentEvent) {
			DiaryComment content = (DiaryComment) message.getBody().getVal();

			// A diary comment stores its diary id in the userID field and its reply id in the
			// familyID field; null ids leave those fields unset.
			if (content.getDiaryID() != null) {
				event.setUserID(content.getDiaryID());
			}

			if (content.getReplyID() != null) {
				event.setFamilyID(content.getReplyID());
			}
		}

		// If the save fails the method returns null, so handleMessages does not count that event.
		if (event != null) {
			try {
				getSession().save(event);
			} catch (Exception e) {
				e.printStackTrace();
				event = null;
			}
		}

		return event;
	}

	/**
	 * Reopens preferences only when the id changes. A missing key is written back as 0. The
	 * finally block records the id even on failure, so a failed load is not retried, and lastMsgId
	 * falls back to 0.
	 */
	private void loadLastMsgId(int familyId) {
		try {
			if (lastFamilyId != familyId) {
				prefs = app.getSharedPreferences(String.valueOf(familyId),
						Context.MODE_PRIVATE);

				boolean checked = prefs.contains("lastMsgId");

				if (checked) {
					lastMsgId = prefs.getLong("lastMsgId", 0);
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("lastMsgId", 0);
					editor.apply();
					lastMsgId = 0;
				}
			}
		} catch (Exception e) {
			AppLog.debug(this, e.getMessage());
			lastMsgId = 0;
		} finally {
			lastFamilyId = familyId;
		}
	}

	/**
	 * Ignores ids that are not above lastMsgId. lastMsgId is updated in finally, so progress in
	 * memory goes on even if the write fails.
	 */
	private void saveLastMsgId(int id) {
		if (id > lastMsgId) {
			try {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastMsgId", id);
				editor.apply();
			} catch (Exception e) {
				AppLog.debug(this, e.getMessage());
			} finally {
				lastMsgId = id;
			}
		}
	}

	/**
	 * The first pass sets bodyId to the highest id among messages whose type is not 100, 102, 107
	 * or 108. It also tracks the removal message: type 105 always replaces it, while type 109
	 * replaces it only when its id is higher.
	 */
	private boolean dispatchEvents(List<ServiceMessage<?>> messages) {
		boolean messageUpdated = false;

		try {
			if ((UserSession.CurrentUser.getUser() != null)) {

				int bodyId = -1;
				int bodyRemovedMemberId = -1;
				int adminRemovedBody = -1;
				// 最近一条解散家庭或被移出家庭的消息
				ServiceMessage<?> removedMessage = null;

				for (ServiceMessage<?> message : messages) {
					if (message != null && message.getBody() != null) {
						int msgId = message.getBody().getType();
						int bId = message.getBody().getID();

						if (msgId != 102 && msgId != 100 && msgId != 107 && msgId != 108) {
							bodyId = bId > bodyId ? bId : bodyId;
						}

						// Example: type 105 with id 50, then type 109 with id 40. The 109 does not
						// beat 50, so the 105 stays the removal message.
						if (msgId == 105 || (msgId == 109 && bId > bodyRemovedMemberId)) {
							bodyRemovedMemberId = bId;
							adminRemovedBody = msgId;
							removedMessage = message;
						}
					}
				}

				if (bodyId >= 0) {
					// The normal path runs on the first load or when no removal message came.
					// Otherwise the removal path below runs.
					if (firstLoad || bodyRemovedMemberId <= 0) {
						HashMap<String, Integer> diaryDic = new HashMap<String, Integer>();

						boolean refreshAllMsg = false;
						boolean refreshFamilyMsg = false;
						boolean refreshFamilyMember = false;
						boolean newDiaryMsg = false;
						boolean replyDiaryMsg = false;

						Object serviceMessage = null;

						for (ServiceMessage<?> message : messages) {
							// Type-specific actions run only after the first load.
							if (!firstLoad) {
								switch (message.getBody().getType()) {

								case 101:
									OfflineMessageContent content = (OfflineMessageContent) message.getBody().getVal();

									// A join (101) by the current user, matched by name, asks for
									// a full refresh; a join by anyone else refreshes only the
									// member list.
									if (content.getUserName().equals(UserSession.CurrentUser.getUser().getName())) {
										refreshAllMsg = true;
									} else {
										refreshFamilyMember = true;
									}
									break;
								case 103:
									if (message.getBody().getSUID() == UserSession.CurrentUser.getUser().getID()) {
										refreshAllMsg = true;
									} else {
										refreshFamilyMember = true;
									}
									break;
								// If the member is in the session map, it is removed there and the
								// stored member tables are rewritten from the map.
								case 104:
									int memberId = message.getBody().getSUID();
									if (UserSession.CurrentUser.getMembers().containsKey(String.valueOf(memberId))) {
										UserSession.CurrentUser.getMembers().remove(String.valueOf(memberId));
										removeFamilyMembers();
										refreshFamilyMember = true;
									} else {
										refreshFamilyMember = true;
									}
									break;
								case 106:
									OfflineMessageContent OfflineMessage = (OfflineMessageContent) message.getBody().getVal();
									int removedMemberId = OfflineMessage.getUserID();

									if (UserSession.CurrentUser.getMembers().containsKey(String.valueOf(removedMemberId))) {
										UserSession.CurrentUser.getMembers().remove(String.valueOf(removedMemberId));
										removeFamilyMembers();
										refreshFamilyMember = true;
									} else {
										refreshFamilyMember = true;
									}
									break;
								// Keeps the last type-150 message so family info is updated from
								// it.
								case 150:
									refreshFamilyMsg = true;
									if (message.getBody() != null) {
										serviceMessage = message;
									}
									break;
								// Photo add and delete messages become codes 20006 and 20007;
								// types 210 to 212 keep their own code.
								case 200:
									sendNotifyMessage(20006, message);
									break;

								case 201:
									sendNotifyMessage(20007, message);
									break;
								case 210:
								case 211:
								case 212:
									sendNotifyMessage(message.getBody().getType(), message);
									break;
								default:
									break;
								}
							}

							// Diary messages are handled on the first load as well. The current
							// user's own diary uses continue, which skips the refresh posting
							// below for that message.
							switch (message.getBody().getType()) {
							case 220:
								DiaryInfo diary = (DiaryInfo) message.getBody().getVal();

								if (message.getBody().getSUID() != UserSession.CurrentUser.getUser().getID()) {
									diaryDic.put(String.valueOf(diary.getID()), R.string.family_diary_add);
									newDiaryMsg = true;
									break;
								}
								// 自己发的日记不触发刷新
								continue;
							case 222:
								DiaryComment diaryComment = (DiaryComment) message.getBody().getVal();

								// A reply is recorded only when the diary has no entry yet, so an
								// earlier add entry for the same diary is kept.
								if (diaryComment.getDiaryID() != null
										&& !diaryDic.containsKey(diaryComment.getDiaryID().toString())) {
									diaryDic.put(String.valueOf(diaryComment.getDiaryID()),
											R.string.family_diary_reply);
									replyDiaryMsg = true;
								}

								break;
							}

							// The refresh flags build up across the loop and are checked after
							// each message. Once set, the action is posted again for every later
							// message; for example, a 101 first in a batch of three posts 20005
							// three times.
							if (refreshAllMsg) {
								AppLog.info(this, "sendEmptyMessage(ACTION_REFRESH_ALL)");
								sendNotifyEmpty(20005);
							} else {
								if (refreshFamilyMsg) {
									AppLog.info(this,
											"sendEmptyMessage(ACTION_REFRESH_FAMILY_MSG)");
									sendNotifyMessage(20003, (ServiceMessage<?>) serviceMessage);
								}
								if (refreshFamilyMember) {
									AppLog.info(this,
											"sendEmptyMessage(ACTION_REFRESH_FAMILY_MEMBER)");
									sendNotifyEmpty(20004);
								}
							}
						}

						if (newDiaryMsg) {
							sendUiEmpty(R.string.family_diary_add);
							messageUpdated = true;
						}

						if (replyDiaryMsg) {
							sendUiEmpty(R.string.family_diary_reply);
						}

						// Each diary id goes to notifyHandler with the add or reply string id as
						// its code. Replies also reset that diary's check time.
						Iterator<Map.Entry<String, Integer>> entries = diaryDic.entrySet().iterator();

						while (entries.hasNext()) {
							Map.Entry<String, Integer> entry = entries.next();

							Message updateDiaryMsg = new Message();
							updateDiaryMsg.what = entry.getValue();
							updateDiaryMsg.obj = entry.getKey();

							if (R.string.family_diary_reply == updateDiaryMsg.what) {
								markDiaryChecked(Integer.valueOf(entry.getKey()));
							}

							sendToUi(updateDiaryMsg);
							messageUpdated = true;
						}
					} else {
						// If the removal message has the highest counted id, a 109 from another
						// user posts the dismiss code and a 105 posts 20002. If newer messages
						// follow it, a full family refresh is requested instead.
						if (bodyId == bodyRemovedMemberId) {
							if (adminRemovedBody == 109) {
								if (removedMessage.getBody().getSUID() != UserSession.CurrentUser.getUser().getID()) {
									sendNotifyEmpty(R.string.family_dismiss);
								}
							} else if (adminRemovedBody == 105) {
								sendNotifyEmpty(20002);
							}
						} else if (bodyId > bodyRemovedMemberId) {
							sendNotifyEmpty(20005);
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.debug(this, e.getMessage());
		}

		return messageUpdated;
	}

	/**
	 * 播放通知提示音
	 */
	private void playRingtone() {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
		Ringtone mRingtone = RingtoneManager.getRingtone(app, uri);

		if (mRingtone != null) {
			mRingtone.play();
		}
	}

	/**
	 * Uses the generic count text. When the count is 1, it uses the notifier's text and title
	 * instead, with any prefix placed before the text, and falls back to the generic text if that
	 * text is empty. A title of -1 becomes app_name.
	 */
	private Bundle buildNotification(int count, FamilyEvent familyEvent) {
		Bundle bundle = null;

		if (eventNotifier != null && familyEvent != null) {
			int actionRes = R.string.MessageServiceNotify;

			int titleRes = labelRes;

			String prefix;
			String text = app.getResources().getString(R.string.there_is_new_msg, Integer.valueOf(count));
			if (count == 1) {
				prefix = eventNotifier.getPrefix(familyEvent);
				text = eventNotifier.getText(familyEvent);
				if (text == null || text.equals("")) {
					text = app.getResources().getString(R.string.there_is_new_msg, Integer.valueOf(count));
				} else {
					titleRes = eventNotifier.getTitleRes(familyEvent);
					if (prefix != null && !prefix.equals("")) {
						text = prefix + text;
					}
				}
			}

			bundle = new Bundle();
			bundle.putInt("title", titleRes == -1 ? R.string.app_name : titleRes);
			bundle.putString("text", text);
			bundle.putInt("actionRes", actionRes);
		}

		return bundle;
	}

	/**
	 * Each send helper does nothing while its handler is null, for example after reset.
	 */
	private void sendToUi(Message message) {
		if (notifyHandler != null) {
			notifyHandler.sendMessage(message);
		}
	}

	void sendUiEmpty(int action) {
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(action);
		}
	}

	private void sendNotifyEmpty(int action) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(action);
		}
	}

	private void sendNotifyMessage(int what, ServiceMessage<?> message) {
		if (uiHandler != null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(what, message));
		}
	}

	/**
	 * Clears local family data before telling the UI, so the screen that reacts sees the cleared
	 * state.
	 */
	private void onFamilyDismissed() {
		try {
			clearFamilyData();
			sendUiEmpty(R.string.family_dismiss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onDeletedByHost() {
		try {
			clearFamilyData();
			sendUiEmpty(R.string.delete_by_host);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All where clauses are built from the family ID before setFamily(null) runs. It deletes other
	 * users of the family, the member rows, the family row and its photos if that table exists,
	 * then stores the user's family id as 0.
	 */
	private void clearFamilyData() {
		if (UserSession.CurrentUser.getFamily() != null) {
			String whereClause = "FamilyId = " + UserSession.CurrentUser.getFamily().getID();
			String whereClause2 = whereClause + " and ID <>" + UserSession.CurrentUser.getUser().getID();
			String whereClause3 = whereClause + " or UserId =" + UserSession.CurrentUser.getUser().getID();
			getSession().delete(User.class, whereClause2);
			getSession().delete(FamilyMemberInfo.class, whereClause3);
			getSession().delete(Family.class,
					"ID=" + UserSession.CurrentUser.getFamily().getID());

			if (getSession().tableExists(PhotoView.class)) {
				getSession().delete(PhotoView.class, "FID=" + UserSession.CurrentUser.getFamily().getID());
			}

			UserSession.CurrentUser.getUser().setFamilyId(0);
			User myInfo = UserSession.CurrentUser.getUser();
			getSession().update(myInfo);
			UserSession.CurrentUser.getMembers().clear();
			UserSession.CurrentUser.setFamily(null);
		}
	}

	/**
	 * Copies only non-null name, sign and photo URL onto the session family, saves the row by ID
	 * and then notifies the main handler.
	 */
	private void updateFamilyInfo(Message message) {
		ServiceMessage<?> serviceMsg = (ServiceMessage<?>) message.obj;
		Family family = (Family) serviceMsg.getBody().getVal();

		if (family != null && UserSession.CurrentUser.getFamily() != null) {

			if (family.getName() != null) {
				UserSession.CurrentUser.getFamily().setName(family.getName());
			}
			if (family.getSign() != null) {
				UserSession.CurrentUser.getFamily().setSign(family.getSign());
			}

			if (family.getSimplePhotoUrl() != null) {
				UserSession.CurrentUser.getFamily().setPhotoUrl(family.getSimplePhotoUrl());
			}

			getSession().update(UserSession.CurrentUser.getFamily(),
					"ID=" + UserSession.CurrentUser.getFamily().getID());

			sendUiEmpty(R.string.update_family_info);
		}
	}

	/**
	 * Fetches the family in the background; the callback receives this service and the notify
	 * flag.
	 */
	private void requestFamily(final boolean notifyToUI) {
		try {
			familyApi.getFamilyAllAsync(new FamilySaveCallback(this, notifyToUI));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips the request when the user has no family or no ID, meaning either value is 0.
	 */
	final void refreshFamilyMembers() {
		final int familyId = UserSession.CurrentUser.getUser().getFamilyId();
		final int myId = UserSession.CurrentUser.getUser().getID();

		if (familyId != 0 && myId != 0) {
			try {
				familyApi.getFamilyByIdAsync(familyId, new FamilyMembersResetCallback(this, familyId, myId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the stored user and member rows, then saves each member still in the session map,
	 * together with its user info, through saveOrUpdate. This keeps the database in step with the
	 * map after a member is removed.
	 */
	final void removeFamilyMembers() {
		Collection<FamilyMemberInfo> value = UserSession.CurrentUser.getMembers().values();

		if (!value.isEmpty()) {
			String whereConditions = "FamilyId = " + UserSession.CurrentUser.getFamily().getID();
			String whereConditions1 = whereConditions + " or ID =" + UserSession.CurrentUser.getUser().getID();
			String whereConditions2 = whereConditions + " or UserId =" + UserSession.CurrentUser.getUser().getID();

			try {
				getSession().delete(User.class, whereConditions1);
				getSession().delete(FamilyMemberInfo.class, whereConditions2);
			} catch (Exception e) {
				AppLog.debug(this, e.getMessage());
			} finally {
				releaseSession();
			}

			for (FamilyMemberInfo familyMember : value) {
				int userId = familyMember.getUserInfo().getID();
				String whereClause = "ID =" + userId;
				saveOrUpdate(familyMember.getUserInfo(), whereClause);

				String whereClause2 = "UserId =" + userId;
				saveOrUpdate(familyMember, whereClause2);
			}
		}
	}

	private void deletePhoto(Message message) {
		ServiceMessage<?> serviceMsg = (ServiceMessage<?>) message.obj;
		// For photo deletion the body value is the photo id as an Integer.
		int obj = (Integer) serviceMsg.getBody().getVal();

		try {
			List<PhotoView> photo = getSession().query(PhotoView.class,
					true, "ID = '" + obj + "'", null,
					null, null, null);

			if (photo != null && !photo.isEmpty()) {
				PhotoView item = photo.get(0);
				getSession().delete(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The family ID is set only when the photo has a nonzero id and a URL, but the item is saved
	 * either way.
	 */
	private void savePhoto(Message message) {
		ServiceMessage<?> serviceMsg = (ServiceMessage<?>) message.obj;
		PhotoView item = (PhotoView) serviceMsg.getBody().getVal();
		item.setUID(serviceMsg.getBody().getSUID());

		try {
			if (item != null && item.getID() != 0 && item.getUrl() != null) {
				item.setFID(UserSession.CurrentUser.getFamily().getID());
			}

			getSession().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFamilyDate(Message message) {
		ServiceMessage<?> serviceMsg = (ServiceMessage<?>) message.obj;
		FamilyDateView item = (FamilyDateView) serviceMsg.getBody().getVal();

		try {
			List<FamilyDateView> photo = getSession().query(FamilyDateView.class,
					true, "ID=" + item.getID(), null, null, null, null);

			if (photo != null && !photo.isEmpty()) {
				FamilyDateView delItem = photo.get(0);
				getSession().delete(delItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for both type 210 and type 212; the sender's SUID is copied into the item first.
	 */
	private void saveFamilyDate(Message message) {
		ServiceMessage<?> serviceMsg = (ServiceMessage<?>) message.obj;
		FamilyDateView item = (FamilyDateView) serviceMsg.getBody().getVal();
		item.setUID(serviceMsg.getBody().getSUID());

		try {
			saveOrUpdate(item, "ID = " + item.getID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the object when the selection finds a row, and saves it as new otherwise; errors are
	 * only logged.
	 */
	private void saveOrUpdate(Object object, String selection) {
		try {
			List<?> list = getSession().query(object.getClass(), true,
					selection, null, null, null, "1");
			if (list != null && !list.isEmpty()) {
				getSession().update(object);
			} else {
				getSession().save(object);
			}
		} catch (Exception e) {
			AppLog.debug(this, e.getMessage());
		}
	}

	/**
	 * Sets the matching diary's last check time to 0 and leaves other diaries as they are.
	 */
	private void markDiaryChecked(int diaryId) {
		try {
			String selection = "ID = " + diaryId;
			List<DiaryInfo> sourceList = getSession().query(DiaryInfo.class, true, selection, null, null, null, null);

			if (sourceList != null && !sourceList.isEmpty()) {
				DiaryInfo diaryTopic = sourceList.get(0);
				diaryTopic.setLastCheckTime(0L);
				getSession().update(diaryTopic);
			}
		} catch (Exception ex) {
			AppLog.error(this, ex);
		}
	}

	/**
	 * Dropping the handlers turns later sends into no-ops. lastMsgId keeps its value, but the
	 * stored one is read again on the next load.
	 */
	@Override
	public void reset() {
		mainHandler = null;
		uiHandler = null;
		notifyHandler = null;
		prefs = null;
		eventNotifier = null;
		instance = null;
		// the next pull reloads the user's prefs (prefs is null now)
		lastFamilyId = -1;
	}

	/**
	 * Ignores every message while no user is logged in. It maps the codes posted by dispatchEvents
	 * to database and session updates.
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if ((UserSession.CurrentUser.getUser() != null)) {
				AppLog.debug(this, "msg.what====>" + msg.what);
				switch (msg.what) {
				// The family_dismiss string resource id doubles as a message code next to the
				// numeric 2000x codes.
				case R.string.family_dismiss:
					onFamilyDismissed();
					break;
				case 20002:
					onDeletedByHost();
					break;
				case 20003:
					updateFamilyInfo(msg);
					break;
				case 20004:
					refreshFamilyMembers();
					break;
				case 20005:
					requestFamily(true);
					break;
				case 20006:
					savePhoto(msg);
					break;
				case 20007:
					deletePhoto(msg);
					break;
				case 210:
					saveFamilyDate(msg);
					break;
				case 211:
					deleteFamilyDate(msg);
					break;
				case 212:
					saveFamilyDate(msg);
					break;

				default:
					break;
				}
			}

		}
	}
}
