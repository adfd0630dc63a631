/*
 * Shows the stored favourite searches as a list and lets the user view or delete them. The list is
 * read through Utility.getFavouriteSearchList in onCreateView and again on every onResume. When it
 * is empty, a single placeholder row is shown through CustomListAdapter instead. A tap on a real
 * entry opens a dialog offering Delete or View, and a long press offers Delete only. After a
 * successful delete, the list is read again and a fresh adapter is set. favArr is shared by all
 * these paths, so its positions must match the rows shown.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomListAdapter;
import com.belrabex.bdrailway.customadapter.CustomRecentSearchAdapter;
import com.belrabex.bdrailway.modelclass.Favourite;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;

public class FavoriteFragment extends ListFragment implements Constants, AdapterView.OnItemLongClickListener {

    private CustomRecentSearchAdapter recentAdapter;
    private Context ctx;
    /**
     * Holds the favourites as last read. Every handler indexes into it by the clicked row
     * position, so it is read again wherever the stored list may change.
     */
    private ArrayList<Favourite> favArr;
    private LinearLayout adBannerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.favorite_fragment_layout, container, false);
        adBannerLayout = (LinearLayout) view.findViewById(R.id.adViewContainer);
        ctx = inflater.getContext();
        favArr = Utility.getFavouriteSearchList(getActivity());
        // With no favourites the adapter holds one placeholder string, so the list never shows
        // blank. The click handlers test favArr size rather than the row count, which makes them
        // ignore taps on that row.
        if (favArr.size() > 0) {
            recentAdapter = new CustomRecentSearchAdapter(ctx, R.layout.favourite_cell_layout, favArr);
            setListAdapter(recentAdapter);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("No Recent Search Data");
            setListAdapter(new CustomListAdapter(ctx, R.layout.general_list_view_cell_layout, list));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading again here picks up favourites saved or removed while another screen was in
        // front, since a plain resume does not rerun onCreateView.
        favArr = Utility.getFavouriteSearchList(getActivity());
        if (favArr.size() > 0) {
            recentAdapter = new CustomRecentSearchAdapter(ctx, R.layout.favourite_cell_layout, favArr);
            setListAdapter(recentAdapter);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("No Recent Search Data");
            setListAdapter(new CustomListAdapter(ctx, R.layout.general_list_view_cell_layout, list));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The long-press listener is attached only when favourites existed at this point, so the
        // placeholder row never gets a delete dialog.
        if (favArr.size() > 0) {
            getListView().setOnItemLongClickListener(this);
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, final int favPosition, long id) {
        super.onListItemClick(l, v, favPosition, id);
        if (favArr.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
// Add the buttons
            builder.setMessage("Do you want to view this search or delete it?").setTitle("View/Delete");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Only when removal reports success is the list read again and rebound;
                    // otherwise the dialog just closes and the shown rows stay as they were.
                    if (Utility.removeSearchResultAtPosition(getActivity(), favPosition)) {
                        favArr = Utility.getFavouriteSearchList(getActivity());
                        recentAdapter = new CustomRecentSearchAdapter(getActivity(), R.layout.favourite_cell_layout, favArr);
                        setListAdapter(recentAdapter);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("View", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // favPosition is the tapped row, captured as final when the dialog was built.
                    // The Favourite at that index is sent as the "favourite_search_list" extra.
                    Favourite favourite = favArr.get(favPosition);
                    Intent intent = new Intent(getActivity(), SearchTicketFragment.class);
                    intent.putExtra("favourite_search_list", favourite);
                    startActivity(intent);
                }
            });

// Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int favPosition,
                                   long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
// Add the buttons
        builder.setMessage("Are you sure?").setTitle("Delete this search");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Utility.removeSearchResultAtPosition(getActivity(), favPosition)) {
                    favArr = Utility.getFavouriteSearchList(getActivity());
                    recentAdapter = new CustomRecentSearchAdapter(getActivity(), R.layout.favourite_cell_layout, favArr);
                    setListAdapter(recentAdapter);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

// Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so the list's normal click handling is not also
        // run for the same touch.
        return true;
    }
}
