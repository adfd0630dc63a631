/*
 * Decides on each app launch whether to ask the user to rate the app, keeping a launch count, the
 * first-launch time and a rated flag in the private "apprater" preferences. app_launched updates
 * these values and, once the thresholds are met, passes its still uncommitted editor to
 * showRateDialog. The dialog's rate button reuses that editor to record the rating, then opens the
 * store page for APP_PNAME, which app_launched must have set first.
 */
package com.belrabex.bdrailway.miscellenious;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AppRater {
	/**
	 * With zero days and one launch, the prompt appears from the very first launch and on every
	 * later launch until "ratedit" is true.
	 */
	private final static int DAYS_UNTIL_PROMPT = 0; //Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 1; //Min number of launches
	private static String APP_TITLE = "Bangladesh Railway"; //App Name
	private static String APP_PNAME;// Package Name
	
	public static void app_launched(Context mContext) {
	    // Kept in a static field so the click listener can build the store link from it later.
	    APP_PNAME  = mContext.getApplicationContext().getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	    if (prefs.getBoolean("dontshowagain", false)) { return ; }
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    
	    // Increment launch counter
	    long launch_count = prefs.getLong("launch_count", 0) + 1;
	    editor.putLong("launch_count", launch_count);

	    // Get date of first launch
	    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	    // Zero marks an unset date, so the first launch's clock time is stored once and kept on
	    // all later launches.
	    if (date_firstLaunch == 0) {
	        date_firstLaunch = System.currentTimeMillis();
	        editor.putLong("date_firstlaunch", date_firstLaunch);
	    }

        boolean ratedAlready = prefs.getBoolean("ratedit", false);
	    
	    //Wait atleast n days before opening
	    if (launch_count >= LAUNCHES_UNTIL_PROMPT && !ratedAlready) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                                              (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
	    }
	    
	    // show() does not block, so this commit saves the counters while the dialog is still open;
	    // the rate button commits again later through the same editor.
	    editor.commit();
	}   
	
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		new Dialog(mContext)
		.setTitle("Rate it");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		
		//Set Buttons
        dialogBuilder.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Save it
                editor.putBoolean("ratedit", true);
                editor.commit();
                Log.d("App Rater", "Rated app");
                // Take the user to Google play
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PNAME)));
			}
		});
		
		// Only dismisses the dialog, so nothing is saved and the next launch prompts again.
		dialogBuilder.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Dismiss the dialog
                dialog.dismiss();
            }
        });

        dialogBuilder.setMessage("If you think this app is useful then please take a moment to rate it. Thanks for your support!");		
		dialogBuilder.setTitle(APP_TITLE);
		dialogBuilder.create().show();
	}
}
