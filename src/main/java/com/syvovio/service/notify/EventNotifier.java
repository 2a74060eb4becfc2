package com.syvovio.service.notify;

import android.content.Context;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * Texts and portrait of a family event, for the notification list and the status bar.
 */
public class EventNotifier {

	private Context context;

	public EventNotifier(Context context) {
		this.context = context;
	}

	/**
	 * Title resource of the event's type; -1 for a type with no text.
	 */
	public int getTitleRes(FamilyEvent event) {
		switch (event.getType()) {
		case 100: return R.string.event_title_100;
		case 101: return R.string.event_title_101;
		case 102: return R.string.event_title_102;
		case 103: return R.string.event_title_103;
		case 104: return R.string.event_title_104;
		case 105: return R.string.event_title_105;
		case 106: return R.string.event_title_106;
		case 107: return R.string.event_title_107;
		case 108: return R.string.event_title_108;
		case 109: return R.string.event_title_109;
		case 222: return R.string.family_diary_reply;
		default: return -1;
		}
	}

	private int getContentRes(FamilyEvent event) {
		switch (event.getType()) {
		case 100: return R.string.event_content_100;
		case 101: return R.string.event_content_101;
		case 102: return R.string.event_content_102;
		case 103: return R.string.event_content_103;
		case 104: return R.string.event_content_104;
		case 105: return R.string.event_content_105;
		case 106: return R.string.event_content_106;
		case 107: return R.string.event_content_107;
		case 108: return R.string.event_content_108;
		case 109: return R.string.event_content_109;
		case 222: return R.string.event_content_222;
		default: return -1;
		}
	}

	public String getTypeText(FamilyEvent event) {
		int res = getTitleRes(event);
		return res == -1 ? "" : context.getString(res);
	}

	/**
	 * The sender's nickname, else the account name; diary replies name no one.
	 */
	public String getNameText(FamilyEvent event) {
		if (event.getType() == 222) {
			return "";
		}
		if (event.getNickName() != null && event.getNickName().length() > 0) {
			return event.getNickName();
		}
		return event.getUserName() != null ? event.getUserName() : "";
	}

	public String getContentText(FamilyEvent event) {
		int res = getContentRes(event);
		String familyName = event.getFamilyName() != null ? event.getFamilyName() : "";
		return res == -1 ? "" : context.getString(res, familyName);
	}

	public String getPrefix(FamilyEvent event) {
		String name = getNameText(event);
		return name.length() > 0 ? name + " " : "";
	}

	public String getText(FamilyEvent event) {
		return getContentText(event);
	}

	/**
	 * The photo path the session holds for the event's user (a member of the family), or null.
	 */
	public String getPortraitUrl(FamilyEvent event) {
		FamilyMemberInfo member = UserSession.CurrentUser.getMember(String.valueOf(event.getUserID()));
		if (member != null && member.getUserInfo() != null) {
			return member.getUserInfo().getPhotoUrl();
		}
		return null;
	}

	/**
	 * The same photo as an absolute address on the server, or null.
	 */
	public String getHttpPortraitUrl(FamilyEvent event) {
		String url = getPortraitUrl(event);
		if (url == null || url.startsWith("http")) {
			return url;
		}
		return WebApiBase.baseUrl + (url.startsWith("/") ? url.substring(1) : url);
	}
}
