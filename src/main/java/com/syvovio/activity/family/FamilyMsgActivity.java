/*
 * Shows the current family's profile from the user session: ID, name, description, level, balance,
 * address, photo and a horizontal member list. onCreate10 binds the fixed fields once, while
 * onResume rebuilds the member list each time the screen comes back. Only the family creator gets
 * edit controls. Edits go out through launched screens whose results return by request code to
 * onActivityResult, or through async FamilyApi calls whose callbacks receive this activity. A new
 * photo goes from picker to a 540 by 600 crop to upload, and the quit button opens a confirm
 * dialog worded by whether the user created the family.
 */
package com.syvovio.activity.family;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.CHApplication;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.widget.HorizontalListView;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.activity.where.search.ShowLocationActivity;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.util.db.DatabaseHelper;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

// 设置-亲情空间信息
public class FamilyMsgActivity  extends NetworkActivity implements View.OnClickListener{
	/**
	 * Built again on every loadMembers call; it holds the same members list object declared below.
	 */
	FamilyMemberAdapter memberAdapter;
	private PhotoPickerDialog photoPicker;
	/**
	 * Photo URI kept through saved instance state; camera and crop results fall back to it when a
	 * newly built picker has no URI of its own.
	 */
	private Uri photoUri;
	/**
	 * Both user and family are read again from the session by bindFamilyInfo and loadMembers; the
	 * quit dialog and the photo upload use these copies.
	 */
	User user;
	private Family family;
	
	@ViewId(id = R.id.img_family_msg_photo) //头像
	ImageView photoView;
	
	@ViewId(id = R.id.txt_family_msg_id) //家庭ID
	private TextView idView;
	
	@ViewId(id = R.id.txt_family_msg_name) //名称
	private TextView nameView;
	
	@ViewId(id = R.id.txt_family_msg_describe) //描述
	private TextView describeView;
	
	@ViewId(id = R.id.txt_family_msg_grade) //等级
	private TextView gradeView;
	
	@ViewId(id = R.id.txt_family_msg_grade2) //等级
	private TextView grade2View;
	
	@ViewId(id = R.id.img_family_msg_grade)//等级标识
	private ImageView gradeImageView;

	@ViewId(id = R.id.txt_family_msg_assets) // 资产
	private TextView assetsView;

	@ViewId(id = R.id.txt_family_msg_member_count) // 成员个数
	private TextView memberCountView;

	@ViewId(id = R.id.family_msg_horizon_listview) // 成员列表
	private HorizontalListView memberListView;
	
	@ViewId(id = R.id.btn_family_msg_name) // 编辑名称
	private ImageView nameEditButton;
	
	@ViewId(id = R.id.btn_family_msg_describe) // 编辑描述
	private ImageView describeEditButton;
	
	@ViewId(id = R.id.btn_family_msg_photo) // 编辑头像
	private ImageView photoEditButton;
	
	@ViewId(id = R.id.btn_my_family_quit)
	private Button quitButton;

	@ViewId(id = R.id.btn_family_msg_address)
	private ImageView addressEditButton;

	@ViewId(id = R.id.txt_family_msg_address)
	TextView addressView;


	
	

	
	
	/**
	 * Loader for the family photo only; it exists only after bindFamilyInfo found both a user and
	 * a family.
	 */
	private ImageLoader imageLoader;
	/**
	 * Refilled in place from the session's member map and passed to the adapter by reference.
	 */
	private ArrayList<FamilyMemberInfo> members=new ArrayList<FamilyMemberInfo>();
	private Map<String, FamilyMemberInfo> memberMap = null;
	
	/**
	 * Taken once when the activity object is built; several methods read UserSession.CurrentUser
	 * directly instead.
	 */
	UserSession session = UserSession.CurrentUser;
	
	private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance().getApi(
			ServerType.CHCARE_FAMILY_SERVER);
	
	/**
	 * Created once and attached again to each new adapter's list view.
	 */
	private AdapterView.OnItemClickListener memberItemClickListener=new FamilyMsgItemClickListener(this);
	
	
	
