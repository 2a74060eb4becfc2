/*
 * Shows phone contacts from the base picker screen and lets the user invite one by SMS to join the
 * current family. onCreate10 prepares a broadcast PendingIntent for SMS sending and registers an
 * SMSReceiver, which onDestroy unregisters, so these two calls pair over the activity's life. Each
 * row shows a name, a number and an invite label that depends on the contact's state. Tapping a
 * row opens a confirmation dialog whose OK button passes the number, family ID and position to
 * InviteSmsListener.
 */
package com.syvovio.activity.family;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.mhome.broadcast.receiver.SMSReceiver;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.widget.activity.ContactPickerActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

/**
 * 短信邀请手机联系人
 */
public class ContactActivity extends ContactPickerActivity {

    /**
     * Broadcast PendingIntent built in onCreate10 around the send-result action for SMS sends.
     */
    PendingIntent sendSmsIntent;
    PendingIntent deliveryIntent;
    BroadcastReceiver smsReceiver = new SMSReceiver();

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        // 初始化 PendingIntent
        Intent intent = new Intent("cn.syvovio.mhome.send_sms_send");
        // With request code 0 and flags 0, a later call with an equal intent returns the existing
        // PendingIntent rather than a new one.
        sendSmsIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent,
                0);
        // The receiver object is created once at field initialisation, so this call and the
        // unregister in onDestroy refer to the same instance.
        registerReceiver(smsReceiver, new IntentFilter(SMSReceiver.ACTION_SMS_SEND));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    protected View bindItemView(int position, View convertView, ContactPickerActivity.Contact contact) {
        // When the list hands back a recycled row, its holder is reused, which avoids inflating
        // the layout and calling findViewById again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this).inflate(R.layout.item_contact, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.inviteView = (TextView) convertView.findViewById(R.id.sms_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(contact.name);
        holder.numberView.setText(contact.number);

        // 1：已邀请，0：未邀请
        if (contact.state == 1) {
            holder.inviteView.setText(R.string.has_invite);
            holder.inviteView.setTextColor(getResources().getColor(R.color.txt_item_gray));
        } else if (contact.state == 0) {
            holder.inviteView.setText(R.string.sms_invite);
            holder.inviteView.setTextColor(getResources().getColor(R.color.title_back));
        }
        return convertView;
    }

    @Override
    public void onContactSelected(int position, Contact contact) {
        Family family = UserSession.CurrentUser.getFamily();
        // A null family or a family ID of 0 ends the tap silently, because there is no family to
        // invite into.
        if (family == null || family.getID() == 0) {
            return;
        }
        // The contact is looked up again from the adapter by position, and the contact argument is
        // not used.
        Contact c = this.getAdapter().getContact(position);
        showInviteDialog(c.number, family.getID(), position);
    }

    /**
     *
     * @param number 邀请的手机号码
     * @param familyID 发出邀请的家庭ID
     * @param position 邀请的联系人在列表中的位置
     */
    private void showInviteDialog(String number, int familyID, int position) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this, com.syvovio.mhomeo.R.style.AlertDialogTheme);
        // The OK listener receives the builder and the row position as well as the number and
        // family ID; Cancel is set without a listener.
        builder.setTitle(R.string.sms_invite).setMessage(R.string.sms_invite_dialog_msg)
                .setPositiveButton(R.string.ok_queren, new InviteSmsListener(this, number, familyID, builder, position))
                .setNegativeButton(R.string.cancel_quxiao).show();
    }

    private class ViewHolder {
        TextView nameView;
        TextView numberView;
        TextView inviteView;
    }
}
