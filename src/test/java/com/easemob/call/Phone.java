package com.easemob.call;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CallContext;
import com.easemob.chat.CallInfo;
import com.easemob.chat.CallStateListener;
import com.easemob.chat.ChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VideoMessageBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.robolectric.RuntimeEnvironment;

/**
 * One user's phone: the chat SDK logged in as the user. What it hears (call states, incoming calls,
 * messages, send results) goes as text to a queue that the phones share, e.g. "B CONNECTED ERROR_NONE".
 * other() makes a second phone: its own copy of the SDK in its own class loader, as on another device.
 */
public class Phone implements BiFunction<String, Object, Object> {
	private final String name;
	private final BlockingQueue<String> events;

	public Phone(String name, BlockingQueue<String> events) {
		this.name = name;
		this.events = events;
	}

	/** A phone with its own copy of the SDK (the classes of com.easemob.*). */
	@SuppressWarnings("unchecked")
	static BiFunction<String, Object, Object> other(String name, BlockingQueue<String> events) throws Exception {
		final ClassLoader parent = Phone.class.getClassLoader();
		ClassLoader own = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String cls, boolean resolve) throws ClassNotFoundException {
				if (!cls.startsWith("com.easemob.")) {
					return super.loadClass(cls, resolve);
				}
				synchronized (getClassLoadingLock(cls)) {
					Class<?> c = findLoadedClass(cls);
					if (c == null) {
						byte[] b = read(parent.getResourceAsStream(cls.replace('.', '/') + ".class"));
						c = defineClass(cls, b, 0, b.length);
					}
					return c;
				}
			}
		};
		return (BiFunction<String, Object, Object>) own.loadClass(Phone.class.getName())
				.getConstructor(String.class, BlockingQueue.class).newInstance(name, events);
	}

	static byte[] read(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object apply(String command, Object arg) {
		CallContext calls = CallContext.getInstance();
		if ("login".equals(command)) {
			login((String[]) arg);
		} else if ("call".equals(command)) {
			calls.makeVoiceCall((String) arg);
		} else if ("answer".equals(command)) {
			calls.answerCall();
		} else if ("reject".equals(command)) {
			calls.rejectCall();
		} else if ("end".equals(command)) {
			calls.endCall();
		} else if ("timeout".equals(command)) {
			calls.setConfig(new CallInfo((Long) arg));
		} else if ("send".equals(command)) {
			send((String[]) arg);
		} else if ("logout".equals(command)) {
			ChatManager.getInstance().logout();
		}
		return null;
	}

	private void login(String[] user) {
		Application app = RuntimeEnvironment.getApplication();
		new HXSDKHelper().onInit(app);
		CallContext.getInstance().setCallStateListener(new CallStateListener() {
			@Override
			public void onStateChanged(ConnectionState state, ConnectionError error) {
				events.add(name + " " + state + " " + error);
			}
		});
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				events.add(name + " incoming " + intent.getStringExtra("from") + " " + intent.getStringExtra("type"));
			}
		}, new IntentFilter(CallContext.getInstance().getIncomingCallBroadcastAction()), Context.RECEIVER_NOT_EXPORTED);
		ChatManager.getInstance().addMessageListener(new EMMessageListener() {
			@Override
			public void onNewMessage(EMMessage message) {
				FileMessageBody body = (FileMessageBody) message.getBody();
				events.add(name + " got " + message.getType() + " from " + message.getFrom() + " " + body.getRemoteUrl()
						+ (body instanceof VideoMessageBody ? " " + ((VideoMessageBody) body).getThumbnailUrl() : ""));
			}
		});
		final CountDownLatch done = new CountDownLatch(1);
		ChatManager.getInstance().login(user[0], user[1], new Callback("login", done));
		try {
			done.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** to, IMAGE or VIDEO, the file (and the video's thumbnail). */
	private void send(String[] what) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.valueOf(what[1]));
		message.setReceipt(what[0]);
		message.addBody(what.length > 3 ? new VideoMessageBody(what[2], what[3]) : new FileMessageBody(what[2]));
		ChatManager.getInstance().sendMessage(message, new Callback("sent " + what[1], null) {
			@Override
			public void onError(int error, String msg) {
				events.add(name + " sent " + what[1] + " error " + error + " " + message.status);
			}
		});
	}

	private class Callback implements EMCallBack {
		private final String what;
		private final CountDownLatch done;

		Callback(String what, CountDownLatch done) {
			this.what = what;
			this.done = done;
		}

		@Override
		public void onSuccess() {
			events.add(name + " " + what + " ok");
			if (done != null) {
				done.countDown();
			}
		}

		@Override
		public void onError(int error, String msg) {
			events.add(name + " " + what + " error " + error);
			if (done != null) {
				done.countDown();
			}
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
