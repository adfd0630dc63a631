/*
 * Fare search result assembled from a JSON array in which each object carries a different part of
 * the answer. The constructor sends each object, according to the key it holds, to a private
 * setter. That setter reads the first element of a named inner array. Each setter catches its own
 * JSON errors, so a malformed part leaves only its own fields null.
 */
package com.belrabex.bdrailway.modelclass;

import android.util.Log;

import com.belrabex.bdrailway.railwayinterface.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult implements Constants {
	public String fare,fromStation,toStation,className;
	public String trainName,numberOfAdults,numberOfChildren,seatStatus, dateAndTime;

    private void setJourneyDateAndClass(JSONObject jsonObj) {
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("Class");
            // Only index 0 of each inner array is read; an empty array throws and is caught below.
            className = jsonArr.getJSONObject(0).getString("class");
            jsonArr = jsonObj.getJSONArray("Journey Date");
            dateAndTime = jsonArr.getJSONObject(0).getString("ojrny_date");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSON Error", "Error in setJourneyDateAndClass");
        }
    }

    private void setFromStation(JSONObject jsonObj) {
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("From Station");
            fromStation = jsonArr.getJSONObject(0).getString("stn_frm");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSON Error", "Error in setFromStation");
        }
    }

    private void setToStation(JSONObject jsonObj) {
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("To Station");
            toStation = jsonArr.getJSONObject(0).getString("stn_to");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSON Error", "Error in setToStation");
        }
    }

    private void setTotalAmountAndTrain(JSONObject jsonObj) {
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("Total Amount");
            fare = jsonArr.getJSONObject(0).getString("otot_amt");
            jsonArr = jsonObj.getJSONArray("Train");
            // trainName takes the "trn_no" value.
            trainName = jsonArr.getJSONObject(0).getString("trn_no");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSON Error", "Error in setTotalAmountAndTrain");
        }
    }
	
	/**
	 * Array order does not matter, but each object goes to the first matching branch only, and
	 * objects matching none are skipped. A later object of the same kind overwrites earlier
	 * values. Only getJSONObject(i) can throw to the caller.
	 */
	public SearchResult(JSONArray jsonArr) throws JSONException {
        Log.d("JSON ARRAY",jsonArr.toString());
		for (int i =0; i < jsonArr.length(); i++){
			JSONObject obj = jsonArr.getJSONObject(i);
			if (obj.has("su_msg"))
				seatStatus = obj.getString("su_msg");
            else if (obj.has("Class"))
                setJourneyDateAndClass(obj);
            else if(obj.has("From Station"))
                setFromStation(obj);
            else if(obj.has("No Child"))
                setToStation(obj);
            else if(obj.has("Total Amount"))
                setTotalAmountAndTrain(obj);
		}
	}
	
	public void LogResult() {
		Log.d("From ", this.fromStation);
		Log.d("To ", this.toStation);
		Log.d("Class ", this.className);
		Log.d("Fare ", this.fare);
	}
	
}
