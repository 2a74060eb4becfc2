/*
 * Click handler that sends an invitation SMS to one phone number from ContactActivity: the
 * sms_invite_text resource formatted with the invite ID goes out through the default SmsManager
 * with the activity's sent and delivery intents, then the dialog closes and the list row at the
 * given position is set to state 1.
 */
package com.syvovio.activity.family;

import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;

class InviteSmsListener implements OnClickListener {
    InviteSmsListener(ContactActivity activity,
            String phone, int cmd, AlertDialogBuilder dialog, int position) {
        this.activity = activity;
        this.phone = phone;
        this.inviteId = cmd;
        this.dialog = dialog;
        this.position = position;
    }

    final ContactActivity activity;

    final String phone;

    final int inviteId;

    final AlertDialogBuilder dialog;

    final int position;

    @Override
    public void onClick(View v) {
        // 获取默认的发短信对象
        SmsManager smsManager = SmsManager.getDefault();
        String destinationAddress = phone;
        // A null service-center address makes SmsManager use the default one.
        String scAddress = null;
        String text = activity.getResources().getString(R.string.sms_invite_text, inviteId);
        // 立即发送短信
        smsManager.sendTextMessage(
                destinationAddress, scAddress, text,
                activity.sendSmsIntent, activity.deliveryIntent);

        dialog.dismiss();
        // 加入发送状态
        activity.getAdapter().setItemState(position, 1);
    }
}
