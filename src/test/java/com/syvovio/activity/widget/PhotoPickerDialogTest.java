package com.syvovio.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.syvovio.activity.crop.CropActivity;
import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerDialogTest {

	@Test
	public void aCameraShotIsCroppedToTheAskedSize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoPickerDialog picker = new PhotoPickerDialog(activity);
		picker.showPicker();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_popup_alt_line1).performClick();

		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(PhotoPickerDialog.REQUEST_CAMERA, camera.requestCode);
		File shot = picker.getPhotoFile();
		assertEquals(shot.getPath(), camera.intent.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		// the camera app writes its picture there
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(shot);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		picker.cropPhoto(picker.getPhotoUri(), 180, 180);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoPickerDialog.REQUEST_CROP, crop.requestCode);
		Activity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.btn_crop_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(picker.getPhotoUri().getPath());
		assertEquals(180, cropped.getWidth());
		assertEquals(180, cropped.getHeight());
	}
}
