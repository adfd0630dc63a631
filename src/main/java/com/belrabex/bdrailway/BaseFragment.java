/*
 * Base for the tab fragments. It keeps the host as AppMainTabActivity from onCreate on, so it must
 * run inside that activity, and it supplies empty result and back hooks.
 */
package com.belrabex.bdrailway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public AppMainTabActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AppMainTabActivity) getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public boolean onBackPressed() {
		return false;
	}

}
