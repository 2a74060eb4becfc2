package cn.syvovio.mhome.broadcast.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syvovio.mhomeo.R;

/**
 * Receives the "cn.syvovio.mhome.send_sms_send" broadcast of an invitation SMS and tells whether
 * it was sent.
 */
public class SMSReceiver extends BroadcastReceiver {

	public static final String ACTION_SMS_SEND = "cn.syvovio.mhome.send_sms_send";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_SMS_SEND.equals(intent.getAction())) {
			Toast.makeText(context, getResultCode() == Activity.RESULT_OK ? R.string.sms_send_ok
					: R.string.sms_send_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
