/*
 * Renders the stops of a train schedule as rows of station name, arrival time and departure time.
 * Each call inflates a new row and applies the shared colors. It shows the top border only on the
 * first row and puts a blank-time marker where a time string is empty.
 */
package com.belrabex.bdrailway.customadapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.modelclass.ScheduleDetail;

import java.util.ArrayList;
import java.util.List;

public class CustomScheduleListAdapter extends ArrayAdapter<ScheduleDetail>
{
    private ArrayList<ScheduleDetail> scheduleArr;
    private int cellLayoutId;

    public CustomScheduleListAdapter(Context context,int layoutId, List<ScheduleDetail> _scheduleArr)
    {
        super(context, layoutId, _scheduleArr );
      cellLayoutId = layoutId;
       scheduleArr = (ArrayList<ScheduleDetail>) _scheduleArr;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, so convertView is ignored and no state carries over
        // between positions.
        View view = LayoutInflater.from(getContext()).inflate(cellLayoutId,null,false);

        ScheduleDetail detail = getItem(position);

        TextView arrivalTime = (TextView) view.findViewById( R.id.arrivalTimeValueTv );
        TextView departureTime = (TextView) view.findViewById( R.id.departureTimeValueTv );
        TextView stationName = (TextView) view.findViewById( R.id.stationNameValueTv );
        TextView topBorder = (TextView) view.findViewById( R.id.topBorder );

        final int TEXT_COLOR = Color.BLACK;
        final int BACKGROUND_COLOR = Color.WHITE;
        final float ALPHA = 0.8f;

        arrivalTime.setTextColor( TEXT_COLOR);
        departureTime.setTextColor( TEXT_COLOR );
        stationName.setTextColor( TEXT_COLOR );
        view.setBackgroundColor( BACKGROUND_COLOR );
        view.setAlpha( ALPHA );

        // Only position 0 draws its top border. Later rows keep the border's space but draw
        // nothing, since INVISIBLE still takes up room, so all rows stay the same height.
        if( position > 0)
        {
            topBorder.setVisibility( View.INVISIBLE);
        }
        else
        {
            topBorder.setVisibility( View.VISIBLE );
        }

        // When the item is null or the list is empty, the inflated row is returned with the
        // layout's default texts.
        if( detail != null && scheduleArr.size() > 0 )
        {
            // Example: a stop with arrival "" and departure "10:30" shows " __:__" and "10:30".
            // The two markers differ only in which side the space is on. Both times must be
            // non-null, since length() is called on them.
            arrivalTime.setText( (detail.arrivalTime.length() > 0 )? detail.arrivalTime : " __:__" );
            departureTime.setText( (detail.departureTime.length() > 0 ) ? detail.departureTime : "__:__ " );
            stationName.setText( detail.stationName );
        }

        return view;
    }
}
