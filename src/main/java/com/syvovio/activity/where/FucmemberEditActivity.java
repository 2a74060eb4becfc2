/*
 * Lets the user enter or change one bound phone entry, a name plus an 11-character number, and
 * send it to the server. onCreate10 reads the entry passed under the "funcFam" extra and picks add
 * or edit mode. setupViews sets the title and fields to match. On save, validateInput copies the
 * text into funcFamNumView before saveNumber sends it, and both modes send the same update command
 * with the whole entry object.
 */
package com.syvovio.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.login.IconEditText;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.Serializable;

public class FucmemberEditActivity extends NetworkActivity implements View.OnClickListener {
	@ViewId(id = R.id.txt_edit_title)
	private TextView titleView;
	@ViewId(id = R.id.btn_edit_save)
	private Button saveButton;
	@ViewId(id = R.id.back)
	private ImageView backButton;
	@ViewId(id = R.id.txt_edit_phone)
	private IconEditText phoneEdit;
	@ViewId(id = R.id.txt_edit_name)
	private IconEditText nameEdit;
	/**
	 * Entry being edited. It is replaced by the caller's object when one arrives, so that object's
	 * devId and seq go out again in the save command.
	 */
	FuncFamNumView funcFamNumView;

	private boolean isAddMode = true;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("funcFam");
		funcFamNumView = new FuncFamNumView();
		funcFamNumView.setSeq(1);
		isAddMode = true;
		// With no extra, the defaults above stand: a fresh entry at seq 1 in add mode. A passed
		// entry whose phone is null or under 5 characters, like the one startEditActivity builds
		// for an empty slot, still opens in add mode.
		if (serializable != null) {
			funcFamNumView = (FuncFamNumView) serializable;
			if (funcFamNumView.getPhone() == null
					|| funcFamNumView.getPhone().length() < 5) {
				isAddMode = true;
			} else {
				isAddMode = false;
			}
			funcFamNumView.setSeq(funcFamNumView.getSeq());

		}
		setupViews();
	}

	private void setupViews() {
		if (isAddMode) {
			titleView.setText(R.string.qinqing_num_add);
		} else {
			titleView.setText(R.string.qinqing_num_edit);
			phoneEdit.setText(funcFamNumView.getPhone());
			nameEdit.setText(funcFamNumView.getName());
		}
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_edit_save:
			saveNumber();
			break;
		default:
			break;
		}
	}

	private void saveNumber() {
		if (validateInput()) {
			CommandRequest cmd = new CommandRequest();
			cmd.setCommand(R.string.command_updateBindFPhone);
			cmd.setData(funcFamNumView);
			sendCommand(R.string.command_id_functionphone, cmd,
					new FucmemberEditCallback(this, this));

		}
	}

	private boolean validateInput() {
		boolean islegal = true;
		String phone = phoneEdit.getText();
		String name = nameEdit.getText();
		// Length is the only phone check. "1380013800" (10 characters) fails here, and any 11
		// characters pass. A name of only spaces fails after trim, but the stored name keeps its
		// surrounding spaces.
		if (phone == null || phone.length() != 11) {
			islegal = false;
			showMessage(R.string.err_no_phone);
			return islegal;
		} else if (name == null || name.trim().length() < 1) {
			islegal = false;
			showMessage(R.string.set_your_nick);
			return islegal;
		}
		// Fields are copied only after both checks pass, so a rejected save leaves the entry
		// untouched.
		funcFamNumView.setPhone(phone);
		funcFamNumView.setName(name);

		return islegal;
	}
}
