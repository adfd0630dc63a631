/*
 * Shows tracked trains as rows with the train header, origin, departure time, next or current
 * station, next stop, delay and tracking time, and supports filtering by text. Two lists drive it.
 * getCount, getItem and getView read dataArrList, while originalArrList is a snapshot taken by
 * copyData, from which filterResult and resetData rebuild dataArrList. copyData must run after the
 * data is loaded and before any filtering, or the filter has nothing to draw from. When
 * dataArrList is empty the adapter still reports one row, which getView fills with an empty train
 * and a "No Data Available" header.
 */
package com.belrabex.bdrailway.customadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.modelclass.TrackedTrain;
import com.belrabex.bdrailway.railwayinterface.Constants;

import java.util.ArrayList;
import java.util.List;

public class TrackedTrainListAdapter extends ArrayAdapter<TrackedTrain> implements Constants
{
    private ArrayList<TrackedTrain> dataArrList;
    /**
     * This list starts empty and is filled only by copyData.
     */
    private ArrayList<TrackedTrain> originalArrList;
    private int layoutId;

    public TrackedTrainListAdapter(Context context, int layoutRef, List<TrackedTrain> trackedTrains)
    {
        super(context, layoutRef, trackedTrains);
        layoutId = layoutRef;
        // The adapter keeps the same list object the caller passed, so filtering and resetting
        // change the caller's list in place.
        dataArrList = (ArrayList<TrackedTrain>) trackedTrains;
        originalArrList = new ArrayList<>();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = (convertView != null)? convertView : LayoutInflater.from(getContext()).inflate(layoutId,null,false);
        convertView.setBackgroundColor(Color.WHITE);
        convertView.setAlpha(0.8f);
        final TrackedTrain train;


        // An empty list still reports a count of 1, so position 0 falls outside dataArrList and a
        // new empty TrackedTrain is bound instead.
        if(getCount() > 0 && position < dataArrList.size())
        {
            train = getItem(position);
        }
        else
        {
            train = new TrackedTrain();
        }

        TextView trainNameTV = (TextView) convertView.findViewById(R.id.trainTracker_trainWithNumTV);
        trainNameTV.setText((getCount() > 0 && position < dataArrList.size())? train.getHeaderText() : "No Data Available");
        // When there is no data, the delay and tracked-time labels are made invisible rather than
        // removed, so the "No Data Available" row keeps its height.
        convertView.findViewById(R.id.trainTracker_static_delay).setVisibility(dataArrList.size() == 0 ? View.INVISIBLE : View.VISIBLE );
        convertView.findViewById(R.id.trainTracker_staticTrackedTime).setVisibility(dataArrList.size() == 0 ? View.INVISIBLE : View.VISIBLE );

        ((TextView) convertView.findViewById(R.id.trainTracker_startedFrom)).setText(train.sourceStation);
        ((TextView) convertView.findViewById(R.id.trainTracker_startedAt)).setText(train.departureTime);
        TextView nextStationTV = (TextView) convertView.findViewById(R.id.trainTracker_nextStation);
        nextStationTV.setText(train.nextStation);
        ((TextView) convertView.findViewById(R.id.trainTracker_nextStopStation)).setText(train.nextStopName);
        ((TextView) convertView.findViewById(R.id.trainTracker_delayTime)).setText(train.delayBy);
        ((TextView) convertView.findViewById(R.id.trainTracker_trackedTime)).setText(train.trackedAt);

        final TextView staticTextView = (TextView) convertView.findViewById(R.id.traintracker_static_nextStation);
        // These layout params are edited in place and set back after the branches, so the weight
        // changes cause a new layout pass.
        final LinearLayout.LayoutParams staticTvParams = (LinearLayout.LayoutParams) staticTextView.getLayoutParams();
        LinearLayout.LayoutParams nextStationParams = (LinearLayout.LayoutParams) nextStationTV.getLayoutParams();

        // Type 1 collapses the label to weight 0 and gives the station the whole width in bold,
        // centered text, and it hides the next-stop row and its border. Type 2 shows "Now At:" and
        // puts nowAtStation in place of the next-station text. Type 3 shows "Next Station:" next
        // to nextStation. Any other type leaves a recycled row's weights, label text and
        // visibility as they were.
        if(train.trackedType == 1)
        {
            // The layoutWeight for the first tabular banner is made 0.0. So that it does not take any
            // space. Because the train has already arrived there.
            staticTvParams.weight = 0.00f;
            nextStationParams.weight = 1.00f;
            nextStationTV.setGravity(Gravity.CENTER_HORIZONTAL);
            nextStationTV.setTextColor(Color.BLACK);
            nextStationTV.setTypeface(null,Typeface.BOLD);
            staticTextView.setVisibility( View.GONE );
            convertView.findViewById(R.id.trainTracker_nextStopRow).setVisibility(View.GONE);
            convertView.findViewById(R.id.borderFourth).setVisibility( View.GONE );
        }
        else if(train.trackedType == 2)
        {
            staticTvParams.weight = 0.25f;
            nextStationParams.weight = 0.75f;
            staticTextView.setVisibility( View.VISIBLE );
            nextStationTV.setGravity(Gravity.RIGHT);
            nextStationTV.setTextColor(Color.BLACK);
            nextStationTV.setTypeface(null, Typeface.NORMAL);
            nextStationTV.setText( train.nowAtStation );
            staticTextView.setText( "Now At:" );

            convertView.findViewById(R.id.trainTracker_nextStopRow).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.borderFourth).setVisibility( View.VISIBLE );
        }
        else if(train.trackedType == 3)
        {
            staticTvParams.weight = 0.25f;
            nextStationParams.weight = 0.75f;
            staticTextView.setVisibility( View.VISIBLE );
            nextStationTV.setGravity(Gravity.RIGHT);
            nextStationTV.setTextColor(Color.BLACK);
            nextStationTV.setTypeface(null, Typeface.NORMAL);
            staticTextView.setText("Next Station:");

            convertView.findViewById(R.id.trainTracker_nextStopRow).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.borderFourth).setVisibility( View.VISIBLE );
        }

        nextStationTV.setLayoutParams(nextStationParams);
        staticTextView.setLayoutParams(staticTvParams);

        return convertView;
    }

    @Override
    public TrackedTrain getItem(int position)
    {
        // Any out-of-range position, including the single row reported for an empty list, returns
        // a new empty TrackedTrain instead of throwing.
        return (position < dataArrList.size())? dataArrList.get(position): new TrackedTrain();
    }

    @Override
    public int getCount()
    {
        Log.d("getCount","Adapter Arr List "+dataArrList.size());
        // The count is never 0, because an empty list reports one row so that the "No Data
        // Available" row can be shown.
        return (dataArrList.size() > 0)? dataArrList.size() : 1;
    }

    public void filterResult(String searchStr)
    {
        dataArrList.clear();
        Log.d("filterResult"," Original Arr Count " + originalArrList.size());
        for(TrackedTrain train : originalArrList)
        {
            // An empty search string keeps every train; otherwise containsText decides. Example:
            // with three trains snapshotted, a search that only one train matches leaves one train
            // in dataArrList, and resetData later restores all three.
            if(searchStr.length() == 0) dataArrList.add(train);

            else if(train.containsText(searchStr))
            {
                    dataArrList.add(train);
            }
        }

        notifyDataSetChanged();
    }

    public void resetData()
    {
        Log.d("resetData()","Data Was Reset");
        dataArrList.clear();
        dataArrList.addAll(originalArrList);
        notifyDataSetChanged();
    }

    public void copyData()
    {
        // The snapshot copies dataArrList rather than pointing to it, so the clear at the start of
        // filterResult does not also wipe the snapshot.
        if(originalArrList != null)
        {
            originalArrList.clear();
            originalArrList.addAll(dataArrList);
        }
        else originalArrList = new ArrayList<>(dataArrList);

    }
}
