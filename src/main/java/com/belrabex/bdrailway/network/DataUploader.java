/*
 * Background service that uploads the stored SMS text of one tracked train per intent.
 * onHandleIntent takes the first key from Utility.getTrainTrackerKeySet whose preference value is
 * non-empty, posts it as JSON through FetcherAsyncTask and remembers the key in a static field.
 * onFinishFetcher then removes that key from tracking only when the response code is 200. Keys
 * with empty content are skipped and stay in the set.
 */
package com.belrabex.bdrailway.network;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DataUploader extends IntentService implements Constants, FetcherListener {
	/**
	 * Static, so a second intent handled before the first callback arrives overwrites the key that
	 * a later success removes.
	 */
	private static String currentTrainKey = null;
	private FetcherAsyncTask fetcherAsyncTask;

	public DataUploader(String name) {
		super(name);
	}
	
	public DataUploader() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("DataUploader", "onHandledIntent");
		SharedPreferences trainTrackerDataPref = getSharedPreferences("com.bdrailway.sharedpref",
				Context.MODE_PRIVATE);

		Set<String> trainTrackerKeySet = Utility.getTrainTrackerKeySet(getApplicationContext());
		if (trainTrackerKeySet.size() > 0) {
			List<NameValuePair> nameValuePairs;
			// upload only the first tracked train that has stored content
			for (String trainKey : trainTrackerKeySet) {
				String smsContent = trainTrackerDataPref.getString(trainKey, "");
				if(smsContent.length() <=0) continue;
				Log.d("DataUploader.java","Inside While Loop");
				// Uses the current time when no timestamp was stored under key + "created_at".
				String createdAt = trainTrackerDataPref.getString(
						trainKey + "created_at",
						Utility.getTimeInSQLFormat());
				currentTrainKey = trainKey;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("train_key",
						trainKey));
				nameValuePairs.add(new BasicNameValuePair("sms_content",
						smsContent));
				nameValuePairs.add(new BasicNameValuePair("created_at",
						Utility.getTimeInSQLFormat()));
				// Both pairs are named created_at, and the JSON built by ApiCaller keeps the later
				// one, the stored time.
				nameValuePairs.add(new BasicNameValuePair("created_at",
						createdAt));
				// A Service is not an Activity, so the Context constructor is chosen and no
				// progress bar is touched.
				fetcherAsyncTask = new FetcherAsyncTask(this, this,
						nameValuePairs,
						"https://api.mongolab.com/api/1/databases/bdrailwayapi/collections/track_data?apiKey=YOUR_API_KEY",
						FetcherAsyncTask.POST);
				fetcherAsyncTask.execute();
				// Only one upload is started per intent, so the remaining keys wait for a later
				// intent.
				break;
			}

		}
	}


	@Override
	public void onFinishFetcher(int responseCode, String responseMessage) {
		Log.d("DataUploading", "Response Code " + responseCode + " Response message " + responseMessage);
		if(responseCode == FetcherAsyncTask.SUCCESS_RESPONSE_CODE){
			Utility.removeTrainKeyForTracking(currentTrainKey, getApplicationContext());
		}
	}

	/**
	 * Errors and lack of connection leave the key tracked for a later upload.
	 */
	@Override
	public void onErrorFetcher(Exception e) {

	}

	@Override
	public void onNoInternetConnection() {

	}
	@Override
	public void onStartFetcher() {
		Log.d("DataUploading", "Data uploading started");
	}
}
