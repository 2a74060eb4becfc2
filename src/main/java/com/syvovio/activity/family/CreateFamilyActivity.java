/*
 * Runs a three-step form for creating a family, with each step held as a child of a ViewFlipper: a
 * name, a description, then an optional photo and the final submit. currentStep tracks the active
 * step. moveStep advances it only after the matching check passes and moves it back on Back,
 * updating the step markers and the submit button text along the way. The last forward step sends
 * an asynchronous create request. The package-visible fields and methods (family, photoUri,
 * uploadPhoto, loadFamilyInfo, loadFamilyMembers, enableButtons) are reachable from the callback
 * classes in this package, which each receive this activity.
 */
package com.syvovio.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.Family;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

import java.io.File;

/**
 * 创建家庭的页面
 */
public class CreateFamilyActivity extends NetworkActivity implements View.OnClickListener {

    @ViewId(id = R.id.btn_cf)
    private Button submitButton;

    @ViewId(id = R.id.btn_cf_photo)
    private ImageButton photoButton;

    @ViewId(id = R.id.btn_cf_back)
    private Button backButton;

    @ViewId(id = R.id.et_cf_name)
    private EditText nameEdit;

    @ViewId(id = R.id.et_cf_describe)
    private EditText describeEdit;

    @ViewId(id = R.id.tv_cf_step_2)
    private TextView step2Text;

    @ViewId(id = R.id.tv_cf_step_3)
    private TextView step3Text;

    @ViewId(id = R.id.vf_create_family)
    private ViewFlipper stepFlipper;
    /**
     * Built on the first photo tap or the first activity result, whichever comes first.
     */
    private PhotoPickerDialog photoPicker;

    /**
     * Current step, from 0 to 2; moveStep also uses it as the ViewFlipper child index to display.
     */
    private int currentStep = 0;
    private FamilyApi familyService = (FamilyApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_FAMILY_SERVER);
    /**
     * No code in this class assigns it, yet uploadPhoto reads its ID, so it must be set before
     * that call or a NullPointerException follows.
     */
    Family family;