	@Override
	protected void onCreate10(Bundle paramBundle) {
		super.onCreate10(paramBundle);
		bindFamilyInfo();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Members reload on every resume, so changes made on other screens show when the user
		// returns.
		loadMembers();
	}


	private void bindFamilyInfo() {

		this.user=session.getUser();
		this.family=session.getFamily();
		
		// With no user or family, none of the fields are bound and no edit or quit listeners are
		// set; only the grade and back listeners below are attached.
		if (user != null && family != null) {

			idView.setText(String.valueOf(family.getID()));
			nameView.setText(family.getName());
			describeView.setText(family.getSign());
			// This numeric level is replaced by the level name as soon as showGrade runs a few
			// lines below.
			gradeView.setText(String.valueOf(family.getLevel()));
			assetsView.setText(String.valueOf((long)family.getBalance()));
			quitButton.setOnClickListener(this);
			// The address text stays as the layout defines it when the family has no house
			// address.
			if (family.getHouseAddr() != null) {
				addressView.setText(family.getHouseAddr().getAddr());
			}

			showGrade(family.getLevel());// 显示家庭等级中文和图片
			// 只有家庭创建者才能编辑家庭信息
			if (user.getID() == family.getCreatorID()) {
				
				photoEditButton.setVisibility(View.VISIBLE);
				nameEditButton.setVisibility(View.VISIBLE);
				describeEditButton.setVisibility(View.VISIBLE);
				addressEditButton.setVisibility(View.VISIBLE);
				photoView.setOnClickListener(this);
				findViewById(R.id.family_msg_photo).setOnClickListener(this);
				findViewById(R.id.family_msg_name).setOnClickListener(this);
				findViewById(R.id.family_msg_describe).setOnClickListener(this);
				findViewById(R.id.family_msg_address).setOnClickListener(this);
			}
			if (user.getID() == family.getCreatorID()) {
				quitButton.setText(R.string.dismiss_family);
			} else {
				quitButton.setText(R.string.quit_family);
			}

			// The photo loader is sized to the placeholder bitmap's width and height and shares
			// the application's image cache.
			imageLoader = new ImageLoader(this);
			ImageOptions imageOptions = new ImageOptions();
			imageOptions.setDefaultImage(this,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2_night);
			if (imageOptions.getDefaultBitmap() != null) {
				int imageWidth = imageOptions.getDefaultBitmap().getWidth();
				int imageHeight = imageOptions.getDefaultBitmap().getHeight();
				ImageSize imageSize = new ImageSize(this, imageWidth, imageHeight);
				imageLoader.setImageSize(imageSize);
			}
			imageLoader.setOptions(imageOptions);
			imageLoader.setImageCache(getApp().getImageCache());
			// 显示家庭头像
			loadPhotoUrl(family.getPhotoUrl());
		}		
		// Attached whether or not a family exists, so the grade page and the back button always
		// respond.
		findViewById(R.id.family_msg_grade).setOnClickListener(this);
		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
	}
	
	
	
