/*
 * Shows the images of one folder in a grid and lets the user pick several. The folder arrives as a
 * FileTraversal Parcelable under the data extra. GridSelectListener and SelectedImageRemover keep
 * these in step: the check icons, the strip of small thumbnails in selectedContainer,
 * selectedViews, selectedPaths and the upload button count. The upload button passes selectedPaths
 * to the upload screen and closes this one.
 */
package com.syvovio.activity.photo.upload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.DisplayUtils;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 指定文件夹下图片列表
 * 可选图片
 */
public class ImgsActivity extends NetworkActivity implements View.OnClickListener {

	private GridView gridView;
	FileTraversal traversal;
	private ImgGridAdapter adapter;
	/**
	 * Both are built with this activity during construction, before onCreate finds any views, so
	 * they touch views only from their callbacks.
	 */
	BitmapLoadCallback imageCallback = new ImageViewBitmapCallback(this);
	ImgGridAdapter.GridSelectionListener selectListener = new GridSelectListener(this);
	LinearLayout selectedContainer;
	/**
	 * Strip thumbnail for each selected grid position, used to remove the right one on deselect.
	 */
	HashMap<Integer, ImageView> selectedViews;
	/**
	 * Selected image paths in the order they were picked.
	 */
	ArrayList<String> selectedPaths;
	private MediaImageHelper folderHelper;
	Button uploadButton;
	private ImageButton backButton;
	private List<PhotoView> photoViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		initView();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView1);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		uploadButton = (Button) findViewById(R.id.upload);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		selectedContainer = (LinearLayout) findViewById(R.id.selected_image_layout);
		Bundle bundle = getIntent().getExtras();
		// traversal and its imagePaths must be non-null, since the adapter is built from them
		// straight away.
		traversal = bundle.getParcelable("data");
		adapter = new ImgGridAdapter(this, traversal.imagePaths, selectListener);
		gridView.setAdapter(adapter);
		selectedViews = new HashMap<Integer, ImageView>();
		selectedPaths = new ArrayList<String>();
		folderHelper = new MediaImageHelper(this);
		photoViews = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
	}

	@SuppressLint("NewApi")
	public ImageView createSelectedImage(String absolutePath,int position, ImageView checkView) throws FileNotFoundException {
		// Selected images are shown as 40 x 40 dp squares.
		int size = DisplayUtils.dpToPx(this, 40f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		ImageView selectedImage = new ImageView(this);
		selectedImage.setLayoutParams(params);
		selectedImage.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
		// setAlpha(int) takes 0 to 255, so 100 draws the thumbnail at about 40 percent opacity.
		selectedImage.setAlpha(100);
		// The load runs in the background; the view is returned right away and filled when the
		// bitmap is ready.
		folderHelper.loadBitmap(selectedImage, imageCallback, absolutePath);
		// Tapping the strip thumbnail deselects the image and hides the grid cell's check icon.
		selectedImage.setOnClickListener(new SelectedImageRemover(absolutePath, checkView));
		return selectedImage;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.upload:
				launchActivity(R.string.upload_photos_activity, selectedPaths);
				finish();
				break;
		}
	}
	
	
	class SelectedImageRemover implements View.OnClickListener
	{
		String path;
		ImageView view;
		public SelectedImageRemover(String path, ImageView iv)
		{
			this.path = path;
			view = iv;
		}

		@Override
		public void onClick(View v) {
			view.setVisibility(View.GONE);
			// The view is removed before the count is read, so the label shows the new total.
			selectedContainer.removeView(v);
			uploadButton.setText("确定" + "(" + selectedContainer.getChildCount() + ")");
			selectedPaths.remove(path);			
		}
	}

}
