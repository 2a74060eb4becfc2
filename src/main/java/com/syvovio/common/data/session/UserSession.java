package com.syvovio.common.data.session;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;

/**
 * The logged-in user, the family and its members (keyed by the member's user id as a String),
 * and the user's local app config.
 */
public class UserSession {

	public static final UserSession CurrentUser = new UserSession();

	private User user;
	private Family family;
	private final Map<String, FamilyMemberInfo> members = new LinkedHashMap<String, FamilyMemberInfo>();
	private UserAppConfig appConfig;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Family getFamily() {
		return family;
	}

	public void setFamily(Family family) {
		this.family = family;
	}

	public Map<String, FamilyMemberInfo> getMembers() {
		return members;
	}

	public FamilyMemberInfo getMember(String userId) {
		return members.get(userId);
	}

	/** Adds the member, or replaces the one with the same user id. */
	public void addFamilyMember(FamilyMemberInfo member) {
		members.put(String.valueOf(member.getUserId()), member);
	}

	public UserAppConfig getAppConfig() {
		return appConfig;
	}

	public void setAppConfig(UserAppConfig appConfig) {
		this.appConfig = appConfig;
	}

	/** Forgets the user, the family, its members and the config (logout). */
	public void clear() {
		user = null;
		family = null;
		members.clear();
		appConfig = null;
	}
}
