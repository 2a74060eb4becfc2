/*
 * One editing screen for three text fields, chosen by the "applyType" extra: 12 is the family
 * signature, 13 the family name, and 14 a member's remark. initViews fills the title and the
 * current value from the session or the passed member. submit trims line breaks, validates, shows
 * the loading dialog and sends the matching FamilyApi request with a ModifyMsgCallback.
 * handleResponse either shows a failure and keeps the screen open, or returns result code 11 with
 * "modifiedText" and finishes.
 */
package com.syvovio.activity.family;

import static com.syvovio.common.data.session.UserSession.CurrentUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.Gson;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

public class ModifyMsgActivity extends NetworkActivity implements View.OnClickListener{

	@ViewId(id = R.id.txt_modify_msg_tile)
	private TextView titleView;
	@ViewId(id = R.id.edit_modify_msg)
	private EditText editText;

	private Bundle extras;
	private int modifyType;
	private String title = "";
	/**
	 * Never null once initViews has run, so the comparison in validateInput and the setSelection
	 * call both work.
	 */
	private String originalText = "";
	private String inputText;
	/**
	 * Stays -1 until onCreate10 reads "applyType". It selects the request in submit and the checks
	 * in validateInput.
	 */
	private int requestType = -1;

	private FamilyApi familyService = (FamilyApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);

		extras = this.getIntent().getExtras();
		requestType = extras.getInt("applyType");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
		findViewById(R.id.btn_modify_msg_finish).setOnClickListener(this);

		// Reads the same extra as requestType, so the two fields hold the same value.
		modifyType = extras.getInt("applyType");
		switch(modifyType){
		case 12:
			title = getResources().getString(R.string.family_describe);
			originalText = CurrentUser.getFamily().getSign();
			break;
		case 13:
			title = getResources().getString(R.string.family_name);
			originalText = CurrentUser.getFamily().getName();
			break;
		case 14:
			title = getResources().getString(R.string.member_remark);
			FamilyMemberInfo tempMemberInfo = (FamilyMemberInfo) extras.getSerializable("memberInfo");
			originalText = tempMemberInfo.getMemberName();
			break;
		}

		// Turns a null session value into an empty string so that length() below cannot throw.
		if(originalText == null){
			originalText = "";
		}
		titleView.setText(title);
		editText.setText(originalText);
		// Places the cursor at the end of the prefilled text.
		editText.setSelection(originalText.length());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back_2_main:
			finish();
			break;

		case R.id.btn_modify_msg_finish:
			submit();
			break;
		}
	}

	private void submit() {
		// The trimmed text is what gets validated, sent, and returned as "modifiedText".
		inputText = StringUtils.trimLineBreaks(editText.getText().toString());
		boolean canSend = validateInput(inputText, originalText);
		if(canSend){
			showLoadingDialog();
			switch(requestType){
			case 12:
				saveFamilySign();
				break;
			case 13:
				saveFamilyName();
				break;
			case 14:
				saveMemberRemark();
				break;
			}
		}
	}

	// save family signature.
	private void saveFamilySign(){
		// A copy carries the new sign; the save hook puts it into the session once the server agrees.
		Family f = copyFamily();
		f.setSign(inputText);
		// Only the sign takes the new text; name and house address are resent from the session's
		// current family.
		familyService.updateFamilyInfoAsync(CurrentUser.getFamily().getID(), CurrentUser.getUser().getID(), CurrentUser.getFamily().getName(), inputText, CurrentUser.getFamily().getHouseAddr(),
				new ModifyMsgCallback(this, f));
	}
	
	// modify family name.
	private void saveFamilyName(){
		// Same pattern as saveFamilySign: only the name is replaced, and sign and address come
		// from the session.
		Family f = copyFamily();
		f.setName(inputText);
		familyService.updateFamilyInfoAsync(CurrentUser.getFamily().getID(), CurrentUser.getUser().getID(), inputText, CurrentUser.getFamily().getSign(), CurrentUser.getFamily().getHouseAddr(), new ModifyMsgCallback(this, f));
	}

	private Family copyFamily() {
		// A Gson round trip builds a separate Family, so edits to it leave the session object
		// unchanged. Only fields that Gson serializes are carried over.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(CurrentUser.getFamily()), Family.class);
	}
	
	// modify member remark.
	private void saveMemberRemark(){
		// A fresh copy from the extras is given the new remark and passed to the callback. The
		// request sends the family id, the member's user id and the new text.
		FamilyMemberInfo tempMemberInfo = (FamilyMemberInfo) extras.getSerializable("memberInfo");
		tempMemberInfo.setMemberName(inputText);
		familyService.getFamilyNoticeAsync(CurrentUser.getFamily().getID(), tempMemberInfo.getUserInfo().getID(), inputText, 
				new ModifyMsgCallback(this,tempMemberInfo));
	}

	/**
	 * Checks run in this order: StringUtils.isChinese must accept the text, then empty text, then
	 * unchanged text, then length. Empty text is refused for name (13) and remark (14) but
	 * accepted for the signature (12). Unchanged text returns false without any message.
	 */
	private boolean validateInput(String input,String originalText){
		boolean result = false;
		if (!StringUtils.isChinese(input)) {
			showMessage(R.string.there_is_special_char);
		}else if(input.equals("")){
			switch (requestType) {
			case 13:
				showMessage(R.string.err_cf_name_null);
				break;
			case 14:
				showMessage(R.string.err_modify_remark_null);
				break;
			default:
				result = true;
				break;
			}
		} else if (!input.equals(originalText)) {
			switch (requestType) {
			case 12:
				// The byte count uses the platform default charset, so the same text can pass or
				// fail depending on the encoding.
				if(input.getBytes().length > 100){
					showMessage(R.string.err_cf_desc);
				} else {
					result = true;
				}
				break;
			case 13:
				if(input.getBytes().length > 100){
					showMessage(R.string.err_cf_name);
				} else {
					result = true;
				}
				break;
			case 14:
				// The remark limit is 24 display units. For example, 12 Chinese characters count
				// 24 and pass, while 13 count 26 and fail.
				if (getDisplayLength(input) > 24) {
					showMessage(R.string.err_modify_remark);
				} else {
					result = true;
				}
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	void handleResponse(ResponseBean<?> response) {
		// A null response or a negative state counts as failure. The loading dialog is dismissed
		// and the screen stays open for another try.
		if (response == null || response.getState() < 0) {
			dismissLoadingDialog();
			showMessage(R.string.err_modify_fail);
		} else {
			Intent data = new Intent();
			data.putExtra("modifiedText", inputText);
			// MemberDetailActivity accepts only this code (with request 111) before applying
			// "modifiedText".
			setResult(11, data);
			finish();
		}
	}

	/**
	 * ASCII-only text returns its length, e.g. "abc" gives 3. Characters needing extra bytes in
	 * the default charset add half the total extra bytes, rounded down: a Chinese character
	 * counts 2.
	 */
	private int getDisplayLength(String content) {
		// Null content counts as length 0.
		if (content == null)
			return 0;
		int sLength = content.length();
		int byteLength = content.getBytes().length;
		int wordLength = (byteLength - sLength) / 2;
		return sLength + wordLength;
	}
}
