/*
 * Shows and edits the current user's gender, birthday, height, weight and area. Each field row
 * opens a picker popup built with the BaseInfoHandler, and the popup's choice comes back as a
 * handler message; currentField records which row was opened, so that a message code shared by
 * several fields can be routed. applyPickerResult turns the picked value into the model's format
 * and compares it with the text on screen. On a change it updates the user and the session's
 * member record, then sends an asynchronous update, after which message 105 redraws the texts and
 * message 106 shows a failure toast. Going back tells the caller whether the gender changed.
 */
package com.syvovio.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopup;
import com.syvovio.activity.widget.other.datepicker.RollPickerPopup;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的资料页面
 *
 */
public class MyBaseInfoActivity extends NetworkActivity implements OnClickListener {

    @ViewId(id = R.id.backBtn)
    private ImageButton backBtn;
    @ViewId(id = R.id.sexBtn)
    private TextView sexText;
    @ViewId(id = R.id.birthdayBtn)
    private TextView birthdayText;
    @ViewId(id = R.id.tallBtn)
    private TextView tallText;
    @ViewId(id = R.id.weightBtn)
    private TextView weightText;
    @ViewId(id = R.id.addressBtn)
    private TextView addressText;


    @ViewId(id = R.id.sex_linearlayout)
    private LinearLayout sexLayout;
    @ViewId(id = R.id.birthday_linearlayout)
    private LinearLayout birthdayLayout;
    @ViewId(id = R.id.tall_linearlayout)
    private LinearLayout tallLayout;
    @ViewId(id = R.id.weight_linearlayout)
    private LinearLayout weightLayout;
    @ViewId(id = R.id.address_linearlayout)
    private LinearLayout addressLayout;


    private DatePickerPopup birthdayPicker;
    private String maleLabel;
    private String femaleLabel;

    private User user;
    private FamilyMemberInfo memberInfo;

    /**
     * Area tree passed to the area picker; it is empty after initViews and is filled by
     * AreaDataLoader in initPickerData.
     */
    private ArrayList<HashMap<String, Object>> areaData;

    private RollPickerPopup areaPicker;

    /**
     * 基本资料是否有修改
     */
    private boolean infoChanged = false;
    /**
     * Set once a gender change is applied and not reset in this class; it is returned to the
     * caller as "sex_change" only when the user has no photo URL.
     */
    private boolean genderChanged = false;