    /**
     * Uri of the cropped photo, recorded when a crop result arrives.
     */
    Uri photoUri;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        bindClickListeners();
        createCacheDir();
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_cf).setOnClickListener(this);
        findViewById(R.id.btn_cf_2).setOnClickListener(this);
        findViewById(R.id.btn_cf_3).setOnClickListener(this);
        photoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void createCacheDir() {
        // mkdir creates only the last folder level, and its false result on failure is ignored.
        File tempDir = CacheDirUtils.getDiskCacheDir(this, "cuttmp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
    }

    @Override
    public void onBackPressed() {
        // On the first step, Back cancels the whole form; on later steps it goes back one step
        // instead of leaving.
        if (currentStep == 0) {
            setResult(Activity.RESULT_CANCELED);
            CreateFamilyActivity.this.finish();
        } else {
            moveStep(true);
        }
    }

    /**
     * 控制页面切换
     * 
     * @param goBack 是否是点击后退按钮
     */
    private void moveStep(boolean goBack) {
        // Each case either validates the step or resets its marker; currentStep changes only when
        // the check returns 0, so a failed check leaves the flipper where it is.
        switch (currentStep) {
            case 0:
                // onBackPressed never calls this with goBack at step 0, so in practice this is the
                // forward check, and a valid name moves to step 1.
                if (checkFamilyName(goBack) == 0) {
                    currentStep = 1;
                }
                submitButton.setText(R.string.next_step);
                break;
            case 1:
                // Going back, checkDescription only greys out the step-2 marker and returns 0, so
                // the step becomes 0; going forward, a valid description moves to step 2.
                if (checkDescription(goBack) == 0) {
                    if(goBack) {
                        this.currentStep = 0;
                    } else {
                        this.currentStep = 2;
                    }
                }
                break;
            case 2:
                // Submitting on step 2 does not change currentStep, so the flipper stays on step 2
                // while the request runs.
                updateStep3(goBack);
                if (goBack) {
                    currentStep = 1;
                    submitButton.setText(R.string.next_step);
                }
                break;
        }

        // Skips setDisplayedChild when validation failed or the step did not change.
        if(currentStep == stepFlipper.getDisplayedChild()) {
            return; //已经在当前展示的layout中，不需要切换
        }

        stepFlipper.setDisplayedChild(currentStep);
    }

    /**
     * 检查输入的家庭名
     * 
     * @return 返回0，name合法，返回-1，name不合法。当输入的name不合法时，会弹出提示框
     */
    private int checkFamilyName(boolean isBackward) {
        // Back navigation skips validation and always returns 0.
        int result = 0;
        if (!isBackward) {
            String name = nameEdit.getText().toString();
            boolean isChinese = StringUtils.isChinese(name);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so under the
            // 100-byte limit 33 Chinese characters (99 bytes) pass and 34 (102 bytes) fail.
            if (name == null || name.length() <= 0 || name.getBytes().length > 100 || !isChinese) {
                // Messages are chosen in this order: too long, then rejected by isChinese, then
                // empty; an empty name gets err_cf_name_null only if isChinese accepts the empty
                // string.
                if (name != null && name.getBytes().length > 100) {
                    showMessage(R.string.err_cf_name);
                    result = -1;
                } else if (!isChinese) {
                    showMessage(R.string.there_is_special_char);
                    result = -1;
                } else {
                    showMessage(R.string.err_cf_name_null);
                    result = -1;
                }
            } else {
                // On success the step-2 marker switches to its finished drawable and red text.
                step2Text.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.second_step_finish),
                        null, null);
                step2Text.setTextColor(getResources().getColor(R.color.create_red));
            }
        }

        return result;
    }

    private int checkDescription(boolean isBackward) {
        int result = 0;
        String describe;
        // Going back from step 1 resets the step-2 marker to the unfinished drawable and grey
        // text.
        if (isBackward) {
            step2Text.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.third_step_not_finish), null, null);
            step2Text.setTextColor(getResources().getColor(R.color.create_gray));
        } else {
            describe = describeEdit.getText().toString();
            boolean flag = StringUtils.isChinese(describe);
            // An empty description passes if isChinese accepts it; passing marks step 3 as
            // finished and relabels the submit button for the final step.
            if (describe != null && describe.getBytes().length <= 100 && flag) {
                step3Text.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.third_step_finish), null, null);
                step3Text.setTextColor(getResources().getColor(R.color.create_red));
                submitButton.setText(R.string.create_finish);
            } else if (describe != null && describe.getBytes().length > 100) {
                showMessage(R.string.err_cf_desc);
                result = -1;
            } else if (!flag) {
                showMessage(R.string.there_is_special_char);
                result = -1;
            }
        }
        return result;
    }

    private void updateStep3(boolean goBack) {
        // Going back from step 2 only resets the step-3 marker; going forward sends the create
        // request.
        if (goBack) {
            step3Text.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.third_step_not_finish), null, null);
            step3Text.setTextColor(getResources().getColor(R.color.create_gray));
        } else {
            submitCreate();
        }
    }

    private void submitCreate() {
        AppLog.debug(this, "doCreateFamily");
        // Disabling the buttons blocks further submit, back and photo taps while the request is
        // pending; this method does not enable them again.
        showLoadingDialog();
        disableButtons();
        // Line breaks are stripped from both fields before sending, although validation ran on the
        // unstripped text.
        String name = StringUtils.trimLineBreaks(nameEdit.getText().toString());
        String describe = StringUtils.trimLineBreaks(describeEdit.getText().toString());
        // The response goes to CreateFamilyCallback, which receives this activity.
        familyService.createFamilyAsync(name, describe, new CreateFamilyCallback(this));
    }

    void uploadPhoto(String picPath) {
        AppLog.debug(this, "doUploadPhoto");
        disableButtons();
        // Uploads the file at picPath as the icon of the family held in the family field.
        familyService.uploadFamilyIconAsync(family.getID(), new File(picPath), new CreateFamilyErrorCallback(this));
    }

    final void loadFamilyInfo() {
        AppLog.debug(this, "doGetFamilyInfo");
        CreateFamilyActivity.this.disableButtons();
        familyService.getFamilyAllAsync(new CreateFamilySuccessCallback(this));
    }

    final void loadFamilyMembers() {
        AppLog.debug(this, "doGetFamilyMember");
        // Does nothing when the session has no family, so in that case the buttons are left as
        // they were.
        if (UserSession.CurrentUser.getFamily() != null) {
            CreateFamilyActivity.this.disableButtons();
            familyService.getFamilyByIdAsync(UserSession.CurrentUser.getFamily().getID(), new FinishActivityCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cf_back:
                onBackPressed();
                break;
            // The main button and the step-3 button both advance; the step-2 button hides the soft
            // keyboard first.
            case R.id.btn_cf:
            case R.id.btn_cf_3:
                moveStep(false);
                break;
            case R.id.btn_cf_2:
                hideKeyboard(v);
                moveStep(false);
                break;
            case R.id.btn_cf_photo:
                // The picker is built on first use and reused after that.
                if (photoPicker == null) {
                    photoPicker = new PhotoPickerDialog(CreateFamilyActivity.this);
                }
                photoPicker.showPicker();
                break;
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(this, "requestCode " + requestCode + ",  resultCode " + resultCode);
        // A result can arrive before any photo tap, so the picker is created here if needed;
        // getPhotoUri and cropPhoto below depend on it.
        if (photoPicker == null) {
            photoPicker = new PhotoPickerDialog(CreateFamilyActivity.this);
        }
        try {
            // Only RESULT_OK is handled; any other result code is ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // 19001：相册选图，19002：拍照，19003：裁剪完成
                    if (requestCode == PhotoPickerDialog.REQUEST_GALLERY) {
                        if (data != null) {
                            // The gallery path comes from the filepath extra; if that extra is
                            // missing, new File throws, and the outer catch swallows the
                            // exception.
                            String path = data.getStringExtra("filepath");
                            Uri uri = Uri.fromFile(new File(path));
                            // Gallery and camera images are both sent to cropPhoto with the
                            // arguments 540 and 600.
                            photoPicker.cropPhoto(uri, 540, 600);
                        }
                    }else if(requestCode == PhotoPickerDialog.REQUEST_CAMERA){
                        Uri uri = photoPicker.getPhotoUri();
                        photoPicker.cropPhoto(uri, 540, 600);
                    }
                    else if (requestCode == PhotoPickerDialog.REQUEST_CROP) {
                        // The cropped image's Uri is kept in photoUri, and the image is shown only
                        // if that Uri names an existing regular file.
                        photoUri = photoPicker.getPhotoUri();
                        if (photoUri != null && photoUri.getPath() != null) {
                            File thumbFile = new File(photoUri.getPath());
                            if (thumbFile.exists() && thumbFile.isFile()) {
                                try {
                                    // The image is decoded at a sample size matched to the
                                    // button's current size; failures, including OutOfMemoryError,
                                    // are caught, so a bad image leaves the old picture in place.
                                    Bitmap galleryPic = BitmapLoader.decodeSampledFile(thumbFile.getPath(), photoButton.getWidth(), photoButton.getHeight());
                                    photoButton.setImageBitmap(galleryPic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } 

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用提交、返回和头像按钮
     */
    private void disableButtons(){
        // Only these three buttons are toggled, and enableButtons reverses exactly these three
        // calls.
        submitButton.setClickable(false);
        backButton.setClickable(false);
        photoButton.setClickable(false);
    }

    /**
     * 启用提交、返回和头像按钮
     */
    final void enableButtons() {
        submitButton.setClickable(true);
        backButton.setClickable(true);
        photoButton.setClickable(true);
    }
}
