/*
 * Wraps an Android AsyncTask that performs one GET or POST through ApiCaller and reports to a
 * FetcherListener. onPreExecute calls onStartFetcher and, for Activity-backed fetchers, shows the
 * indeterminate progress bar. doInBackground checks network availability, runs the request and
 * stores the status and body in fields. onPostExecute then picks a listener callback from those
 * fields. The inner task is created once per instance, so each fetcher can execute only once.
 */
package com.belrabex.bdrailway.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.Utility;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class FetcherAsyncTask {

	// the application activity instance
	public Activity activity;
	// context of the object
	private Context ctx;
	// URL to process
	public String urlString;
	// listner instance that will reply
	public FetcherListener listener;
	public List<NameValuePair> nameValuePairs;
	private boolean errorOccuredOnFetcher = false;
	public static String NONETWORK = "No Network";
	/**
	 * GET is 1 and POST is 0; any other type sends nothing and ends as an error in doInBackground.
	 */
	public static int GET = 1;
	public static int POST = 0;
	public static int SUCCESS_RESPONSE_CODE = 200;

	int type = -1;

	private String tag = null;

	/**
	 * Constructs a new async fetcher
	 * 
	 * @param activity
	 *            the app activity
	 * @param fl
	 *            the fetcher listener
	 * @param nameValuePairs
	 *            the name value pair to send with the request
	 * @param urlString
	 *            the url string
	 * @param type
	 *            the type of the request; {@link #POST} or {@link #GET}
	 */
	public FetcherAsyncTask(Activity activity, FetcherListener fl,
			List<NameValuePair> nameValuePairs, String urlString, int type) {
		this.activity = activity;
		this.listener = fl;
		this.nameValuePairs = nameValuePairs;
		this.urlString = urlString;
		this.type = type;
		this.setTag(null);
	}
	public FetcherAsyncTask(Activity activity, FetcherListener fl,
			List<NameValuePair> nameValuePairs, String urlString, int type, String tag) {
		this.activity = activity;
		this.listener = fl;
		this.nameValuePairs = nameValuePairs;
		this.urlString = urlString;
		this.type = type;
		this.setTag(tag);
	}
	
	/**
	 * Same as previous with a main context instead
	 * 
	 * @param mainactivity
	 * @param fl
	 * @param nameValuePairs
	 * @param urlString
	 * @param type
	 */
	public FetcherAsyncTask(Context mainactivity, FetcherListener fl,
			List<NameValuePair> nameValuePairs, String urlString, int type) {
		this.ctx = mainactivity;
		this.listener = fl;
		this.nameValuePairs = nameValuePairs;
		this.urlString = urlString;
		this.type = type;
		this.setTag(null);
	}
	public FetcherAsyncTask(Context mainactivity, FetcherListener fl,
			List<NameValuePair> nameValuePairs, String urlString, int type, String tag) {
		this.ctx = mainactivity;
		this.listener = fl;
		this.nameValuePairs = nameValuePairs;
		this.urlString = urlString;
		this.type = type;
		this.setTag(tag);
	}
	
	private String httpResponseStr = null;
	/**
	 * Stays 0 when no request completes.
	 */
	private int responseCode;
	AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {		

		@Override
		protected Void doInBackground(Void... params) {
			// With a null URL nothing is fetched, so onPostExecute sees a null body.
			if (urlString == null)
				return null;
			Log.d("FetcherAsyncTask doInBackdrop", urlString);
			if (isCancelled()) {
				if(activity!=null) activity.setProgressBarIndeterminateVisibility(false);
				return null;
			}
				// Without a network, the body stays null and the error flag stays false, which
				// onPostExecute reports as no connection.
				if (Utility.isNetworkAvailable()) {
					try {
						ApiCaller apiCaller;
						if(activity == null) apiCaller = new ApiCaller(ctx);
						else apiCaller = new ApiCaller(activity);
						HttpResponse response = null;
						if (type == POST) {
							response = apiCaller.sendJsonPostRequest(urlString,
									nameValuePairs);
						} else if (type == GET) {
							response = apiCaller.getRequest(urlString);
						}
						// With a type other than POST or GET, response is still null here, and the
						// resulting exception is caught below as an error.
						responseCode = response.getStatusLine().getStatusCode();
						httpResponseStr = Utility.getResponseString(response);
						Log.d("qs url", httpResponseStr);
					} catch (Exception e) {
						errorOccuredOnFetcher = true;
						Log.d("qs url", "Error while fetching");
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d("post", "postEnter");
			if(activity!=null) activity.setProgressBarIndeterminateVisibility(false);
			// This branch runs only for Activity-backed fetchers. A Context-backed fetcher falls
			// to the else branch and receives onFinishFetcher even with a null body and a code of
			// 0. onErrorFetcher always receives null rather than the caught exception.
			if (httpResponseStr == null && activity != null) {
				if (errorOccuredOnFetcher)
					listener.onErrorFetcher(null);
				else
					listener.onNoInternetConnection();
			} else {
				
				// A 401 status produces no callback at all.
				if(responseCode != 401)
					listener.onFinishFetcher(responseCode, httpResponseStr);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStartFetcher();
			if(activity!=null) activity.setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onCancelled() {
			Log.d("post", "cancelled");
			if(activity!=null) activity.setProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * Called to execute fetcher
	 */
	public void execute() {
		// AsyncTask throws IllegalStateException if this is called a second time.
		asyncTask.execute();
	}

	public AsyncTask.Status asynchstatus() {
		return asyncTask.getStatus();
	}

	/**
	 * Called to cancel fetcher
	 */
	public void cancel() {
		// After cancel, onCancelled runs instead of onPostExecute, so the listener gets no finish
		// or error callback.
		asyncTask.cancel(true);
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

}
