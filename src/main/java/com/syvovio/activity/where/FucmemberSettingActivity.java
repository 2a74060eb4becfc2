/*
 * Settings screen for one bound phone: its nickname, its position mode and unbinding it.
 * loadSettings reads devId and nickName from the launching intent and requests the current mode,
 * and updateModeChecked shows the nickname and checks the matching radio button. A mode change, a
 * nickname edit returning from TextInputActivity and a confirmed unbind each send their own
 * command. Leaving by the back icon or the back key hands the caller devId plus the shown
 * nickname.
 */
package com.syvovio.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.widget.FormItem;
import com.syvovio.activity.widget.activity.TextInputActivity;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.HashMap;
import java.util.Map;

public class FucmemberSettingActivity extends NetworkActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewId(id = R.id.radio_group)
	private RadioGroup modeGroup;

	@ViewId(id = R.id.edt_nick_name)
	TextView nickNameView;

	@ViewId(id = R.id.back_setting)
	private ImageView backButton;

	@ViewId(id = R.id.btn_dele_func)
	private Button deleteButton;

	/**
	 * Set by loadSettings before any command is sent. The load, mode and nickname commands all
	 * carry it.
	 */
	Long devId = 0L;
	private String nickName = "";

	/**
	 * Position mode value read back by updateModeChecked. The radio buttons send 300, 600, 900 or
	 * 3600.
	 */
	int locMode = 0;

	// 供回调类调用私有的解绑方法
	static void access$700(FucmemberSettingActivity activity, long devId) {
		activity.unbindFunc(devId);
	}

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		loadSettings();
		nickNameView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	public void loadSettings() {
		Intent intent = getIntent();
		// A missing extra falls back to device id 1, and a missing nickName leaves the field null.
		devId = intent.getLongExtra("devId", 1L);
		nickName = intent.getStringExtra("nickName");
		CommandRequest cmd = new CommandRequest();
		cmd.setCommand(R.string.command_getBindFPhonePositionMode);
		cmd.setData(devId);
		sendCommand(R.string.command_id_functionphone, cmd,
				new FucmemberSettingLoadCallback(this, this));
	}

	/**
	 * Maps locMode onto the radio buttons by dividing by 300. For example, 300 maps to offset 0,
	 * 600 to 1, 900 to 2, and 3600 gives 12, which is capped at 3. Below 300 nothing is checked
	 * but the listener is still attached. Offsets run fast, slow, normal, long.
	 */
	final void updateModeChecked() {
		nickNameView.setText(nickName);
		// Every value from 1200 up also reaches the long button: 1200 gives 4, which becomes 3
		// after the decrement.
		int m = locMode / 300;
		if (0 == m) {
			// The listener is attached only after check(), because check() fires it and would send
			// the loaded mode straight back to the server.
			modeGroup.setOnCheckedChangeListener(this);
			return;
		}
		// 偏移量最大为3
		m--;
		if (m > 3) {
			m = 3;
		}
		int resId = new int[] { R.id.mode_fast_func, R.id.mode_slow_func, R.id.mode_normal_func, R.id.mode_long_func }[m];
		modeGroup.check(resId);
		modeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_setting:
			setResultAndExit(false);
			finish();
			break;
		case R.id.edt_nick_name:
			editNickName();
			break;
		case R.id.btn_dele_func:
			deleteFunc();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// This is the inverse of updateModeChecked. Fast and any unknown id send 300, so a loaded
		// 300 comes back to the same button.
		int m = 300;
		switch (checkedId) {
		case R.id.mode_slow_func:
			m = 600;
			break;
		case R.id.mode_normal_func:
			m = 900;
			break;
		case R.id.mode_long_func:
			m = 3600;
			break;
		default:
			break;
		}
		updateLocMode(m);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK is taken as the nickname result, because request 10810 from
			// editNickName is the only one launched here. The new name is stored locally before
			// the server call.
			nickName = String.valueOf(data.getCharSequenceExtra("content"));
			updateNickName(nickName);
		}
	}

	/**
	 * Both paths return RESULT_OK, and the caller tells them apart by the "deletFlag" extra. The
	 * name is read from the view, not from the nickName field.
	 */
	protected void setResultAndExit(boolean delete) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("devID", devId);
		if (!delete) {
			resultIntent.putExtra("name", this.nickNameView.getText().toString());
		} else {
			resultIntent.putExtra("deletFlag", "delete");
		}
		setResult(RESULT_OK, resultIntent);
	}

	private void updateLocMode(int m) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("devId", devId);
		args.put("locMode", m);
		CommandRequest cmd = new CommandRequest();
		cmd.setCommand(R.string.command_updateBindFPhonePositionMode);
		cmd.setData(args);
		sendCommand(R.string.command_id_functionphone, cmd,
				new FucmemberSettingSaveCallback(this, this, m));
	}

	private void updateNickName(String nickName) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("devId", devId);
		args.put("nickName", nickName);
		CommandRequest cmd = new CommandRequest();
		cmd.setCommand(R.string.command_updateBindFPhoneNickInfo);
		cmd.setData(args);
		sendCommand(R.string.command_id_functionphone, cmd,
				new FucmemberSettingNameCallback(this, this, nickName));
	}

	private void editNickName() {
		Intent intent = new Intent(FucmemberSettingActivity.this,
				TextInputActivity.class);
		FormItem item = new FormItem();
		item.setText(nickName);
		item.setEnd(R.string.modify_nick);
		item.setLength(18);
		item.setMaxLength(0);
		intent.putExtra("TextInputBean", item);
		launchForResult(intent, 10810);
	}

	@Override
	public boolean onKeyDown(int ketCode, KeyEvent event) {
		boolean flag = true;
		if (ketCode == KeyEvent.KEYCODE_BACK) {
			setResultAndExit(false);
			finish();
		} else {
			flag = super.onKeyDown(ketCode, event);
		}
		return flag;
	}

	void unbindFunc(long devId) {
		CommandRequest cmd = new CommandRequest();
		cmd.setCommand(R.string.command_unBindFPhone);
		cmd.setData(devId);
		sendCommand(R.string.command_id_functionphone, cmd,
				new FucmemberSettingUnbindCallback(this, this));

	}

	private void deleteFunc() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(
				FucmemberSettingActivity.this,com.syvovio.mhomeo.R.style.AlertDialogTheme);
		// Only the confirm button has a listener. deleteFunc itself sends nothing.
		builder.setTitle(R.string.delete)
				.setMessage(R.string.confrim_del)
				.setPositiveButton(R.string.ok_queren,new FucmemberSettingClickListener(this, builder))
				.setNegativeButton(R.string.cancel_quxiao).show();

	}

}
