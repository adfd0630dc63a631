/*
 * Binds a list of strings to the rows of an alert dialog list and shows a section letter above the
 * first item of each run of items that share a first character. Each row decides on its header by
 * comparing its item's first character with the previous item's, so the grouping only works when
 * the list is already ordered by first letter.
 */
package com.belrabex.bdrailway.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrabex.bdrailway.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialogeAdapter extends ArrayAdapter<String>
{

    private int layoutReference;
    /**
     * This field is static, so every instance shares it, but getView reassigns it from the list
     * before each use.
     */
    private static char prevChar;
    private ArrayList<String> arrayList;


    public CustomAlertDialogeAdapter(Context context,int layoutRef)
    {
        super(context,layoutRef);
    }
    public CustomAlertDialogeAdapter(Context context,int layoutRef,List<String> stringArrayList)
    {
        super(context,layoutRef,stringArrayList);
        layoutReference = layoutRef;
        arrayList = (ArrayList<String>) stringArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = (convertView != null)? convertView:LayoutInflater.from(getContext()).inflate(layoutReference,null);
        String str = getItem(position);
        TextView sectionTV = (TextView) convertView.findViewById(R.id.alertDialog_sectionTV);
        TextView cellTextTV = (TextView) convertView.findViewById(R.id.alertdialog_textView);
        // The header is made visible again on every bind because a recycled row may have had it
        // hidden by an earlier item.
        sectionTV.setVisibility(View.VISIBLE);

        if(position == 0) // For the first item of the list view.
        {
            prevChar = arrayList.get(position).charAt(0);
            String str1 = String.valueOf(prevChar);
            cellTextTV.setVisibility(View.VISIBLE);
            sectionTV.setText(str1);
        }
        else
        {
            // Example: for "Dhaka", "Dinajpur", "Khulna", position 1 compares 'D' with 'D' and
            // hides the header, while position 2 compares 'K' with 'D' and shows "K". Every item
            // must be non-empty, since charAt(0) is read.
            prevChar = arrayList.get(position - 1).charAt(0);
            char  currentChar = arrayList.get(position).charAt(0);
            String str1 = String.valueOf(currentChar);

            if(currentChar != prevChar)// Detects a new Section.
            {
                cellTextTV.setVisibility(View.VISIBLE);
                sectionTV.setText(str1);
            }
            else
            {
                sectionTV.setVisibility(View.GONE);
            }
        }


        cellTextTV.setText(str);
        return convertView;
    }
}
