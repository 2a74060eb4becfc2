/*
 * Shows a family notification taken from the launching Intent's extras and lets the user agree,
 * reject or go back. Agree and reject send the same handle-notify command with the whole extras
 * Bundle as data and the button id as the command, and the matching callback sets the result and
 * finishes. Every exit uses a button id as its result code, so the caller can tell the three
 * outcomes apart.
 */
package com.syvovio.activity.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

public class HandleNotifyActivity extends NetworkActivity implements View.OnClickListener{
	@ViewId(id = R.id.msg_type)
	private TextView msgTypeView;
	@ViewId(id = R.id.name)
	private TextView nameView;
	@ViewId(id = R.id.msg_content)
	private TextView msgContentView;
	@ViewId(id = R.id.extra_msg_content)
	private TextView extraMsgContentView;

	/**
	 * Shared with both response callbacks, which read it and return it as the result. It must hold
	 * the four display strings and the serialized familyEvent that the command reads.
	 */
	Bundle extras;

	@Override
	protected void onCreate10(Bundle savedInstanceState)
	{
		super.onCreate10(savedInstanceState);
		initViews();
	}

	private void initViews() {
		extras=this.getIntent().getExtras();
		findViewById(R.id.btn_handle_notify_agree).setOnClickListener(this);
		findViewById(R.id.btn_handle_notify_reject).setOnClickListener(this);
		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
		msgTypeView.setText(extras.getString("msgTitle"));
		nameView.setText(extras.getString("name"));
		msgContentView.setText(extras.getString("msgContent"));
		extraMsgContentView.setText(extras.getString("extraMsg"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_handle_notify_agree:
				agreeNotify();
				break;
			case R.id.btn_handle_notify_reject:
				rejectNotify();
				break;
			case R.id.btn_back_2_main:
				// Unlike agree and reject, going back returns no data, only the button id as the
				// result code.
				setResult(R.id.btn_back_2_main);
				finish();
			default:
				break;
		}
	}

	private void agreeNotify(){
		CommandRequest command = new CommandRequest();
		command.setCommand(R.id.btn_handle_notify_agree);
		command.setData(extras);
		sendCommand(R.string.command_handle_notify,command,new AgreeResponseCallback(HandleNotifyActivity.this,this),false);
	}

	private void rejectNotify(){
		CommandRequest command = new CommandRequest();
		command.setCommand(R.id.btn_handle_notify_reject);
		command.setData(extras);
		sendCommand(R.string.command_handle_notify,command,new RejectResponseCallback(HandleNotifyActivity.this,this),false);
	}
}
