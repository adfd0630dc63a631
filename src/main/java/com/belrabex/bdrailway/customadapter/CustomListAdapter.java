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

import java.util.ArrayList;
import java.util.List;

/**
 * This is a custom Adapter for lists of strings.
 * It is a subclass of the Parent Class of ArrayAdapter.
 * This class will hold the data for the ArrayList that is passed to it.
 * This class handles the background customization of the views.
 */

public class CustomListAdapter extends ArrayAdapter<String>
{
    /**
     * Adapter that shows plain strings as black text on a white row at 80% opacity.
     */
    private ArrayList<String> strArray;
    private int layoutReference;


    public CustomListAdapter(Context context,int layoutRef)
    {
        super(context,layoutRef);
    }
    public CustomListAdapter(Context context,int layoutRef, List<String> scheduleStringArrList)
    {
        super(context,layoutRef,scheduleStringArrList);
        // Raw cast: the list passed in must be an ArrayList. The two-argument constructor leaves
        // this field null.
        strArray = (ArrayList) scheduleStringArrList;
        layoutReference = layoutRef;
    }



    /**
     * View.setAlpha exists only from Honeycomb (API 11) on.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = (convertView != null)?convertView:LayoutInflater.from(getContext()).inflate(layoutReference,null, false);

        String genStr = getItem(position);
        TextView textView = (TextView) convertView.findViewById(R.id.general_text_view);
        // A null item or an empty list shows the placeholder text instead.
        if(genStr != null && strArray.size() >0)
        {
            textView.setText(genStr);
        }
        else
        {
            textView.setText("No Data Available");
        }
        textView.setTextColor(Color.BLACK); // Sets the font color to Black.
        convertView.setBackgroundColor(Color.WHITE);// Sets the background color to White.
        convertView.setAlpha(0.8f); //Sets the Alpha level of the background.
        return convertView;
    }

    /**
     * Every row, including the placeholder row, can be clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
