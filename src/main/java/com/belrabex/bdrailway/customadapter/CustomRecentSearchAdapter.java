/*
 * Shows saved route searches as rows listing the origin and destination stations, the train and
 * the class. Each row gets black text on a white, slightly transparent background. A row is
 * recycled when the list supplies one, and all styling is reapplied on every bind so a reused row
 * looks the same as a new one.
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
import com.belrabex.bdrailway.modelclass.Favourite;

import java.util.ArrayList;

public class CustomRecentSearchAdapter extends ArrayAdapter<Favourite>
{

    private ArrayList<Favourite> arrList;
    private int cellLayoutID;

    public CustomRecentSearchAdapter(Context context,int cellLayoutRef, ArrayList<Favourite> favouriteArrList)
    {
        super(context, cellLayoutRef, favouriteArrList);
        cellLayoutID = cellLayoutRef; arrList = favouriteArrList;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // When no recycled row is available, the row is inflated without a parent, and the list
        // attaches it itself.
        convertView = (convertView != null )?convertView:LayoutInflater.from(getContext()).inflate(cellLayoutID,null);
        Favourite favourite = getItem(position);

        TextView fromTV = (TextView) convertView.findViewById(R.id.favCell_fromStationTv);
        TextView toTV = (TextView) convertView.findViewById(R.id.favCell_toStationTv);
        TextView trainTV = (TextView) convertView.findViewById(R.id.favCell_trainTv);
        TextView classTV = (TextView) convertView.findViewById(R.id.favCell_classTv);
        TextView arrowTV = (TextView) convertView.findViewById(R.id.fromToArrow);
        TextView topBorder = (TextView) convertView.findViewById(R.id.topBorder);
        TextView middleBorder = (TextView) convertView.findViewById(R.id.middleBorder);

        final int textColor = Color.BLACK;
        final int backColor = Color.WHITE;
        // The alpha is applied to the whole row, so text and background both render at 80 percent
        // opacity.
        final float alpha = 0.8F;

        fromTV.setTextColor(textColor);
        toTV.setTextColor(textColor);
        trainTV.setTextColor(textColor);
        classTV.setTextColor(textColor);
        arrowTV.setTextColor(textColor);
        // The middle divider is drawn in the text color rather than the background color, which
        // makes it a black line.
        middleBorder.setBackgroundColor(textColor);
        convertView.setBackgroundColor(backColor);
        convertView.setAlpha(alpha);

        fromTV.setText(favourite.fromStationValue);
        toTV.setText(favourite.toStationValue);
        trainTV.setText(favourite.trainValue);
        // A TextView set up for marquee ellipsizing only scrolls while it is selected or focused,
        // so the train view is marked selected on each bind.
        trainTV.setSelected(true);
        classTV.setText(favourite.classValue);

        return convertView;
    }
}
