package com.syvovio.chat.easemob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.baidu.navisdk.R;
import com.syvovio.CHApplication;
import com.syvovio.chat.cache.ChatProvider;
import com.syvovio.chat.cache.ResultCallback;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户属性提供者
 *
 */
class ChatUserProvider implements ChatProvider {
	private final AccountApi accountApi = (AccountApi)ApiFactory.getInstance().getApi(
				ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
	final Context appContext = CHApplication.getInstance().getApplicationContext();
	ImageLoader imageCache = null;
	
	public synchronized ImageLoader getImageCache() {
		if (imageCache == null) {
			ImageLoader cache = new ImageLoader(appContext);
			ImageOptions options = new ImageOptions();
			options.setUseDefaultImage(true);
			Drawable defaultImage = options.getDefaultBitmap() == null ? null : new android.graphics.drawable.BitmapDrawable(appContext.getResources(), options.getDefaultBitmap());
			if (defaultImage == null) {
				defaultImage = appContext.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_turn_left_side);
			}
			if (defaultImage != null) {
				int width = defaultImage.getMinimumWidth();
				int height = defaultImage.getMinimumHeight();
				cache.setImageSize(new ImageSize(appContext, width, height));
			}
			cache.setOptions(options);
			cache.setImageCache(CHApplication.getInstance().getImageCache());
			
			imageCache = cache;
		}
		return imageCache;
	}
	
	private String knownDisplayName(String id, ResultCallback<String> callback) {
		String name = null;
		
		if (! TextUtils.isEmpty(id)) {
			try {
				boolean successful = false;
				char tag = id.charAt(0);
				if (tag == 'u') {
					String str = id.substring(2);
					int userId = Integer.parseInt(str);
					FamilyMemberInfo member = UserSession.CurrentUser.getMember(str);
					if (member != null) {
						name = member.getMemberName();
						successful = true;
					}
					
					if (! successful) {
						final String nm = id;
						final ResultCallback<String> cb = callback;
						accountApi.getUserInfoByIdAsync(userId, new NickNameCallback(this, nm, cb));
					}
				} else if (tag == 'f') {
					int familyId = Integer.parseInt(id.substring(2));
					Family family = UserSession.CurrentUser.getFamily();
					if ((family != null) && (family.getID() == familyId)) {
						name = family.getName();
						successful = true;
					}
				}
				if (! successful) {
					name = null;
				}
			} catch(Exception e) {
				Log.e("EMChat", e.toString());
				e.printStackTrace();
			}
		}
		
		return name;
	}

	@Override
	public String getDisplayName(String id) {
		String name = knownDisplayName(id, null);
		if (name == null) {
			name = id;
		}
		
		return name;
	}

	@Override
	public void resolveDisplayName(String id, ResultCallback<String> callback) {
		String name = knownDisplayName(id, callback);
		if (name != null) {
			callback.onResult(name);
		} else {
			callback.onResult(id);
		}
	}
	
	@Override
	public boolean loadAvatar(String id, ResultCallback<Drawable> callback) {
		boolean asyncLoad = false;
		
		if ((callback != null) && (! TextUtils.isEmpty(id))) {
			String iconUrl = null;
			int defaultIconId = 0;
			try {
				char tag = id.charAt(0);
				if (tag == 'u') {
					String str = id.substring(2);
					int userId = Integer.parseInt(str);
					FamilyMemberInfo member = UserSession.CurrentUser.getMember(str);
					if (member != null) {
						iconUrl = member.getUserInfo().getPhotoUrl();
						defaultIconId = member.getUserInfo().isGender() ? R.drawable.nsdk_drawable_rg_assist_joint_main
								: R.drawable.nsdk_drawable_rg_ic_turn_start_s;
					} else {
						defaultIconId = R.drawable.nsdk_drawable_rg_ic_turn_left_side;
					}
				} else if (tag == 'f') {
					int familyId = Integer.parseInt(id.substring(2));
					Family family = UserSession.CurrentUser.getFamily();
					defaultIconId = R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s;
					if ((family != null) && (family.getID() == familyId)) {
						iconUrl = family.getPhotoUrl();
					}
				}
			} catch(Exception e) {
				Log.e("EMChat", e.toString());
				e.printStackTrace();
			}
			
			ImageLoader cache = getImageCache();
			asyncLoad = cache != null;
			if (defaultIconId != 0) {
				callback.onResult(appContext.getResources().getDrawable(defaultIconId));
			}
			if (asyncLoad) {
				cache.load(iconUrl, callback);
			}
		}
		
		return asyncLoad;
	}

	private String currentUserId;
	
	public String getCurrentUserId() {
		return currentUserId;
	}

	@Override
	public void removeUser(String userId) {
		this.currentUserId = userId;
	}

	@Override
	public Map<String, User> getContacts() {
		Map<String, FamilyMemberInfo> members = UserSession.CurrentUser.getMembers();
		int currUserId = UserSession.CurrentUser.getUser().getID();
		
		Map<String, User> users = new HashMap<String, User>(members.size());
		for (FamilyMemberInfo info : members.values()) {
			int userId = info.getUserId();
			if (userId == currUserId) {
				continue;
			}
			
			User user = new User();
			user.setUsername("u_" + userId);
			user.setNick(info.getMemberName());
			users.put(user.getUsername(), user);
		}
		
		return users;
	}

	@Override
	public boolean isContactsSynced() {
		cn.syvovio.chcare.core.webapi.bean.User user = UserSession.CurrentUser.getUser();
		
		return (user != null) && (user.getID() != 0);
	}
}
