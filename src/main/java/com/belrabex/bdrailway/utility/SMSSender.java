/*
 * Sends a text message through the default SmsManager, checking first that the given activity
 * holds the send permission.
 */
package com.belrabex.bdrailway.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;

import com.belrabex.bdrailway.railwayinterface.Constants;

/**
 * Sends a text message. Without the SMS permission it asks for it instead, and nothing is sent.
 */
public class SMSSender implements Constants {
	private Activity activity;

	public SMSSender(Activity activity) {
		this.activity = activity;
	}

	public void sendSMS(String phoneNumber, String message) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS)
				!= PackageManager.PERMISSION_GRANTED) {
			// Send and receive are asked for in one prompt, and the result goes back to the
			// activity under ALL_SMS_PERMISSION_REQUEST.
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS },
					ALL_SMS_PERMISSION_REQUEST);
			// The message is not kept, so once the permission is granted the caller must call
			// sendSMS again to send it.
			return;
		}
		SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
	}
}
