/*
 * Shows one photo's image, description, share date and sharer. preProcessData must set photoId
 * before onCreate10 runs, and bindListeners must load the session photo list before loadPhotoInfo
 * searches it. The image comes from BitmapCache, with a bundled drawable as the fallback.
 */
package com.syvovio.activity.photo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.util.AppLog;
import com.syvovio.util.prefs.AccountPrefs;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.List;
import java.util.Map;

public class PhotoInformationActivity extends NetworkActivity implements View.OnClickListener {
	@ViewId(id=R.id.btn_back)
	private Button backButton;
	@ViewId(id=R.id.photo)
	private ImageView photoView;
	@ViewId(id=R.id.describe)
	private TextView describeView;
	@ViewId(id=R.id.share_people)
	private TextView sharePeopleView;
	@ViewId(id=R.id.share_time)
	private TextView shareTimeView;


	private int photoId;
	private List<PhotoView> photoViews;
	private FamilyMemberInfo memberInfo;
	private final String photoUrlPrefix=AccountPrefs.getInstance().getBaseUrl()+"photo?";

	@Override
	public void preProcessData(CommandResponse response){
		Log.i("PhotoInformationActivity", "preProcessData");
		// Expects the response data to be a Map with an Integer under photo_id, as
		// showPhotoDescribe in PhotoDetailsActivity passes. A missing key makes the unboxing
		// throw.
		Map<String, Object> extras= (Map<String, Object>) response.getData();
	    photoId= (Integer) extras.get("photo_id");
	}

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		Log.i("PhotoInformationActivity", "onAfterOnCreate");
		bindListeners();
		loadPhotoInfo();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		photoViews= UserSession.CurrentUser.getAppConfig().getPhotoViewList();
	}



	/**
	 * The text fields are filled only when the list holds a photo with photoId, and the first
	 * match wins. Any exception is logged and leaves the views that were not yet set as they were.
	 */
	private void loadPhotoInfo() {
		try{
			Bitmap bitmap=loadBitmap(BitmapLoader.buildUrl(photoUrlPrefix, photoId, false));
			if(bitmap==null){
				Resources resources=getResources();
				bitmap= BitmapFactory.decodeResource(resources, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
			}
			photoView.setImageBitmap(bitmap);
			if(photoViews==null){
				return;
			}
			for(PhotoView pv:photoViews){
				if(photoId==pv.getID()){
					describeView.setText(pv.getDesc());
					shareTimeView.setText(DateFormatUtil.formatDate(pv.getTime(), "yyyy-MM-dd"));
					// The sharer is looked up by the uploader id as a decimal string. When no
					// member matches, the sharer field stays unchanged.
					memberInfo=UserSession.CurrentUser.getMember(String.valueOf(pv.getUID()));
					if(memberInfo!=null){
						String nickName=memberInfo.getUserInfo().getNickName();
						sharePeopleView.setText(nickName);
					}
					break;
				}

			}
		}catch (Exception e){
			AppLog.info("PhotoInformationActivity","e.getMessage() = ["+e.getMessage()+"]");
			e.printStackTrace();
		}


	}
	/**
	 * Returns null when the cache has no bitmap or throws, and loadPhotoInfo replaces null with
	 * the fallback drawable.
	 */
	private Bitmap loadBitmap(String pathName){
		Bitmap newBitmap=null;
		try{
			newBitmap=BitmapCache.getInstance().getBitmap(pathName);
		}catch(Exception e){
			e.printStackTrace();
			AppLog.info("PhotoInformationActivity","e.getMessage=["+e.getMessage()+"]");
		}
		return newBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}
