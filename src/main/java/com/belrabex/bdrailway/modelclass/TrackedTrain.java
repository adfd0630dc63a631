/*
 * Snapshot of a train's tracked position, read from a JSON object that holds "created_at" and,
 * optionally, a "parsed" object with the details. The numeric track type decides the extra fields:
 * types 2 and 3 both read direction and next stop, type 2 adds the current station and type 3 the
 * next station. isDataValid reports whether a train key was obtained, and containsText searches
 * the text built by getHeaderText. The no-argument constructor gives a placeholder labelled "No
 * Data Available".
 */
package com.belrabex.bdrailway.modelclass;

import android.annotation.SuppressLint;
import android.util.Log;

import com.belrabex.bdrailway.railwayinterface.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackedTrain implements Constants {
    /**
     * All keys below are looked up inside this "parsed" object; the next-stop and next-station
     * objects are each read through JSON_KEY_STATION_NAME.
     */
    private static final String JSON_KEY_PARSED = "parsed";

    private static final String JSON_KEY_TRAIN_KEY = "train_key";
    private static final String JSON_KEY_TRAIN_NAME = "train_name";
    private static final String JSON_KEY_SRC_STATION = "src_stn_name";
    private static final String JSON_KEY_DEST_STATION = "dest_stn_name";
    private static final String JSON_KEY_DEPARTURE_STN = "departure_stn";
    private static final String JSON_KEY_DEPARTURE_TIME = "departure_time";
    private static final String JSON_KEY_HAS_DEPARTED = "departed";
    private static final String JSON_KEY_NEXT_STATION = "next_stn";
    private static final String JSON_KEY_DELAY = "delay";
    private static final String JSON_KEY_TRACK_TYPE = "type";
    private static final String JSON_KEY_TRACKED_AT = "tracked_at";
    private static final String JSON_KEY_NOW_AT = "now_at_stn";
    private static final String JSON_KEY_NEXT_STOP = "next_stop";
    private static final String JSON_KEY_TRAIN_DIRECTION = "train_direction";
    private static final String JSON_KEY_STATION_NUM = "stn_no";
    private static final String JSON_KEY_STATION_NAME = "name";
    private static final String JSON_KEY_DISTANCE = "distance";

    public String startedFrom;
    public String createdAt, trainKeyAndName, nextStation, delayBy, startedAt;
    public String trainKey, trainName, sourceStation, destinationStation, departureStation, departureTime;
    public boolean hasDeparted;
    public int trackedType;
    public String trackedAt;
    public String nowAtStation,nextStopName,nextStopStationNumber,nextStationDistance;
    public String trainDirection;

    /**
     * Each getter throws on a missing key, so fields set before a failure keep their values and
     * the rest stay unset.
     */
    private void getValuesFromParsedData(JSONObject jsonObj) throws JSONException{
        JSONObject parsed = jsonObj.getJSONObject(JSON_KEY_PARSED);
        trainKey 		= parsed.getString(JSON_KEY_TRAIN_KEY);
        trainName 		= parsed.getString(JSON_KEY_TRAIN_NAME);
        sourceStation 	= parsed.getString(JSON_KEY_SRC_STATION);
        destinationStation 		= parsed.getString(JSON_KEY_DEST_STATION);
        departureStation 		= parsed.getString(JSON_KEY_DEPARTURE_STN);
        departureTime 		= parsed.getString(JSON_KEY_DEPARTURE_TIME);
        hasDeparted		= parsed.getBoolean(JSON_KEY_HAS_DEPARTED);
        // Set before the type check; only type 3 replaces it with a real station name.
        nextStation		= "Not Departed Yet";
        delayBy			= parsed.getString(JSON_KEY_DELAY);
        trackedType = parsed.getInt(JSON_KEY_TRACK_TYPE);

        // Keep only the part before the first '/'
        String tempTrackedAt = parsed.getString(JSON_KEY_TRACKED_AT);
        // Keeps the text before the first '/' only when a '/' exists and is not the last
        // character: "A/B" gives "A", while "A/" or "AB" gives "".
        trackedAt			= tempTrackedAt.indexOf('/') >= 0 && tempTrackedAt.indexOf('/') < tempTrackedAt.length()-1 ? tempTrackedAt.substring(0, tempTrackedAt.indexOf('/')) : "";

        // Any other type value reads none of these fields, so they stay null.
        if(trackedType == 2) {
            trainDirection 		= parsed.getString(JSON_KEY_TRAIN_DIRECTION);
            nextStopName 		= parsed.getJSONObject(JSON_KEY_NEXT_STOP).getString(JSON_KEY_STATION_NAME);
            nowAtStation 		= parsed.getString(JSON_KEY_NOW_AT);
        } else if(trackedType == 3) {
            trainDirection 		= parsed.getString(JSON_KEY_TRAIN_DIRECTION);
            nextStopName 		= parsed.getJSONObject(JSON_KEY_NEXT_STOP).getString(JSON_KEY_STATION_NAME);
            nextStation 	= parsed.getJSONObject(JSON_KEY_NEXT_STATION).getString(JSON_KEY_STATION_NAME);
        }
    }

    /**
     * With hasParsedData false only createdAt is set, so isDataValid returns false. A JSON error
     * is printed, and the object keeps whatever was read before it.
     */
    public TrackedTrain(JSONObject jsonObj, boolean hasParsedData) {
        try {
            createdAt = jsonObj.getString("created_at");
            if(hasParsedData) {
                getValuesFromParsedData(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty key set by the no-argument constructor fails this check too.
     */
    public boolean isDataValid() {
        return trainKey != null && trainKey.length() > 0;
    }

    public TrackedTrain() {
        createdAt = "";
        trainKeyAndName = "No Data Available";
        nextStation = "";
        delayBy = "";
        startedAt = "";
        startedFrom = "";
        trainKey = "";
        trainName = "";
    }

    /**
     * Unset station fields are concatenated as "null", so a placeholder object gives "" : "" ||
     * null-null.
     */
    public String getHeaderText() {
        return this.trainKey + " : " + this.trainName + " || " + this.sourceStation + "-" + this.destinationStation;
    }

    private void printValues() {
        Log.d("Train Key And Name", trainKeyAndName);
        Log.d("Started From", startedFrom);
        Log.d("Started At", startedAt);
        Log.d("Next Station", nextStation);
        Log.d("Delay", delayBy);
        Log.d("End", "----------------------");
    }

    @SuppressLint("DefaultLocale")
    public boolean containsText (String textToSearch) {
        return this.getHeaderText().toLowerCase().contains(textToSearch.toLowerCase());
    }
}
