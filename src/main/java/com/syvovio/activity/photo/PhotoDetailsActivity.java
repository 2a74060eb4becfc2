/*
 * Full-screen pager over the session's photo list, opened at the position passed in the Intent.
 * Each page decodes a locally cached file whose name is a hash of the photo's URL, and falls back
 * to a bundled drawable. A popup from the settings button offers delete, description and save.
 * Delete requires that the user uploaded the photo or created the family, then confirms in a
 * dialog. removeCurrentPhoto updates the database, the list and the pager after a deletion.
 * currentPosition and currentPhotoId track the shown page and are kept in step by onPageSelected
 * and removeCurrentPhoto.
 */
package com.syvovio.activity.photo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.widget.other.photoview.PhotoViewImpl;
import com.syvovio.util.ExecutorCompat;
import com.syvovio.util.AppLog;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.common.storage.StorageUtils;
import com.syvovio.util.prefs.AccountPrefs;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoDetailsActivity extends NetworkActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	@ViewId(id = R.id.btn_back)
	private ImageButton backButton;
	@ViewId(id = R.id.setting_photo)
	private Button settingButton;
	@ViewId(id = R.id.page_text)
	private TextView pageText;

	private UserAppConfig appConfig;
	private ViewPager viewPager;
	private int currentPosition;
	private List<PhotoView> photoViews=new ArrayList<>();
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * A page's key is this prefix plus "pid=" and the photo id; for example, id 42 gives the base
	 * URL followed by photo?pid=42.
	 */
	private final String photoUrlPrefix=AccountPrefs.getInstance().getBaseUrl()+"photo?";
	int currentPhotoId;
	PopupWindow optionsPopup;
	/**
	 * Reported to the caller by finish on every exit.
	 */
	boolean haveDelete=false;
	private User currentUser;
	private Family family;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the caller passes no position. It must be a valid index into the
		// photo list, or the get below throws.
		currentPosition=this.getIntent().getIntExtra("image_position",0);

		photoViews= UserSession.CurrentUser.getAppConfig().getPhotoViewList();
		// With no list, the pager is not set up and the counter keeps its layout text, but
		// initView still builds the popup.
		if(photoViews!=null){
			currentPhotoId=photoViews.get(currentPosition).getID();
			viewPager=(ViewPagerFixed) this.findViewById(R.id.view_pager);
			pagerAdapter=new PhotoPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentPosition);
			viewPager.setOnPageChangeListener(this);
			viewPager.setEnabled(false);
			// The counter is one-based; for example, position 0 of 5 photos reads 1/5.
			pageText.setText(currentPosition+1+"/"+photoViews.size());
		}
		initView();
	}

	private void initView() {
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		initPopupWindow();
		family = UserSession.CurrentUser.getFamily();
		appConfig = UserSession.CurrentUser.getAppConfig();
	}

	/**
	 * The file name is the hashed URL, inside a PhotoWallFalls folder on external storage when it
	 * is mounted and in the disk cache directory otherwise. The path is only read, so a missing
	 * file leads to the fallback drawable.
	 */
	private String getImageFilePath(String imageUrl) {
		String imageName=CacheDirUtils.hashKey(imageUrl);
		File imageDir;
		if(ExecutorCompat.isExternalStorageMounted()){
			imageDir=StorageUtils.getExternalDir(this, "PhotoWallFalls");
		}else {
			imageDir=CacheDirUtils.getDiskCacheDir(this,"PhotoWallFalls");
		}
		AppLog.debug("PhotoDetailsActivity","imageDir.getPath()=["+imageDir.getPath()+"]");
		return imageDir.getPath()+ File.separator+imageName;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Any scroll hides the options popup, so it never stays open over a different photo.
		dismissPopup();
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition=position;
		// Keeps the id used by showPhotoDescribe in step with the visible page.
		currentPhotoId=photoViews.get(currentPosition).getID();
		pageText.setText(currentPosition+1+"/"+photoViews.size());
		Log.i("PhotoDetailsActivity", "currentPage = " + position);
	}

	class PhotoPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return photoViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object object) {
			// The inflated page view is itself the key object returned by instantiateItem, so
			// identity is enough.
			return arg0==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url=getPhotoUrlKey(position);
			String pathName=getImageFilePath(url);
			Bitmap newBitmap=null;
			// Decodes for a 480 by 1000 target first and retries once at 480 by 800 if memory runs
			// out. A null result, as for a missing file, falls through to the bundled drawable.
			try {
				newBitmap = BitmapLoader.decodeSampledFile(pathName, 480, 1000);
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
				newBitmap = BitmapLoader.decodeSampledFile(pathName, 480, 800);
			}
			if (newBitmap==null) {
				Resources resources = PhotoDetailsActivity.this.getResources();
				newBitmap= BitmapFactory.decodeResource(resources, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
			}
			View view= LayoutInflater.from(PhotoDetailsActivity.this).inflate(R.layout.image_zoom_layout, null);
			PhotoViewImpl photoView=(PhotoViewImpl) view.findViewById(R.id.zoom_image_view);
			photoView.setImageBitmap(newBitmap);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	private String getPhotoUrlKey(int position){
		StringBuffer url=new StringBuffer();
		url.append(photoUrlPrefix) ;
		url.append("pid=");
		url.append(photoViews.get(position).getID());
		AppLog.info("getPhotoUrlKey","==getPhotoUrlKey=="+url.toString());
		return url.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.setting_photo:
				togglePopup();
				break;
			case R.id.delete:
				deletePhoto();
				break;
			case R.id.photo_describe:
				showPhotoDescribe();
				break;
			case R.id.save_photo:
				savePhoto();
				break;
			default:
				break;
		}

	}

	/**
	 * The popup is dismissed only when saving did not throw.
	 */
	private void savePhoto() {
		try {
			savePhotoToGallery();
			optionsPopup.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the current page's cached file into a PhotoWallPics folder, on external storage when
	 * mounted or in the app files directory otherwise. The copy is named after the cache file plus
	 * .jpg. Success means the copy exists and has the same length as the source.
	 */
	public void savePhotoToGallery(){
		File fileDir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			fileDir=new File(Environment.getExternalStorageDirectory().getPath()+"/PhotoWallPics");
		}else{
			fileDir=new File(this.getFilesDir().getPath()+"/PhotoWallPics");
		}
		File fileDirCheck=new File(fileDir.getPath());
		if(!fileDirCheck.exists()){
			// The result of mkdir is not checked, so a failed mkdir shows up later as the failure
			// toast.
			fileDirCheck.mkdir();
		}
		File imageFile=new File(getImageFilePath(getPhotoUrlKey(currentPosition)));
		File fileCopyFile=new File(fileDir.getPath()+"/"+imageFile.getName()+".jpg");//新文件，将图片复制到PhotoWallPics里面
		if(imageFile.exists()){
			copyFile(imageFile, fileCopyFile);
			if(fileCopyFile.exists()&&fileCopyFile.length()==imageFile.length()){
				Toast.makeText(this, "成功保存在目录/PhotoWallPics下!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Streams the file in 1024-byte chunks. Open and read errors are printed, not thrown, and both
	 * streams are closed in finally, so the caller has to check the copy itself.
	 */
	private void copyFile(File oldFile, File fileCopyFile) {
		InputStream inputStream=null;
		OutputStream outputStream=null;
		try {
			inputStream=new FileInputStream(oldFile);
			outputStream=new FileOutputStream(fileCopyFile);
			byte[] buf=new byte[1024];
			int byt2read=0;
			while((byt2read=inputStream.read(buf))!=-1){
				outputStream.write(buf, 0, byt2read);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outputStream!=null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showPhotoDescribe() {
		if(photoViews!=null){
			Map<String, Object> extras=new HashMap<String, Object>();
			// PhotoInformationActivity reads this same key in preProcessData.
			extras.put("photo_id",currentPhotoId);
			this.launchActivity(R.string.photo_information_activity,extras);
		}
		optionsPopup.dismiss();
	}

	private void togglePopup() {
		if(!optionsPopup.isShowing()){
			// Shifts the popup left by two fifths of its width; for example, a 360 px popup opens
			// 144 px left of the button. The window behind it is then dimmed.
			optionsPopup.showAsDropDown(settingButton,-(optionsPopup.getWidth()*2)/5, 0);
    		dimWindow();
		}else{
			optionsPopup.dismiss();
		}
	}

	private void dimWindow() {
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.alpha=0.9f;
		getWindow().setAttributes(params);
	}
	/**
	 * Restores full opacity after dimWindow.
	 */
	final void restoreWindowAlpha(){
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.alpha=1.0f;
		getWindow().setAttributes(params);
	}

	public void dismissPopup() {
		if(optionsPopup!=null&&optionsPopup.isShowing()){
			optionsPopup.dismiss();
		}
	}

	private void initPopupWindow() {
		View popupView= LayoutInflater.from(this).inflate(R.layout.popup_photo_detail, null);
		popupView.findViewById(R.id.delete).setOnClickListener(this);
		popupView.findViewById(R.id.photo_describe).setOnClickListener(this);
		popupView.findViewById(R.id.save_photo).setOnClickListener(this);
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Gives a popup a third of the screen wide, with a height rounded down to a multiple of 3.
		// For example, 1080 px gives 360 by 360, and 1079 px gives 359 by 357.
		int widthPopupWindow=dm.widthPixels/3;
		int heightPopupWindow=widthPopupWindow/3*3;
		optionsPopup=new PopupWindow(popupView, widthPopupWindow, heightPopupWindow);
		optionsPopup.setOnDismissListener(new PhotoDetailsDismissListener(this));

	}

	private void deletePhoto() {
		// An empty list shows the finished message instead of indexing into the list.
		if(photoViews.size()<=0){
			showToast(getResources().getString(R.string.photo_wall_delete_finish));
			return;
		}
		currentUser=UserSession.CurrentUser.getUser();
		if(currentUser!=null){
			int id=photoViews.get(currentPosition).getUID();
			Log.i("PhotoDetailsActivity","id=["+id+"]"+"mUser.getID()=["+currentUser.getID()+"]"+"mFamily.getCreatorID()="+family.getCreatorID());
			// Only the photo's uploader or the family creator may delete. family must be non-null
			// here, because its creator id is already read in the log line above.
			if(!(id==currentUser.getID()||currentUser.getID()==family.getCreatorID())){
				dismissPopup();
				showToast(getResources().getString(R.string.has_not_permission_delete));
				return;
			}
			showDeleteDialog();
		}
	}

	private void showDeleteDialog() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(PhotoDetailsActivity.this,
						com.syvovio.mhomeo.R.style.AlertDialogTheme);
		dialog.setTitle(R.string.delete)
						.setMessage(R.string.verify_delete)
						.setPositiveButton(R.string.ok_queren,
								new PhotoDetailsActionListener(this,dialog))
						.setNegativeButton(R.string.cancel_quxiao,
								new PhotoDetailsDialogCancelListener(this,dialog))
						.show();
	}

	final void deletePhotoFromServer(int id){
		PhotoWallApi photoWallApi=(PhotoWallApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
		// The loading dialog is shown before the delete call; PhotoDeleteCallback receives the
		// outcome.
		showLoadingDialog();
		photoWallApi.deletePhoto(id,new PhotoDeleteCallback(this));

	}

	/**
	 * Removes the photo at currentPosition from the database, the list and the app config, then
	 * rebuilds the pager. With one photo left, the screen closes. Otherwise the next photo moves
	 * into the same position, or, when the last photo was removed, the position moves back one.
	 * For example, with 3 photos at position 2, index 2 is removed, the position becomes 1 and the
	 * counter reads 2/2. Database errors are printed and the list removal goes ahead anyway.
	 */
	final void removeCurrentPhoto(){
		int len=photoViews.size();
		if(len==1){
			try {
				getDatabase().delete(photoViews.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			photoViews.remove(0);
			if (appConfig != null)
				appConfig.setPhotoViewList(photoViews);
			finish();
			return;
		}
		// The loop only finds index currentPosition and stops after the one removal.
		for(int i=0;i<len;i++){
			if(i==currentPosition){
				try {
					getDatabase().delete(photoViews.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
				photoViews.remove(i);
				if (appConfig != null)
					appConfig.setPhotoViewList(photoViews);
				if(i<len-1){
					currentPhotoId=photoViews.get(i).getID();
					// A new adapter replaces the old one, so every page is rebuilt against the
					// shorter list.
					viewPager.setAdapter(new PhotoPagerAdapter());
					viewPager.setCurrentItem(currentPosition);

				}else{
					currentPosition=i-1;
					currentPhotoId=photoViews.get(i-1).getID();
					viewPager.setAdapter(new PhotoPagerAdapter());
					viewPager.setCurrentItem(currentPosition);
				}
				pageText.setText(currentPosition+1+"/"+photoViews.size());
				break;
			}
		}
	}
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		// Every exit, including the back button and removal of the last photo, returns RESULT_OK
		// with the haveDelete flag.
		Intent intent=new Intent();
		intent.putExtra("haveDelete",haveDelete);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}

}
