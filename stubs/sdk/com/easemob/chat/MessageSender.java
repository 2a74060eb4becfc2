package com.easemob.chat;

import com.easemob.chat.connection.NetworkConfig;
import com.easemob.exceptions.EaseMobException;
import com.easemob.transfer.UploadCallback;
import com.easemob.util.EMLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * Stand-in for the Easemob chat SDK's message sender. A message travels as an XMPP message: the
 * text (or a short label) as body, its type and fields as Smack properties. Files are first posted
 * to the chat file server (Easemob's chatfiles REST form: multipart "file", answer
 * {"entities":[{"uuid":..,"share-secret":..}]}) and travel as their URL.
 */
class MessageSender {
	private static final String TAG = "sender";

	void sendMessage(final EMMessage message) {
		message.status = EMMessage.Status.INPROGRESS;
		if (message.body instanceof FileMessageBody) {
			new Thread() {
				@Override
				public void run() {
					sendFileMessage(message);
				}
			}.start();
		} else {
			sendXmppMessage(message);
		}
	}

	private void sendFileMessage(EMMessage message) {
		FileMessageBody body = (FileMessageBody) message.body;
		File file = new File(body.localUrl);
		String baseUrl = NetworkConfig.getInstance().getChatFilesUrl();
		UploadCallback callback;
		if (body instanceof VideoMessageBody) {
			callback = new ThumbnailUploadCallback(this, baseUrl, ((VideoMessageBody) body).localThumb, message,
					message.callback, (VideoMessageBody) body);
		} else {
			callback = new FileUploadListener(this, message, System.currentTimeMillis(), file.length(),
					message.callback, baseUrl, body);
		}
		try {
			callback.onSuccess(upload(file, callback));
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		}
	}

	/** Uploads a video's thumbnail; answers the server's entity (uuid, share-secret). */
	Map<String, String> uploadThumbnail(File thumbnail, EMMessage message) throws Exception {
		JSONObject entity = new JSONObject(upload(thumbnail, null)).getJSONArray("entities").getJSONObject(0);
		Map<String, String> result = new HashMap<String, String>();
		result.put("uuid", entity.getString("uuid"));
		result.put("share-secret", entity.optString("share-secret", ""));
		return result;
	}

