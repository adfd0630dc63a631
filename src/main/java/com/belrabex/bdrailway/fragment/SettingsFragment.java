/*
 * Shows a settings list that is rebuilt on every resume and handles taps by matching the tapped
 * entry's text. onResume builds the entries, adding Login only while Utility reports no login, and
 * sets them into a CustomListAdapter. onListItemClick either starts an Intent for the matching
 * screen or opens a dialog. The base URL chooser stores its choice through Utility and reads it
 * back for a toast.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomListAdapter;
import com.belrabex.bdrailway.imageslider.SlideShowActivity;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;

public class SettingsFragment extends ListFragment implements Constants{

    private ArrayList<String> menuItems;
    private CustomListAdapter customAdapter;
    private Context context;
    private final String SWITCH_URL = "Switch Base URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater's context is kept for building the adapter in onResume, which runs after
        // onCreateView.
        context = inflater.getContext();

        return inflater.inflate(R.layout.settings_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh list on each resume lets the Login entry appear or vanish when the login state
        // changes while the fragment is in the background.
        menuItems = new ArrayList<String>();

        if(!Utility.getLoginStatus(getActivity()))
            menuItems.add("Login");
        menuItems.add("About Us");
        menuItems.add("End User Agreement");

        customAdapter = new CustomListAdapter(context, R.layout.general_list_view_cell_layout, menuItems);
        setListAdapter(customAdapter);

    }// End of onResume

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent = null;
        // Entries are matched by text, not index, because positions shift: when logged out,
        // position 0 is Login; when logged in, position 0 is About Us.
        if(menuItems.get(position).equalsIgnoreCase("Login"))
            intent = new Intent(this.getActivity().getApplicationContext(), LoginFragment.class);
        else if(menuItems.get(position).equalsIgnoreCase("User Instruction"))
            intent = new Intent(this.getActivity().getApplicationContext(), SlideShowActivity.class);
        else if(menuItems.get(position).equalsIgnoreCase("About Us"))
            intent = new Intent(this.getActivity().getApplicationContext(), AboutUsFragment.class);
        else if (menuItems.get(position).equalsIgnoreCase(SWITCH_URL))
            showOptionForBaseURL();
        else if (menuItems.get(position).equalsIgnoreCase("End User Agreement"))
            Utility.showWhatsNewDialog(getActivity());


        // The dialog branches leave intent null, so only the screen branches start an activity.
        if(intent!=null)
            startActivity(intent);

    }// End of onListItemClick

    private void showOptionForBaseURL() {
        final CharSequence[] items={"Original Base URL","Dummy Base URL"};
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Select The Difficulty Level");
        // No item is preselected (-1). Choice 0 stores true and choice 1 stores false through
        // setActiveBaseURL, then the toast shows the URL Utility now reports and the dialog
        // closes.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item)
                {
                    case 0:
                        Utility.setActiveBaseURL(getActivity(), true);
                        break;
                    case 1:
                        Utility.setActiveBaseURL(getActivity(), false);
                        break;
                }
                Toast.makeText(getActivity(), Utility.getActiveBaseURL(getActivity()), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }
}
