/*
 * Starts DataUploader the first time a broadcast arrives while Utility reports an internet
 * connection. The static flag limits this to once per process, and later broadcasts only log.
 */
package com.belrabex.bdrailway.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrabex.bdrailway.utility.Utility;

public class NetAvailableBrdReciver extends BroadcastReceiver{
	private static boolean notificationReceived = false;
	@Override
	public void onReceive(Context bContext, Intent bIntent) {
		Log.d("BackgroundDataService", "onRecived Called");
		if(!notificationReceived && Utility.isNetworkConnectedtoInternet(bContext)){
			startSendingData(bContext);
			notificationReceived = true;
		}
	}
	public void startSendingData(Context ctx){
		// start the upload service

        ctx.startService(new Intent(ctx, DataUploader.class));
	}
}
