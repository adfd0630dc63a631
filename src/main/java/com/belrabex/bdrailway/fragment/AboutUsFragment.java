package com.belrabex.bdrailway.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.utility.Utility;

/**
 * Despite the name this is an activity, opened from the Info tab's "About Us" entry.
 */
public class AboutUsFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		Utility.setActionBarColor(this);
	}
}
