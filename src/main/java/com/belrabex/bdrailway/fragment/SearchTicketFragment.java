/*
 * Runs a ticket-search screen as an activity where the user picks, in order, a from station, a to
 * station, a train and a class from offline data, then a date and passenger counts. Every list
 * choice goes through one shared flow: onClick loads a key-to-name map from DataUtility,
 * parseHashMap copies it into sorted lists, showAlertDialog lists the names, and onItemClick
 * writes the chosen key and name into the shared Favourite. Changing an earlier choice clears
 * every later one through the reset chain. A search builds a URL from the Favourite and dateString
 * and hands it to FetcherAsyncTask, whose callbacks show progress, the result or an error.
 */
package com.belrabex.bdrailway.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.plist.PropertyListFormatException;
import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomAlertDialogeAdapter;
import com.belrabex.bdrailway.modelclass.Favourite;
import com.belrabex.bdrailway.modelclass.SearchResult;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.SAXException;

public class SearchTicketFragment extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,Constants, DatePickerDialog.OnDateSetListener,FetcherListener{

	/**
	 * Which picker is open, as one of the SELECTING_ codes from Constants; onItemClick and
	 * setPickerValue branch on it, so it must be set before the dialog is shown.
	 */
	private int currentTask;
	private Button selectFromBtn,selectToBtn,selectTrainBtn,selectClassBtn,selectDateBtn,setAdultCountBtn,setChildCountBtn,searchTicketBtn,
	picker0,picker1,picker2,picker3,picker4;
	private DataUtility offlineData;
	/**
	 * Key-to-name map behind the list dialog now open; onItemClick maps the chosen name back to
	 * its key through this map.
	 */
	private HashMap<String, String> offlineDataMap;
	/**
	 * Filled by parseHashMap in sorted key order, with hashMapValues in the same order until
	 * showAlertDialog sorts the names.
	 */
	private ArrayList<String> hashMapKeys;
	private ArrayList<String> hashMapValues;
	/**
	 * One handle shared by the list, number-picker, progress and result dialogs; each new dialog
	 * dismisses the previous one, and the fetch callbacks dismiss whatever is stored here.
	 */
	private AlertDialog alertDialog;
	private DatePickerDialog datePickerDialog;
	private Favourite favourite;
	/**
	 * Becomes true only when onDateSet accepts a date, and false again when it rejects one; the
	 * search check requires it.
	 */
	private boolean dateSet= false;
	private String dateString;
	private FetcherAsyncTask asyncFetcher;
	/**
	 * Static, so all instances share it; onCreate sets it back to zero, and showAlertForFailures
	 * uses it to switch from the retry message to the login prompt after three failures.
	 */
	private static int errorCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout inflation failure is only printed, and setupButtons below still runs against
		// the current content view.
		try {
			setContentView(R.layout.search_ticket_frag_layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setupButtons();

		hashMapKeys = new ArrayList<String>();
		hashMapValues = new ArrayList<String>();

		//Might give JSON Exception which needs to be caught
		try {

			// Any of the listed exceptions is printed and creation continues, leaving offlineData
			// unset.
			offlineData = new DataUtility();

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
		} catch (JSONException e) {

			e.printStackTrace();
		}

		favourite = new Favourite();
		Utility.setActionBarColor(this);
		setTitle(getResources().getText(R.string.SEARCH_TICKET_TITLE));
		// A Favourite passed in the intent prefills the buttons, so a saved search can be repeated
		// without picking again.
		Favourite fav = (Favourite) getIntent().getSerializableExtra("favourite_search_list");
		if(fav != null){
			setValuesFromfav(fav);
		}

		errorCount = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops a pending ticket fetch when the screen leaves the foreground so its callbacks do
		// not reach a paused activity.
		if(asyncFetcher!=null){
			asyncFetcher.cancel();
		}
	}

	/**
	 * Copies the passed Favourite into the field and shows its station, train, class and count
	 * labels; the date is not restored, so dateSet stays false until the user picks one.
	 */
	private void setValuesFromfav(Favourite fav){

		favourite = new Favourite(fav);
		selectFromBtn.setText(favourite.fromStationValue);
		selectToBtn.setText(favourite.toStationValue);
		selectTrainBtn.setText(favourite.trainValue);
		selectClassBtn.setText(favourite.classValue);
		setAdultCountBtn.setText(String.valueOf(favourite.adultCount) + " Adult");
		setChildCountBtn.setText(String.valueOf(favourite.childCount) + " Children");		
	}

	/**
	 * Binds the eight form buttons; the number-picker buttons are bound later in showPicker, and
	 * all of them report to this activity's onClick.
	 */
	private void setupButtons(){

		this.selectFromBtn = (Button) findViewById(R.id.searchTicketFrag_selectFromBtn);
		this.selectToBtn = (Button) findViewById(R.id.searchTicketFrag_selectToBtn);
		this.selectTrainBtn = (Button) findViewById(R.id.searchTicketFrag_selectTrainBtn);
		this.selectClassBtn = (Button) findViewById(R.id.searchTicketFrag_selectClassBtn);
		this.selectDateBtn = (Button) findViewById(R.id.searchTicketFrag_selectDateBtn);
		this.setAdultCountBtn = (Button) findViewById(R.id.searchTicketFrag_setAdultCountBtn);
		this.setChildCountBtn = (Button) findViewById(R.id.searchTicketFrag_setChildCountBtn);
		this.searchTicketBtn = (Button) findViewById(R.id.searchTicketFrag_searchTicket);

		selectFromBtn.setOnClickListener(this);
		selectToBtn.setOnClickListener(this);
		selectTrainBtn.setOnClickListener(this);
		selectClassBtn.setOnClickListener(this);
		selectDateBtn.setOnClickListener(this);
		setAdultCountBtn.setOnClickListener(this);
		setChildCountBtn.setOnClickListener(this);
		searchTicketBtn.setOnClickListener(this);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Rewrites the count labels only when the counts are exactly one adult and zero children;
		// any other counts keep the labels already set.
		if(favourite.adultCount == 1 && favourite.childCount == 0){
			setAdultCountBtn.setText(String.valueOf(favourite.adultCount) + " Adult");
			setChildCountBtn.setText(String.valueOf(favourite.childCount) + " Children");
		}

	}

	/**
	 * Clears both lists and refills them by walking the map's keys in ascending order, so each
	 * value sits at the same index as its key, for example keys b then a give keys [a, b] and
	 * values [map(a), map(b)].
	 */
	private void parseHashMap(HashMap<String, String> dataMap){

		hashMapKeys.clear();
		hashMapValues.clear();

		Set<String> keys = dataMap.keySet();
		ArrayList<String> keyList = new ArrayList<String>(keys);

		Collections.sort(keyList);

		for (int i = 0; i < keyList.size(); i++) {

			hashMapKeys.add(keyList.get(i));
			hashMapValues.add(dataMap.get(keyList.get(i)));

			Log.d("Sorted","Key "+keyList.get(i)+" Value "+dataMap.get(keyList.get(i)));

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The search resumes only for LOGIN_REQUEST with an OK result and a true "Login" extra.
		if((requestCode == LOGIN_REQUEST) && resultCode == Activity.RESULT_OK){
			// getExtras() is read without a null check, so the login screen must return an Intent
			// carrying extras.
			if(data.getExtras().getBoolean("Login")){
				//User Has logged in
				//Now Maintain your book ticket flow

				startSearchingTicket();

			}
		}

	}

	/**
	 * Adds "-" and the cached start time to the name of every train that RouteCache holds, so the
	 * list shows "name-time"; put only replaces values of keys already present, so changing the
	 * map inside the keySet loop does not change its structure.
	 */
	private void appendStartingTime(){

		RouteCache routeCache = new RouteCache(getApplicationContext());

		for(String trainNoKey : offlineDataMap.keySet()){

			if(routeCache.doesDataExistsForKey(trainNoKey, this)){
				String value = offlineDataMap.get(trainNoKey) + "-" + 
						routeCache.getStartTimeForTrain(trainNoKey, this);

				offlineDataMap.put(trainNoKey, value);
			}

		}
	}

	@Override
	public void onClick(View view) {

		try{

			// A JSONException thrown in any branch is caught below and printed, and the click then
			// does nothing further.
			switch (view.getId()) {

			case R.id.searchTicketFrag_selectFromBtn:

				Utility.setBackground(selectFromBtn, getResources().getDrawable(R.drawable.selector_button_appearance));

				// The SELECTING_ task codes select the branch in onItemClick and setPickerValue.
				this.currentTask = SELECTING_FROM_STATION;

				// A new from station makes the to station, train and class invalid, so
				// resetToStation clears all three before the list opens.
				resetToStation();

				offlineDataMap = offlineData.getFromStations();

				parseHashMap(offlineDataMap);
				showAlertDialog("SELECT STATION");

				break;

			case R.id.searchTicketFrag_selectToBtn:

				Utility.setBackground(selectToBtn, getResources().getDrawable(R.drawable.selector_button_appearance));

				this.currentTask = SELECTING_TO_STATION;

				//Here we must check if it has data or not
				if(checkIfDataSetForSelectingToStation()){

					// Picking a new to station clears the train and class that depended on the old
					// one.
					resetTrain();

					offlineDataMap = offlineData.getToStationsForFromStation(favourite.fromStationKey);

					parseHashMap(offlineDataMap);
					showAlertDialog("SELECT STATION");		
				}
				else{
					Utility.showError(this, this.getResources().getString(R.string.ERROR_MISSING_INFORMATION), 
							"PLEASE SELECT FROM STATION FIRST");
				}

				break;

			case R.id.searchTicketFrag_selectTrainBtn:

				Utility.setBackground(selectTrainBtn, getResources().getDrawable(R.drawable.selector_button_appearance));

				this.currentTask = SELECTING_TRAIN;

				if(checkIfDataSetForSelectingTrain()){

					resetClass();

					offlineDataMap = offlineData.getTrain(favourite.fromStationKey, favourite.toStationKey);

					// Must run before parseHashMap so the listed names, and the names later
					// matched in onItemClick, already carry the start times.
					appendStartingTime();

					parseHashMap(offlineDataMap);
					showAlertDialog("SELECT TRAIN");
				}
				else{
					Utility.showError(this, this.getResources().getString(R.string.ERROR_MISSING_INFORMATION), 
							"PLEASE SELECT FROM AND TO SATION BEFORE SELECTING TRAIN");				}

				break;

			case R.id.searchTicketFrag_selectClassBtn:

				Utility.setBackground(selectClassBtn, getResources().getDrawable(R.drawable.selector_button_appearance));

				this.currentTask = SELECTING_CLASS;

				if(checkIfDataSetForSelectingClass()){

					offlineDataMap = offlineData.getClass(favourite.fromStationKey,
							favourite.toStationKey, favourite.trainKey);

					parseHashMap(offlineDataMap);
					showAlertDialog("SELECT CLASS");
				}
				else{
					Utility.showError(this, this.getResources().getString(R.string.ERROR_MISSING_INFORMATION), 
							this.getResources().getString(R.string.ERROR_MISSING_INFORMATION_FOR_CLASS));
				}
				break;

			case R.id.searchTicketFrag_selectDateBtn:

				Utility.setBackground(selectDateBtn, getResources().getDrawable(R.drawable.selector_button_appearance));

				this.currentTask = SELECTING_DATE;

				showDatePicker();

				break;

			case R.id.searchTicketFrag_setAdultCountBtn:

				this.currentTask = SELECTING_ADULT_COUNT;
				showPicker();

				break;

			case R.id.searchTicketFrag_setChildCountBtn:

				this.currentTask = SELECTING_CHILD_COUNT;
				showPicker();

				break;

			case R.id.searchTicketFrag_searchTicket:

				// At most four passengers in total: 3 adults and 2 children give 5, which shows
				// the error and stops before any other check.
				if(this.favourite.childCount + this.favourite.adultCount > 4){
					Utility.showError(this, this.getResources().getString(R.string.ERROR_PASSENGER_COUNT), this.getResources().getString(R.string.ERROR_PASSEGNER_COUNT_DETAIL));
					return;
				}

				//Check If all data is set 
				if(checkIfDataSetForSearchingTicket()){

					// Searching requires a valid time and a saved login; without a login, the
					// login alert is shown and the search resumes from onActivityResult.
					if(Utility.isTimeValid(this)){
						
						//Check for login
						if(Utility.getLoginStatus(this)){
							
							startSearchingTicket();
						}
						else{
							Utility.showLoginRequestAlert(this);
						}
						
					}
					else{
						Utility.showTimeIsInvalidAlert(this);
					}
				}
				else{

					Utility.showError(this, this.getResources().getString(R.string.ERROR_MISSING_INFORMATION), 
							"PLEASE SELECT ALL VALUES BEFORE SEARCHING TICKET");
				}

				break;
				
			// These buttons come from the number-picker dialog, and each one's label is its
			// number, so parsing the text gives the count to store.
			case R.id.picker0Btn:
			case R.id.picker1Btn:
			case R.id.picker2Btn:
			case R.id.picker3Btn:
			case R.id.picker4Btn:
			
				setPickerValue( Integer.parseInt( ( (Button) view ).getText().toString() ) );
								
				break;
				
			// The button in the result dialog opens the purchase link from resources in whatever
			// app handles ACTION_VIEW.
			case R.id.ticketStatus_buyTicketBtn:
				
				//GO to link to buy ticket
				Uri uri = Uri.parse(getResources().getString(R.string.TICKET_BUY_LINK));
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			
				break;
			}

		}
		catch(JSONException e){ 
			
			e.printStackTrace();
			
		}
	}

	/**
	 * Saves the Favourite first, so the search is stored even when the time check below blocks the
	 * fetch; the check is repeated here because the login return path in onActivityResult reaches
	 * this method without the click-time check.
	 */
	private void startSearchingTicket(){
		
		String ticketURL = ApiUtility.searchTicketURL( dateString, this.favourite.fromStationKey,
				this.favourite.toStationKey, this.favourite.trainKey,
				this.favourite.classKey, String.valueOf(this.favourite.adultCount),
				String.valueOf(this.favourite.childCount),this );
		
		Utility.saveFavouriteSearch(this, this.favourite);
		
		if (Utility.isTimeValid(this)) {
		
			// The reference is kept so onPause and onBackPressed can cancel the request.
			asyncFetcher = new FetcherAsyncTask(this, this, null,ticketURL, FetcherAsyncTask.GET);
			asyncFetcher.execute();
		}
	}
	
	/**
	 * Stores the picked number in the adult or child count, chosen by currentTask, and then closes
	 * the picker dialog held in alertDialog.
	 */
	private void setPickerValue(int value){
		
		switch (this.currentTask) {
		
		case SELECTING_ADULT_COUNT:
			this.favourite.adultCount = value;
			setAdultCountBtn.setText(String.valueOf(value) + " Adult");
			break;
			
		case SELECTING_CHILD_COUNT:
			this.favourite.childCount = value;
			setChildCountBtn.setText(String.valueOf(value) + " Children");
			break;
		default:
			break;
		}
		
		alertDialog.cancel();
	}

	
	
	/**
	 * The list dialog cannot be closed by touching outside it, so the user must pick an entry,
	 * which makes onItemClick close it.
	 */
	private void showAlertDialog(String title){

		if(this.alertDialog != null){
			this.alertDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();

		LayoutInflater inflater = getLayoutInflater();

		View parentView = inflater.inflate(R.layout.alertdialog_listview_layout, null);

		alertDialog.setView(parentView);

		ListView alertListView = (ListView) parentView.findViewById(R.id.alertdialog_listview);
		alertListView.setOnItemClickListener(this);

		TextView titleTV = (TextView) parentView.findViewById(R.id.alertDialog_titleTextView);
		titleTV.setText(title);
		
		//Before setting up adapter sort the values
		Collections.sort(hashMapValues);

		CustomAlertDialogeAdapter adapter = new CustomAlertDialogeAdapter(this, R.layout.alertdialog_listview_cell, hashMapValues);
		alertListView.setAdapter(adapter);

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}
	
	/**
	 * Fills the result layout from the SearchResult fields and wires its buy button to onClick;
	 * unlike the list dialogs, this one closes on an outside touch.
	 */
	private void showAlertDialogWith(SearchResult searchResult){
		
		if(this.alertDialog != null){
			this.alertDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();

		LayoutInflater inflater = getLayoutInflater();

		View parentView = inflater.inflate(R.layout.search_ticket_result_layout, null);

		alertDialog.setView(parentView);

		alertDialog.setCanceledOnTouchOutside(true);
		
		TextView statusTv = (TextView) parentView.findViewById(R.id.ticketStatusTv);
		TextView trainTv = (TextView) parentView.findViewById(R.id.ticketStatusTrainTv);
		TextView classTv = (TextView) parentView.findViewById(R.id.ticketStatusClassTv);
		TextView dateTv = (TextView) parentView.findViewById(R.id.ticketStatusDateTv);
		TextView fromTv = (TextView) parentView.findViewById(R.id.ticketStatusFromTv);
		TextView toTv = (TextView) parentView.findViewById(R.id.ticketStatusToTv);
		TextView fareTv = (TextView) parentView.findViewById(R.id.ticketStatusFareTv);
		
		statusTv.setText(searchResult.seatStatus);
		trainTv.setText("Train: "+searchResult.trainName);
		classTv.setText("Class: "+ searchResult.className);
		dateTv.setText("Date: "+searchResult.dateAndTime);
		fromTv.setText("From: "+searchResult.fromStation);
		toTv.setText("To: "+searchResult.toStation);
		fareTv.setText("Fare: "+searchResult.fare);
		
		Button buyTicketBtn = (Button) parentView.findViewById(R.id.ticketStatus_buyTicketBtn);
		buyTicketBtn.setOnClickListener(this);
		
		alertDialog.show();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the sorted names shown in the list, and getKeyForValue looks that
		// name up in offlineDataMap to get its key; two keys with the same name cannot be told
		// apart this way.
		String selectedValue = this.hashMapValues.get(position);
		String selectedKey = Utility.getKeyForValue(selectedValue, offlineDataMap);

		switch (this.currentTask) {
		case SELECTING_FROM_STATION:

			this.favourite.fromStationKey = selectedKey;
			this.favourite.fromStationValue = selectedValue;
			this.selectFromBtn.setText(this.favourite.fromStationValue);

			break;

		case SELECTING_TO_STATION:

			this.favourite.toStationKey = selectedKey;
			this.favourite.toStationValue = selectedValue;
			this.selectToBtn.setText(this.favourite.toStationValue);

			break;

		case SELECTING_TRAIN:

			this.favourite.trainKey = selectedKey;
			this.favourite.trainValue = selectedValue;
			this.selectTrainBtn.setText(this.favourite.trainValue);

			break;

		case SELECTING_CLASS:

			this.favourite.classKey = selectedKey;
			this.favourite.classValue = selectedValue;
			this.selectClassBtn.setText(this.favourite.classValue);

			break;
		default:
			break;
		}

		Log.d("List View onItemClick", ""+this.hashMapValues.get(position).toString());
		this.alertDialog.cancel();
	}

	/**
	 * A non-empty from-station key is required; if it is missing the from button gets a red
	 * border.
	 */
	private boolean checkIfDataSetForSelectingToStation(){

		if(this.favourite.fromStationKey != null && this.favourite.fromStationKey.length() > 0){
			return true;
		}
		else{
			Utility.setBackground(selectFromBtn, getResources().getDrawable(R.drawable.shape_button_red_border_unpressed));
			return false;
		}
	}

	/**
	 * Calls the from-station check first, so when the from station is missing both the from and
	 * the to buttons turn red.
	 */
	private boolean checkIfDataSetForSelectingTrain(){

		if(checkIfDataSetForSelectingToStation()){

			if(this.favourite.toStationKey != null && this.favourite.toStationKey.length() > 0){
				return true;
			}
		}
		Utility.setBackground(selectToBtn, getResources().getDrawable(R.drawable.shape_button_red_border_unpressed));

		return false;

	}

	/**
	 * Builds on the train check, so every missing step up to the train gets a red border, and the
	 * train button turns red on any failure.
	 */
	private boolean checkIfDataSetForSelectingClass(){

		if(checkIfDataSetForSelectingTrain()){

			if(this.favourite.trainKey != null && this.favourite.trainKey.length() > 0){
				return true;
			}

		}

		Utility.setBackground(selectTrainBtn, getResources().getDrawable(R.drawable.shape_button_red_border_unpressed));

		return false;
	}

	/**
	 * The date and class buttons are marked on their own first, so every missing field is flagged
	 * in one pass before the combined result is computed.
	 */
	private boolean checkIfDataSetForSearchingTicket(){


		if(!dateSet){
			Utility.setBackground(selectDateBtn, getResources().getDrawable(R.drawable.shape_button_red_border_unpressed));
		}
		if(this.favourite.classKey == null || this.favourite.classKey.length() == 0){
			Utility.setBackground(selectClassBtn, getResources().getDrawable(R.drawable.shape_button_red_border_unpressed));
		}

		if(checkIfDataSetForSelectingClass() && dateSet 
				&& (this.favourite.classKey != null) 
				&& this.favourite.classKey.length() > 0 ){
			
			return true;
		}

		return false;
	}

	/**
	 * Opens the picker on today's date; a rejected date in onDateSet calls this again, so the
	 * picker reopens until a valid date is chosen or it is dismissed.
	 */
	private void showDatePicker(){

		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(this, this, year, month, day);
		datePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.show();

	}
	
	/**
	 * Shows five number buttons whose labels give the counts; their clicks go through onClick to
	 * setPickerValue.
	 */
	private void showPicker(){
		
		if(this.alertDialog != null){
			this.alertDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();

		LayoutInflater inflater = getLayoutInflater();
		
		View parentView = inflater.inflate(R.layout.number_picker_layout, null);

		alertDialog.setView(parentView);
		
		this.picker0 = (Button) parentView.findViewById(R.id.picker0Btn);
		this.picker1 = (Button) parentView.findViewById(R.id.picker1Btn);
		this.picker2 = (Button) parentView.findViewById(R.id.picker2Btn);
		this.picker3 = (Button) parentView.findViewById(R.id.picker3Btn);
		this.picker4 = (Button) parentView.findViewById(R.id.picker4Btn);
		
		this.picker0.setOnClickListener(this);
		this.picker1.setOnClickListener(this);
		this.picker2.setOnClickListener(this);
		this.picker3.setOnClickListener(this);
		this.picker4.setOnClickListener(this);
		
		alertDialog.show();
		
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Ignores the callback when the picker view is not on screen, so only a visible picker can
		// change the date.
		if(!view.isShown()){
			return;
		}

		Log.d("onDateSetListener", "Year "+year+" Month "+monthOfYear+" Day "+dayOfMonth);

		// Starts at -100, a value none of the branches below handle, so a ParseException leaves
		// dateSet and dateString unchanged.
		int result = -100;

		try {

			result = Utility.checkDateValidity(dayOfMonth, monthOfYear, year, this);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// checkDateValidity returns 0 for a date already past, -1 for a date beyond the allowed
		// number of days, and 1 for an accepted date.
		if(result == 0){
			dateSet = false;
			Toast.makeText(this, "Cannot search ticket for previous dates", Toast.LENGTH_LONG).show();
			showDatePicker();
		}
		else if(result == -1){
			dateSet = false;
			Toast.makeText(this, "Only "+ Utility.getDayCountForTicketSearch(this)
					+" days advance tickets can be searched", Toast.LENGTH_LONG).show();
			showDatePicker();
		}
		else if(result == 1){
			dateSet = true;
			// Builds a dd-MM-yyyy string from the zero-based month, for example dayOfMonth 5 and
			// monthOfYear 8 give "05-09-" followed by the year; the month is padded when
			// monthOfYear is below 9, because the month then shows as 1 to 9.
			dateString="";
			dateString += ((dayOfMonth< 10) ? "0" : "");
			dateString += dayOfMonth+"-";
			dateString += ((monthOfYear < 9) ? "0" : "");
			dateString += (monthOfYear + 1) + "-";
			dateString += year;

			this.selectDateBtn.setText(dateString);
		}
	}

	@Override
	public void onStartFetcher() {
		// The progress dialog replaces the shared alertDialog, which the finish, error and
		// no-internet callbacks then dismiss.
		alertDialog = (AlertDialog) Utility.getProgressDialog(this, "Downloading Ticket Information", "Please Wait...");
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/*
	 * IF the org.json.JSONTokener next is JSONObject then There was a Error on accessing URL
	 * Else it will conveniently parse it to its respective data
	 */
	@Override
	public void onFinishFetcher(int responseCode, String response) {

		alertDialog.dismiss();

		try {

			// A missing er_msg key, or text that is not JSON, throws JSONException and ends in the
			// failure alert.
			Object jsonData = new JSONTokener(response).nextValue();

			if (jsonData instanceof JSONObject) {
								
				String errorMessage = ((JSONObject) jsonData).getString("er_msg");
				
				//Show Error Message in Alert Dialog
				Utility.showError(this, "Information", errorMessage);

			} else if (jsonData instanceof JSONArray) {
				
				JSONArray jsonArray = (JSONArray) jsonData;
				
				// An empty array counts as a failure; only a non-empty one is turned into a
				// SearchResult and shown.
				if(jsonArray.length() > 0){
					
					SearchResult searchResult = new SearchResult(jsonArray);
					showAlertDialogWith(searchResult);

				}
				else{
					showAlertForFailures();
				}
			} else {
				
				showAlertForFailures();
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			
			showAlertForFailures();
		}
	}

	@Override
	public void onErrorFetcher(Exception e) {

		// Any error during the fetch gets the same failure handling as a bad response, so it also
		// counts toward errorCount.
		alertDialog.dismiss();
		
		showAlertForFailures();
	}

	@Override
	public void onNoInternetConnection() {

		alertDialog.dismiss();
		
		Utility.showError(this, "NO INTERNET", "PLEASE TURN ON YOUR INTERNET CONNECTIVITY");
		
	}
	
	/**
	 * Clearing the to station also clears the train and class through resetTrain, because both
	 * depend on it.
	 */
	private void resetToStation(){
		
		resetTrain();
		
		this.favourite.toStationKey = "";
		this.favourite.toStationValue = "";
		
		this.selectToBtn.setText(getString(R.string.select_to_station));
		
	}
	
	/**
	 * Clears the class first, since it depends on the train, and then clears the train.
	 */
	private void resetTrain(){
		
		resetClass();
		
		this.favourite.trainKey = "";
		this.favourite.trainValue = "";
		
		this.selectTrainBtn.setText(getString(R.string.select_train));
	}
	
	private void resetClass(){
		
		this.favourite.classKey = "";
		this.favourite.classValue = "";
		
		this.selectClassBtn.setText(getString(R.string.select_class));
		
	}
	
	private void showAlertForFailures(){
		
		// Post-increment compares the old value, so calls with errorCount 0, 1 and 2 log the user
		// out and show the retry message, and every later call shows the login request instead.
		if(errorCount++ < 3){
		
			Utility.saveLoginStatus(this, false);
			Utility.showError(this, "ERROR", "SERVICE IS TEMPORARILY UNAVAILABLE, PLEASE TRY AGAIN");			
		}
		else{
			Utility.showLoginRequestAlert(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed finishes the activity first; any running fetch is then cancelled and
		// the dialog closed, but only when both exist.
		super.onBackPressed();
		
		if(asyncFetcher != null && alertDialog != null ){
			asyncFetcher.cancel();
			alertDialog.dismiss();
		}
		
	}

}
