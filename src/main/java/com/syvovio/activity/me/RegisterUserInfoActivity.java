/*
 * Profile setup screen for the current session user, where height, weight, nickname, gender,
 * birthday, area and avatar can be filled in before going on to the main screen. Text fields go
 * through TextInputActivity and come back in onActivityResult with request codes 100, 101 and 105.
 * Birthday and area come from popups that post messages to MessageHandler, which forwards them as
 * input indexes 103 and 104. Each accepted change passes through applyInputResult or setGender,
 * which write the shared User object and set modified. The avatar goes from gallery or camera to a
 * crop and then an upload.
 */
package com.syvovio.activity.me;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.FormItem;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.activity.widget.activity.TextInputActivity;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopup;
import com.syvovio.activity.widget.other.datepicker.RollPickerPopup;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RegisterUserInfoActivity extends NetworkActivity implements View.OnClickListener {
    @ViewId(id = R.id.nickBtn)
    private Button nickButton;
    @ViewId(id = R.id.img_check_boy)
    private ImageButton boyButton;
    @ViewId(id = R.id.img_check_girl)
    private ImageButton girlButton;
    @ViewId(id = R.id.birthdayBtn)
    private Button birthdayButton;
    @ViewId(id = R.id.tallBtn)
    private Button tallButton;
    @ViewId(id = R.id.weightBtn)
    private Button weightButton;
    @ViewId(id = R.id.addressBtn)
    private Button addressButton;
    @ViewId(id = R.id.tall_FrameLayout)
    private FrameLayout tallLayout;
    @ViewId(id = R.id.weight_FrameLayout)
    private FrameLayout weightLayout;
    @ViewId(id = R.id.btn_init_skip)
    private Button skipButton;
    @ViewId(id = R.id.btn_init_save)
    private Button saveButton;
    @ViewId(id = R.id.unit_tall)
    private TextView tallUnitView;
    @ViewId(id = R.id.unit_weight)
    private TextView weightUnitView;

    @ViewId(id = R.id.face)
    ImageView faceView;

    private DatePickerPopup birthdayPicker;
    private PhotoPickerDialog avatarPopup;

    /**
     * Taken from UserSession in bindListeners; every edit writes straight into this object, which
     * is what gets sent on save or skip.
     */
    User user;
    /**
     * Set by any accepted edit; it only decides whether Save sends the update or shows the
     * nothing-added message.
     */
    private boolean modified = false;

    /**
     * Receives picker results: what 101 carries a birthday Date and what 110 carries a two-string
     * area choice.
     */
    private MessageHandler handler = new MessageHandler();

    private AccountApi accountService;

    private Bitmap avatarBitmap;
    /**
     * 选择地区的数据
     */
    private ArrayList<HashMap<String, Object>> areaList;

    /**
     * The account API is fetched once, when the activity object is built, before onCreate10 runs.
     */
    public RegisterUserInfoActivity() {
        accountService = (AccountApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_ACCOUNT_SERVER);
    }

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        // Loads the area list before the listeners are bound, so the address picker gets the
        // loader's list, possibly empty, rather than null.
        loadAreaData();
        bindListeners();
    }

    private void bindListeners() {
        faceView.setOnClickListener(this);
        nickButton.setOnClickListener(this);
        birthdayButton.setOnClickListener(this);
        tallButton.setOnClickListener(this);
        weightButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        tallLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        boyButton.setOnClickListener(this);

        // The birthday picker, setGender, applyInputResult and both save paths all use this
        // object.
        user = UserSession.CurrentUser.getUser();
    }

    private void loadAreaData() {
        // Opening the database, and copying it from the assets on first run, happens synchronously
        // in this call.
        AreaDataLoader loader = new AreaDataLoader();
        areaList = loader.getAreaList();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.face:
                    // The photo picker is created on the first tap and reused; onActivityResult
                    // uses it for the camera and crop steps.
                    if (avatarPopup == null) {
                        avatarPopup = new PhotoPickerDialog(this);
                    }
                    avatarPopup.showPicker();
                    break;
                case R.id.birthdayBtn:
                    // Created once with the user's birthday; later taps reset it to the current
                    // value, which includes any earlier pick.
                    if (birthdayPicker == null) {
                        birthdayPicker = new DatePickerPopup(this, handler, null,
                                null, user.getBirthDay(), 1);
                    } else {
                        birthdayPicker.setDate(user.getBirthDay());
                    }
                    birthdayPicker.show();
                    break;

                case R.id.tall_FrameLayout:
                case R.id.tallBtn:
                    // Request code 100 marks height, 101 weight and 105 nickname in
                    // onActivityResult; the current button text becomes the starting value.
                    startTextInput(R.string.tall, R.string.unit_tall, tallButton.getText().toString(),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 100);
                    break;

                case R.id.weight_FrameLayout:
                case R.id.weightBtn:
                    startTextInput(R.string.weight, R.string.unit_weight, weightButton.getText().toString(),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 101);
                    break;
                case R.id.addressBtn:
                    // Rows are shown by these map keys from AreaDataLoader; the popup answers
                    // through the handler with message 110.
                    String[] labels = { "sBelongCode", "sName" };
                    RollPickerPopup pick = new RollPickerPopup(this, handler, areaList, null, labels);
                    pick.show();
                    break;
                case R.id.nickBtn:
                    // The nickname has no unit label, shown as -1, and passes -1 as its input
                    // type.
                    startTextInput(R.string.modify_nick, -1, nickButton.getText().toString(),
                            -1, 105);
                    break;
                case R.id.img_check_boy:
                    setGender(true);
                    break;
                case R.id.img_check_girl:
                    setGender(false);
                    break;
                case R.id.btn_init_save:
                    // Save sends the update only after an edit and then resets the flag; without
                    // an edit it shows a hint. Either way the main screen opens at once, without
                    // waiting for the reply.
                    if (modified) {
                        saveUserInfo(user);
                        modified = false;
                    } else {
                        showToast(getResources().getString(R.string.not_add_personal_info));
                    }
                    openActivity(R.string.activity_id_main);
                    break;
                case R.id.btn_init_skip:
                    // Skip sends the user as edited so far, whatever the value of modified.
                    saveUserInfo(user);
                    openActivity(R.string.activity_id_main);
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the async update with ModifyUserInfoResponseHandler; an exception while starting it
     * is only printed.
     */
    private void saveUserInfo(User user) {
        try {
            accountService.updateUserInfoAsync(user, new ModifyUserInfoResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到编辑页面
     * 
     * @param title
     *            标题
     * @param summary
     *            提示
     * @param content
     *            原内容
     * @param type
     *            输入类型
     * @param code
     *            请求SEQ
     */
    private void startTextInput(int title, int summary, String content, int type,
            int code) {
        // The fields map as follows: text is the old value, end the title string, start the
        // summary string (-1 for none) and index the input type; length is fixed at 1000 and
        // maxLength at 0.
        Intent intent = new Intent(this, TextInputActivity.class);
        FormItem formItem = new FormItem();
        formItem.setText(content);
        formItem.setEnd(title);
        formItem.setStart(summary);
        formItem.setLength(1000);
        formItem.setMaxLength(0);
        formItem.setIndex(type);
        intent.putExtra("TextInputBean", formItem);
        launchForResult(intent, code);
    }

    /**
     * 设置性别
     * 
     * @param boy
     *            true男,false女
     */
    private void setGender(boolean boy) {
        // Swaps the checked drawable between the two buttons, so exactly one shows as selected.
        if (boy) {
            boyButton.setBackgroundResource(R.drawable.gender_checked);
            girlButton.setBackgroundResource(R.drawable.gender_unchecked);

        } else {
            girlButton.setBackgroundResource(R.drawable.gender_checked);
            boyButton.setBackgroundResource(R.drawable.gender_unchecked);
        }
        user.setGender(boy);
        modified = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; super is called in every case.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 105 || requestCode == 100
                        || requestCode == 101 || requestCode == 104) {
                    // TextInputActivity returns the new text in the content extra.
                    String content = String.valueOf(data.getCharSequenceExtra("content"));
                    applyInputResult(requestCode, content);
                } else if (requestCode == PhotoPickerDialog.REQUEST_GALLERY) {
                    String file = data.getStringExtra("filepath");
                    Uri uri = Uri.fromFile(new File(file));
                    avatarPopup.cropPhoto(uri, 180, 180);
                } else if (requestCode == PhotoPickerDialog.REQUEST_CAMERA) {
                    Uri uri = avatarPopup.getPhotoUri();
                    avatarPopup.cropPhoto(uri, 180, 180);
                } else if (requestCode == PhotoPickerDialog.REQUEST_CROP) {
                    // After cropping, the image is read back from the picker's URI, decoded by
                    // BitmapLoader.decodeSampledFile with a 180 by 180 target, uploaded, and the
                    // file deleted.
                    Uri uri = avatarPopup.getPhotoUri();
                    File file = new File(uri.getPath());
                    avatarBitmap = BitmapLoader.decodeSampledFile(file.getPath(), 180, 180);
                    uploadAvatar(avatarBitmap);
                    deleteFile(file);
                }
            } catch (Exception e) {
                // Any exception, such as a non-numeric height or weight rejected by
                // Double.valueOf, is logged and leaves the fields as they were.
                e.printStackTrace();
                AppLog.error("RegisterUserInfoActivity", e.getMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteFile(File file) {
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap at quality 100, as PNG when it has an alpha channel and as JPEG
     * otherwise, and uploads the bytes under a matching xx.png or xx.jpg name with
     * UploadPhotoResponseHandler.
     */
    public void uploadAvatar(Bitmap photoBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            showLoadingDialog();
            Bitmap.CompressFormat type = photoBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            photoBitmap.compress(type, 100, stream);
            ByteArrayInputStream input = new ByteArrayInputStream(stream.toByteArray());
            accountService.uploadUserPhotoAsync(
                    input,
                    "xx." + (photoBitmap.hasAlpha() ? "png" : "jpg"),
                    new UploadPhotoResponseHandler(this, photoBitmap));
        } catch (Exception e) {
            e.printStackTrace();
            // The loading dialog shown above is closed here only when starting the upload throws.
            dismissLoadingDialog();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 更新输入结果到文本
     * 
     * @param index
     *            输入索引
     * @param content
     *            输入内容
     */
    private void applyInputResult(int index, String content) {
        // Each branch updates only when the text differs from the button, so confirming an
        // unchanged value does not set modified. Index 100 is height and 101 is weight, both
        // parsed with Double.valueOf before anything is written.
        if (index == 100) {
            if (!tallButton.getText().toString().equals(content)) {
                user.setHeight(Double.valueOf(content));
                tallButton.setText(content);
                tallUnitView.setVisibility(View.VISIBLE);
                modified = true;
            }
        } else if (index == 101) {
            if (!weightButton.getText().toString().equals(content)) {
                user.setWeight(Double.valueOf(content));
                weightButton.setText(content);
                weightUnitView.setVisibility(View.VISIBLE);
                modified = true;
            }
        } else if (index == 103) {
            // The birthday text must parse in the form yyyy-MM-dd for the user and the button to
            // change.
            if (birthdayButton.getText() != null && !birthdayButton.getText().toString().equals(content)) {
                Date bithday = DateFormatUtil.parseDate(content, "yyyy-MM-dd");
                if (bithday != null) {
                    user.setBirthDay(bithday);
                    birthdayButton.setText(content);
                }
                modified = true;
            }
        } else if (index == 104) {
            // The area is stored as the joined text built in MessageHandler.
            if (addressButton.getText() != null && !addressButton.getText().toString().equals(content)) {
                user.setArea(content);
                addressButton.setText(content);
                modified = true;
            }
        } else if (index == 105) {
            if (nickButton.getText() != null && !nickButton.getText().toString().equals(content)) {
                user.setNickName(content);
                nickButton.setText(content);
                modified = true;
            }
        }
    }

    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * The birthday arrives as message 101, which is separate from request code 101, used for
     * weight in onActivityResult.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Object obj = null;
            String[] rs = null;
            switch (msg.what) {
                case 101:
                    obj = msg.obj;
                    Log.e("birthday", "birthday is" + obj);
                    if (obj != null) {
                        try {
                            // The Date is formatted as yyyy-MM-dd and passed as index 103, which
                            // parses it back for the user.
                            applyInputResult(103,
                                    DateFormatUtil.formatDate((Date) obj, "yyyy-MM-dd"));
                        } catch (Exception e) {
                            AppLog.error(this, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                case 110:
                    obj = msg.obj;
                    if (obj != null) {
                        rs = (String[]) obj;
                        // The first two picked strings are joined with a hyphen, so picks A and B
                        // give A-B, which is stored as the area through index 104.
                        String city = rs[0] + "-" + rs[1];
                        applyInputResult(104, city);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
