/*
 * A list screen of train locations for the current date, with a search box that filters the rows.
 * On resume it reuses the array cached in shared preferences when that cache was saved under
 * today's date value. Otherwise it downloads from trainTrackerAPI with the date and "/-1"
 * appended. A downloaded "data" array is parsed into TrackedTrain rows, keeping only those whose
 * data is valid, and cached with the date. The text watcher passes the query to the adapter's
 * filterResult, or calls resetData when the query is emptied. refreshBtnPressed decides whether
 * the progress dialog appears, so automatic loads run without it.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.TrackedTrainListAdapter;
import com.belrabex.bdrailway.modelclass.TrackedTrain;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends ListFragment implements View.OnClickListener,FetcherListener, Constants, TextWatcher
{
    /**
     * The base URL. startFetcher appends the date value and "/-1".
     */
    private String trainTrackerAPI ="http://projects.railapp.example/train/tickets/api/log/track/";

    private TrackedTrainListAdapter trackTrainAdapter;
    private Button refreshBtn;
    private EditText searchTrainEditText;
    private AlertDialog alertDialog;

    /**
     * The adapter is built over this same list instance. populateArrayList clears and refills it,
     * then notifies the adapter.
     */
    private ArrayList<TrackedTrain> arrList;
    private FetcherAsyncTask fetcher;

    private LinearLayout adBannerLayout;
    /**
     * Only the refresh button sets this. The finish, error and no-internet callbacks clear it.
     */
    private boolean refreshBtnPressed = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.map_fragment_layout, container, false);

        refreshBtn = (Button) rootView.findViewById(R.id.trackTrainUserSearch_refreshScheduleBtn);
        refreshBtn.setOnClickListener(this);
        searchTrainEditText = (EditText) rootView.findViewById( R.id.trackTrain_SearchEditText);

        arrList = new ArrayList<TrackedTrain>();
        trackTrainAdapter = new TrackedTrainListAdapter( getActivity(), R.layout.train_tracker_cell_layout, arrList);

        setListAdapter(trackTrainAdapter);

        // The dialog is built once per view creation and reused for every refresh.
        alertDialog = (AlertDialog) Utility.getProgressDialog(getActivity(),"Downloading train location","Please wait...");

        adBannerLayout = (LinearLayout) rootView.findViewById(R.id.adViewContainer);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //Use today's JSONArray from Shared Preference, if any
        JSONArray mJSONArray = getJSONArray();

        // The button is re-enabled on each resume, even if a previous fetch had disabled it.
        refreshBtn.setEnabled(true);
        if(mJSONArray.length() == 0)
        {
            //Fetch data from API
            startFetcher();
        }
        else
        {
            //Populate the data to arrayList
            try
            {
                populateArrayList(mJSONArray);
                // The watcher is removed in onPause, so it is attached again on each resume that
                // uses the cache.
                searchTrainEditText.addTextChangedListener(MapFragment.this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void startFetcher()
    {
        String url = trainTrackerAPI+ Utility.getDateForTrackTrainAPI()+"/-1";
        //Start the Fetcher process
        fetcher = new FetcherAsyncTask( getActivity(), this, null, url, FetcherAsyncTask.GET);
        fetcher.execute();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        hideKeyboard();
        // Removing the watcher while paused stops filtering until the next resume or successful
        // population attaches it again.
        searchTrainEditText.removeTextChangedListener(MapFragment.this);

        if(fetcher!=null)
        {
            fetcher.cancel();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
       if(v.getId()== R.id.trackTrainUserSearch_refreshScheduleBtn)
       {
           refreshBtnPressed = true;
           startFetcher();
       }
    }

    @Override
    public void onStartFetcher()
    {
        if(refreshBtnPressed)
        {
            alertDialog.show();
        }
        // If the watcher is attached, clearing the text runs afterTextChanged with an empty
        // string, which resets the adapter's filter.
        searchTrainEditText.setText("");
        searchTrainEditText.clearFocus();
        hideKeyboard();
        // The finish and error callbacks re-enable the button, and so does onResume.
        refreshBtn.setEnabled( false );
    }

    private void showFeatureIntro()
    {
        // The intro appears at most once, because the shown flag is stored right after the dialog
        // is displayed.
        if(!Utility.isWhatsNewOnTrainStatusShown(getActivity()))
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle("New Train Tracker")
                    .setMessage("Now you can see train location search of other app users without paying for SMS.\n" +
                            "Use search bar using train number, name or locaion.\n" +
                            "You can also send SMS if your train is not available via this app\n")
                    .setNeutralButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable( false )
                    .show();
            Utility.setWhatsNewShownOnTrainStatus(getActivity(),true);
        }
    }

    @Override
    public void onFinishFetcher(int status, String response)
    {
        refreshBtn.setEnabled( true );
        refreshBtnPressed = false;
        alertDialog.dismiss();

        try
        {
            JSONObject mJSONObject = new JSONObject( response );
            // A missing "data" key throws and shows the error. The cache is written only after
            // parsing and population have succeeded.
            JSONArray mJSONArray = mJSONObject.getJSONArray("data");
            populateArrayList(mJSONArray);
            saveJSONArray(mJSONArray);


            // The intro is offered only after a successful download, never on the cached path.
            showFeatureIntro();

        } catch (JSONException e)
        {
            e.printStackTrace();
            Utility.showError( getActivity(),"Error", "Cannot download train information. Please try again..." );
        }
    }
    private void saveJSONArray(JSONArray mJSONArray)
    {
        SharedPreferences sharedPref;
        sharedPref =  getActivity().getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("TRAIN_LOCATION",mJSONArray.toString());
        // The date is stored with the array so that getJSONArray can drop data saved on an earlier
        // day. The two values are compared as strings, ignoring case.
        edit.putString("TRAIN_LOCATOR_TIME",Utility.getDateForTrackTrainAPI());

        edit.commit();
    }
    private JSONArray getJSONArray()
    {
        SharedPreferences sharedPref =  getActivity().getSharedPreferences("com.bdrailway.sharedpref", Context.MODE_PRIVATE);
        String mJSONArrayString = sharedPref.getString("TRAIN_LOCATION","");
        String mJSONArrayStringSaveTime = sharedPref.getString("TRAIN_LOCATOR_TIME","");

        // Both keys must be non-empty. Otherwise the method falls through to an empty array.
        if(mJSONArrayString.length()>0 && mJSONArrayStringSaveTime.length()>0)
        {
            JSONArray mJSONArray;
            try
            {
                if(mJSONArrayStringSaveTime.equalsIgnoreCase( Utility.getDateForTrackTrainAPI()))
                {
                    mJSONArray = new JSONArray(mJSONArrayString);
                }
                else
                {
                    mJSONArray = new JSONArray();
                }
                Log.d( "getJSONArray", mJSONArray.toString() );
                return mJSONArray;
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }
    private void populateArrayList( JSONArray mJSONArray ) throws JSONException
    {
        arrList.clear();
        for( int i =0 ; i< mJSONArray.length() ; i++ )
        {
           JSONObject jsonObject = mJSONArray.getJSONObject(i);
            TrackedTrain trackedTrain = new TrackedTrain( jsonObject, true );
            // Invalid entries are dropped silently. For example, 10 objects with 2 invalid ones
            // give 8 rows.
            if( trackedTrain.isDataValid())
            {
                arrList.add( trackedTrain );
            }
        }
        // The watcher is attached only when there is at least one row, so an empty result leaves
        // searching inactive.
        if(arrList.size() > 0)
        {
            searchTrainEditText.addTextChangedListener(this);

        }
        trackTrainAdapter.notifyDataSetChanged();
        trackTrainAdapter.copyData();
    }

    @Override
    public void onErrorFetcher(Exception e)
    {
        refreshBtn.setEnabled( true );
        refreshBtnPressed = false;
        alertDialog.dismiss();
        Utility.showError( getActivity(),"Error", "Cannot download train information. Please try again..." );
    }

    @Override
    public void onNoInternetConnection()
    {
        // Only the dialog and the flag are reset here, and no message is shown.
        alertDialog.dismiss();
        refreshBtnPressed = false;
    }

    private void hideKeyboard()
    {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchTrainEditText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        Log.d("afterTextChanged",editable.toString());
        // An empty query hides the keyboard and restores the full list. Any non-empty text is
        // passed whole to the filter on every change.
        if(editable.toString().length() == 0 )
        {
            hideKeyboard();
            searchTrainEditText.clearFocus();
            trackTrainAdapter.resetData();
        }
        else if(editable.toString().length() > 0)
        {
            trackTrainAdapter.filterResult(editable.toString());
        }
    }
}
