/*
 * Intent service whose onHandleIntent and FetcherListener callbacks are all empty, so a delivered
 * intent is consumed without any network request or change of state.
 */
package com.belrabex.bdrailway.network;

import android.app.IntentService;
import android.content.Intent;

import com.belrabex.bdrailway.railwayinterface.FetcherListener;

public class TrainScheduleIntentService extends IntentService implements FetcherListener{
	FetcherAsyncTask asyncTask = null;
	public TrainScheduleIntentService() {
		super("");
	}

	public TrainScheduleIntentService(String name) {
		super(name);
	}

	@Override
	public void onErrorFetcher(Exception e) {
		
	}

	@Override
	public void onFinishFetcher(int responseCode, String responseMessage) {
		
	}

	@Override
	public void onNoInternetConnection() {
		
	}

	@Override
	public void onStartFetcher() {
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}

}
