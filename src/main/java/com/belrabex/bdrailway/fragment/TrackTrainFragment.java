/*
 * Lets the user pick a From station, then a To station, then a train from offline data, and sends
 * a tracking SMS for the chosen train. Each button loads a name map from DataUtility into key and
 * value lists and opens one shared list dialog. currentTask records which pick is in progress, so
 * the single onItemClick handler knows whether to store a From station, a To station or a train.
 * Picks must go in order: the To list needs a From key, the train list needs both keys, and
 * choosing a new From station clears the To pick. Choosing a train asks for confirmation before
 * the SMS is sent and its key is saved.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.belrabex.bdrailway.utility.SMSReceiver;
import com.belrabex.bdrailway.utility.SMSSender;
import com.belrabex.bdrailway.utility.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 *
 * This class is for showing UI for TrackTrain
 *
 */
public class TrackTrainFragment extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,Constants {

    private BannerAdManager bannerAdManager;

    /**
     * Container the banner manager fills; it must be looked up before setupAdView runs.
     */
    private LinearLayout adBannerLayout;
    /**
     * One item listener serves all three dialogs: SELECTING_FROM_STATION means choosing the From
     * station, SELECTING_TO_STATION the To station, and SELECTING_TRAIN a train.
     */
    private int currentTask;
    private Button selectFromStationBtn, selectToStationBtn, findTrainBtn;
    /**
     * Filled from the current map by parseHashMap; the values list is sorted and backs the
     * dialog's rows.
     */
    private ArrayList<String> hashMapValues,hashMapKeys;
    /**
     * Map behind the open dialog, kept so onItemClick can turn the picked name back into its key.
     */
    private HashMap<String,String> offlineDataMap;
    /**
     * Last list dialog shown; onItemClick cancels it once a row is picked.
     */
    private AlertDialog alertDialog;
    /**
     * Keys are what the DataUtility lookups take; values are the names shown on the buttons.
     */
    private String fromStationKey,fromStationValue,toStationKey,toStationValue,trainValue;
    private DataUtility offlineData;
    private SMSSender smsSender;
    private SMSReceiver smsReceiver;
    private String trainKey; // This string will be sent via SMS


    /**
     * This function is called when the activity is created
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_train_fargment_layout);
        Utility.setActionBarColor(this);
        setTitle(getResources().getText(R.string.TRACK_TRAIN));
        setupButtons();
        hashMapKeys = new ArrayList<>();
        hashMapValues  = new ArrayList<>();
        // If construction throws, the exception is only printed and offlineData stays unset.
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

        smsSender = new SMSSender(this);
        smsReceiver = new SMSReceiver();
        // Setup Banner Advertisement
        adBannerLayout = (LinearLayout)findViewById(R.id.adViewContainer);
        // Needs adBannerLayout from the line above; onResume and onDestroy later call into the
        // manager created here.
        setupAdView();

    }// End of onCreate

    /**
     * Banner ad will be loaded in OnResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the banner each time the activity returns to the foreground.
        bannerAdManager.loadBannerAdvertisement();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the banner created in onCreate when the activity is destroyed.
        bannerAdManager.destroyBannerAdvertiseMent();
    }

    /**
     * Setup banner ad
     */
    private void setupAdView(){
        bannerAdManager = new BannerAdManager(adBannerLayout, this.getApplicationContext());
    }


    /**
     * Initialize and setup button on startup
     */
    private void setupButtons(){

        selectFromStationBtn = (Button)this.findViewById(R.id.findTrainFrag_selectFromBtn);
        selectToStationBtn = (Button) this.findViewById(R.id.findTrainFrag_selectToBtn);
        findTrainBtn = (Button) this.findViewById(R.id.findTrainFrag_findTrainBtn);

        selectFromStationBtn.setOnClickListener(this);
        selectToStationBtn.setOnClickListener(this);
        findTrainBtn.setOnClickListener(this);
    }

    /**
     * Fills the key and value lists from a HashMap Object
     */
    private void parseHashMap(HashMap<String,String> hashMap){

        // Clearing first keeps entries from the previous map out of the lists.
        hashMapKeys.clear();
        hashMapValues.clear();

        //add HashMap's keys and values to the list fields
        for (String key : hashMap.keySet()) {
            hashMapKeys.add(key);
            hashMapValues.add(hashMap.get(key));
        }
    }

    /**
     * Alert dialog which shows a list and select an item
     */
    private void showAlertDialog(String title){

        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.alertdialog_listview_layout,null);
        alertDialog.setView(alertDialogView);

        ListView alertListView = (ListView) alertDialogView.findViewById(R.id.alertdialog_listview);
        // Every dialog routes its row taps to this activity's onItemClick.
        alertListView.setOnItemClickListener(this);