	private String upload(File file, UploadCallback progress) throws Exception {
		String baseUrl = NetworkConfig.getInstance().getChatFilesUrl();
		if (baseUrl == null) {
			throw new EaseMobException("no chat file server set (EASEMOB_CHAT_FILES)");
		}
		String boundary = "----em" + System.currentTimeMillis();
		HttpURLConnection http = (HttpURLConnection) new URL(baseUrl).openConnection();
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(http.getOutputStream());
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		copy(new FileInputStream(file), out, file.length(), progress);
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();
		if (http.getResponseCode() / 100 != 2) {
			throw new EaseMobException("upload failed: HTTP " + http.getResponseCode());
		}
		Scanner scanner = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static void copy(InputStream in, OutputStream out, long size, UploadCallback progress) throws Exception {
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (progress != null && size > 0) {
					progress.onProgress((int) (done * 100 / size));
				}
			}
		} finally {
			in.close();
		}
	}

	/** Sends over the chat connection; the outcome goes to the message's status and callback. */
	void sendXmppMessage(EMMessage message) {
		try {
			SessionManager.getInstance().checkConnection();
			XMPPConnection connection = SessionManager.getInstance().getXmppConnection();
			connection.sendPacket(toPacket(message));
			message.status = EMMessage.Status.SUCCESS;
			updateMessageStatus(message);
			if (message.callback != null) {
				message.callback.onSuccess();
			}
		} catch (EaseMobException e) {
			message.status = EMMessage.Status.FAIL;
			updateMessageStatus(message);
			if (message.callback != null) {
				message.callback.onError(-1001, e.getMessage());
			}
		}
	}

	/** Messages are kept in memory, so the status is already in place: it is only logged. */
	void updateMessageStatus(EMMessage message) {
		EMLog.debug(TAG, "status " + message.status + " " + message);
	}

	private Message toPacket(EMMessage message) {
		boolean group = message.chatType == EMMessage.ChatType.GroupChat;
		Message packet = new Message(group ? EMGroupManager.roomJid(message.to) : EidManager.toJid(message.to),
				group ? Message.Type.groupchat : Message.Type.chat);
		packet.setPacketID(message.msgId);
		packet.setProperty("type", message.type.name());
		MessageBody body = message.body;
		if (body instanceof TextMessageBody) {
			packet.setBody(((TextMessageBody) body).getMessage());
		} else if (body instanceof CmdMessageBody) {
			packet.setBody("[cmd]");
			packet.setProperty("action", ((CmdMessageBody) body).action);
		} else if (body instanceof LocationMessageBody) {
			LocationMessageBody location = (LocationMessageBody) body;
			packet.setBody("[location] " + location.address);
			packet.setProperty("address", location.address);
			packet.setProperty("latitude", location.latitude);
			packet.setProperty("longitude", location.longitude);
		} else if (body instanceof FileMessageBody) {
			FileMessageBody file = (FileMessageBody) body;
			packet.setBody("[" + message.type.name().toLowerCase() + "] " + file.remoteUrl);
			packet.setProperty("filename", file.fileName);
			packet.setProperty("url", file.remoteUrl);
			packet.setProperty("secret", file.secret == null ? "" : file.secret);
			if (file instanceof VideoMessageBody) {
				packet.setProperty("thumb", ((VideoMessageBody) file).thumbnailUrl);
				packet.setProperty("thumbSecret", String.valueOf(((VideoMessageBody) file).thumbnailSecret));
			}
		}
		return packet;
	}

	/** A received message; null for the echo of one's own group message. */
	EMMessage fromPacket(Message packet) {
		Object typeName = packet.getProperty("type");
		EMMessage.Type type = EMMessage.Type.TXT;
		try {
			if (typeName != null) {
				type = EMMessage.Type.valueOf(typeName.toString());
			}
		} catch (IllegalArgumentException e) {
			type = EMMessage.Type.TXT;
		}
		EMMessage message = new EMMessage(type, EMMessage.Direct.RECEIVE);
		if (packet.getPacketID() != null) {
			message.msgId = packet.getPacketID();
		}
		String from = packet.getFrom() == null ? "" : packet.getFrom();
		if (packet.getType() == Message.Type.groupchat) {
			int slash = from.indexOf('/');
			String nick = slash < 0 ? "" : from.substring(slash + 1);
			if (nick.length() == 0 || nick.equals(ChatManager.getInstance().getCurrentUser())) {
				return null;
			}
			message.chatType = EMMessage.ChatType.GroupChat;
			message.from = nick;
			message.to = EidManager.fromJid(from);
		} else {
			message.from = EidManager.fromJid(from);
			message.to = ChatManager.getInstance().getCurrentUser();
		}
		switch (type) {
		case CMD:
			message.body = new CmdMessageBody(String.valueOf(packet.getProperty("action")));
			break;
		case LOCATION:
			message.body = new LocationMessageBody(String.valueOf(packet.getProperty("address")),
					number(packet.getProperty("latitude")), number(packet.getProperty("longitude")));
			break;
		case IMAGE:
		case VOICE:
		case FILE:
		case VIDEO:
			FileMessageBody file = type == EMMessage.Type.VIDEO ? new VideoMessageBody(null, null) : new FileMessageBody(null);
			file.fileName = (String) packet.getProperty("filename");
			file.remoteUrl = (String) packet.getProperty("url");
			file.secret = (String) packet.getProperty("secret");
			if (file instanceof VideoMessageBody) {
				((VideoMessageBody) file).thumbnailUrl = (String) packet.getProperty("thumb");
				((VideoMessageBody) file).thumbnailSecret = (String) packet.getProperty("thumbSecret");
			}
			message.body = file;
			break;
		default:
			message.body = new TextMessageBody(packet.getBody());
		}
		return message;
	}

	private static double number(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