    /**
     * Receives every picker result and update outcome on the thread that created the activity. Its
     * message codes are separate from the request codes of applyPickerResult: message 101 is a
     * birthday, while request code 101 is a weight.
     */
    BaseInfoHandler handler = new BaseInfoHandler();
    //定义弹出列表中显示的所有身高数据,cm为身高单位
    private ArrayList<String> heightOptions = new ArrayList<>();
    //定义弹出列表中显示的所有体重整数数据
    private ArrayList<String> weightOptions = new ArrayList<>();
    //定义弹出列表中显示的所有体重小数数据
    private ArrayList<String> weightDecimals = new ArrayList<>();
    //标识当前拉动选择列表是那个
    private EditField currentField = EditField.Gender;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        // initViews must run first because it loads the user and the gender labels that
        // showUserInfo reads.
        initViews();
        showUserInfo();
        initPickerData();
    }

    private void initViews() {
        backBtn.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        tallLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);


        user = UserSession.CurrentUser.getUser();
        memberInfo = UserSession.CurrentUser.getMember(String
                .valueOf(user.getID()));
        maleLabel = getResources().getString(R.string.man);
        femaleLabel = getResources().getString(R.string.women);

        areaData = new ArrayList<>();
    }

    private void showUserInfo() {
        if (user != null) {
            if (user.isGender()) {
                sexText.setText(maleLabel);
            } else {
                sexText.setText(femaleLabel);
            }


            if (user.getBirthDay() != null) {
                String birthDay = DateFormatUtil.formatDate(user.getBirthDay(),
                        "yyyy-MM-dd");
                birthdayText.setText(birthDay);
            }

            // Numbers are shown with String.valueOf, for example 170.0 and 65.5; applyPickerResult
            // and refreshUserInfo compare against this same form.
            tallText.setText(String.valueOf(user.getHeight()));
            weightText.setText(String.valueOf(user.getWeight()));

            // The literal string "null" is treated like a missing area and leaves the text as laid
            // out.
            if (user.getArea() != null && !"null".equals(user.getArea())) {
                addressText.setText(user.getArea());
            }

        }
    }

    /**
     * 加载地区，身高，体重的数据
     */
    private void initPickerData() {
        areaData = new AreaDataLoader().getAreaList();
        //设置身高的弹出列表数据
        for (int i = 140; i <= 220; i++) {
            // Gives 81 entries, from "140.0 cm" to "220.0 cm"; each has a three-digit integer
            // part, which the fixed cut in applyPickerResult depends on.
            heightOptions.add(Integer.toString(i) + ".0 cm");
        }
        //设置体重弹出列表中的整数数据
        for (int i = 25; i <= 150; i++) {
            weightOptions.add(Integer.toString(i));
        }
        //设置体重弹出列表中的小数数据
        StringBuffer weightBuffer = new StringBuffer(". kg");
        // Inserts each digit after the point and then deletes it, so the buffer is back to ". kg"
        // for the next pass; the ten entries run from ".0 kg" to ".9 kg".
        for (int i = 0; i <= 9; i++) {
            weightDecimals.add(weightBuffer.insert(1, Integer.toString(i)).toString());
            weightBuffer.deleteCharAt(1);
        }
    }

    private String genderLabel(boolean gender) {
        String msg = null;
        // Returns the male label for true and the female label otherwise; the second test is
        // always true when reached, so the result is never null.
        if (gender) {
            msg = maleLabel;
        } else if (!gender) {
            msg = femaleLabel;
        }
        return msg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.sex_linearlayout:
                // Failures while building or showing a picker are printed and swallowed, so the
                // screen stays open.
                try {
                    // currentField must be set before the popup opens, because its result arrives
                    // as message 108, which height also uses, and is routed by this value.
                    currentField = EditField.Gender;
                    //显示性别
                    String[] genders = {maleLabel, femaleLabel};
                    RollPickerPopup picker = new RollPickerPopup(this, handler, genders, genderLabel(user.isGender()));
                    picker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.birthday_linearlayout:
                try {
                    // The date popup is built once and then reused with the current birthday;
                    // currentField is left alone because birthday results arrive on their own
                    // message code, 101.
                    if (birthdayPicker == null) {
                        birthdayPicker = new DatePickerPopup(this, handler,
                                null, null, user.getBirthDay(),
                                1);
                    } else {
                        birthdayPicker.setDate(user
                                .getBirthDay());
                    }
                    birthdayPicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tall_linearlayout:
                try {
                    // The default label, such as "170.0 cm" for 170.0, has the same form as the
                    // heightOptions entries only for whole heights from 140 to 220.
                    currentField = EditField.Tall;
                    //显示身高
                    new RollPickerPopup(this, handler, heightOptions, Double.toString(user.getHeight()) + " cm").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.weight_linearlayout:
                try {
                    currentField = EditField.Weight;
                    //根据用户体重设置默认初始位置
                    String weight = Double.toString(user.getWeight());
                    String[] defaultSelected = weight.split("\\.");
                    Log.e("baseinfo", weight + "-----------" + Integer.toString(defaultSelected.length));
                    defaultSelected[1] = (new StringBuffer(defaultSelected[1])).insert(0, ".").append(" kg").toString();
                    RollPickerPopup picker = new RollPickerPopup(this, handler, weightOptions, weightDecimals, defaultSelected);
                    picker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.address_linearlayout:
                try {

                    currentField = EditField.Area;
                    // Keys the area picker uses to read each HashMap entry of areaData.
                    String[] mapKey = {"sBelongCode", "sName", "sCode", "iCityId"};
                    // With no stored area the picker gets no default; otherwise "A-B" is split
                    // into {"A", "B"} to give the default selection for each column.
                    if (user.getArea() == null || user.getArea().length() < 1) {
                        areaPicker = new RollPickerPopup(this, handler, areaData, (String[]) null, mapKey);
                    } else {
                        String[] defaultSelect = user.getArea().split("-");
                        areaPicker = new RollPickerPopup(this, handler, areaData, defaultSelect, mapKey);
                    }
                    areaPicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 100 and 101 are applied here; a missing "content" extra becomes the
        // string "null" through String.valueOf.
        if (resultCode == RESULT_OK) {
            String userInfo = String.valueOf(data
                    .getCharSequenceExtra("content"));
            switch (requestCode) {
                case 100:
                    applyPickerResult(100, userInfo);
                    break;
                case 101:
                    applyPickerResult(101, userInfo);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 100身高，101体重，102性别，103生日，104地区
     */
    private void applyPickerResult(int requestCode, String userInfo) {
        Log.i("MyBaseInfoActivity", "baseInfoUpdate---userInfo="
                + userInfo);
        // userInfo is an index into heightOptions: "30" selects "170.0 cm", and delete(5, 8) drops
        // " cm" to leave "170.0" for comparison with the on-screen text. A non-numeric or
        // out-of-range index throws.
        if (requestCode == 100) {
            String h = heightOptions.get(Integer.valueOf(userInfo));
            String height = new StringBuffer(h).delete(5, 8).toString();

            if (!tallText
                    .getText()
                    .toString()
                    .equals(height)) {
                user.setHeight(Double
                        .valueOf(height));
                infoChanged = true;
            }
        } else if (requestCode == 101) {
            StringBuffer w = new StringBuffer(userInfo);
            // The joined picker values are cut to a plain number: "65.5 kg" (length 7) is cut at 4
            // to give "65.5", and "105.5 kg" (length 8) is cut at 5 to give "105.5".
            int length = userInfo.length();
            w = length == 7 ? w.delete(4, length) : w.delete(5, length);

            if (!weightText.getText().toString().equals(w.toString())) {
                user.setWeight(Double.valueOf(w.toString()));
                infoChanged = true;
            }
        } else if (requestCode == 103) {
            // The text is compared in yyyy-MM-dd form; if parsing fails, the birthday stays as it
            // was, but the change flag is still set, so an update is still sent.
            if (birthdayText.getText() != null
                    && (!birthdayText.getText().toString().equals(userInfo))) {
                Date birth = DateFormatUtil
                        .parseDate(userInfo, "yyyy-MM-dd");
                if (birth != null) {
                    user.setBirthDay(birth);
                }
                infoChanged = true;
            }
        } else if (requestCode == 104) {
            // userInfo is the joined "A-B" area built in the handler's 110 case.
            if (addressText.getText() != null
                    && (!addressText.getText().toString().equals(userInfo))) {
                user.setArea(userInfo);
                infoChanged = true;
            }
        } else if (requestCode == 102) {
            // userInfo is a list index, 0 for the male label and 1 for the female label, matched
            // against getGenderIndex of the current text. An index other than 0 or 1 changes no
            // gender but still sets both flags, and non-numeric input throws.
            if (sexText != null && getGenderIndex(sexText.getText().toString()) != Integer.parseInt(userInfo)) {
                switch (Integer.parseInt(userInfo)) {
                    case 0:
                        user.setGender(true);
                        break;
                    case 1:
                        user.setGender(false);
                        break;
                }
                genderChanged = true;
                infoChanged = true;
            }
        }

        // The user object is changed before the request is sent, and the 106 path does not roll it
        // back; clearing the flag makes each pick count as a change on its own.
        if (infoChanged) {
            if (memberInfo != null) {
                memberInfo.setUserInfo(user);
            }
            updateUserInfo(user);
            infoChanged = false;
        }
    }

    private void updateUserInfo(User user) {
        // 获取账户api
        AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(
                ServerType.CHCARE_ACCOUNT_SERVER);
        // The loading dialog goes up before the call, and a synchronous throw is turned into
        // message 106 so that the failure toast is shown.
        showLoadingDialog();
        try {
            // 更新用户信息的异步请求
            accountApi.updateUserInfoAsync(user, new BaseInfoResponseHandler(this));
        } catch (Exception e) {
            AppLog.debug("MyBaseInfoActivity",
                    "e.getMessage()" + e.getMessage());
            handler.sendEmptyMessage(106);
        }

    }

    private int getGenderIndex(String gender) {
        return gender.equals(maleLabel) ? 0 : 1;
    }

    // 更新用户信息
    private void refreshUserInfo() {
        // Runs on message 105 and rewrites each text only when it differs from the model, using
        // the same formats as showUserInfo; a null area leaves its text alone.
        if (user != null) {
            if (user.isGender()) {
                if (!maleLabel.equals(sexText.getText()
                        .toString())) {
                    sexText.setText(maleLabel);
                }
            } else {
                if (!femaleLabel.equals(sexText
                        .getText().toString())) {
                    sexText.setText(femaleLabel);
                }
            }

            if (user.getBirthDay() != null) {
                String birthDay = DateFormatUtil.formatDate(
                        user.getBirthDay(), "yyyy-MM-dd");
                if (!birthDay.equals(birthdayText.getText()
                        .toString())) {
                    birthdayText.setText(birthDay);
                }
            }
            if (!String.valueOf(user.getHeight()).equals(
                    tallText.getText().toString())) {
                tallText.setText(String
                        .valueOf(user.getHeight()));
            }
            if (!String.valueOf(user.getWeight()).equals(
                    weightText.getText().toString())) {
                weightText.setText(String
                        .valueOf(user.getWeight()));
            }

            if (user.getArea() != null
                    && !user.getArea().equals(
                    addressText.getText().toString())) {
                addressText.setText(user.getArea());
            }
        }
    }

    private void showToast(String notice) {
        Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {

        Intent data = new Intent();
        // With no photo URL the result carries "sex_change"; otherwise it is a bare RESULT_OK with
        // no data.
        if (user.getPhotoUrl() == null) {
            data.putExtra("sex_change", genderChanged);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }

    class BaseInfoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 105: {
                    Log.i("MyBaseInfoActivity", "UPDATE_USER_INFO_SUCCESS");
                    refreshUserInfo();
                    break;
                }
                case 106: {
                    Log.i("MyBaseInfoActivity", "UPDATE_USER_INFO_FAILED");
                    showToast(getResources().getString(
                            R.string.update_failed));
                    break;
                }
                // 生日选择结果
                case 101: {
                    // msg.obj is a Date; it is formatted as yyyy-MM-dd and applied with request
                    // code 103.
                    Object birthday = msg.obj;
                    Log.e("birthday", "birthday is" + birthday);
                    if (null != birthday) {
                        try {
                            applyPickerResult(103, DateFormatUtil
                                    .formatDate((Date) birthday, "yyyy-MM-dd"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.error(this, e.getMessage());
                        }
                    }
                    break;
                }
                // 性别、身高选择结果
                case 108: {
                    Object object = msg.obj;
                    // Message 108 carries a single-column pick; currentField decides whether it is
                    // a gender index or a height index.
                    if (object != null && currentField == EditField.Gender) {
                        String p = object.toString();
                        applyPickerResult(102, p);
                    }
                    if (object != null && currentField == EditField.Tall) {
                        String height = object.toString();
                        applyPickerResult(100, height);
                    }
                    break;
                }
                // 地区、体重选择结果
                case 110: {
                    Object object = msg.obj;
                    if (object != null && currentField == EditField.Area) {
                        // Message 110 carries two column values: area parts are joined as "A-B",
                        // and weight parts are concatenated, such as "65" + ".5 kg".
                        String[] area = (String[]) object;
                        String newArea = area[0] + "-" + area[1];
                        applyPickerResult(104, newArea);
                        String[] eArea = areaPicker.getSelectedValues(2);
                        Log.e("baseInfo", eArea[0] + "--" + eArea[1]);
                    }
                    if (object != null && currentField == EditField.Weight) {
                        String[] newWeights = (String[]) object;
                        String weight = newWeights[0] + newWeights[1];
                        applyPickerResult(101, weight);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records which single-column or two-column picker was opened last; birthday has no entry
     * because its result has its own message code.
     */
    public enum EditField {
        Gender,
        Tall,
        Weight,
        Area
    }
}
