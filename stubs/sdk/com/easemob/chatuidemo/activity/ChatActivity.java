package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.syvovio.chat.cache.ChatProviderCache;

/**
 * Stand-in for the Easemob demo's chat screen: a plain screen listing the conversation's messages
 * ("name: text") with a box to send one. Extras: chatId (user or group id), chatType (1 user,
 * 2 group).
 */
public class ChatActivity extends Activity implements EMMessageListener {
	String chatId;
	boolean group;
	EMConversation conversation;
	TextView titleView;
	ListView listView;
	EditText inputView;
	Button sendButton;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatId = getIntent().getStringExtra("chatId");
		group = getIntent().getIntExtra("chatType", 1) == 2;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setText(ChatProviderCache.getInstance().getDisplayName(chatId));
		root.addView(titleView);
		listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		inputView = new EditText(this);
		bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(this);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(inputView.getText().toString());
			}
		});
		bar.addView(sendButton);
		root.addView(bar);
		setContentView(root);

		conversation = ChatManager.getInstance().getConversation(chatId, group);
		if (group) {
			try {
				EMGroupManager.getInstance().joinGroup(chatId);
			} catch (EaseMobException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		ChatManager.getInstance().removeMessageListener(this);
		super.onPause();
	}

	void send(String text) {
		if (text.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(chatId);
		ChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUi();
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUi();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		inputView.setText("");
		refresh();
	}

	@Override
	public void onNewMessage(EMMessage message) {
		refreshOnUi();
	}

	void refreshOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** Shows every message, the failed ones marked "(!)"; what is shown counts as read. */
	void refresh() {
		conversation.resetUnreadMsgCount();
		adapter.clear();
		ChatProviderCache names = ChatProviderCache.getInstance();
		for (EMMessage message : conversation.getAllMessages()) {
			String from = message.direct() == EMMessage.Direct.SEND ? "我" : names.getDisplayName(message.getFrom());
			String line = from + ": " + CommonUtils.getMessageDigest(message, this);
			if (message.status == EMMessage.Status.FAIL) {
				line += " (!)";
			}
			adapter.add(line);
		}
	}
}
