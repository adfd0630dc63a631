package com.belrabex.bdrailway.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.utility.Utility;

/**
 * Despite the name this is an activity. AppMainTabActivity opens it when back is pressed at a
 * tab's root; back leaves it.
 */
public class LikeUsFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like_us_layout);
		Utility.setActionBarColor(this);
	}
}
