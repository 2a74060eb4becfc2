/*
 * Lets the user preview a photo picked on the wall, add a description and upload it for the
 * current family. onCreate10 reads the file path from the photo_file extra, wires the buttons and
 * shows a downscaled preview. OK sends the family ID, description and file to the photo wall API
 * with a PhotoUploadCallback, while back just finishes. PhotoWallActivity launches this screen
 * with code 40001 and, on RESULT_OK, reads photo_id and photo_file from the result.
 */
package com.syvovio.activity.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

import java.io.File;
import java.util.List;

public class UploadPhotoActivity extends NetworkActivity implements
		View.OnClickListener {
	@ViewId(id = R.id.btn_back)
	private Button backButton;

	@ViewId(id = R.id.ok)
	private Button okButton;

	@ViewId(id = R.id.photo)
	private ImageView photoImage;

	@ViewId(id = R.id.describe)
	private EditText describeEdit;

	File photoFile;
	private String description;

	UserAppConfig appConfig;
	List<PhotoView> photoViewList;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Requires extras holding photo_file; there is no fallback when it is missing.
		photoFile = new File(bundle.getString("photo_file"));
		initViews();
		showPhotoPreview();
	}

	private void initViews() {
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Reads the session's photo list when a config exists; otherwise photoViewList stays null.
		appConfig = UserSession.CurrentUser.getAppConfig();
		if (appConfig != null) {
			photoViewList = appConfig.getPhotoViewList();
		}
	}

	private void showPhotoPreview() {
		try {
			if (photoFile.exists()) {
				// The preview is decoded with a 200 by 200 (100 << 1) size request. A missing file
				// or failed decode leaves the image view as it was, and errors are only logged.
				Bitmap bmp = BitmapLoader.decodeSampledFile(photoFile.getPath(),
						100 << 1, 100 << 1);
				if (bmp != null) {
					photoImage.setImageBitmap(bmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.ok:
			// The description is taken exactly as typed, including empty text.
			description = describeEdit.getText().toString();
			uploadPhoto(photoFile, description);
			break;
		}
	}

	private void uploadPhoto(File file, String description) {
		// 上传操作
		PhotoWallApi service = (PhotoWallApi) ApiFactory
				.getInstance().getApi(
						ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
		showLoadingDialog();
		service.uploadPhoto(UserSession.CurrentUser.getFamily().getID(),
				description, file, new PhotoUploadCallback(this));
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
