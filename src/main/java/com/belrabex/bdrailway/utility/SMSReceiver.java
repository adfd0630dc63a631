package com.belrabex.bdrailway.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belrabex.bdrailway.miscellenious.SmsNotify;
import com.belrabex.bdrailway.railwayinterface.Constants;

/**
 * Receives incoming SMS. A reply from the train tracking number opens SmsNotify with its text;
 * other messages are left alone.
 */
public class SMSReceiver extends BroadcastReceiver implements Constants {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) return;
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) return;

		// A long reply arrives in several parts, which are joined in order.
		StringBuilder smsBody = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
			if (TRAIN_TRACK_SMS_NUMBER.equals(smsMessage.getOriginatingAddress())) {
				smsBody.append(smsMessage.getMessageBody());
			}
		}

		if (smsBody.length() > 0) {
			Intent notifyIntent = new Intent(context, SmsNotify.class);
			notifyIntent.putExtra("smscontent", smsBody.toString());
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notifyIntent);
		}
	}
}
