/*
 * Add-device panel that opens a full-screen popup where the user types or picks a phone number and
 * sends it a text message to bind it. setActivity must be called first: it stores the
 * GoWhereActivity that the popup, contact picker and SMS rely on, and only then makes the add
 * button clickable. The send button checks the number against the 13, 15 and 18 prefixes, then
 * sends the SMS or shows a failure toast, and closes the popup either way.
 */
package com.syvovio.activity.where;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionPhoneAddView extends LinearLayout implements View.OnClickListener{

    @ViewId(id=R.id.btn_add_device)
    private Button addButton;

    private TextView contactsView;
    private EditText phoneEdit;
    private GoWhereActivity activity;
    private Context context;
    private FuncDeviceView hintView;
    PopupWindow popupWindow;

    public FunctionPhoneAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.context=context;
            LayoutInflater.from(context).inflate(R.layout.add_function_phone, this,true);
            // Looked up by hand from the layout just inflated with this view as parent.
            addButton = (Button) findViewById(R.id.btn_add_device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(GoWhereActivity activity){
        this.activity=activity;
        addButton.setOnClickListener(this);
    }

    /*
     * 显示添加对话框
     */
    private void showAddDialog() {
        try {
            Context context=getContext();

            //解析布局
            View view=LayoutInflater.from(context).inflate(R.layout.dialog_add_device, null);
            // Each call builds a new popup view, so phoneEdit and contactsView always point at the
            // latest dialog.
            View clos=view.findViewById(R.id.btn_close_addDialog);
            clos.setOnClickListener(new FunctionPhoneAddClickListener(this));

            phoneEdit=(EditText) view.findViewById(R.id.edit_device_telenumber);
            phoneEdit.setOnClickListener(this);

            contactsView=(TextView) view.findViewById(R.id.btn_contacts);
            contactsView.setOnClickListener(this);

            Button btnSend=(Button) view.findViewById(R.id.btn_send_message);
            btnSend.setOnClickListener(this);
            //dialog
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
            popupWindow.setFocusable(true);
            // Anchored to the activity's R.id.parent view, centered and shifted 20 pixels down. It
            // is made focusable so the edit field can take input.
            popupWindow.showAtLocation((View) activity.findViewById(R.id.parent), Gravity.CENTER, 0, 20);
            popupWindow.update();
            view.setOnKeyListener(new FunctionPhoneAddKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_add_device:
            // hintView is checked for null because nothing here assigns it.
            if (hintView!=null && hintView.getVisibility() == View.VISIBLE) {
                hintView.setVisibility(View.GONE);
            }
            showAddDialog();
            break;
        case R.id.btn_contacts:
            getContacts();
            break;
        case R.id.btn_send_message:
            if(checkPhoneNumber()){
                sendSms();
            }else{
                CoordinateConverter2.showToast(context, R.string.send_failed);
            }
            // The popup closes after both a send and a failed check, so a wrong number means
            // reopening the dialog.
            if (null!=popupWindow) {
                popupWindow.dismiss();
            }
            break;
        default:
            break;
        }
    }

    /*
     * 选取联系人
     */
    private void getContacts() {
        try {
            Intent intent = new Intent(getContext(), ContactPickActivity.class);
            // Launched through the activity with request 10811, so the picked contact arrives in
            // the activity's onActivityResult, not here.
            activity.launchForResult(intent, 10811);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查输入的号码
    private boolean checkPhoneNumber() {
        String input=phoneEdit.getText().toString();
        return isValidPhone(input);
    }

    public boolean isValidPhone(String phone) {
        // Matches the whole string against 11 digits starting 13, 15 or 18: "13812345678" passes,
        // while "17012345678" and "+8613812345678" fail.
        String expression="^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
        Pattern p= Pattern.compile(expression);
        Matcher matcher =p.matcher(phone);
        boolean isMatch=matcher.matches();
        return isMatch;
    }
    /*
     * 发送短信给电话本绑定
     */
    private void sendSms() {
        Intent sendIntent = new Intent("cn.syvovio.mhome.send_sms_send");
        // The sent-status broadcast carries this action, and no delivery intent is passed.
        PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);
        String telnumber=phoneEdit.getText().toString();
        SmsManager smsManager = SmsManager.getDefault();
        // The message body is the string resource bd, and the destination is the raw field text
        // that the caller has already checked.
        smsManager.sendTextMessage(telnumber, null, getResources().getString(R.string.bd), pi, null);
    }

    /**
     * 填充号码并检查其是否有效
     * 
     * @return 号码是否有效
     */
    public boolean fillPhoneNumber(String telnumber) {
        boolean flag = false;
        // phoneEdit exists only after showAddDialog has run. Null input returns false and leaves
        // the field as it is.
        if (telnumber != null) {
            phoneEdit.setText(telnumber);
            if (checkPhoneNumber()) {
                flag = true;
            }
        }
        return flag;
    }

}
