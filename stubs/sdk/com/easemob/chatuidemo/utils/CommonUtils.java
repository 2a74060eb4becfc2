package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;

/**
 * Stand-in for the Easemob demo's CommonUtils: the one-line digest of a message.
 */
public class CommonUtils {
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置] " + ((LocationMessageBody) message.getBody()).getAddress();
		case FILE:
			return "[文件]";
		default:
			return "";
		}
	}
}
