/*
 * Screen for writing and publishing a family diary. The user enters text, may pick a location and
 * a privacy level, and may add up to four photos from the camera or gallery. selectedPhotos holds
 * the photo paths, followed by an "add_photo" marker tile while fewer than four are chosen, and
 * the grid adapter is rebuilt after each change. Sending checks the text length and that there is
 * some content, fills diaryInfo and publishes it through DiaryApi with a loading dialog, which
 * onPublishFinished dismisses.
 */
package com.syvovio.activity.familydiary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.Location;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.where.route.BaiduSearchActivity;
import com.syvovio.activity.widget.CommentInputPopup;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.activity.widget.other.datepicker.RollPickerPopup;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发表家庭日志的界面
 */
public class PublishDiaryActivity extends NetworkActivity implements View.OnClickListener {

    @ViewId(id = R.id.btn_back)
    private Button backButton;

    @ViewId(id = R.id.send)
    private Button sendButton;

    @ViewId(id = R.id.location_layout)
    private RelativeLayout locationLayout;

    @ViewId(id = R.id.location_btn)
    private TextView locationButton;
    
    @ViewId(id = R.id.authority_layout)
    private RelativeLayout authorityLayout;

    @ViewId(id = R.id.authority_btn)
    private TextView authorityButton;
    
    @ViewId(id = R.id.upload_photo_gridview)
    GridView photoGridView;
    
    @ViewId(id = R.id.describe)
    private EditText describeEdit;
    
    PhotoGridAdapter photoAdapter;
    private PhotoPickerDialog photoPicker;
    private final String familyVisibleLabel = "全体家庭成员可见";
    private final String selfOnlyLabel = "仅自己可见";
    private Family family;
    private UiHandler uiHandler;
    private CommentInputPopup inputHelper;
    
    /**
     * Photo paths in pick order; when present, the add marker is the last entry, and the list
     * holds at most maxPhotoCount real paths.
     */
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    private ArrayList<File> photoFiles = new ArrayList<File>();
    /**
     * Reused across sends: the location is set from the place picker, and the text and privacy are
     * set in submitDiary.
     */
    private DiaryInfo diaryInfo = new DiaryInfo();

    /**
     * Indexes privacyOptions and is sent as the privacy value, so 0 means only me and the default
     * 1 means all family members.
     */
    private int privacyIndex = 1;

    private String[] privacyOptions = new String[] { selfOnlyLabel,familyVisibleLabel};

    private final String addPhotoMarker = "add_photo";
    private final int maxPhotoCount = 4;
    
    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        initViews();
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        authorityLayout.setOnClickListener(this);
        uiHandler = new UiHandler();
        family = UserSession.CurrentUser.getFamily();
        
        inputHelper = new CommentInputPopup(this, new Handler(), describeEdit);
        
