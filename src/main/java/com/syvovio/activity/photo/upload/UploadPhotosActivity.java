/*
 * Uploads the chosen photos to the photo wall server, one request per file, with the same
 * description for all. The paths arrive through preProcessData, PhotoGridAdapter shows them in a
 * three-column preview grid, and they are sent when OK is tapped. Each reply saves the returned
 * PhotoView to the local database, adds it to the user's cached photo list and shows a toast.
 * pending counts outstanding replies so the screen closes after the last one.
 */
package com.syvovio.activity.photo.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.photo.PhotoWallActivity;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片
 * 上传至服务器
 */
public class UploadPhotosActivity extends NetworkActivity implements View.OnClickListener {

	@ViewId(id = R.id.describe)
	private EditText descriptionEdit;
	@ViewId(id = R.id.ok)
	private Button okButton;
	@ViewId(id = R.id.photo_gridview)
	private GridView photoGrid;
	@ViewId(id = R.id.btn_back)
	private Button backButton;
	private ArrayList<String> photoPaths;
	UserAppConfig userConfig;
	List<PhotoView> photoViews;
	/** Uploads still waiting for their reply; the screen closes when the last one comes. */
	private int pending;

	@Override
	public void preProcessData(CommandResponse cmd) {
		Log.i("UploadPhotoActivity", "preProcessData");
		// The command data must be an ArrayList of path strings; the grid adapter and the OK
		// handler both read photoPaths, so it has to be set before them.
		this.photoPaths = (ArrayList<String>) cmd.getData();
	}

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		initView();
	}

	private void initView() {
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		userConfig = UserSession.CurrentUser.getAppConfig();
		// Without an app config photoViews stays null, and successful uploads are then not added
		// to the cached list.
		if (userConfig != null) {
			photoViews = userConfig.getPhotoViewList();
		}
		photoGrid.setAdapter(new PhotoGridAdapter(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.ok:
				// This only starts the requests; the screen closes once the last result arrives.
				uploadPhotos();
				// With no paths no request is sent and no reply would call finish, so the screen
				// closes here.
				if (photoPaths.isEmpty()) {
					finish();
				}
				break;
		}
	}

	/*
	 *   照片上传模块
	 *   调用uploadPhoto(File,String)
	 *   进行单个照片上传
	 */
	private void uploadPhotos() {
		// Set before the first request so every reply counts down from the full number of files.
		pending = photoPaths.size();
		for (int i = 0; i < photoPaths.size(); i++) {
			File photoFile = new File(photoPaths.get(i));
			uploadPhoto(photoFile, descriptionEdit.getText().toString());
		}		
	}
	/*
	 *   照片上传模块
	 *   将照片上传至服务器
	 *   并将上传回应加载如本地数据库中
	 */
	private void uploadPhoto(File photoFile, String description) {
		PhotoWallApi api = (PhotoWallApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
		// showLoadingDialog is called once per request, matching one dismissLoadingDialog per
		// reply.
		showLoadingDialog();
		api.uploadPhoto(UserSession.CurrentUser.getFamily().getID(), description, photoFile, new BaseSync(){
			@SuppressWarnings("unchecked")
			@Override
			public String parseResponse(ResponseBean res, ResponseParser parser) {
				if (res != null) {
					// A state of zero or more is success with a PhotoView in the data; -6 gets its
					// own message, and any other negative state shows no toast but still counts as
					// a reply.
					if (res.getState() >= 0) {
						PhotoView photoView = (PhotoView) res.getData();
						// The family ID is set on the photo before the local save.
						photoView.setFID(UserSession.CurrentUser.getFamily().getID());
						try {
							// A failed local save is only logged; the photo is still added to the
							// cached list and reported as uploaded.
							getDatabase().save(photoView);
							AppLog.info("quxy", "add photoView to local db success!!!!!!");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// photoViews is non-null only when userConfig was found, so userConfig is
						// non-null here.
						if (photoViews != null) {
							photoViews.add(photoView);
							userConfig.setPhotoViewList(photoViews);
						}
						PhotoWallActivity.needsRefresh = true;
						showToast(getResources().getString(R.string.upload_photo_success));
					} else if(res.getState() == -6){
						showToast(getResources().getString(R.string.upload_photo_max_error));
					}
				} else {
					showToast(getResources().getString(R.string.upload_photo_failed));
				}
				dismissLoadingDialog();
				// Every reply, successful or not, decrements pending, and the last one closes the
				// screen.
				if (--pending == 0) {
					finish();
				}
				return null;
			}});
	}
	/*
	 *   展示上传信息
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 *   上传照片GridView适配器
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		Context context;
		public PhotoGridAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iView = null;
			try {
				// A recycled cell is cleared first so it does not keep the previous photo if the
				// new file is missing or fails to decode.
				if (convertView == null) {
					iView = new ImageView(context);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Three columns with 40 pixels for spacing: a screen 1080 pixels wide gives
					// (1080 - 40) / 3 = 346.
					int itemSize = (dm.widthPixels - 40) / 3;
					iView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
					iView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					iView = (ImageView) convertView;
					iView.setImageDrawable(null);
				}
				File file = new File(photoPaths.get(position));
				if (file.exists()) {
					// Decoded synchronously on the UI thread at a requested 200 by 200.
					Bitmap photo = BitmapLoader.decodeSampledFile(file.getPath(), 200, 200);
					if (photo != null) {
						iView.setImageBitmap(photo);
					}
				}
			} catch (Exception e) {
				AppLog.error("UploadPhotoActivity", "e.getMessage()" + e.getMessage());
				e.printStackTrace();
			}
			return iView;
		}
	}
}