	/** 显示家庭等级
	 */
	private void showGrade(int grade) {
		// Level 3 picks gradeArray[2]; level 0 or 11 falls outside 1 to 10 and picks
		// gradeArray[0]. grade2View still shows the raw number through the formatted string.
		gradeImageView.setVisibility(android.view.View.VISIBLE);
		grade2View.setText(getResources().getString(R.string.family_grade, grade));
		String gradeString = null;
		int index = 0;
		if (grade < 1 || grade > 10) {
			index = 0;
		} else {
			index = grade - 1;
		}
		String[] gradeArray = getResources().getStringArray(R.array.family_grade_names);
		gradeString = gradeArray[index];
		gradeView.setText(gradeString);
		
	}
	
	
	private void loadMembers() {
		
		user = session.getUser();
		family = session.getFamily();
		
		memberMap = session.getMembers();
		
		if (user != null && family != null) {
			
			members.clear();
			// The list order is whatever order the session map iterates in.
			for (FamilyMemberInfo member : memberMap.values()) {
				members.add(member);
			}
			
			// The count is joined to the text before conversion, so three members show as "3"
			// followed by the people string.
			memberCountView.setText(String.valueOf(members.size()+getResources().getString(R.string.people))); // 家庭成员人数
			memberAdapter=new FamilyMemberAdapter(this,members,getApp());
			memberListView.setAdapter(memberAdapter);
			memberListView.setOnItemClickListener(memberItemClickListener);
		}
	}
	

	
	@Override
	public void onClick(View v) {

		// Only the name and description cases fill this bundle.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.btn_back_2_main:
			// 关闭当前页面
			this.finish();			
			break;

		case R.id.family_msg_photo:
		case R.id.img_family_msg_photo:// 设置头像
			if(photoPicker == null){
				photoPicker = new PhotoPickerDialog(FamilyMsgActivity.this, new PhotoPickerHandler());
			}
			photoPicker.showPicker();
			break;

		case R.id.family_msg_name:// 编辑家庭名称
			// applyType 13 asks for the name and 12 for the description; request codes 100 and 101
			// match the cases in onActivityResult.
			bundle.putInt("applyType", 13);
			Intent intent = new Intent(FamilyMsgActivity.this,
					ModifyMsgActivity.class);
			intent.putExtras(bundle);
			launchForResult(intent, 100);
			break;

		case R.id.family_msg_describe:// 编辑家庭描述
			bundle.putInt("applyType", 12);
			Intent intent2 = new Intent(FamilyMsgActivity.this,
					ModifyMsgActivity.class);
			intent2.putExtras(bundle);
			launchForResult(intent2, 101);
			break;

		case R.id.family_msg_address: // 家庭地址
			
			Intent addrIntent = new Intent(this, ShowLocationActivity.class);
			// Sends the session's current house address, which may be null; the picked location
			// comes back under request code 102.
			addrIntent.putExtra("location", UserSession.CurrentUser.getFamily()
					.getHouseAddr());
			startActivityForResult(addrIntent, 102);

			break;

		case R.id.family_msg_grade:// 家庭等级
			startActivity(new Intent(this, FamilyGradeActivity.class));
			break;

		case R.id.btn_my_family_quit:// 退出家庭
			// Without a user and a family the dialog cannot be worded, so the screen just closes.
			if (this.family != null && this.user != null) {
				showQuitDialog();
			} else
				this.finish();
			break;
		}
		
	}


	private void showQuitDialog() {
		
		// Title and message follow the same creator test as the button label;
		// FamilyMsgDismissListener handles the confirm and receives the builder as well as the
		// activity.
		AlertDialogBuilder builder = new AlertDialogBuilder(
				FamilyMsgActivity.this, com.syvovio.mhomeo.R.style.AlertDialogTheme);
		builder.setTitle(
				(this.family.getCreatorID() == this.user.getID()) ? R.string.dismiss_family
						: R.string.quit_family)
				.setMessage(
						(this.family.getCreatorID() == this.user.getID()) ? R.string.dismiss_family_msg
								: R.string.quit_family_msg)
				.setPositiveButton(R.string.ok_queren, new FamilyMsgDismissListener(this, builder))
				.setNegativeButton(R.string.cancel_quxiao).show();
		
	}

	
	/**
	 * QuitFamilyTask runs the command keyed by the quit button's ID, and FamilyMsgTaskCallback
	 * handles its result.
	 */
	protected void setupQuitButton() {
		CommandRequest request = new CommandRequest();
		request.setCommand(R.id.btn_my_family_quit);
		sendCommand(R.string.command_quit_family, request, new FamilyMsgTaskCallback(this, this), false);
	}
	
	
	protected void clearFamilyData() {
		// With family 7 and user 42, user rows match "FamilyId = 7 or ID =42" and member rows
		// match "FamilyId = 7 or UserId =42".
		String whereClause = "FamilyId = " + UserSession.CurrentUser.getFamily().getID();
		String whereClause1 = whereClause + " or ID =" + UserSession.CurrentUser.getUser().getID();
		String whereClause2=whereClause + " or UserId =" + UserSession.CurrentUser.getUser().getID();
		DatabaseHelper dh=getDatabase();
		dh.delete(User.class,whereClause1);
		dh.delete(FamilyMemberInfo.class,whereClause2);
		dh.delete(Family.class,"ID="+UserSession.CurrentUser.getFamily().getID());
		// The photo table is checked first, because it is only deleted from when it exists.
		if(dh.tableExists(PhotoView.class)){
			dh.delete(PhotoView.class,"FID="+UserSession.CurrentUser.getFamily().getID());
		}
		// After the rows are gone the in-memory session is reset too: family ID 0, no members, no
		// family, so later binds see no family.
		UserSession.CurrentUser.getUser().setFamilyId(0);
		UserSession.CurrentUser.getMembers().clear();
		UserSession.CurrentUser.setFamily((Family) null);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera or crop target so its result can still find the file if the activity is
		// rebuilt meanwhile.
		if (photoPicker != null && photoPicker.getPhotoUri() != null) {
			outState.putParcelable("photoUri", photoPicker.getPhotoUri());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Nothing saved leaves photoUri null, and the camera and crop cases then rely on the
		// picker alone.
		photoUri = savedInstanceState.getParcelable("photoUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A rebuilt activity has no picker yet, and the gallery, camera and crop cases all
			// need one.
			if (photoPicker == null) {
				photoPicker = new PhotoPickerDialog(FamilyMsgActivity.this, new PhotoPickerHandler());
			}

			switch (requestCode) {

			case 100: //点击家庭名称调用
				// Result code 11 means the text was changed; the new text comes back in the
				// "modifiedText" extra.
				if (resultCode == 11) {
					nameView.setText(data.getStringExtra("modifiedText"));
				}
				break;

			case 101: //点击家庭介绍调用
				if (resultCode == 11) {
					describeView.setText(data.getStringExtra("modifiedText"));
				}
				break;

			case PhotoPickerDialog.REQUEST_GALLERY: //选择图片后裁剪
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String mImageFilePath = data
								.getStringExtra("filepath");
						// This local photoUri hides the field; the gallery result is only passed
						// on to cropping.
						Uri photoUri = Uri.fromFile(new File(mImageFilePath));
						photoPicker.cropPhoto(photoUri, 540, 600);
					}
					
				}
				break;

			case PhotoPickerDialog.REQUEST_CAMERA: //拍照后裁剪
				if(resultCode == RESULT_OK){
					// The live picker's URI wins; the restored field covers a picker that was
					// built again after the camera returned.
					Uri photoUri = photoPicker.getPhotoUri() != null ? photoPicker.getPhotoUri() : this.photoUri;
					photoPicker.cropPhoto(photoUri, 540, 600);
				}
				break;

			case PhotoPickerDialog.REQUEST_CROP:
				if (resultCode == RESULT_OK) { //裁剪完成后上传头像
					// The upload runs only when the URI has a path naming an existing regular
					// file.
					if (photoPicker.getPhotoUri() != null) {
						this.photoUri = photoPicker.getPhotoUri();
					}
					if (this.photoUri != null && this.photoUri.getPath() != null) {
						File file = new File(this.photoUri.getPath());
						if (file.exists() && file.isFile()) {
							uploadPhoto(this.photoUri.getPath());
						}
					}
				}
				break;

			case 102:
				if (resultCode == RESULT_OK) {
					// updateHouseAddress ignores a null location or one equal to the stored
					// address.
					updateHouseAddress((Location) data
							.getSerializableExtra("location"));//更新地址位置信息
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private class PhotoPickerHandler implements PhotoPickerDialog.PhotoPickerCallback {

		@Override
		public void onPhotoChosen() {
			// Choosing a photo only triggers this family request; the upload itself waits for the
			// crop result.
			fetchFamilyInfo();
		}
		
	}
	

	
	private void fetchFamilyInfo() {
		
		showLoadingDialog();
		if (UserSession.CurrentUser.getFamily() != null) {
			familyApi.getFamilyCountAsync(UserSession.CurrentUser.getFamily().getID(),
					new FamilyMsgAvatarCallback(this));
		}
		
	}
	

	/**
	 * 更新地址
	 */
	private void updateHouseAddress(final Location addr) {

		// An unchanged address sends no request and shows no loading dialog.
		if (isAddressChanged(addr)) { // 位置是否改变
			showLoadingDialog();
			final Family newFamilyInfo = UserSession.CurrentUser.getFamily();
			// The address is set on the session's family before the server answers;
			// FamilyMsgAddressCallback gets that family and the new location.
			newFamilyInfo.setHouseAddr(addr);
			familyApi.updateFamilyInfoAsync(UserSession.CurrentUser.getFamily().getID(),
					UserSession.CurrentUser.getUser().getID(), UserSession.CurrentUser
							.getFamily().getName(), UserSession.CurrentUser.getFamily()
							.getSign(), addr, new FamilyMsgAddressCallback(this,
							newFamilyInfo, addr));
		}
	}
	

	private boolean isAddressChanged(Location addr) {
		Location houseAddr = UserSession.CurrentUser.getFamily().getHouseAddr();
		// True when a location is given and there is no stored address, or the text differs, or
		// either coordinate differs exactly; the same text at a new latitude counts as changed.
		return addr != null
				&& (houseAddr == null
						|| !TextUtils.equals(addr.getAddr(),
								houseAddr.getAddr())
						|| addr.getLat() != houseAddr.getLat() || addr
						.getLng() != houseAddr.getLng());
	}
	
	

	/**
	 * 上传头像
	 */
	private void uploadPhoto(final String photoPath) {

		showLoadingDialog();

		File file = new File(photoPath);

		// Uses the family field set by bindFamilyInfo or loadMembers; the callback receives the
		// local path of the cropped file.
		familyApi.uploadFamilyIconAsync(family.getID(), file,
				new FamilyMsgPhotoCallback(this, photoPath));

	}

	
	private void loadPhotoUrl(String photoUrl) {
		// A null URL leaves the current photo or placeholder in place, and loader errors are
		// printed, not thrown.
		if (photoUrl != null) {
			try {
				imageLoader.displayImage(photoUrl, photoView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Feeds the horizontal member list from the shared members list, showing a nickname and a
	 * portrait per member.
	 */
	class FamilyMemberAdapter extends BaseAdapter {

		/**
		 * Caches a row's two child views so recycled rows skip findViewById.
		 */
		final class ViewHolder {
			TextView nicknameView;
			ImageView portraitView;
		}
		
		private ArrayList<FamilyMemberInfo> members;
		private Context context;
		private ImageLoader imageLoader;
		
		@Override
		public Object getItem(int position) {
			
			return getMember(position);
		}

		public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberInfo> members,CHApplication application) {
			this.members = members;
			this.context=context;
			// Member portraits are rounded, sized to the placeholder bitmap and share the
			// application's image cache.
			imageLoader=new ImageLoader(context);
			ImageOptions imageOptions=new ImageOptions();
			imageOptions.setRounded(true);
			imageOptions.setDefaultImage(context, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
			if(imageOptions.getDefaultBitmap()!=null){
				int imageWidth=imageOptions.getDefaultBitmap().getWidth();
				int imageHeight=imageOptions.getDefaultBitmap().getHeight();
				ImageSize imageSize=new ImageSize(context, imageWidth, imageHeight);
				imageLoader.setImageSize(imageSize);
			}
			imageLoader.setOptions(imageOptions);
			imageLoader.setImageCache(application.getImageCache());
			
		}
		
		@Override
		public int getCount() {
			return members.size();
		}

		public FamilyMemberInfo getMember(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FamilyMemberInfo member = members.get(position);
			ViewHolder holder;
			
			// A new row is inflated and tagged with its holder; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item_family_member, null);
				holder.nicknameView=(TextView) convertView.findViewById(R.id.txt_member_nickname);
				holder.portraitView=(ImageView)convertView.findViewById(R.id.img_member_portrait);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.nicknameView.setText(member.getMemberName());
						
			// The gender's placeholder first, so a recycled row never keeps another member's photo.
			if (!member.getUserInfo().isGender())
				holder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
			else
				holder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
			String photoUrl = member.getUserInfo().getPhotoUrl();
			if (photoUrl != null) {
				try {
					// URLs shorter than ten characters are skipped, so the row keeps the gender
					// placeholder set just above.
					if (photoUrl.length() >= 10) {
						imageLoader.displayImage(photoUrl,holder.portraitView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			return convertView;
		}
	}


}