        try {
    		// An empty list starts with just the add marker so the grid shows one tile to add
    		// photos.
    		if (selectedPhotos.size()==0) {
    			selectedPhotos.add(addPhotoMarker);
    		}
			photoAdapter = new PhotoGridAdapter(this, selectedPhotos);
			photoGridView.setAdapter(photoAdapter);
			photoGridView.setOnItemClickListener(new ItemClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
       
    }
    
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the marker tile opens the picker; taps on photo tiles do nothing here.
			String photoUrl = selectedPhotos.get(position);
			if (photoUrl.equals(addPhotoMarker)) {
				inputHelper.hide();
				getPhotoPicker().showPicker();
			}
		}
		
	}
    
    private PhotoPickerDialog getPhotoPicker() {
    	if (this.photoPicker == null) { 
    		photoPicker = new PhotoPickerDialog(this);
    		photoPicker.gallerySelectMode = 1;
    	}
		return photoPicker;
	}

	private void submitDiary() {
        
        // 获得内容 
        String s = describeEdit.getText().toString();
        //验证描述是否超过长度限制
        if (s.getBytes().length > 500) {
            // Reached when the text is over 500 bytes in the default charset; under UTF-8, 167
            // Chinese characters make 501 bytes and fail while 500 ASCII characters pass.
            showToast(getResources().getString(R.string.diary_desc_over_long));
        } else {
            // Without a family in the session, no family ID is set on the diary.
            if (family != null) {
                diaryInfo.setFID(family.getID());
            }
            diaryInfo.setText(s);
            diaryInfo.setPriv(privacyIndex);
            // Rebuilt on every send so files from an earlier attempt are not sent twice.
            photoFiles = new ArrayList<File>();
            if (selectedPhotos.size()>1) {
            	// The marker is always last when present, so dropping the final index leaves just
            	// the real paths; with three photos and the marker, the indexes checked are 0 to
            	// 2.
            	int iLength = selectedPhotos.contains(addPhotoMarker) ? selectedPhotos.size() - 1 : selectedPhotos.size();
            	for (int i = 0; i < iLength; i++) {
            		File f = new File(selectedPhotos.get(i));
            		// Paths whose files no longer exist are skipped without notice.
            		if (f.exists()) {
            			photoFiles.add(f);
            		}
				}
            }
            // Rejected only when there is neither text nor an existing photo file; either one
            // alone is enough.
            if ((diaryInfo.getText().equals("") && photoFiles.size() == 0)) {
                showToast(getResources().getString(R.string.add_diary_content));
            } else {
                uploadDiary(diaryInfo, photoFiles);
            }
        }
    }

    private void uploadDiary(DiaryInfo diaryInfo2, ArrayList<File> photoFiles2) {
        DiaryApi api =(DiaryApi)ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER);
        // 展示对话框
        showLoadingDialog();

        api.publishDiaryAsync(diaryInfo2, photoFiles2, new PublishDiaryCallback(this));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.send:
                submitDiary();
                break;

            case R.id.location_layout:
            	try
    			{
    				Intent intent = new Intent(getApplicationContext(), BaiduSearchActivity.class);
    				// Opens the place search with isCity false; the result comes back under
    				// locationRequestCode.
    				intent.putExtra("isCity",false);
    				startActivityForResult(intent, locationRequestCode);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
                break;

            case R.id.authority_layout:
            	inputHelper.hide();
        		// The picker starts on the current privacy label and sends the choice back to
        		// uiHandler as message 108.
        		RollPickerPopup pop = new RollPickerPopup(this, uiHandler,privacyOptions,privacyOptions[privacyIndex]);
        		pop.show();
                break;

        }
    }

    /**
     * A constant initializer makes this a compile-time constant, which the switch in
     * onActivityResult needs as a case label.
     */
    private final int locationRequestCode = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case locationRequestCode:
			{
				try
				{
					Serializable seri = data.getSerializableExtra("location");
					// -1 is RESULT_OK; any other result or a missing location clears the location
					// label and leaves diaryInfo's address unchanged.
					if (resultCode != -1 || seri == null)
					{
						locationButton.setText("");
						return;
					}
					Location loc = (Location) seri;
					diaryInfo.setAddress(loc.getAddr());
					diaryInfo.setLat(loc.getLat());
					diaryInfo.setLng(loc.getLng());
					// The trailing spaces only pad the label text.
					locationButton.setText(loc.getAddr() + "    ");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			//单张拍摄图片
			case PhotoPickerDialog.REQUEST_CAMERA:
			{
				// A cancelled capture leaves the photo list and grid as they were.
				if (resultCode == RESULT_CANCELED)
					return;

				try {
					// The new capture is appended first, and the marker is then removed so the
					// count below covers real photos only.
					selectedPhotos.add(getPhotoPicker().getPhotoFile().getPath());
					
					if (selectedPhotos.contains(addPhotoMarker)) {
						selectedPhotos.remove(addPhotoMarker);
					}
					//处理"+"按钮
					if (selectedPhotos.size()>maxPhotoCount) {
						// Extra paths are removed from the end, so the oldest picks are kept; five
						// photos become the first four, and the user is told why.
						for (int i = selectedPhotos.size()-1; i >= maxPhotoCount ; i--) {
							selectedPhotos.remove(i);
						}
						showToast(getResources().getString(R.string.add_photo_over_msg));
					}else if(selectedPhotos.size()<maxPhotoCount){
						// The marker comes back only below the limit, so with exactly four photos
						// the grid offers no add tile.
						selectedPhotos.add(addPhotoMarker);
					}
					// A new adapter is set rather than notifying the old one, so the grid redraws
					// from the updated list.
					photoAdapter = new PhotoGridAdapter(this, selectedPhotos);
					photoGridView.setAdapter(photoAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			//多张选择图片
			case PhotoPickerDialog.REQUEST_GALLERY:
			{
				if (resultCode == RESULT_CANCELED) {
					return;
				}
				
				try {
					// Gallery picks are appended after the existing photos; two photos plus three
					// picked give five, which is trimmed to four.
					selectedPhotos.addAll(data.getStringArrayListExtra("select_pic_list"));
					if (selectedPhotos.contains(addPhotoMarker)) {
						selectedPhotos.remove(addPhotoMarker);
					}
					//处理"+"按钮
					if (selectedPhotos.size()>maxPhotoCount) {
						for (int i = selectedPhotos.size()-1; i >= maxPhotoCount ; i--) {
							selectedPhotos.remove(i);
						}
						showToast(getResources().getString(R.string.add_photo_over_msg));
					}else if(selectedPhotos.size()<maxPhotoCount){
						selectedPhotos.add(addPhotoMarker);
					}
					photoAdapter = new PhotoGridAdapter(this, selectedPhotos);
					photoGridView.setAdapter(photoAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    
	 /**
	  * Receives the privacy picker's result as message 108 carrying the chosen index.
	  */
	 private class UiHandler extends Handler{

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// 权限选择结果
				case 108:
					if(msg.obj!=null){
						// A null result keeps the previous choice, but the label is still redrawn
						// from it.
						privacyIndex = (Integer)msg.obj;
					}
					authorityButton.setText(privacyOptions[privacyIndex]+"    ");
					break;
				}
				super.handleMessage(msg);
			}
			
		}

	void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ends the loading dialog shown by uploadDiary.
	 */
	void onPublishFinished() {
		dismissLoadingDialog();
	}

	/**
	 * Grid adapter over the shared selectedPhotos list; the marker entry shows the add image with
	 * no delete icon, and photo entries show a sampled thumbnail with a delete icon.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		Context context;
		private ArrayList<String> photos= new ArrayList<String>();;
		final PublishDiaryActivity activity = PublishDiaryActivity.this;
		public PhotoGridAdapter(Context context, ArrayList<String> photos) {
			super();
			this.context = context;
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder photoHolder;
			View photoview = convertView;
			try {
				photoHolder = new PhotoViewHolder();
				// A new view is inflated on every call and convertView is never reused, so each
				// cell decodes its bitmap again.
				photoview = LayoutInflater.from(context).inflate(R.layout.publish_photo_item, null);
				photoHolder.photoImage = (ImageView)photoview.findViewById(R.id.imageView1);
				photoHolder.deleteIcon = (ImageView)photoview.findViewById(R.id.delete_icon);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Cells are a quarter of the screen width less 10 pixels; on a 1080-pixel-wide
				// screen that is (1080 - 10) / 4 = 267 pixels.
				int mImageSize = (dm.widthPixels - 10) / 4;
				String addPhotoMarker = "add_photo";
				if (photos.get(position).equals(addPhotoMarker)) {
                    Bitmap addPic = BitmapFactory.decodeResource(getResources(),
                            com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_green_ellipse);
                    photoHolder.photoImage.setImageBitmap(addPic);
					photoHolder.deleteIcon.setVisibility(View.GONE);
				}else{
					if ((photos.size())>1 && (position<(photos.size()))) {
						photoHolder.deleteIcon.setVisibility(View.VISIBLE);
						String url = photos.get(position);
						File file = new File(url);
						if (file.exists()) {
							// The image is decoded at roughly cell size to limit memory use; a
							// null result leaves the cell blank.
							Bitmap map = BitmapLoader.decodeSampledFile(file.getPath(), mImageSize, mImageSize);
							if (map != null) {
								photoHolder.photoImage.setImageBitmap(map);
							}
						}
					}
				}
				// The delete listener gets the cell's position so it can tell which entry to
				// remove.
				photoHolder.deleteIcon.setOnClickListener(new RemovePhotoClickListener(this, position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return photoview;
		}
	}

	public class PhotoViewHolder{
		ImageView photoImage;
		ImageView deleteIcon;
	}
}
