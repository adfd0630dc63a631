/*
 * Covers tracking a train by SMS. Confirming a train sends TR and its key to 16318 only once SMS
 * permission is granted, and marks the key as tracked. A reply from that number opens SmsNotify,
 * which shows the reply and stores it under the key. Running the DataUploader that this starts
 * posts the reply to the tracking store and unmarks the key. An SMS from another number opens
 * nothing, and a connectivity broadcast starts the uploader.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrabex.bdrailway.fragment.TrackTrainFragment;
import com.belrabex.bdrailway.miscellenious.SmsNotify;
import com.belrabex.bdrailway.network.DataUploader;
import com.belrabex.bdrailway.utility.Utility;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.RailServers;

/** Tracking a train by SMS, the reply and its upload to the tracking store. */
@RunWith(RobolectricTestRunner.class)
public class TrackTrainTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** An SMS-DELIVER PDU from the number, its text in UCS-2. */
	static byte[] pdu(String number, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] header = { 0x00, 0x04, (byte) number.length(), (byte) 0x81 };
		// Digits are packed two to a byte with each pair swapped, and an odd count is padded with
		// F, so 16318 becomes 61 13 F8; the length byte counts digits, here 5.
		byte[] address = new byte[(number.length() + 1) / 2];
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < address.length; i++) {
			address[i] = (byte) Integer.parseInt("" + digits.charAt(2 * i + 1) + digits.charAt(2 * i), 16);
		}
		// The last byte is the body length in bytes, two per character, so the text must stay
		// within 127 characters to fit in one byte.
		byte[] rest = { 0x00, 0x08, 0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00, (byte) body.length };
		byte[] pdu = new byte[header.length + address.length + rest.length + body.length];
		System.arraycopy(header, 0, pdu, 0, header.length);
		System.arraycopy(address, 0, pdu, header.length, address.length);
		System.arraycopy(rest, 0, pdu, header.length + address.length, rest.length);
		System.arraycopy(body, 0, pdu, pdu.length - body.length, body.length);
		return pdu;
	}

	static void receiveSms(String number, String text) {
		// Delivers the message the way the platform delivers an SMS, as a pdus extra on
		// SMS_RECEIVED; Host.idle lets the receivers run.
		Host.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(number, text) }));
		Host.idle();
	}

	private static void trackSubarnaExpress(TrackTrainFragment track) {
		Host.click(track, R.id.findTrainFrag_selectFromBtn);
		Host.pick("CHITTAGONG");
		Host.click(track, R.id.findTrainFrag_selectToBtn);
		Host.pick("DHAKA");
		Host.click(track, R.id.findTrainFrag_findTrainBtn);
		Host.pick("SUBARNA EXPRESS");
		Host.press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void aConfirmedTrainIsTrackedBySmsAndTheReplyUploaded() {
		TrackTrainFragment track = Host.launch(TrackTrainFragment.class);
		assertTrue(((LinearLayout) track.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
		trackSubarnaExpress(track);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Without permission nothing is sent and SEND_SMS is requested, so the same steps are
		// repeated after granting it.
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(Manifest.permission.SEND_SMS, shadowOf(track).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(Host.app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
		trackSubarnaExpress(track);
		assertEquals("16318", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("TR 701", sms.getLastSentTextMessageParams().getText());
		assertTrue(Utility.getTrainTrackerKeySet(track).contains("701"));

		String reply = "TR 701 SUBARNA EXPRESS left Comilla at 09:07";
		receiveSms("16318", reply);
		SmsNotify notify = Host.next(SmsNotify.class);
		assertEquals(reply, ((TextView) Host.dialog().findViewById(R.id.sms_received_textsms)).getText().toString());
		// The reply is kept in the app's shared preferences under the train key.
		assertEquals(reply, notify.getSharedPreferences("com.bdrailway.sharedpref", 0).getString("701", ""));

		Intent upload = shadowOf(Host.app()).getNextStartedService();
		assertEquals(DataUploader.class.getName(), upload.getComponent().getClassName());
		// Robolectric only records the started service, so the test runs DataUploader on its
		// intent itself before checking what the store received.
		Robolectric.buildIntentService(DataUploader.class, upload).create().handleIntent();
		Host.idle();
		List<String> stored = RailServers.trackData();
		assertTrue(stored.get(stored.size() - 1).contains(reply));
		assertFalse(Utility.getTrainTrackerKeySet(track).contains("701"));
	}

	@Test
	public void anSmsFromAnotherNumberOpensNothing() {
		receiveSms("01711000000", "TR 701 hello");
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void theNetworkComingUpStartsTheUpload() {
		// A connectivity change alone, with no SMS, must start DataUploader.
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals(DataUploader.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
	}
}
