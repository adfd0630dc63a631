/*
 * Checks login and database state at launch by requesting the login-check URL. From a JSON object
 * reply it saves the ticket-search day count and login status, then compares the server's
 * "version" with the stored database version. A reply that is not an object, a JSON error, a fetch
 * error and no connection all skip that comparison. Each of these paths ends in
 * executePostDelayedCommand, which opens the main tab screen after a short pause and tells it
 * whether to download the schedule data.
 */
package com.belrabex.bdrailway;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.ApiUtility;
import com.belrabex.bdrailway.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashFragmentActivity extends FragmentActivity implements FetcherListener, Constants {

    private FetcherAsyncTask asyncFetcher;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);


        String url = ApiUtility.loginCheck(this);

        asyncFetcher = new FetcherAsyncTask(this, this, null, url, FetcherAsyncTask.GET);
        asyncFetcher.execute();

    }


    private void executePostDelayedCommand(boolean result) {
        // Uses |, so the flag is true whenever no local database exists, even after a failed or
        // offline check. Example: result false with no database gives true, and the main screen
        // downloads.
        final boolean hasUpdate = result | !Utility.doesDataBaseExists(this);

        // After 500 ms, starts the main screen and finishes this one, so back does not return to
        // the splash.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(SplashFragmentActivity.this, AppMainTabActivity.class);
                i.putExtra("version", hasUpdate);

                startActivity(i);

                finish();
            }
        }, 500);
    }

    @Override
    public void onStartFetcher() {
    }

    @Override
    public void onFinishFetcher(int statusCode, String response) {


        try {
            // nextValue accepts any JSON value, so a reply that is not an object goes to the else
            // branch instead of throwing.
            Object json = new JSONTokener(response).nextValue();

            if (json instanceof JSONObject) {
                JSONObject jResponse = (JSONObject) json;

                String status = jResponse.getString("status");

                int day = jResponse.getInt("day_count");
                Utility.setDayCountForTicketSearch(day, this);

                if (status.equalsIgnoreCase("Not Logged In")) {
                    Log.d("Login Status", "Login Required");
                    Utility.saveLoginStatus(this, false);
                } else {
                    Log.d("Login Status", "Login Not Required");
                    Utility.saveLoginStatus(this, true);
                }


                float serverVersion = Float.valueOf(jResponse.getString("version"));


                // Exact inequality, so any difference, newer or older, triggers the download; e.g.
                // server 2.1 against stored 2.0.
                if (serverVersion != Utility.getCurrentDatabaseVersion(this)) {
                    executePostDelayedCommand(true);


                } else {
                    executePostDelayedCommand(false);
                }

            } else {
                executePostDelayedCommand(false);
            }
        } catch (JSONException e) {

            e.printStackTrace();
            executePostDelayedCommand(false);
        }

    }


    @Override
    public void onErrorFetcher(Exception error) {
        executePostDelayedCommand(false);
    }


    @Override
    public void onNoInternetConnection() {
        executePostDelayedCommand(false);

    }
}
