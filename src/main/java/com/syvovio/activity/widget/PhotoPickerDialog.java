package com.syvovio.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import com.syvovio.activity.crop.CropActivity;
import com.syvovio.mhomeo.R;

/**
 * Choice sheet for a photo: camera (result 19002, the shot is getPhotoFile()), the in-app gallery
 * (result 19001, extra "filepath") and, when a callback is given, the default photo
 * (onPhotoChosen). cropPhoto starts the crop screen (result 19003, the crop is getPhotoUri()).
 */
public class PhotoPickerDialog implements AlternativePopup.OnChoiceListener {

	public static final int REQUEST_GALLERY = 19001;
	public static final int REQUEST_CAMERA = 19002;
	public static final int REQUEST_CROP = 19003;
	static final String GALLERY_ACTIVITY = "com.syvovio.activity.photo.upload.ImgFileListActivity";

	private final Activity activity;
	private final PhotoPickerCallback callback;
	private AlternativePopup popup;
	private File photoFile;
	/** The gallery's mode: 1 ticks several photos and answers "select_pic_list" (the diary's picker). */
	public int gallerySelectMode;

	public PhotoPickerDialog(Activity activity) {
		this(activity, null);
	}

	public PhotoPickerDialog(Activity activity, PhotoPickerCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void showPicker() {
		if (popup == null) {
			String camera = activity.getString(R.string.picker_camera);
			String gallery = activity.getString(R.string.picker_gallery);
			popup = callback == null ? new AlternativePopup(activity, camera, gallery, this)
					: new AlternativePopup(activity, camera, gallery,
							activity.getString(R.string.picker_default_photo), this);
		}
		popup.show();
	}

	@Override
	public void onChoice(int choiceNo) {
		if (choiceNo == 100) {
			photoFile = newFile("camera");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} else if (choiceNo == 101) {
			activity.startActivityForResult(new Intent().setClassName(activity, GALLERY_ACTIVITY)
					.putExtra("selectMode", gallerySelectMode), REQUEST_GALLERY);
		} else if (choiceNo == 102) {
			callback.onPhotoChosen();
		}
	}

	/**
	 * Crops source to width x height pixels into a new file, which getPhotoUri() then names.
	 */
	public void cropPhoto(Uri source, int width, int height) {
		photoFile = newFile("crop");
		Intent intent = new Intent(activity, CropActivity.class);
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra(CropActivity.EXTRA_WIDTH, width);
		intent.putExtra(CropActivity.EXTRA_HEIGHT, height);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public Uri getPhotoUri() {
		return photoFile == null ? null : Uri.fromFile(photoFile);
	}

	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * The gallery returns the path as "filepath"; the camera wrote to getPhotoFile().
	 */
	public File getPickedFile(Intent data, int requestCode) {
		if (requestCode == REQUEST_GALLERY) {
			return data == null || data.getStringExtra("filepath") == null ? null
					: new File(data.getStringExtra("filepath"));
		}
		return photoFile;
	}

	private File newFile(String prefix) {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	public interface PhotoPickerCallback {
		void onPhotoChosen();
	}
}
