/*
 * Loads the station, class, train and route tables and answers cascading selection queries over
 * them. When Utility.doesDataBaseExists reports stored data, the tables come from JSON strings in
 * private shared preferences; otherwise they come from plist files bundled in the assets. The
 * constructor picks the source once and records it in dataAvailable, and the station, class and
 * train getters branch on that flag. The association map nests from-station, to-station, train
 * number and class keys, and getToStationsForFromStation, getTrain and getClass each descend one
 * level further before handing the keys and a lookup table to Utility.parseJSONObj or
 * parseNSDictionary. Track-train lookups always read the two tracking plists from assets.
 */
package com.belrabex.bdrailway.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.belrabex.bdrailway.miscellenious.BDRailwayApplication;
import com.belrabex.bdrailway.railwayinterface.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DataUtility implements Constants {
	private Context ctx;
	/**
	 * Set once in the constructor. When true, the JSONObject table fields are filled and the
	 * NSDictionary table fields stay null, apart from the two tracking ones; when false, the
	 * JSONObject fields stay null.
	 */
	private boolean dataAvailable;
	//Dictionary for from stations
	private NSDictionary fromStationDictionary;

	//Dictionary for all stations
	private NSDictionary allStationDictionary;

	//Dictionary / HashMap for class
	private NSDictionary allClassDictionary;
	

	//Dictionary / HashMap for route
	private NSDictionary associationMapDictionary;

	//Dictionay / HashMap for All Train
	private NSDictionary allTrainDictionary;
	//Dictionary for all track train
	private NSDictionary allTrackTrainDictionary;
	//Dictionary for all tracking details
	private NSDictionary allTrackingDetailsDictionary;


	//Json object for from stations
	private JSONObject fromStationHashmap;
	//Json object for all station
	private JSONObject allStationHashMap;
	//Json object / HashMap for class
	private JSONObject allClassHashMap;
	//Json object for route
	private JSONObject associationHashMap;
	
	private JSONObject allTrackTrainHashMap;
	
	private JSONObject allTrackingDetailsHashMap;

	private JSONObject allTrainHashMap;

	/**
	 * Maps train numbers to objects carrying off_day. Only the preferences path sets it, so in
	 * plist mode it stays null.
	 */
	private JSONObject allTrainInfo;
	/**
	 * Each asset is parsed in order and any exception is only printed. A failure therefore leaves
	 * that dictionary and all later ones null while the constructor still completes, and getters
	 * fail later when they dereference them.
	 */
	private void prepareLocalDatabaseFromPlistFiles(){
		try {
			fromStationDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open (FILE_ALL_FROM_STATIONS));
			allStationDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open (FILE_ALL_STATIONS));
			allClassDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open (FILE_ALL_TRAIN_CLASSES));

			associationMapDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open (FILE_ASSOCIATION_MAP));

			allTrainDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open(FILE_ALL_TRAINS));
			allTrackTrainDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets().open(FILE_ALL_TRAIN_TRACK));
			allTrackingDetailsDictionary = (NSDictionary)PropertyListParser.parse(ctx.getAssets().open(FILE_ALL_TRACKABLE_TRAIN_DETAILS));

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
	}

	private void prepareDatabaseFromSharedPreference() throws
			JSONException,
			IOException,
			PropertyListFormatException,
			ParseException,
			ParserConfigurationException,
			SAXException {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_SHARED_PREF_DATABASE,
																		Context.MODE_PRIVATE);
		// A missing key yields an empty string, and new JSONObject("") throws JSONException, which
		// propagates out of the constructor. The stored data must therefore hold all six keys read
		// here.
		fromStationHashmap = new JSONObject(sharedPreferences.getString(JSON_KEY_ALL_FROM_STATION,
																		""));
		allStationHashMap = new JSONObject(sharedPreferences.getString(JSON_KEY_ALL_STATION,
																		""));
		allClassHashMap = new JSONObject(sharedPreferences.getString(JSON_KEY_ALL_TRAIN_CLASSES,
																		""));
		associationHashMap = new JSONObject(sharedPreferences.getString(JSON_KEY_ALL_ASSOCIATION_MAP,
																		""));
		// The tracking tables are parsed from assets even in this mode, so track-train queries
		// behave the same whichever source was chosen.
		allTrackTrainDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets()
																			.open(FILE_ALL_TRAIN_TRACK));
		allTrackingDetailsDictionary = (NSDictionary) PropertyListParser.parse(ctx.getAssets()
																				.open
																				(FILE_ALL_TRACKABLE_TRAIN_DETAILS));
		allTrainHashMap = new JSONObject(sharedPreferences.getString(JSON_KEY_ALL_TRAINS, ""));
		allTrainInfo = new JSONObject(sharedPreferences.getString(JSON_KEY_TRAIN_INFO,""));
	}

	public DataUtility() throws
			JSONException,
			IOException,
			PropertyListFormatException,
			ParseException,
			ParserConfigurationException,
			SAXException {
		//Get App Context
		ctx = BDRailwayApplication.getContext();
		//Check data is available or not
		dataAvailable = Utility.doesDataBaseExists(ctx);
		if (dataAvailable) {
			Log.d("DataUtility","Data Available");
			// Data is available
			prepareDatabaseFromSharedPreference();
		} else {
			Log.d("DataUtility","Data Not Available");
			// Data is not available, use the bundled plist files
			prepareLocalDatabaseFromPlistFiles();
		}
	}

	/**
	 * Generate a ArrayList with all keys
	 * from a JSONObject
	 * */
	private ArrayList<String> getKeysFromJSONObject(JSONObject jsonObject){
		ArrayList<String> keyArrayList = new ArrayList<>();
		// Keys come back in JSONObject iteration order, which is not sorted, so callers get no
		// particular ordering.
		Iterator<String> allKeys = jsonObject.keys();
		while (allKeys.hasNext()){
			String localKey = allKeys.next();
			keyArrayList.add(localKey);
		}
		return keyArrayList;
	}
	public ArrayList<String> getAllTrainNumbers(){
		if (dataAvailable){
			return getKeysFromJSONObject(allTrainHashMap);
		} else {
			// allKeys() gives a String array; wrapping it in a new ArrayList lets the caller
			// modify the returned list.
			return new ArrayList<String>(Arrays.asList(allTrainDictionary.allKeys()));
		}
	}

	public ArrayList<String> getAllStations() throws JSONException {
        ArrayList<String> fetchedArray;
        ArrayList<String> resultArray = new ArrayList<>();
        if (dataAvailable){
            fetchedArray = getKeysFromJSONObject(allStationHashMap);
        } else {
            fetchedArray = new ArrayList<String>(Arrays.asList(allStationDictionary.allKeys()));
        }
        // Each key is resolved in the same source it came from. The list therefore holds station
        // values rather than codes, in key order, with repeated values kept.
        for (String key:fetchedArray){
            if (dataAvailable){
                resultArray.add(allStationHashMap.get(key).toString());
            } else {
                resultArray.add(allStationDictionary.get(key).toString());
            }
        }
		return resultArray;
	}

	public HashMap<String, String> getFromStations() throws JSONException {
		HashMap<String, String> returnedHashMap = new HashMap<>();
		if (dataAvailable){
			// In preferences mode the from-stations are the top-level keys of the association map,
			// while plist mode uses the separate from-station file. Both are paired with the
			// all-stations table.
			ArrayList<String> keysArray = getKeysFromJSONObject(associationHashMap);
			returnedHashMap = Utility.parseJSONObj(keysArray,allStationHashMap);
		} else {
			returnedHashMap = Utility.parseNSDictionary(fromStationDictionary.allKeys(),allStationDictionary);

		}
		return  returnedHashMap;
	}

	private void printHashMap(HashMap<String, Object> hashMap){
		for (String key : hashMap.keySet()){
			Log.d("Key ", key);
			Log.d("Value ", hashMap.get(key).toString());
		}
	}

	public String getOffDayofTrainWithKey(String trainNumberKey) throws JSONException {
		if (allTrainInfo != null) {
			// getJSONObject and getString throw JSONException when the train or its off_day entry
			// is absent. The "No" fallback applies only when allTrainInfo was never loaded.
			return allTrainInfo.getJSONObject(trainNumberKey).getString("off_day");
		} else {
			return "No";
		}
	}

	public HashMap<String,String> getToStationsForFromStation(String fromStationKey) throws JSONException {
		HashMap<String,String> returnedHashMap = new HashMap<>();
		if (dataAvailable){
			// JSONObject.get throws JSONException for an unknown from-station, so a bad key fails
			// on this log line. The value is the nested object whose keys are reachable
			// to-stations.
			Log.d("Value From Association Map", " Value " + associationHashMap.get(fromStationKey).toString());
			ArrayList<String> keysArray =

					getKeysFromJSONObject((JSONObject) associationHashMap.get(fromStationKey));
			returnedHashMap = Utility.parseJSONObj(keysArray, allStationHashMap);

		} else {
			returnedHashMap = Utility.parseNSDictionary(((NSDictionary) associationMapDictionary.objectForKey(fromStationKey)).allKeys(),allStationDictionary);
		}
		return returnedHashMap;
	}

	public HashMap<String,String> getClass(String fromStationKey,String toStationKey,String trainNumberKey) throws JSONException {
		HashMap<String,String> returnedHashMap = new HashMap<>();
		if (dataAvailable){
			// Descends three levels, association[from][to][train], and passes the keys found there
			// with the class table. An unknown key at any level throws JSONException here.
			ArrayList<String> keysArray = getKeysFromJSONObject((JSONObject) ((JSONObject)((JSONObject) associationHashMap.get(fromStationKey)).get(toStationKey))
					.get(trainNumberKey));
			returnedHashMap = Utility.parseJSONObj(keysArray, allClassHashMap);
		} else {
			returnedHashMap = Utility.parseNSDictionary(
					((NSDictionary) ((NSDictionary)((NSDictionary) associationMapDictionary.objectForKey(fromStationKey)).objectForKey(toStationKey)).objectForKey(trainNumberKey)).allKeys(),
					allClassDictionary);
		}
		return returnedHashMap;
	}

	/*
	*
	* Function for track train
	*
	* */

	public HashMap<String,String> getTrackFromStations(){
		return getHashMapWithKeyValue(allTrackTrainDictionary.allKeys());
	}
	
	private HashMap<String,String> getHashMapWithKeyValue(String array[]){
		HashMap<String,String> resultHashMap = new HashMap<>();
		for (String entry:array){
			// Each key maps to its upper-case form, for example abc to ABC, using the default
			// locale.
			resultHashMap.put(entry,entry.toUpperCase());
		}
		return resultHashMap;
	}

	public HashMap<String,String>  getTrackToStations(String fromStationKey){
		return getHashMapWithKeyValue(((NSDictionary)allTrackTrainDictionary.objectForKey(fromStationKey)).allKeys());
	}
	
	public HashMap<String,String> getTrackTrains(String fromStationKey,String toStationKey){

		
		Log.d("getTrackTrains", "fromStation " + fromStationKey + " toStation "+ toStationKey);
		// The [from][to] entry is an array of train identifiers. Each is converted to text and
		// then looked up in the tracking-details table for its name.
		NSArray trackTrains = (NSArray)((NSDictionary)allTrackTrainDictionary.objectForKey(fromStationKey)).objectForKey(toStationKey);
		NSObject[] nsObjectArray = trackTrains.getArray();
		String trainArray[] = new String[nsObjectArray.length];
		int count = 0;
		for (NSObject object:nsObjectArray){
			trainArray[count] = object.toJavaObject().toString();
			count++;
		}
		HashMap<String,String> resultHashMap = new HashMap<>();
		for (String entry : trainArray){
			// Values are each train's name field in upper case; an identifier that appears twice
			// collapses into one map entry.
			resultHashMap.put(entry, ((NSDictionary) allTrackingDetailsDictionary.objectForKey(entry)).objectForKey
					("name").toString().toUpperCase());
		}
		return resultHashMap;
	}

	/*
	*
	* End of Functions of track train
	*
	* */



	public HashMap<String, String> getTrain(String fromStationKey, String toStationKey) throws JSONException {
		HashMap<String, String> returnedHashMap = new HashMap<>();
		if (dataAvailable){
			// Two levels, association[from][to], give the train-number keys, which are passed with
			// the train table. For example, getTrain(A, B) reads the object stored under A, then
			// B.
			ArrayList<String> keysArray = getKeysFromJSONObject((JSONObject) ((JSONObject) associationHashMap.get(fromStationKey)).get(toStationKey));
			returnedHashMap = Utility.parseJSONObj(keysArray, allTrainHashMap);
		} else {
			returnedHashMap = Utility.parseNSDictionary(((NSDictionary) ((NSDictionary) associationMapDictionary.objectForKey(fromStationKey)).objectForKey(toStationKey)).allKeys(),
					allTrainDictionary);
		}
		return returnedHashMap;
	}


}
