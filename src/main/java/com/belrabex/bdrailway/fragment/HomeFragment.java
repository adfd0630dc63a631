/*
 * Home screen whose four row layouts each open a separate activity: train finding, ticket fare
 * search, train tracking and news. onCreateView binds the views and registers this fragment as
 * click listener on the rows. It also creates the banner ad manager and builds a progress dialog
 * that ignores touches outside it. The ad is loaded on each onResume and destroyed in onDestroy.
 * Both rely on the manager made in onCreateView, which the fragment lifecycle runs first.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrabex.bdrailway.BaseFragment;
import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.utility.BannerAdManager;
import com.belrabex.bdrailway.utility.Utility;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Constants {

    private static final int REQUEST_CODE_EMAIL = 101;
    private AlertDialog alertDialog;
    private LinearLayout findTrainScheduleLayout, findTrainTicketLayout, findTrainStatusLayout, newsLayout;
    private Button findTrainButton, searchTicketFareButton;
    private LinearLayout adBannerLayout;
    private BannerAdManager bannerAdManager;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home_fragment_relative_layout, container, false);
        // Views must be bound before listeners and the ad manager are set up, since both read the
        // fields filled here.
        connectLayoutComponents(view);
        setupListeners();
        setupAdView();
        // The dialog is only built and configured here. Because of the cast, getProgressDialog
        // must return an AlertDialog, or this line throws.
        alertDialog = (AlertDialog) Utility.getProgressDialog(getActivity(), "Preparing data", "Please wait...");
        alertDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    private void setupListeners() {
        findTrainScheduleLayout.setOnClickListener(HomeFragment.this);
        findTrainTicketLayout.setOnClickListener(HomeFragment.this);
        findTrainStatusLayout.setOnClickListener(HomeFragment.this);
        newsLayout.setOnClickListener(HomeFragment.this);
    }

    private void connectLayoutComponents(View view) {
        findTrainButton = (Button) view.findViewById(R.id.homeFrag_findTrainButton);
        searchTicketFareButton = (Button) view.findViewById(R.id.homeFrag_searchTicketFareButton);
        findTrainScheduleLayout = (LinearLayout) view.findViewById(R.id.home_first_row_layout);
        findTrainTicketLayout = (LinearLayout) view.findViewById(R.id.home_second_row_layout);
        findTrainStatusLayout = (LinearLayout) view.findViewById(R.id.home_third_row_layout);
        newsLayout = (LinearLayout) view.findViewById(R.id.home_fourth_row_layout);
        adBannerLayout = (LinearLayout) view.findViewById(R.id.adViewContainer);
    }

    private void setupAdView() {
        bannerAdManager = new BannerAdManager(adBannerLayout, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAdManager.loadBannerAdvertisement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerAdManager.destroyBannerAdvertiseMent();
    }

    private void launchFindTrainFragment() {
        // Each launcher builds an explicit intent from the application context, naming the target
        // class.
        Intent intent = new Intent(getActivity().getApplicationContext(), FindTrainFragment.class);
        startActivity(intent);
    }

    private void launchSearchTicketFareFragment() {
        Intent intent = new Intent(getActivity().getApplicationContext(), SearchTicketFragment.class);
        startActivity(intent);
    }

    private void launchTrainTrackFragment() {
        Intent intent = new Intent(getActivity().getApplicationContext(), TrackTrainFragment.class);
        startActivity(intent);
    }

    private void launchNewsFragment() {
        Intent intent = new Intent(getActivity().getApplicationContext(), NewsFragmentActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // Dispatch goes by the clicked view's id. Only the four row layouts are registered as
        // sources here, and any other id falls through with no action.
        switch (view.getId()) {
            case R.id.home_first_row_layout:
                launchFindTrainFragment();
                break;
            case R.id.home_second_row_layout:
                launchSearchTicketFareFragment();
                break;
            case R.id.home_third_row_layout:
                launchTrainTrackFragment();
                break;
            case R.id.home_fourth_row_layout:
                launchNewsFragment();
                break;

        }
    }
}
