/*
 * Activity that shows an incoming SMS text, passed in the "smscontent" extra, inside a dialog
 * built from the sms_received_alertdialog layout. Before the dialog appears, onCreate stores the
 * text through Utility.saveSMSBody and starts the DataUploader service. Pressing OK closes both
 * the dialog and the activity.
 */
package com.belrabex.bdrailway.miscellenious;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.network.DataUploader;
import com.belrabex.bdrailway.utility.Utility;

public class SmsNotify extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// "smscontent" or this line throws.
		String smsContent = getIntent().getExtras().getString("smscontent");
		
		// Save What Happened
        Utility.saveSMSBody(smsContent, getApplicationContext());
		
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Finishing here ends the activity, because it exists only to host this dialog.
				finish();
			}
		});
		
        // Set inflated layout 
        LayoutInflater inflater = getLayoutInflater();
        // The parent is null because the AlertDialog gives the view its own container through
        // setView.
        View view = inflater.inflate(R.layout.sms_received_alertdialog, null);
        builder.setView(view);
        
        // Append sms body to view
        TextView smsTextField = (TextView) view.findViewById(R.id.sms_received_textsms);

        smsTextField.setText(smsContent);
        
        // Save the sms content
        Utility.saveSMSBody(smsContent, this);

        // Start data uploader
		Intent dataUploaderIntent = new Intent(this, DataUploader.class);
		startService(dataUploaderIntent);
        
        builder.create().show();
		
	}
}
