/*
 * Static helpers for the app's screens: alert and progress dialogs, input and network checks, date
 * and number formatting, and persistence in SharedPreferences. State lives in three preference
 * files. "com.bdrailway.sharedpref" holds onboarding flags, tracked train keys with their SMS
 * bodies, recent news, favourite searches, a data version and the user's email.
 * "com.bdrailway.sharedpref.database" holds entries written by saveMapToSharedPref and checked by
 * doesDataBaseExists. "Login Status" holds the login flag, the ticket-search day limit and a URL
 * flag. Tracked train keys must be saved before saveSMSBody can match an incoming message to them.
 */
package com.belrabex.bdrailway.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dd.plist.NSDictionary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.fragment.LoginFragment;
import com.belrabex.bdrailway.imageslider.SlideShowActivity;
import com.belrabex.bdrailway.miscellenious.BDRailwayApplication;
import com.belrabex.bdrailway.modelclass.Favourite;
import com.belrabex.bdrailway.modelclass.News;
import com.belrabex.bdrailway.railwayinterface.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and stateless; persistent values live only in SharedPreferences, so each
 * call reopens its preference file by name.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class Utility implements Constants {
	
	// Shows the EULA.txt asset in a dialog that only its OK button can close; pressing OK also
	// sets the flag that isSlideShowShown reads.
	public static void showWhatsNewDialog(final Context ctx) {
		 AssetManager assetManager = ctx.getAssets();
		 InputStream in = null;
		 StringWriter writer = new StringWriter();
		 // If opening or copying the asset fails, the dialog still appears with whatever text was
		 // copied, possibly none; closeQuietly accepts the null stream left by a failed open.
		 try {
			in = assetManager.open("EULA.txt");
			IOUtils.copy(in, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 IOUtils.closeQuietly(in);
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		 builder.setTitle("Terms of Use")
		 .setMessage(writer.toString())
		 .setNeutralButton("OK", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utility.setSlideShowShown(ctx, true);
			}
		})
		.setCancelable(false)
		.show();
		 
		 
	}
	
	 // Offers the feature tour; only the Yes button starts SlideShowActivity, and the dialog
	 // cannot be cancelled with Back.
	 public static void showSlideShowAlert(final Context ctx){
		 
		 
		 AlertDialog.Builder alByBuilder = new AlertDialog.Builder(ctx);
		 alByBuilder.setTitle("Know this app")
		 					.setMessage("Do you want to know the features of this app?")
		 					.setNegativeButton("No", new OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							}).setPositiveButton("Yes", new OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									Intent i = new Intent(ctx.getApplicationContext(), SlideShowActivity.class);
									ctx.startActivity(i);
								}
							}).setCancelable(false)
							.show();
		 
	 }
		
	
	
	// Each key must be present in the dictionary, since toString is called on the looked-up value;
	// a null lookup throws.
	public static HashMap<String,String> parseNSDictionary(String[] keys,NSDictionary valuesDictionary)
	{
		HashMap<String,String> tempMap = new HashMap<String,String>();
		
		for(String key: keys)
		{
			tempMap.put(key,valuesDictionary.objectForKey(key).toString());
		}
		
		return tempMap;
	}
	
	// Converts each listed key's value to a string; a key missing from the map yields null and
	// makes toString throw. Keys not listed are ignored.
	public static HashMap<String,String> parseHashMap(String[] keys,HashMap<String,Object> map)
	{
		HashMap<String,String> tempMap = new HashMap<String,String>();
			for(String key: keys){
				tempMap.put(key, map.get(key).toString());
				Log.d("parseHashMap", " Key "+ key);
				Log.d("parseHashMap"," Value "+ map.get(key).toString());
			}
			
		return tempMap;
			
	}
	
	// JSONObject.get throws JSONException for a missing key, so one absent key aborts the whole
	// parse.
	public static HashMap<String,String> parseJSONObj(ArrayList<String> keys,JSONObject jsonObj) throws JSONException
	{
		HashMap<String,String> tempMap = new HashMap<String,String>();
			for(String key: keys){
				tempMap.put(key, jsonObj.get(key).toString());
				Log.d("parseHashMap", " Key "+ key);
				Log.d("parseHashMap"," Value "+ jsonObj.get(key).toString());
			}
			
		return tempMap;
			
	}
	
	
	// Prints every entry to standard output, then returns the keys in HashMap iteration order,
	// which has no fixed sequence.
	public static String[] getStringArrayKeyFromMap(HashMap<String,Object> map){
		for(Map.Entry<String, Object> entrySet : map.entrySet()){
			System.out.println(entrySet.getKey()+"/"+entrySet.getValue());
		}
		ArrayList<String> keysArrayList = new ArrayList<>();
		keysArrayList.addAll(map.keySet());
		return keysArrayList.toArray(new String[keysArrayList.size()]);
	}
	
	// Valid operators are those with network operator codes 47001 to 47003
	public static boolean isServiceProviderValid(Context ctx)
	{
		
		TelephonyManager telmgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<String> validSIMArrayList = new ArrayList<String>();
		
		// Builds the strings "47001", "47002" and "47003"; getNetworkOperator's code must equal
		// one exactly, and the operator name is only logged.
		for(int i=1; i<=3; i++)
			validSIMArrayList.add("4700" + i);
		
		
		String deviceSIM = telmgr.getNetworkOperatorName();
		String op_code  = telmgr.getNetworkOperator();
		Log.d("Operator Name"," "+deviceSIM);
		
		if(validSIMArrayList.contains(op_code))
			return true;
		return false;
	}
	
	public static void setBackground(View v, Drawable drawable) {
		 
		// Levels above JELLY_BEAN use setBackground; older ones use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
		{	
			v.setBackground(drawable);
			
		}
		else
			v.setBackgroundDrawable(drawable);
	}
	
	//GET KEY FOR A GIVEN VALUE FROM HASHMAP
	public static String getKeyForValue(String value,HashMap<String,String> map)
	{
		
		// Compares values case-insensitively and returns the first key found; when several keys
		// share a value, which one wins depends on HashMap order. A null value in the map throws;
		// no match gives "".
		for(String key : map.keySet())
		{
			if(map.get(key).equalsIgnoreCase(value))
				return key;
		}
		
		
		
		return "";
	}
	
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	            (InputMethodManager) activity.getSystemService(
	                Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(
	        		activity.getWindow().getDecorView().getWindowToken(), 
	        		InputMethodManager.HIDE_NOT_ALWAYS);
	}

	
	 
	// Returns the dialog unshown; the caller must call show() and dismiss it. It can be cancelled
	// with Back or by touching outside.
	public static Dialog getProgressDialog(final Context ctx,String title, String msg)
	{
		final ProgressDialog progressDialog = new ProgressDialog(ctx);
		
		
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

    	
    	return progressDialog;
    		

    	
		
	}
		
	public static String doubleFormatter(double value)
	{
		// Fixes the output to exactly three integer and two fraction digits: 5.5 gives "005.50"
		// and 1234.567 gives "234.57", since high digits past three are cut. The separator follows
		// the default locale.
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumIntegerDigits(3);
		formatter.setMaximumIntegerDigits(3);
		return formatter.format(value);
		
	}
	
	public static void showError( final Context ctx,String title,String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		builder.setMessage(msg).setTitle(title);
		
		
		builder.setPositiveButton("OK", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		AlertDialog dialog = builder.create();
		
		dialog.show();
	}
	
	public static  boolean isValidEmail(String mailID)
	{
		Pattern emailTestPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		
		Matcher isEmailPatternMatched = emailTestPattern.matcher(mailID);
		if(isEmailPatternMatched.matches())
			return true;
		return false;
	}
	
	public  static boolean isNetworkAvailable()
	{
		  // Uses the application context, so it works without an Activity; a network that is still
		  // connecting counts as available.
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) BDRailwayApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return  (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
	}
	
	public static boolean isNetworkConnectedtoInternet(Context ctx)
	{
		  ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		  // Stricter than isNetworkAvailable: the active network must be fully connected and
		  // reported available.
		  return (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable());
	}
	
	
	
	public static String getResponseString(HttpResponse response)
	{
		
		// Reads the entity as characters in 4000-char chunks using the platform default charset;
		// any failure, including a missing entity, returns null instead of throwing.
		try {
			String all_result = "";
			char[] buffer = new char[4000];
			InputStream in = response.getEntity().getContent();
			InputStreamReader read = new InputStreamReader(in);
			int bytesRead = 0;
			while((bytesRead = read.read(buffer)) > 0)
			{
				all_result += String.copyValueOf(buffer, 0, bytesRead);
				buffer = new char[4000];
			}
			return all_result;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	
	public static void setSlideShowShown(final Context ctx,boolean bool)
	{
		
		// Writes the onboarding flag that isSlideShowShown reads; commit() writes synchronously
		// before returning.
		SharedPreferences sharedPref =  ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("slide_show", bool);
		editor.commit();
		
	}
	

	public static void setWhatsNewShownOnTrainStatus(final Context ctx,boolean bool)
	{
		
		SharedPreferences sharedPref =  ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("TRACK", bool);
		editor.commit();
		
	}
	
	public static boolean isWhatsNewOnTrainStatusShown(final Context ctx)
	{
		SharedPreferences sharedPref  = ctx.getSharedPreferences("com.bdrailway.sharedpref",Context.MODE_PRIVATE);
		return sharedPref.getBoolean("TRACK", false);
		
	}
	
	public static boolean isSlideShowShown(Context ctx)
	{
		SharedPreferences sharedPref  = ctx.getSharedPreferences("com.bdrailway.sharedpref",Context.MODE_PRIVATE);
		// Defaults to false, so the tour counts as not yet shown on first run.
		return sharedPref.getBoolean("slide_show", false);
	}

	
	
	

	public static void saveTrainTrakerKey(String key,Context ctx)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		
		
		// The set from getStringSet must not be modified in place, so it is copied before adding;
		// writing a fresh instance also ensures the change is persisted.
		HashSet<String> oldSet = (HashSet<String>) sharedPreferences.getStringSet("track_array", new HashSet<String>());
		
		HashSet<String> myset = new HashSet<String>(oldSet);
		
		// Adding a key that is already tracked leaves the set unchanged; the set is still written
		// back.
		if(myset.add(key))
			Log.d("Utility.java","Train Key "+key+" added to String set ");
		else
			Log.d("Utility.java","Train Key "+key+" was not added to String set");
		
		editor.putStringSet("track_array", myset);
		if(editor.commit())
			Log.d("Utility.java","Train key committed to sharedpref");
		
		
		
		
		
	}
	
	public static void removeTrainKeyForTracking(String key,Context ctx){
		
		
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		
		// Copies the stored set for the same reason as in saveTrainTrakerKey; removing an
		// untracked key only logs and rewrites the same contents.
		HashSet<String> oldSet = (HashSet<String>) sharedPreferences.getStringSet("track_array", new HashSet<String>());
		
		HashSet<String> myset = new HashSet<String>(oldSet);
		
		if(myset.remove(key))
			Log.d("Utility.java","Train key removed from sharedpref successfully");
		else
			Log.d("Utility.java","Train key removed from sharedpref failed");
		
		editor.putStringSet("track_array", myset);
		editor.commit();
		
	}
	@SuppressLint("SimpleDateFormat")
	public static String getTimeInSQLFormat()
	{
        // Minute precision, 24-hour clock, English digits regardless of device locale; seconds are
        // dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

		Date date = new Date();
		return dateFormat.format(date.getTime());
		
	}
	
	public static void saveSMSBody(String smsBody,Context ctx )
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		// Reads the tracked-key set without copying, which is fine here because it is only
		// iterated, never modified.
		HashSet<String> oldSet = (HashSet<String>) sharedPreferences.getStringSet("track_array", new HashSet<String>());
		
		
		
		Iterator<String> iterator  = oldSet.iterator();
		
		// The stored copy has newlines turned into spaces, but matching below uses the original
		// body.
		String modifiedSMS = smsBody.replace('\n', ' ');
		
		while(iterator.hasNext())
		{
			String key = iterator.next();
			// The first tracked key found inside the body wins and the loop stops, so at most one
			// key is updated per message; with several matching keys the choice depends on set
			// order.
			if(smsBody.indexOf(key) != -1)
			{
				editor.putString(key, modifiedSMS);
				// The timestamp is stored under the key with "created_at" appended, next to the
				// body stored under the bare key.
				editor.putString(key+"created_at", getTimeInSQLFormat());
				if(editor.commit())
					Log.d("Utility.java","Message Body "+smsBody+" saved in sharedpref for key "+key+" with time "+getTimeInSQLFormat());
				break;
			}
		}
	}

	
	
	public static Set<String> getTrainTrackerKeySet(Context ctx )
	{
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		return sharedPreferences.getStringSet("track_array", new HashSet<String>());
	}
	// Returns the dialog without showing it; it has no buttons and closes on Back or an outside
	// touch.
	public static AlertDialog showCancellableAlertDialogWith(Activity activity,String title,String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		AlertDialog dialog = builder.create();
			
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		
		return dialog;
		
	}
	
	public static void exitByBackKey(final Activity activity,String message,String title)
	{
		
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// Only OK finishes the activity; dismissing the dialog with Back leaves the activity
		// running.
		alertDialog.setTitle(title).setMessage(message).setNeutralButton(
				"OK", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}
	
	public static void showLoginRequestAlert(final Activity activity)
	{
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		
		alertBuilder.setTitle("Login Required");
		alertBuilder.setMessage("You need to login to get search results. Continue?");
		alertBuilder.setPositiveButton("OK", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result comes back to the activity's onActivityResult with request code
				// LOGIN_REQUEST from Constants.
				Intent i = new Intent(activity,LoginFragment.class);
				activity.startActivityForResult(i, LOGIN_REQUEST);
			}
		});
		
		alertBuilder.setNegativeButton("Cancel",new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
		});
		AlertDialog alertDialog = alertBuilder.create();
		
		alertDialog.show();
		
	}
	
	public static void showTimeIsInvalidAlert(final Activity activity)
	{
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		
		alertBuilder.setTitle("Invalid time");
		alertBuilder.setMessage("Ticket search is available from 9 am to 11 pm");
		alertBuilder.setNeutralButton("OK", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.create().show();
	}
	public static void CopyStream(InputStream is, OutputStream os)
	{
	    try
	    {
	        byte[] buffer=new byte[1024];
	        int len;
	        // Copies in 1 KB chunks until read returns -1. Any exception ends the copy silently
	        // and may leave partial output; neither stream is closed here, so the caller owns
	        // both.
	        while((len=is.read(buffer, 0, buffer.length))!=-1)
	        {
	            os.write(buffer, 0, len);

	        }
	    }
	    catch(Exception ex){}
	}
	
	
	public static void saveMapToSharedPref(Context ctx,String str,String markerName)
	{
		// Uses the separate ".database" file, whose keys doesDataBaseExists checks for.
		SharedPreferences sPref = ctx.getSharedPreferences("com.bdrailway.sharedpref.database", Context.MODE_PRIVATE);
		
		Editor editor = sPref.edit();
		
		editor.putString(markerName, str);
		
		editor.commit();
	}
	
	public static void saveRecentNews(final Context ctx,final ArrayList<News> newsList)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<News>>() {
		}.getType();
		
		// Replaces the whole stored list with the JSON of the given one.
		String jsonStr = gson.toJson(newsList, type);
		
		editor.putString("news_json", jsonStr);
		
		if(editor.commit())
			Log.d("saveRecentNews", "News Saved");
		
		
		
	}
	
	public static ArrayList<News> getRecentNews(final Context ctx)
	{
		ArrayList<News> savedNewsList = new ArrayList<News>();
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		// With nothing saved, Gson parses the empty default string to null, so callers can get
		// null rather than an empty list.
		String json = sharedPreferences.getString("news_json", "");
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<News>>() {
		}.getType();
		savedNewsList = gson.fromJson(json, type);
		
		return savedNewsList;
	}
	
	
	
	
	
	public static void saveFavouriteSearch(Context ctx,Favourite favourite)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		
		// A null default separates "never saved" from a saved empty list; only the first case
		// skips deduplication and trimming.
		String json = sharedPreferences.getString("favourite_search_list", null);
		
		ArrayList<Favourite> searchList = new ArrayList<Favourite>();
		
		Editor editor = sharedPreferences.edit();
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<Favourite>>() {
		}.getType();
		
		
		
		
		if(json != null)
		{
			searchList = gson.fromJson(json, type);
			// Removes the first stored entry that isSame reports equal to the new one, and breaks
			// at once so the for-each loop does not continue over the changed list.
			for(Favourite f : searchList){
				if(f.isSame(favourite))
				{
					
					searchList.remove(f);
					break;
				}
			}	
			
			// A full list drops its last, oldest entry. A duplicate removed above already freed a
			// slot, so nothing more is trimmed: a full list that re-saves an existing search keeps
			// its size.
			if(searchList.size() >= MAX_FAV_SEARCH_SIZE)
			{
				searchList.remove(searchList.size()-1);
			}
		}
			// The newest search always goes to index 0, so the list runs from newest to oldest.
			searchList.add(0,favourite);
		
		
		String jsonString = gson.toJson(searchList, type);
		
		editor.putString("favourite_search_list", jsonString);
		
		
		editor.commit();
		Log.d("Utility","Favourite Added");
		
		
		
	}
	
	public static ArrayList<Favourite> getFavouriteSearchList(Context ctx)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		ArrayList<Favourite> list = new ArrayList<Favourite>();
		
		String json = sharedPreferences.getString("favourite_search_list", null);
		
		if(json != null)
		{
			Log.d("Favourite Search Array ", json);
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Favourite>>() {
			}.getType();
			list = gson.fromJson(json, type);
			
		}
		
		return list;
		
		
	}

	// Returns false only when no list was ever saved; a position outside 0 to size-1 throws.
	public static boolean removeSearchResultAtPosition(Context ctx,int position)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		
		String json = sharedPreferences.getString("favourite_search_list", null);
		
		Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		
		if(json != null)
		{
			Type type = new TypeToken<ArrayList<Favourite>>() {
			}.getType();
			ArrayList<Favourite> list = gson.fromJson(json, type);
			list.remove(position);
			
			json = gson.toJson(list, type);
			editor.putString("favourite_search_list", json);
			editor.commit();
			return true;
			
		}
		
		return false;
	}
	
	
	@SuppressLint("NewApi")
	public  static  void setActionBarColor(final Activity activity)
	{
		// Applies only above HONEYCOMB, where getActionBar is available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			activity.getActionBar().setBackgroundDrawable(
					new ColorDrawable(activity.getResources().getColor(
							R.color.actionbar_color)));
		}
	}
	
	public static void saveLoginStatus(Activity act,boolean status)
	{		
		SharedPreferences settings = act.getSharedPreferences(
				"Login Status", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("Login", status);
		editor.commit();
	}
	
	public static boolean getLoginStatus(Activity act)
	{
		SharedPreferences settings = act
				.getSharedPreferences("Login Status", Context.MODE_PRIVATE);
		// Defaults to true when no login status has been saved.
		return settings.getBoolean("Login", true);		
	}
	
	public static void setDayCountForTicketSearch(int dayCount,Activity act)
	{		
		SharedPreferences settings = act.getSharedPreferences(
				"Login Status", Context.MODE_PRIVATE);
		
		Log.d("Day count in Utility"," "+dayCount);
		Editor editor = settings.edit();
		editor.putInt("day_count", dayCount);
		editor.commit();
	}
	
	public static int getDayCountForTicketSearch(Activity act)
	{
		SharedPreferences settings = act.getSharedPreferences(
				"Login Status", Context.MODE_PRIVATE);
		// The ticket-search window defaults to 5 days; checkDateValidity compares against this
		// value.
		return settings.getInt("day_count", 5);
	}
	
	
	public static void setActiveBaseURL(Activity act,boolean activeURL)
	{
		SharedPreferences settings = act.getSharedPreferences(
				"Login Status", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("Main URL", activeURL);
		editor.commit();
	}
	
	public static String getActiveBaseURL(Activity act)
	{
		return "http://rail-api.example/api/";
	}

	
	
	// Returns 0 for a past date, 1 if within the allowed search days, -1 if too far ahead; month
	// counts from 0, as Calendar's does
	public static int checkDateValidity(int day,int month,int year,Activity activity) throws ParseException
	{
		
		

		Calendar c = Calendar.getInstance();
		
		int cYear = c.get(Calendar.YEAR);
		int cMonth = c.get(Calendar.MONTH);
		int cDay = c.get(Calendar.DAY_OF_MONTH);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		// Formatting and reparsing today and the journey date drops the time of day, so the
		// difference is whole days from midnight. The month is shifted by one because "MM" counts
		// from 1.
		Date currentDate = format.parse(cYear+"-"+(cMonth+1)+"-"+cDay);
		Date jDate = format.parse(year+"-"+(month+1)+"-"+day);
		
		long millisDiff =  jDate.getTime()-currentDate.getTime();
		
		
		if(millisDiff < 0){
			Log.d("--------DATE---------","Date Past");
			return 0;
		}
		
		else if (((int)Math.floor((millisDiff/1000)/86400)) <= Utility.getDayCountForTicketSearch(activity)){
			Log.d("--------DATE---------","Date OK");
			return 1;
		}
		else
		{
			Log.d("--------DATE---------","Date Too Advance");
			return -1;
		}
		
	}
	
	public static boolean isTimeValid(Context ctx){
		
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Accepts hours 8 through 22 inclusive, that is 08:00 to 22:59 local time; any other hour
		// shows an error dialog as a side effect and returns false.
		if(hour >= 8 && hour<=22)
		{
			
			return true;
		}
		else {
			
			showError(ctx,"Service Unavailable", "This service is available only between 9am to 10pm");
			return false;
		}
	}
	
	public static String getDateForTrackTrainAPI()
	{
		
		Date date =  new Date();
		// Uses the default locale, unlike getTimeInSQLFormat, and has day precision with no time.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormater.format(date.getTime());
	}

	public static boolean doesDataBaseExists(Context ctx)
	{
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"com.bdrailway.sharedpref.database", Context.MODE_PRIVATE);
		
		Map<String,?> prefsMap = sharedPreferences.getAll();
		
		// Returns true only when all five data keys exist; their values are not checked.
		if( prefsMap.containsKey("all_from_stations") && 
			prefsMap.containsKey("all_stations") && 
			prefsMap.containsKey("all_train_classes") && 
			prefsMap.containsKey("all_trains") &&
			prefsMap.containsKey("all_association_map"))
		{
			return true;
		}
		
		return false;
	}
	
	public static float getCurrentDatabaseVersion(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		// Returns 0 until a version has been stored with setCurrentVersionNumber.
		return prefs.getFloat("version", 0);
	}
	
	public static void setCurrentVersionNumber(Context ctx,float num){
		SharedPreferences pref = ctx.getSharedPreferences("com.bdrailway.sharedpref",Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putFloat("version", num);
		editor.commit();
	}
	
	public static void saveUserPrimaryEmail(Context ctx,String email){
		
		SharedPreferences sPref = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		Editor editor = sPref.edit();
		editor.putString("user-email", email);
		editor.commit();
	}
	
	public static String getuserPrimaryEmail(Context ctx){
		SharedPreferences sPref = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
		// Returns "" when no email has been saved.
		return sPref.getString("user-email","");
	}
	
}
