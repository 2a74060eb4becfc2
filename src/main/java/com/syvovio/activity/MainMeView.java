/*
 * Drives the "me" tab, which shows the session user's nickname, account name and face. From it the
 * user can edit the nickname and sign in a text-input screen, pick, crop and upload a new face, or
 * open other screens. The host must call init and then refresh, and it must forward
 * onActivityResult here so that codes 110, 111 and 112 and the photo-picker codes are handled.
 * Edits go onto the shared User object and are sent through AccountApi. ModifyProfileCallback and
 * PhotoUploadCallback each get this view. The sign has no widget of its own and lives only in the
 * sign field.
 */
package com.syvovio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.CHApplication;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.me.MyBaseInfoActivity;
import com.syvovio.activity.widget.FormItem;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.activity.widget.activity.TextInputActivity;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MainMeView extends LinearLayout implements View.OnClickListener {
    
    public @ViewId(id=R.id.tv_me_nick) TextView nickText;
    public @ViewId(id=R.id.txt_account_id) TextView accountIdText;
    @ViewId(id=R.id.btn_init_face) ImageView faceImage;
    @ViewId(id=R.id.nick_linearlayout) private LinearLayout nickLayout;
    @ViewId(id=R.id.my_sign_linearlayout) private LinearLayout signLayout;
    @ViewId(id=R.id.my_setting_linearlayout) private LinearLayout settingLayout;
    @ViewId(id=R.id.my_location_linearlayout) private LinearLayout locationLayout;
    @ViewId(id=R.id.get_coin_linearlayout) private LinearLayout coinLayout;
    @ViewId(id=R.id.base_info_linearlayout) private LinearLayout baseInfoLayout;
    @ViewId(id=R.id.img_point) private ImageView pointImage;
    
    NetworkActivity host;
    private CHApplication app;
    private PhotoPickerDialog selectPopupView;
    
    private Context context;
    
    /**
     * The current signature, used only to prefill the sign input screen and to detect whether a
     * returned sign changed.
     */
    private String sign = "";
    /**
     * Set by onClick just before an intent is launched, so the intent and its code always travel
     * together.
     */
    private int requestCode = 0;
    
    /**
     * 是否有待保存到服务器的更改
     */
    private boolean dirty = false;
    private AccountApi accountServer = (AccountApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
    
    /**
     * Loaded by refresh and, if still null, by applyTextResult; refreshFromUser reads it.
     */
    User user;
    private Family family;
    private FamilyMemberInfo memberInfo;
    
    /**
     * Rebuilt on every loadFace call rather than kept from init.
     */
    private ImageLoader imageLoader;
    
    public MainMeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_me_view, this, true);
        this.context = context;
    }
    
    public void init(NetworkActivity host, CHApplication app, boolean isVisible) {
        this.host = host;
        this.app = app;
        setPointVisible(isVisible);
        faceImage.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        baseInfoLayout.setOnClickListener(this);
    }
    
    public void refresh() {
        user = UserSession.CurrentUser.getUser();
        family = UserSession.CurrentUser.getFamily();
        // Membership data is only looked up when the user belongs to a family, keyed by the user
        // ID as a string.
        if(null != family) {
            memberInfo = UserSession.CurrentUser.getMember(String.valueOf(user.getID()));
        }
        if (null != user) {
            // A null sign from the server keeps the previously held sign instead of clearing it.
            if(user.getSign() != null) {
                sign = user.getSign();
            }
            if (null != user.getNickName()) {
                nickText.setText(user.getNickName());
            }
            if (user.getName() != null) {
                accountIdText.setText(user.getName());
            }
            loadFace();
        }
    }
    private void loadFace() {
        try {
            if(user.getPhotoUrl() == null) {
                //加载默认图像
                setDefaultFace();
                return;
            }
            
            imageLoader = new ImageLoader(context); 
            ImageOptions imageOptions = new ImageOptions();
            if(imageOptions.getDefaultBitmap() != null) {
                int width = imageOptions.getDefaultBitmap().getWidth();
                int height = imageOptions.getDefaultBitmap().getHeight();
                ImageSize size = new ImageSize(context, width, height);
                imageLoader.setImageSize(size);
            }
            
            imageLoader.setOptions(imageOptions);
            
            imageLoader.setImageCache(app.getImageCache());
            // URLs shorter than 10 characters are not loaded, and the face keeps whatever it
            // showed before.
            if(user.getPhotoUrl() != null && user.getPhotoUrl().length() >= 10) {
                imageLoader.displayImage(user.getPhotoUrl(), faceImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int idRes = 0;
        Intent intent = null;
        // A row sets either an intent, started for a result with requestCode, or a string ID
        // passed to host.openActivity; the intent wins if both are set.
        switch (view.getId()) {
        case R.id.btn_init_face :
            // The picker's camera, gallery and crop steps report back through onActivityResult
            // with PhotoPickerDialog's request codes.
            getSelectPopupView().showPicker();
            break;
        case R.id.nick_linearlayout:
            intent = new Intent(context, TextInputActivity.class);
            // The nickname screen is single-line, is prefilled with the displayed nickname and
            // gets a length value of 18; the sign screen below is multi-line with 100.
            intent.putExtra("TextInputBean", buildTextInputBean(R.string.modify_nick, 
                    nickText.getText().toString(), 18, false));
            requestCode = 110;
            break;
        case R.id.my_sign_linearlayout:
            intent = new Intent(context, TextInputActivity.class);
            intent.putExtra("TextInputBean", buildTextInputBean(R.string.set_sign, sign, 100, true));
            requestCode = 111;
            break;
        case R.id.my_setting_linearlayout :
            idRes = R.string.my_setting_activity;
            break;
        case R.id.my_location_linearlayout :
            idRes = R.string.activity_id_offlinemap;
            break;
        case R.id.get_coin_linearlayout :
            idRes = R.string.coin_activity;
            break;
        case R.id.base_info_linearlayout :
            intent = new Intent(context, MyBaseInfoActivity.class); 
            requestCode = 112;
            break;
        default:
            break;
        }
        // Before init sets host, clicks open nothing.
        if(null != host) {
            if(null != intent) {
                host.launchForResult(intent, requestCode);
            } else if(0 != idRes) {
                host.openActivity(idRes);
            }
        }
    }
    /**
     * The FormItem fields carry the screen settings: the control type holds the multi-line flag,
     * end holds the title resource and length holds the length argument.
     */
    private FormItem buildTextInputBean(int titleId, String hint, int minLen, boolean isMultiLine) {
        FormItem bean = new FormItem();
        bean.setControlType(isMultiLine);
        bean.setText(hint);
        bean.setEnd(titleId);
        bean.setLength(minLen);
        bean.setIndex(0);
        return bean;
    }
    
    

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 111) {
                if(null != intent) {
                    // String.valueOf turns a missing "content" extra into the text "null", which
                    // is then compared and saved like any other text.
                    applyTextResult(requestCode, String.valueOf(intent.getCharSequenceExtra("content")));
                }
            } else if (requestCode == 110) {
                if(null != intent) {
                    applyTextResult(requestCode, String.valueOf(intent.getCharSequenceExtra("content")));
                }
            } else if (requestCode >= PhotoPickerDialog.REQUEST_GALLERY && requestCode <= PhotoPickerDialog.REQUEST_CROP && resultCode != Activity.RESULT_OK) {
                // A cancelled pick or crop leaves nothing to crop or upload.
            } else if (requestCode == PhotoPickerDialog.REQUEST_GALLERY) {
                if(null != intent) {
                    // The gallery step returns a file path, which is turned into a file URI and
                    // cropped to 180x180.
                    String photoPathName = intent.getStringExtra("filepath");
                    Uri photoUri = Uri.fromFile(new File(photoPathName));
                    getSelectPopupView().cropPhoto(photoUri, 180, 180);
                }
            } else if (requestCode == PhotoPickerDialog.REQUEST_CAMERA) {
                // The camera writes to the dialog's own photo URI, so the same dialog instance
                // must be reused to find it.
                Uri gallScaledPhotoUri = getSelectPopupView().getPhotoUri();
                getSelectPopupView().cropPhoto(gallScaledPhotoUri, 180, 180);
            } else if(requestCode == PhotoPickerDialog.REQUEST_CROP){
                // The crop writes back to the dialog's photo URI. The file can be deleted right
                // after uploadFace returns, because uploadFace has already copied the image into
                // memory.
                Uri croppedPhotoUri = getSelectPopupView().getPhotoUri();
                File croppedFile = new File(croppedPhotoUri.getPath());
                uploadFace(BitmapLoader.decodeSampledFile(croppedFile.getPath(), 180, 180));
                deleteFile(croppedFile);
            } else if (requestCode == 112) {
                if (user != null && user.getPhotoUrl() == null && intent.getBooleanExtra("sex_change",false)) {
                    //设置默认头像
                    setDefaultFace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void deleteFile(File file) {
        try {
            if(file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 将设置的昵称，签名应用到本地变量
     * @param requestCode
     * @param result
     */
    private void applyTextResult(int requestCode, String result){
        // Results can arrive after the view was recreated, so the user is reloaded from the
        // session if needed.
        if(null == user){
            user = UserSession.CurrentUser.getUser();
        }
        // A result equal to the current value causes no server call.
        if (requestCode == 111) {
            if (!sign.toString().equals(result)) {
                user.setSign(result);
                dirty = true;  
            }
        } else if (requestCode == 110) {
            if (!nickText.getText().toString().equals(result)) {              
                user.setNickName(result);
                // Inside a family, the member name mirrors the nickname.
                if (null != family && null != memberInfo) {
                    memberInfo.setMemberName(result);
                }
                dirty = true;
            }
        }
        // Before saving, memberInfo gets the updated user. dirty is cleared as soon as the async
        // save has been started, not when it finishes.
        if (dirty) {
            if (null != memberInfo) {
                memberInfo.setUserInfo(user);
            }
            saveUser();
            dirty = false;
        }
    }
    
    /**
     * 保存用户信息至服务器
     */
    private void saveUser() {
        try {
            host.showLoadingDialog();
            accountServer.updateUserInfoAsync(user, new ModifyProfileCallback(this)); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 上传头像到服务器
     * @param croppedFaceBitmap
     */
    public void uploadFace(Bitmap croppedFaceBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            host.showLoadingDialog();
            // Bitmaps with alpha are written as PNG and the rest as JPEG at quality 100. The
            // extension in the file name matches the format chosen.
            croppedFaceBitmap.compress(croppedFaceBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
            String fName = "xx." + (croppedFaceBitmap.hasAlpha() ? "png" : "jpg");
            accountServer.uploadUserPhotoAsync(new ByteArrayInputStream(baos.toByteArray()), fName, new PhotoUploadCallback(this,croppedFaceBitmap));
        } catch (Exception e) {
            // On a synchronous failure the dialog is dismissed here; otherwise
            // PhotoUploadCallback, which also gets the bitmap, handles the outcome.
            e.printStackTrace();
            host.dismissLoadingDialog();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Created lazily with the host activity and then reused, so getPhotoUri refers to the photo of
     * the same dialog that started the camera or crop step.
     */
    public PhotoPickerDialog getSelectPopupView() {
        if (null == selectPopupView) {
            selectPopupView = new PhotoPickerDialog(host);
        }
        return selectPopupView;
    }
    
    
    /**
     * 从user实例中更新昵称，签名
     */
    final void refreshFromUser(){
        // Pushes the nickname from user back into its text view and the sign into its field,
        // skipping values that are null or unchanged.
        if(null != user){
            if(null != user.getNickName() && !user.getNickName().equals(nickText.getText())){
                nickText.setText(String.valueOf(user.getNickName()));
            }
            if(null != user.getSign() && !user.getSign().equals(sign)){
                sign = String.valueOf(user.getSign());
            }
        }
    }
    
    void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    private void setDefaultFace() {
        // Requires a non-null user; a true gender flag picks the male drawable.
        if(user.isGender()) {
            faceImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_face_male));
        } else {
            faceImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_face_female));
        }
    }
    
    //设置提示点是否显示
    private void setPointVisible(boolean isVisible) { 
            if(isVisible) {
                pointImage.setVisibility(View.VISIBLE);
            } else {
                pointImage.setVisibility(View.GONE);
            }         
    }
}
