/*
 * Shows one family member's details, taken from the "memberInfo" intent extra, and decides whether
 * the viewer is that member (isSelf) and whether the viewer created the current family (isHost).
 * Those two flags then decide whether the remove and modify-remark buttons are hidden. The
 * member's last location is requested asynchronously through LocationApi, and the result is handed
 * to MemberLocationCallback. Editing the remark opens ModifyMsgActivity with applyType 14 and
 * request code 111. A result code of 11 brings back the new name, which is shown and stored in the
 * session.
 */
package com.syvovio.activity.family;

import static com.syvovio.common.data.session.UserSession.CurrentUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

public class MemberDetailActivity extends NetworkActivity implements View.OnClickListener {
	@ViewId(id = R.id.img_user_portrait)
	private ImageView portraitView;
	@ViewId(id = R.id.txt_user_name)
	private TextView nameView;
	@ViewId(id = R.id.txt_user_add_gold)
	private TextView addGoldView;
	@ViewId(id = R.id.txt_user_signature)
	private TextView signatureView;
	@ViewId(id = R.id.txt_user_id)
	private TextView idView;
	@ViewId(id = R.id.txt_user_location)
	TextView locationView;
	@ViewId(id = R.id.btn_remove_member)
	private Button removeButton;
	@ViewId(id = R.id.btn_modify_remark)
	private Button modifyRemarkButton;
	/**
	 * Deserialized from the intent in initData. onActivityResult later updates its member name in
	 * place and puts it back into the session.
	 */
	private FamilyMemberInfo memberInfo;
	private ImageLoader imageLoader;
	/**
	 * Both flags stay false when there is no current family or the member has no user info. In
	 * that case the remove button is hidden and the remark button stays visible.
	 */
	private boolean isSelf = false;
	private boolean isHost = false;

	private FamilyApi familyService = (FamilyApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
	private LocationApi locationService = (LocationApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		// Must run before initViews, because initViews reads memberInfo, isSelf and isHost.
		initData();
		initViews();
	}

	private void initData() {
		// Requires the launching intent to carry extras with a "memberInfo" entry; getExtras()
		// returning null would throw here.
		memberInfo = (FamilyMemberInfo) getIntent().getExtras().getSerializable("memberInfo");
		if(CurrentUser.getFamily()!=null&&memberInfo.getUserInfo()!=null){
			if(CurrentUser.getUser().getID()==memberInfo.getUserInfo().getID()){
				isSelf = true;
			}else{
				isSelf = false;
			}
			if(CurrentUser.getFamily().getCreatorID()==CurrentUser.getUser().getID()){
				isHost = true;
			}else{
				isHost = false;
			}
			// The location lookup is only started when both a family and the member's user info
			// exist.
			requestLocation(memberInfo.getUserInfo().getID());
		}
	}

	private void initViews() {
		modifyRemarkButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
		showMemberName();
		if (memberInfo.getUserInfo() != null) {
			signatureView.setText(memberInfo.getUserInfo().getSign());
			idView.setText(String.valueOf(memberInfo.getUserInfo().getName()));
		}
		// The experience value is cast to long before it is passed as the format argument of
		// R.string.personal_exp.
		addGoldView.setText(getResources().getString(R.string.personal_exp, (long)memberInfo.getUserExp()));

		// host only.
		if (!isHost || isSelf) {
			removeButton.setVisibility(View.GONE);
		}
		// not self
		if (isSelf) {
			modifyRemarkButton.setVisibility(View.GONE);
		}
		loadPortrait();
	}

	// 加载备注
	private void showMemberName() {
		// With remark "Dad" and nickname "Tom" this shows "Dad(Tom)", and with equal values it
		// shows the nickname alone. Without user info it shows only the remark, which may be null.
		String remark = memberInfo.getMemberName();
		String nickName = memberInfo.getUserInfo() == null ? null : memberInfo.getUserInfo().getNickName();
		if (nickName!=null) {
			if (!nickName.equals(remark)) {
				nickName = remark+"("+nickName+")";
			}
		}else{
			nickName = remark;
		}
		nameView.setText(nickName);
	}

	/**
	 * The default drawable's bitmap size becomes the target size for loaded images, and the
	 * app-wide image cache is shared. For a member whose isGender() is false, a placeholder is set
	 * before any download. A photo is fetched only when its URL is at least 10 characters long.
	 */
	private void loadPortrait() {
		imageLoader = new ImageLoader(this);
		ImageOptions option = new ImageOptions();
		option.setDefaultImage(this, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
		option.setCacheEnabled(true);
		if (option.getDefaultBitmap() != null) {
			final int width = option.getDefaultBitmap().getWidth();
			final int height = option.getDefaultBitmap().getHeight();
			ImageSize imageSize = new ImageSize(this, width, height);
			imageLoader.setImageSize(imageSize);
		}

		imageLoader.setOptions(option);

		imageLoader.setImageCache(getApp().getImageCache());

		if (memberInfo.getUserInfo() != null && !memberInfo.getUserInfo().isGender()) {
			portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
		}
		try {
			if (memberInfo.getUserInfo() != null && memberInfo.getUserInfo().getPhotoUrl() != null
					&& memberInfo.getUserInfo().getPhotoUrl().length() >= 10) {
				imageLoader.displayImage(memberInfo.getUserInfo().getPhotoUrl(), portraitView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_2_main:
			finish();
			break;
		case R.id.btn_modify_remark:
			Bundle bundle2 = new Bundle();
			// applyType 14 makes ModifyMsgActivity edit this member's remark; the request code 111
			// is matched in onActivityResult.
			bundle2.putInt("applyType",14);
			bundle2.putSerializable("memberInfo", memberInfo);
			Intent intent = new Intent(this,ModifyMsgActivity.class);
			intent.putExtras(bundle2);
			launchForResult(intent,111);
			break;
		case R.id.btn_remove_member:
			// The dialog itself is handed to the positive-button listener together with this
			// activity.
			final AlertDialogBuilder dialog = new AlertDialogBuilder(this,com.syvovio.mhomeo.R.style.AlertDialogTheme);
			dialog.setTitle(R.string.remove_member)
			.setMessage(R.string.remove_member_msg)
			.setPositiveButton(R.string.ok_queren, new MemberDetailDismissListener(this,dialog))
			.setNegativeButton(R.string.cancel_quxiao).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Package-visible so code outside this class can trigger it. It shows the loading dialog, then
	 * calls FamilyApi with the member's user id and the current family id, and
	 * RemoveMemberCallback receives that user id.
	 */
	final void removeMember() {
		showLoadingDialog();
		familyService.getFamilyMemberAsync(memberInfo.getUserId(), CurrentUser.getFamily().getID(), new RemoveMemberCallback(this,memberInfo.getUserId()));
	}

	private void requestLocation(int user) {
		// The loading dialog is shown before the asynchronous lookup starts, and the response goes
		// to MemberLocationCallback with this activity.
		showLoadingDialog();
		locationService.searchUsersLastLocationAsync(user, new MemberLocationCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the result code ModifyMsgActivity.handleResponse sets on success, with
		// "modifiedText" in the data.
		if (requestCode == 111&&resultCode == 11) {
			String modifiedText = data.getStringExtra("modifiedText");
			memberInfo.setMemberName(modifiedText);
			showMemberName();
			// Writing the changed member back into the session lets other screens that read
			// session members, such as the family list on resume, show the new remark.
			CurrentUser.addFamilyMember(memberInfo);
		}
	}
}
