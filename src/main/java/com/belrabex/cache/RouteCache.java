/*
 * Keeps a downloaded copy of all train schedules in private shared preferences and answers
 * per-train lookups from it. updateCache starts an asynchronous GET whose result comes back to
 * onFinishFetcher, which stores it through updateCacheWithResponseString; a successful write also
 * records the current day. isLastUpdateTimeValid checks that day against today. Lookups parse the
 * whole stored string on each call and read preferences through the constructor's context.
 */
package com.belrabex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belrabex.bdrailway.modelclass.ScheduleDetail;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.ApiUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.concurrent.TimeUnit;

public class RouteCache implements Constants, FetcherListener {

    private FetcherAsyncTask asyncFetcher;

    private Context ctx;

    public RouteCache(Context ctx) {
        this.ctx = ctx;
    }

    public void updateCache() {
        // This object is passed as the listener, so the downloaded text reaches onFinishFetcher.
        asyncFetcher = new FetcherAsyncTask(ctx, this, null, ApiUtility.getAllTrainScheduleURL(), FetcherAsyncTask.GET,
                "download_train_schedule");
        asyncFetcher.execute();
    }

    /**
     * The whole stored string is replaced. The day is recorded only after a successful commit, so
     * a failed write leaves the earlier day in place.
     */
    public synchronized void updateCacheWithResponseString(String response, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("allTrainDetail", response);
        if (editor.commit()) {
            saveUpdateTime(context);
        }
    }

    private void saveUpdateTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Whole days since the epoch: 172,800,000 ms gives 2.
        Integer updateTime = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());

        editor.putInt("lastUpdateTime", updateTime);
        if (editor.commit()) {
            Log.d("RouteCache", "Updated Time " + updateTime);
        }
    }

    public boolean isLastUpdateTimeValid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        Integer lastUpdateTime = prefs.getInt("lastUpdateTime", 0);

        Log.d("lastUpdateTime", " " + lastUpdateTime + " ");
        // Zero is the default when no time was ever saved, so it counts as not valid. The time is
        // a day count, so a cache saved today or yesterday passes.
        if (lastUpdateTime != 0) {
            // Valid when the stored day is within one day of today
            int diff = Math.abs(lastUpdateTime - (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()));
            // With a stored day of 19000, today 19001 gives diff 1 and passes, while 19002 gives 2
            // and fails.
            return (diff <= 1);
        }

        return false;
    }

    public boolean doesDataExistsForKey(String trainKey, Context context) {
        JSONArray scheduleArray = getScheduleDetailOfTrain(trainKey, context);

        // True only when the key maps to an array with at least one entry.
        return (scheduleArray.length() > 0);
    }

    public String getStartTimeForTrain(String trainKey, Context context) {
        JSONArray scheduleArray = getScheduleDetailOfTrain(trainKey, ctx);
        String startTime = "";

        try {
            // The first schedule entry gives the departure time. An empty array makes get(0)
            // throw, so "" is returned.
            startTime = new ScheduleDetail((JSONObject) scheduleArray.get(0)).departureTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return startTime;
    }

    public JSONArray getScheduleDetailOfTrain(String trainKey, Context context) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        JSONObject allTrainJsonObj;
        JSONArray scheduleArray;

        try {
            // When nothing is stored, the empty default fails to parse. That failure, a missing
            // key or a non-array value all end in the catch and give an empty array.
            allTrainJsonObj = new JSONObject(prefs.getString("allTrainDetail", ""));
            scheduleArray = allTrainJsonObj.getJSONArray(trainKey);
        } catch (JSONException e) {
            e.printStackTrace();
            scheduleArray = new JSONArray();
        }

        return scheduleArray;
    }

    @Override
    public void onStartFetcher() {

    }

    @Override
    public void onFinishFetcher(int responseCode, String response) {
        Log.d("--------", "" + response);

        try {
            if (response != null) {
                // Only cache responses whose top-level value is a JSON object
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    updateCacheWithResponseString(response, ctx);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch errors leave the stored schedules and their day unchanged.
     */
    @Override
    public void onErrorFetcher(Exception ex) {

    }

    @Override
    public void onNoInternetConnection() {

    }

}
