/*
 * Shows one train's stop-by-stop schedule in a list. The train's key comes from the launching
 * intent's "url" extra, and the rows come from a local route cache when it holds that key, or from
 * a server download when it does not. onCreate builds the views first, then creates the data
 * helpers, installs an adapter over a one-row placeholder list, and either reads the cache or
 * starts a FetcherAsyncTask. The task reports back through the FetcherListener callbacks. On
 * success the whole response is written into the cache and this train's entries are read back out
 * of it, so the list is filled from the cache on both paths.
 */
package com.belrabex.bdrailway.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.plist.PropertyListFormatException;
import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomScheduleListAdapter;
import com.belrabex.bdrailway.modelclass.ScheduleDetail;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.ApiUtility;
import com.belrabex.bdrailway.utility.DataUtility;
import com.belrabex.bdrailway.utility.Utility;
import com.belrabex.cache.RouteCache;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.SAXException;

public class ScheduleDetailFragment extends FragmentActivity implements FetcherListener, Constants, View.OnClickListener {
	
	/**
	 * Read from the intent's "url" extra and used as the lookup key for both the off-day text and
	 * the cached schedule.
	 */
	private String trainKey;
	/**
	 * Shared with the adapter, so the list is changed in place and then the adapter is notified;
	 * it is never replaced.
	 */
	private ArrayList<ScheduleDetail> scheduleArray;
	private CustomScheduleListAdapter customListAdapter;
	
	private AlertDialog alertDialog;
	private FetcherAsyncTask asyncFetcher;
	
	private Button refreshScheduleBtn;
	private LinearLayout offDayTextViewContainerLayout;
	
	private TextView offDayTV;
	private DataUtility dataUtility;
	private RouteCache routeCache;
	/**
	 * Static, so one count is shared by every instance of this screen in the process;
	 * showAlertForFailures reads and raises it.
	 */
	private static int errorCount;

	
	