        TextView titleTextView = (TextView)alertDialogView.findViewById(R.id.alertDialog_titleTextView);
        titleTextView.setText(title);

        // Sorting and setting adapter
        Collections.sort(hashMapValues);
        CustomAlertDialogeAdapter alertDialogAdapter = new CustomAlertDialogeAdapter(
                this,R.layout.alertdialog_listview_cell,hashMapValues);
        alertListView.setAdapter(alertDialogAdapter);


        alertDialog.show();

    }// End of showAlertDialog

    /**
     * onClick listener for the button in this activity
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.findTrainFrag_selectFromBtn:

                // currentTask is set before the dialog opens so the tap handler treats the pick as
                // a From station.
                currentTask = SELECTING_FROM_STATION;
                offlineDataMap = offlineData.getTrackFromStations();
                parseHashMap(offlineDataMap);
                showAlertDialog("Select Station");
                // A new From station invalidates the old To station; setting it to an empty string
                // makes checkIfDataSetForSelectingTrain fail until a To station is picked again.
                toStationKey = "";
                toStationValue = "";
                selectToStationBtn.setText(getResources().getString(R.string.SELECT_TO_STATION));
                break;

            case R.id.findTrainFrag_selectToBtn:

                if(checkIfDataSetForSelectingToStation()) {

                    currentTask = SELECTING_TO_STATION;
                    // The To stations offered depend on the chosen From key.
                    offlineDataMap = offlineData.getTrackToStations(fromStationKey);
                    parseHashMap(offlineDataMap);
                    showAlertDialog("Select Station");

                }else{
                    Utility.showError(this, "Station Not Set", "Please select From Station before selecting To Station");
                }
                break;

            case R.id.findTrainFrag_findTrainBtn:

                if(checkIfDataSetForSelectingTrain()){

                    currentTask = SELECTING_TRAIN;
                    // Trains are looked up by both station keys.
                    offlineDataMap = offlineData.getTrackTrains(fromStationKey, toStationKey);
                    parseHashMap(offlineDataMap);
                    showAlertDialog("Select Train for Tracking");

                }else{

                    Utility.showError(this, "Station Not Set", "Please select From and To Station before tracking train");

                }
                break;

        }
    }

    /**
     * Alert dialogue item click listener
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The list dialog is closed before the pick is handled.
        alertDialog.cancel();

        // position indexes the sorted hashMapValues that the dialog shows.
        String value = hashMapValues.get(position);
        // Reverse lookup from name to key: for sorted names [A, B], a tap at position 1 gives B,
        // and its key comes from the map.
        String key = Utility.getKeyForValue(value, offlineDataMap);

        switch (currentTask){

            case SELECTING_FROM_STATION:
                fromStationKey = key;
                fromStationValue = value;
                selectFromStationBtn.setText(fromStationValue);
                break;

            case SELECTING_TO_STATION:
                toStationKey = key;
                toStationValue = value;
                selectToStationBtn.setText(toStationValue);
                break;

            case SELECTING_TRAIN:
                // Only a train pick leads on to the SMS step; station picks just update their
                // buttons.
                trainValue = value;
                trainKey = key;
                sendSMS();
                break;
        }

    }


    /**
     * True once a From station key is stored; the key is null before any pick.
     */
    private boolean checkIfDataSetForSelectingToStation(){

        //check if from station is set or not
        return !(fromStationKey==null || fromStationKey.length()<=0);
    }

    /**
     * True only when both station keys are non-null and non-empty. After a new From pick,
     * toStationKey is an empty string, so this returns false until a To station is chosen.
     */
    private boolean checkIfDataSetForSelectingTrain(){


        // First check whether from and to station are set or not

        if(checkIfDataSetForSelectingToStation()){

            if(!(toStationKey==null || toStationKey.length()<=0)){

                return true;
            }

        }
        return false;
    }

    /**
     * A train pick goes through the confirmation dialog, and nothing is sent until the user
     * agrees.
     */
    private void sendSMS(){
        showAlertDialogForSendingSMS();
    }

    // Alert dialog for SEND SMS confirmation
    private void showAlertDialogForSendingSMS(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You will be charged as per your network provider. Please note that response SMS depends entirely on your network provider and you must have sufficient balance for this service,Continue?").setTitle("Track Train");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends "TR " followed by the train key (for a key of 701, the text is "TR 701")
                // to the number from Constants, then stores the key through Utility.
                smsSender.sendSMS(TRAIN_TRACK_SMS_NUMBER, "TR "+trainKey);
                Utility.saveTrainTrakerKey(trainKey, getApplicationContext());
                dialog.dismiss();
            }
        });
        // Declining only closes the dialog: no SMS is sent and no key is saved.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }




}// End of TrackTrainFragment class
