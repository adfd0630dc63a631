/*
 * Tests of LoginFragment, where the user types the text of the stub server's login-code image.
 * open answers the storage permission request by hand, granting it and passing the result with
 * code 101, and then idles so the image can arrive. The right code finishes the screen with
 * RESULT_OK and a Login extra and stores the status. A wrong code shows a retry alert. An empty
 * field or an unreadable reply each show a message. Wherever it is checked, the progress dialog
 * must be gone.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrabex.bdrailway.fragment.LoginFragment;
import com.belrabex.bdrailway.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RailServers;

/** The login screen with the server's login-code image. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Opens the login screen, allows storage at the prompt and waits for the login-code image. */
	static LoginFragment open() {
		LoginFragment login = Host.launch(LoginFragment.class);
		// Grants exactly the permissions the screen asked for, then delivers the result as the
		// system would.
		String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
		shadowOf(Host.app()).grantPermissions(asked);
		login.onRequestPermissionsResult(101, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		Host.idle();
		return login;
	}

	static void type(LoginFragment login, String text) {
		((EditText) login.findViewById(R.id.captchaInputEditText)).setText(text);
		Host.click(login, R.id.submitInput);
	}

	/** Logs the app's server session in, as a user does on the login screen. */
	static LoginFragment logIn() {
		LoginFragment login = open();
		// Types the stub server's current code, so the session ends up logged in.
		type(login, RailServers.shownLoginCodeText());
		return login;
	}

	/** Whether a progress dialog still shows. */
	private static boolean progressShows() {
		// getShownDialogs keeps dialogs that were dismissed, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
		}
		return false;
	}

	@Test
	public void theRightCodeLogsInAndReturnsOk() {
		LoginFragment login = open();
		ImageView image = (ImageView) login.findViewById(R.id.captchaImageView);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());

		type(login, RailServers.shownLoginCodeText());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("Login", false));
		assertTrue(Utility.getLoginStatus(login));
		assertFalse(progressShows());
	}

	@Test
	public void aWrongCodeOffersARetryWithANewImage() {
		LoginFragment login = open();
		String first = RailServers.shownLoginCodeText();
		// Appending text makes the code wrong but keeps the field non-empty, so the request is
		// still sent.
		type(login, first + " 9");
		assertFalse(login.isFinishing());
		ShadowAlertDialog retry = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Wrong input", retry.getTitle());
		assertFalse(progressShows());

		// The retry brings a new image, so the code is read from the stub again before typing.
		Host.press(android.content.DialogInterface.BUTTON_POSITIVE);
		type(login, RailServers.shownLoginCodeText());
		assertTrue(login.isFinishing());
	}

	@Test
	public void anUnreadableReplyClosesTheProgressAndSaysSo() {
		LoginFragment login = open();
		// The fetcher callbacks are called directly. The progress that onStartFetcher opens must
		// close after a non-JSON 200 reply, and the unavailable message must show.
		login.onStartFetcher();
		login.onFinishFetcher(200, "<html>Service Unavailable</html>");
		assertFalse(progressShows());
		assertEquals("Service is temporariliy unavailable please try again",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void anEmptyFieldIsRefusedWithoutARequest() {
		LoginFragment login = open();
		// Clears the recorded dialogs so that the latest alert can only come from this submit.
		ShadowDialog.reset();
		type(login, "");
		assertEquals("Please enter login code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(login.isFinishing());
		// No result intent means the empty field set no result.
		assertNull(shadowOf(login).getResultIntent());
	}
}