	/**
	 * Creating the main layout of the fragment 
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_detail_fragment);
		// Must run before the data setup, which writes to offDayTV and, on a cache hit, shows
		// offDayTextViewContainerLayout.
		setupLayout();
		setupListViewAndDataSource();
	}


	/**
	 * Setting up the Listview's data source
	 */
	private void setupListViewAndDataSource() {
		// Each failure here is only logged and setup carries on.
		try {
			dataUtility = new DataUtility();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PropertyListFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		routeCache = new RouteCache( getApplicationContext() );
		
		ListView schedule_listView = (ListView) findViewById(R.id.scheduleDetail_listView);
		scheduleArray = new ArrayList<ScheduleDetail>();
		// A placeholder row keeps the list from being empty until real data replaces it.
		String defVal = "00:00";
		ScheduleDetail defaultSchedule = new ScheduleDetail(defVal, defVal, "No Station");
		scheduleArray.add(defaultSchedule);

		customListAdapter = new CustomScheduleListAdapter(this, R.layout.schedule_listview_cell, scheduleArray);
		schedule_listView.setAdapter(customListAdapter);
		
		// The launching intent must carry extras holding a "url" string.
		trainKey = getIntent().getExtras().getString("url");
		
		try {
			offDayTV.setText( dataUtility.getOffDayofTrainWithKey( trainKey ) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A cache hit skips the network; the refresh button can still force a download.
		if ( routeCache.doesDataExistsForKey( trainKey, this ) ) {
			JSONArray scheduleDataArray = routeCache.getScheduleDetailOfTrain( trainKey, this );
			populateResultArray( scheduleDataArray );
		}
		else {
			fetchScheduleData();
		}
	}

	/**
	 * Setting up the whole layout for the Schedule detail fragment
	 */
	private void setupLayout() {
		Utility.setActionBarColor(this);
		
		refreshScheduleBtn = (Button)this.findViewById(R.id.schedule_refreshScheduleBtn);
		refreshScheduleBtn.setOnClickListener( this );
		
		LinearLayout header_linearLayout = (LinearLayout) findViewById(R.id.header_schedule_detail_frag);
		header_linearLayout.setAlpha(0.8F);
		
		offDayTV = (TextView) findViewById(R.id.scheduleDetail_OffdayTV);
		
		offDayTextViewContainerLayout = (LinearLayout) findViewById(R.id.scheduleDetail_offdayContainerLayout);
		offDayTextViewContainerLayout.setAlpha(0.8F);
		// Stays hidden until schedule data is loaded, when populateResultArray or onFinishFetcher
		// makes it visible.
		offDayTextViewContainerLayout.setVisibility( View.INVISIBLE );
	}

	private void populateResultArray(JSONArray scheduleDataArray) {
		// Clearing first removes the placeholder row. If an entry fails to parse, the rows added
		// so far stay and the adapter is notified of them.
		scheduleArray.clear();
		
		offDayTextViewContainerLayout.setVisibility( View.VISIBLE );
		
		try {
			for (int i = 0; i < scheduleDataArray.length(); i++) {
				JSONObject tempObject = scheduleDataArray.getJSONObject(i);
				ScheduleDetail newSchedule = new ScheduleDetail(tempObject);
				scheduleArray.add(newSchedule);
			}

			customListAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
			customListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetching all train schedule data from the server;
	 * the result is handled in onFinishFetcher
	 */
	private void fetchScheduleData() {
		// The response is passed whole to the cache, and only then is this train's part read out
		// in onFinishFetcher.
		asyncFetcher = new FetcherAsyncTask( this, this, null, ApiUtility.getAllTrainScheduleURL(), FetcherAsyncTask.GET );
		asyncFetcher.execute();
	}

	
	/**
	 * Canceling asyncTask if it's already set
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ( asyncFetcher != null ) {
			asyncFetcher.cancel( );
			alertDialog.cancel();
		}
	}


	@Override
	public void onStartFetcher() {
		// Created once and reused for later refreshes. Touches outside it do not dismiss it while
		// a download runs.
		if ( alertDialog == null )
			alertDialog = (AlertDialog) Utility.getProgressDialog(this, "Downloading Schedule", "Please wait...");
		
		alertDialog.setCanceledOnTouchOutside( false );
		alertDialog.show();
	}


	@Override
	public void onFinishFetcher(int statusCode, String responseString) {
		alertDialog.cancel();
		offDayTextViewContainerLayout.setVisibility( View.VISIBLE );
		
		// Only a top-level JSON object updates the cache. Other values, such as an array, leave
		// the list as it is. Malformed text throws JSONException and leads to the failure alert.
		JSONTokener jsonTokener = new JSONTokener(responseString);
		try {
			Object jsonRsp = jsonTokener.nextValue();
			if ( jsonRsp instanceof JSONObject ) {
				routeCache.updateCacheWithResponseString( responseString, this );
				
				JSONArray scheduleDataArray = routeCache.getScheduleDetailOfTrain( trainKey, this );
				// If the cache has no entries for this train, the current rows stay, either the
				// placeholder or earlier data.
				if ( scheduleDataArray.length() > 0 ) {
					populateResultArray( scheduleDataArray );
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showAlertForFailures();
		}
	}


	private void showAlertForFailures() {
		//setup an alert indicator
		if ( errorCount++ < 3 ) {
			Utility.saveLoginStatus( this, false );
			Utility.showError(this, "Error", "Service is temporariliy unavailable please try again");
		}else {
			Utility.showLoginRequestAlert( this );
		}
	}


	@Override
	public void onErrorFetcher(Exception e) {
		// Assumes onStartFetcher already created the dialog.
		alertDialog.dismiss();
		//setup an alert indicator
		
		showAlertForFailures( );
	}


	@Override
	public void onNoInternetConnection() {
		alertDialog.dismiss();
		Utility.showError(this, "No Internet", "Please turn on your internet connection");
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both must be set; the dialog exists only once a fetch has started.
		if ( asyncFetcher != null && alertDialog != null ) {
			asyncFetcher.cancel( );
			alertDialog.dismiss();
		}
	}


	@Override
	public void onClick(View view) {
		// The refresh button always downloads, even when the cache already holds this train.
		if (view.getId() == R.id.schedule_refreshScheduleBtn) {
			fetchScheduleData();
		}
	}
}
