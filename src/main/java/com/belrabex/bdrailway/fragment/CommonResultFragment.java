package com.belrabex.bdrailway.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomListAdapter;

import java.util.ArrayList;

/**
 * List fragment that shows three fixed city names, one per row, through CustomListAdapter.
 */
public class CommonResultFragment extends ListFragment {

    ArrayList<String> arrayList;

    public CommonResultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("CommonResultFragment", "onCreateView with inflater");
        // Each call to onCreateView builds a new list of the three names, which the adapter is
        // built over.
        arrayList = new ArrayList<>();
        arrayList.add("Dhaka");
        arrayList.add("Chittagong");
        arrayList.add("Sylhet");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.result_fragment_layout, container, false);

        // ListFragment keeps this adapter and binds it to its list view once the returned view is
        // in place.
        setListAdapter(new CustomListAdapter(inflater.getContext(), R.layout.general_list_view_cell_layout, arrayList));
        return view;
    }
}
