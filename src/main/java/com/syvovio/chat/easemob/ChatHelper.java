package com.syvovio.chat.easemob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.baidu.navisdk.R;
import com.syvovio.chat.ChatManager;
import com.syvovio.chat.UnreadInfo;
import com.syvovio.chat.cache.ChatProviderCache;
import com.syvovio.common.data.session.UserSession;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * 即时通讯引擎初始化功能
 *
 */
public class ChatHelper extends ChatManager {
	private static final char[] HEX_DIGITS = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
	
	private static String toHex(byte[] raw) {
		StringBuilder hex = new StringBuilder(2 * raw.length);
		for (int i = 0; i < raw.length; i++) {
			hex.append(HEX_DIGITS[(0xF0 & raw[i]) >>> 4])
			.append(HEX_DIGITS[0x0F & raw[i]]);
		}
		return hex.toString();
	}

	private static String userChatId(int id) {
		return "u_" + id;
	}

	private static String resolveChatId(User user) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String pwd = user.getChatID() != null ? user.getChatID() : null; 
		if (pwd == null) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update((user.getName() + "__CHFamily__" + user.getPasswd()).getBytes("UTF-8"));
			pwd = toHex(md5.digest());
		}
		return pwd;
	}

	@Override
	public void setLoggedOut() {
		HXSDKHelper emHelper = HXSDKHelper.getInstance();
		if (emHelper != null) {
			emHelper.logout((EMCallBack)null);
		}
		ChatProviderCache.getInstance().setProvider(null);
	}
	
	private static final ChatUserProvider userProvider = new ChatUserProvider();
	
	public static ChatUserProvider getUserProvider() {
		return userProvider;
	}
	
	public static void initImageCache() {
		userProvider.getImageCache();
	}

	@Override
	public void login(User user, Runnable runnable) {
		if (user != null) {
			ChatProviderCache.getInstance().setProvider(userProvider);
			HXSDKHelper hx_instance = HXSDKHelper.getInstance();
			if (hx_instance != null && hx_instance.isLogined()) {
				// 已经在线，不用登录
				if (runnable != null) {
					runnable.run();
				}
			} else {
				try {
					String id = userChatId(user.getID());
					String pwd = resolveChatId(user);
					Log.d("EMChatHelper", id);
					com.easemob.chat.ChatManager.getInstance().login(id, pwd, new EMLoginCallback(
							this, id, pwd, user, runnable));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public String conversationId(int id, boolean group) {
		String conversationId = null;
		if (id > 0) {
			if (group) {
				Family family = UserSession.CurrentUser.getFamily();
				if ((family != null) && (family.getID() == id)) {
					 conversationId = family.getChatID();
				}
			} else {
				conversationId = userChatId(id);
			}
		}
		
		return conversationId;
	}

	@Override
	public boolean openChat(Activity activity, int id, boolean groupChat) {
		String name = conversationId(id, groupChat);
		boolean canChat = name != null;
		if (canChat) {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chatId", name);
			intent.putExtra("chatType", groupChat ? 2 : 1);
			activity.startActivity(intent);
			
			if (groupChat) {
				activity.overridePendingTransition(R.anim.nsdk_anim_rg_slide_in_top,
							R.anim.nsdk_anim_rg_down_out);
			}
		}
		
		return canChat;
	}

	@Override
	public UnreadInfo getUnreadInfo(Context context, int id, boolean groupChat) {
		String unread = null;
		String lastMsg = null;
		int count = 0;
		
		String name = conversationId(id, groupChat);
		if (name != null) {
			// 获取与此用户/群组的会话
			String username = name;

			EMConversation conversation = com.easemob.chat.ChatManager.getInstance().getConversation(username, groupChat);

			// 获取未读消息数
			count = conversation != null ? conversation.getUnreadMsgCount() : 0;

			if (conversation != null) {
				EMMessage msg = conversation.getLastMessage();
				if (msg != null) {
					String msgStr = CommonUtils.getMessageDigest(msg, context);
					// 如果是文本消息，则去掉表情
					if (msg.getType() == EMMessage.Type.TXT) {
						msgStr = msgStr.replaceAll("\\[.{2,3}\\]", "[表情]");
						msgStr = msgStr.replaceAll(
								"\\[e\\(\\w+\\)e\\]", "[表情]");
					}
					lastMsg = msgStr;
					unread = DateUtils.getTimestampString(new Date(msg.getMsgTime()));
				}
			}
		}
		
		return new UnreadInfo(count, lastMsg, unread);
	}
	
	@Override
	public void onNetworkChanged(boolean result) {
		com.easemob.chat.ChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(result);
		HXSDKHelper.getInstance().getModel().setSettingMsgNotification(result);
	}
	
	@Override
	public void onSyncChanged(boolean syncSuccess) {
		com.easemob.chat.ChatManager.getInstance().getChatOptions().setNoticeBySound(syncSuccess);
		HXSDKHelper.getInstance().getModel().setSettingMsgSound(syncSuccess);
	}
}
