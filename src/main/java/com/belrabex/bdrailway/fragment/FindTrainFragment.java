/*
 * Lets the user pick a from station, then a to station, then a train, each from a list dialog, and
 * opens ScheduleDetailFragment for the chosen train. Station and train data come from DataUtility
 * as key-to-value maps. Each button loads one map into offlineDataMap, copies it into parallel key
 * and value lists, and shows the sorted values in a dialog. currentTask records which pick the
 * dialog serves, and onItemClick maps the tapped value back to its key through offlineDataMap. A
 * to station needs a from station and a train needs both, while picking a from station clears the
 * to station. A banner ad is loaded on each resume and destroyed with the activity.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.plist.PropertyListFormatException;
import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomAlertDialogeAdapter;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.utility.BannerAdManager;
import com.belrabex.bdrailway.utility.DataUtility;
import com.belrabex.bdrailway.utility.Utility;
import com.belrabex.cache.RouteCache;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class FindTrainFragment extends FragmentActivity implements View.OnClickListener, Constants, AdapterView.OnItemClickListener {

    private DataUtility offlineData;
    /**
     * Holds the map shown in the open dialog, keyed to display values. onItemClick looks keys up
     * in it, so it must stay the map the dialog was built from.
     */
    private HashMap<String, String> offlineDataMap;
    private Button selectFromBtn, selectToBtn, findTrainBtn;
    private AlertDialog alertDialog;
    /**
     * Records which pick the open dialog serves: SELECTING_FROM_STATION, SELECTING_TO_STATION or
     * SELECTING_TRAIN. onItemClick branches on it.
     */
    private int currentTask;
    /**
     * Both lists are filled together from the same map, then showAlertDialog sorts hashMapValues
     * alone. After that sort, an index into one list no longer matches the other.
     */
    private ArrayList<String> hashMapKeys, hashMapValues;
    private String fromStationKey, toStationKey, fromStationValue, toStationValue, trainValue, trainKey;
    private LinearLayout adBannerLayout;
    private BannerAdManager bannerAdManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_train_fargment_layout);
        Utility.setActionBarColor(this);
        setTitle(this.getResources().getText(R.string.FIND_TRAIN));
        hashMapKeys = new ArrayList<String>();
        hashMapValues = new ArrayList<String>();

        // Each checked exception from building the data source is only printed, and setup of the
        // ad view and buttons continues after it.
        try {
            offlineData = new DataUtility();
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

        adBannerLayout = (LinearLayout) findViewById(R.id.adViewContainer);
        setupAdView();
        setupButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdManager.loadBannerAdvertisement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerAdManager.destroyBannerAdvertiseMent();
    }


    private void setupButton() {
        selectFromBtn = (Button) findViewById(R.id.findTrainFrag_selectFromBtn);
        selectToBtn = (Button) findViewById(R.id.findTrainFrag_selectToBtn);
        findTrainBtn = (Button) findViewById(R.id.findTrainFrag_findTrainBtn);
        selectFromBtn.setOnClickListener(this);
        selectToBtn.setOnClickListener(this);
        findTrainBtn.setOnClickListener(this);

    }

    private void appendStartingTime() {
        RouteCache routeCache = new RouteCache(getApplicationContext());
        // For every train with cached route data, the start time is added to its shown value, e.g.
        // value "X" with start time "07:00" becomes "X-07:00". Putting a value for a key that
        // already exists leaves the key set unchanged, so the loop over keySet can go on.
        for (String key : offlineDataMap.keySet()) {
            if (routeCache.doesDataExistsForKey(key, FindTrainFragment.this)) {
                String startTime = routeCache.getStartTimeForTrain(key, FindTrainFragment.this);
                String value = offlineDataMap.get(key) + "-" + startTime;
                offlineDataMap.put(key, value);
            }

        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.findTrainFrag_selectFromBtn:
                    currentTask = SELECTING_FROM_STATION;
                    offlineDataMap = offlineData.getFromStations();
                    // parseHashMap must run before showAlertDialog, which builds its adapter from
                    // hashMapValues.
                    parseHashMap(offlineDataMap);
                    showAlertDialog("Select Station");
                    // Choosing a from station resets the to station key, value and button text,
                    // because the to stations offered depend on the from station.
                    toStationKey = "";
                    toStationValue = "";
                    selectToBtn.setText(getResources().getString(R.string.SELECT_TO_STATION));
                    break;

                case R.id.findTrainFrag_selectToBtn:
                    if (checkIfDataSetForSelectingToStation()) {
                        currentTask = SELECTING_TO_STATION;
                        offlineDataMap = offlineData.getToStationsForFromStation(fromStationKey);
                        parseHashMap(offlineDataMap);
                        showAlertDialog("Select Station");

                    } else {
                        Utility.showError(FindTrainFragment.this, "STATION NOT SET", "PLEASE SELECT FROM STATION");
                    }
                    break;

                case R.id.findTrainFrag_findTrainBtn:
                    if (checkIfDataSetForSelectingTrain()) {
                        currentTask = SELECTING_TRAIN;
                        offlineDataMap = offlineData.getTrain(fromStationKey, toStationKey);
                        // Start times are appended before parsing, so the dialog rows show them.
                        // The changed values also stay in offlineDataMap for the key lookup in
                        // onItemClick.
                        appendStartingTime();
                        parseHashMap(offlineDataMap);
                        showAlertDialog("SELECT TRAIN");
                    } else {
                        Utility.showError(FindTrainFragment.this, "STATION NOT SET", "PLEASE SELECT FROM AND TO STATION BEFORE SELECTING TRAIN");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parseHashMap(HashMap<String, String> hashMap) {
        hashMapKeys.clear();
        hashMapValues.clear();
        for (String key : hashMap.keySet()) {
            Log.d("Parsed Hashmap", "Key - " + key);
            hashMapKeys.add(key);
            hashMapValues.add(hashMap.get(key));
        }
    }

    private void showAlertDialog(String titleText) {
        // Any earlier dialog is dismissed first, so only one list dialog is open and alertDialog
        // refers to the one on screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialog_view = inflater.inflate(R.layout.alertdialog_listview_layout, null);
        ListView listView = (ListView) dialog_view.findViewById(R.id.alertdialog_listview);
        listView.setOnItemClickListener(this);
        TextView title = (TextView) dialog_view.findViewById(R.id.alertDialog_titleTextView);
        title.setText(titleText);
        // Sorting runs just before the adapter is built, so row positions in the dialog equal
        // indexes into the sorted hashMapValues.
        Collections.sort(hashMapValues);
        listView.setAdapter(new CustomAlertDialogeAdapter(this, R.layout.alertdialog_listview_cell, hashMapValues));
        alertDialog.setView(dialog_view);
        alertDialog.show();
    }

    private void setupAdView() {
        bannerAdManager = new BannerAdManager(adBannerLayout, getApplicationContext());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        alertDialog.dismiss();
        String selectedValue = hashMapValues.get(position);
        // The values were sorted apart from hashMapKeys, so the key is found by searching
        // offlineDataMap for the tapped value rather than by index.
        String selectedKey = Utility.getKeyForValue(selectedValue, offlineDataMap);
        switch (currentTask) {
            case SELECTING_FROM_STATION:
                fromStationKey = selectedKey;
                fromStationValue = selectedValue;
                selectFromBtn.setText(fromStationValue);
                break;

            case SELECTING_TO_STATION:
                toStationKey = selectedKey;
                toStationValue = selectedValue;
                selectToBtn.setText(toStationValue);
                break;

            // A train pick opens the schedule at once, and the train's key travels as the "url"
            // extra.
            case SELECTING_TRAIN:
                trainValue = selectedValue;
                trainKey = selectedKey;
                launchScheduleDetailFragment();
                break;
        }
        Log.d("List View onItemClick", "" + hashMapValues.get(position).toString());
    }


    private void launchScheduleDetailFragment() {
        Intent intent = new Intent(this, ScheduleDetailFragment.class);
        intent.putExtra("url", trainKey);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Check which request we're responding to
        if (requestCode == LOGIN_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Bundle extra = intent.getExtras();
                // Relaunches the schedule for the trainKey kept from the last train pick. This
                // happens only when the login request returned RESULT_OK and its extras set
                // "Login" to true.
                if (extra.getBoolean("Login")) {
                    launchScheduleDetailFragment();
                }
            }
        }
    }

    private boolean checkIfDataSetForSelectingToStation() {
        // Returns true only for a non-null, non-empty key.
        return fromStationKey != null && fromStationKey.length() > 0;
    }

    private boolean checkIfDataSetForSelectingTrain() {
        // toStationKey is set to "" whenever a from station is picked, so this check fails until a
        // to station is chosen again.
        return checkIfDataSetForSelectingToStation() && toStationKey != null && toStationKey.length() > 0;
    }

}
