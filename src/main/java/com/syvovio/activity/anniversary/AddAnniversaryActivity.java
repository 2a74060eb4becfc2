/*
 * Edits one family date record, either a new one or an existing one passed in as a FamilyDateView,
 * and hands it back to the caller as an activity result. onCreate10 reads the mode from the "type"
 * extra (11 adds, 10 modifies) and seeds date, userID, type and remindIndex. setupViews then
 * builds the reminder choices and wires the clicks. The two popups share one PickerHandler, which
 * updates date and remindIndex. The done button packs these into a new FamilyDateView and
 * finishes. A result is set only for an add, or for a modify whose date, reminder or manual name
 * changed; otherwise the caller sees the default cancelled result.
 */
package com.syvovio.activity.anniversary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopup;
import com.syvovio.activity.widget.other.datepicker.RollPickerPopup;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加纪念日
 */
public class AddAnniversaryActivity extends NetworkActivity implements
        View.OnClickListener {
    @ViewId(id = R.id.txt_add_anni)
    private TextView m_txtAddAnni;
    @ViewId(id = R.id.edit_name)
    private EditText m_edtNamer;
    @ViewId(id = R.id.txt_time)
    private Button m_txtTime;
    @ViewId(id = R.id.btn_remind_time)
    private Button m_btnRemindTime;

    /**
     * Owner of the date. It stays -1 in add mode unless the caller passes a userID extra.
     */
    private int userID = -1;

    private RollPickerPopup remindPicker;
    private DatePickerPopup picker;
    /**
     * Index into remindItems and remindValues. It defaults to 0, one day ahead.
     */
    private int remindIndex = 0;

    /**
     * Parallel arrays built in setupViews: a label and its number of days ahead. Index 5 holds
     * -10000, which means no reminder.
     */
    private String[] remindItems;
    private int[] remindValues;

    private PickerHandler pickerHandler;

    // 纪念日类型
    private byte type = 0;

    /**
     * Intent extras, kept because setupViews, onClick and isChanged read the mode and the original
     * record again.
     */
    private Bundle bundle;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        bundle = this.getIntent().getExtras();
        // 11 opens the screen to add a date and 10 to modify the one in the dateView extra. With
        // any other value the fields keep their defaults.
        int bType = bundle.getInt("type");
        if (bType == 11) {
            m_txtAddAnni.setText(R.string.add_anniversary);
            userID = bundle.getInt("userID", -1);
            type = (byte) bundle.getInt("anniType");
        } else if (bType == 10) {
            m_txtAddAnni.setText(R.string.modify_anniversary);
            FamilyDateView dateView = (FamilyDateView) bundle.getSerializable("dateView");

            if (dateView != null) {
                date = dateView.getDate();
                userID = dateView.getUID();
                type = dateView.getType();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                m_txtTime.setText(sdf.format(date));
                // The stored offset is in seconds before the date, and null or 1 maps to index 5
                // (no reminder). For example 3 * 86400 = 259200 selects index 1, three days ahead.
                // An offset matching none of these leaves remindIndex at 0.
                if (dateView.getOffset() == null || dateView.getOffset() == 1) {
                    remindIndex = 5;
                } else if (dateView.getOffset() == 1 * 24 * 60 * 60) {
                    remindIndex = 0;
                } else if (dateView.getOffset() == 3 * 24 * 60 * 60) {
                    remindIndex = 1;
                } else if (dateView.getOffset() == 7 * 24 * 60 * 60) {
                    remindIndex = 2;
                } else if (dateView.getOffset() == 15 * 24 * 60 * 60) {
                    remindIndex = 3;
                } else if (dateView.getOffset() == 0) {
                    remindIndex = 4;
                }
            }
        }
        setupViews();
    }

    private void setupViews() {
        // A preset name is shown. Outside modify mode it is also locked, so only the date and
        // reminder can be chosen.
        String anniName = bundle.getString("name");
        if (anniName != null) {
            m_edtNamer.setText(anniName);
            int intentFlag = bundle.getInt("type");
            if (intentFlag != 10) {
                m_edtNamer.setEnabled(false);
            }
        }

        remindItems = new String[6];
        remindItems[0] = getResources().getString(R.string.in_advance_several_day, 1);
        remindItems[1] = getResources().getString(R.string.in_advance_several_day, 3);
        remindItems[2] = getResources().getString(R.string.in_advance_several_day, 7);
        remindItems[3] = getResources().getString(R.string.in_advance_several_day, 15);
        remindItems[4] = getResources().getString(R.string.remind_right_day);
        remindItems[5] = getResources().getString(R.string.dont_remind);

        remindValues = new int[6];
        remindValues[0] = 1;
        remindValues[1] = 3;
        remindValues[2] = 7;
        remindValues[3] = 15;
        remindValues[4] = 0;
        // -10000 marks no reminder. onClick turns it into a null offset instead of multiplying it
        // out.
        remindValues[5] = -10000;

        AppLog.debug(this, "mOffsetIndex       " + remindIndex);
        m_btnRemindTime.setText(remindItems[remindIndex]);

        m_txtTime.setOnClickListener(this);
        m_btnRemindTime.setOnClickListener(this);
        findViewById(R.id.btn_back_2_main).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    /**
     * Chosen date. In modify mode it is set from the record, and otherwise only by the date
     * picker. The done button refuses to finish while it is null.
     */
    private Date date;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_2_main:
                finish();
                break;
            case R.id.btn_done:
                String name = m_edtNamer.getText().toString().trim();
                if (name == null || name.length() == 0) {
                    Toast.makeText(this, R.string.toast_add_anni_1, Toast.LENGTH_SHORT).show();
                } else {
                    if (date == null) {
                        Toast.makeText(this, R.string.toast_add_anni_2, Toast.LENGTH_SHORT).show();
                    } else {
                        FamilyDateView result = new FamilyDateView();
                        try {
                            result.setDate(date);
                            result.setName(name);
                            // Days become seconds: index 3 gives 15 * 24 * 60 * 60 = 1296000,
                            // index 4 gives 0 (on the day), and index 5 gives null.
                            result.setOffset(remindValues[remindIndex] == -10000 ?
                                    null : remindValues[remindIndex] * 24 * 60 * 60);
                            result.setUID(userID);
                            result.setFID(UserSession.CurrentUser.getFamily().getID());
                            result.setType(type);
                            // In modify mode the returned record keeps the ID of the record being
                            // edited.
                            if (bundle.getInt("type") == 10) {
                                FamilyDateView old = (FamilyDateView) bundle.getSerializable("dateView");
                                result.setID(old.getID());
                            }

                            // modify date
                            if (bundle.getInt("type") == 11 ||
                                    isChanged(result)) {
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("dateView", result);
                                Intent intent = new Intent();
                                intent.putExtras(mBundle);
                                setResult(RESULT_OK, intent);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached whether or not the try block threw.
                        finish();
                    }
                }
                break;
            case R.id.txt_time:
                // Only one popup is shown at a time, so the other one is dismissed first.
                if (remindPicker != null && remindPicker.isShowing())
                    remindPicker.dismiss();
                // The date popup is built once and reused, seeded with the current date when there
                // is one. The handler's case 101 is where a picked Date is stored.
                if (picker == null) {
                    if (pickerHandler == null) {
                        pickerHandler = new PickerHandler();
                    }
                    picker = new DatePickerPopup(this, pickerHandler, null,
                            null, null, 1);
                    if (date != null) {
                        picker.setDate(date);
                    }
                }
                picker.show();
                break;
            case R.id.btn_remind_time:
                // Closes the soft keyboard the name field may have opened before the reminder list
                // appears.
                hideKeyboard(v);
                if (picker != null && picker.isShowing())
                    picker.dismiss();
                if (remindPicker == null) {
                    if (pickerHandler == null) {
                        pickerHandler = new PickerHandler();
                    }
                    remindPicker = new RollPickerPopup(this, pickerHandler, remindItems, remindItems[remindIndex]);
                }
                remindPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * The view must be attached to a window, since its token identifies the window whose keyboard
     * is hidden.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //判断是否编辑过纪念日
    private boolean isChanged(FamilyDateView dateView) {
        // Only valid in modify mode, since it reads the original from the dateView extra. The name
        // counts only for manually added dates (type 2), and the date is compared by equals. The
        // offset is compared null-aware, so null against 0 is a change. Type and owner are not
        // compared.
        boolean result = false;
        FamilyDateView original = (FamilyDateView) bundle.getSerializable("dateView");
        if ((original.getType() == 2 && !original.getName().equals(dateView.getName()))
                || !original.getDate().equals(dateView.getDate()) ||
                (original.getOffset() == null && dateView.getOffset() != null) ||
                (original.getOffset() != null && dateView.getOffset() == null) ||
                (original.getOffset() != null && dateView.getOffset() != null &&
                        !original.getOffset().equals(dateView.getOffset())))
            return true;
        return result;
    }

    /**
     * Created in onClick, so it is bound to the UI thread's looper and may update the views
     * directly.
     */
    private class PickerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    if (msg.obj != null) {
                        // 101 carries the picked Date. A null obj leaves the current date
                        // unchanged.
                        date = (Date) msg.obj;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        m_txtTime.setText(sdf.format(date));
                    }
                    break;
                case 108:
                    // 108 carries the chosen list index as an Integer, which is used directly to
                    // index remindItems.
                    remindIndex = (Integer) msg.obj;
                    m_btnRemindTime.setText(remindItems[remindIndex]);
                    break;
                default:
                    break;
            }
        }
    }
}
