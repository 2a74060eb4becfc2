package com.syvovio.activity.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.syvovio.mhomeo.R;

/**
 * Crop screen of PhotoPickerDialog: the intent's data is the source picture, EXTRA_OUTPUT the file
 * the cropped JPEG goes to, EXTRA_WIDTH/EXTRA_HEIGHT the crop size in pixels. OK saves and returns
 * RESULT_OK; back or cancel returns RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_WIDTH = "crop_width";
	public static final String EXTRA_HEIGHT = "crop_height";

	private CropLayout cropLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		cropLayout = new CropLayout(this, getIntent().getIntExtra(EXTRA_WIDTH, 180),
				getIntent().getIntExtra(EXTRA_HEIGHT, 180), getIntent().getData());
		((ViewGroup) findViewById(R.id.crop_container)).addView(cropLayout);
		findViewById(R.id.btn_crop_ok).setOnClickListener(this);
		findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_crop_ok) {
			Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				OutputStream out = new FileOutputStream(output.getPath());
				try {
					cropLayout.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
