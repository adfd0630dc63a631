/*
 * Tests of AppMainTabActivity, which setUp opens as a later launch with version false. They cover
 * the four tabs and the root fragment in each tab's container, the fling that moves one tab at a
 * time, and back at a tab root. They also cover the Terms of Use and rating dialogs shown at
 * start, and the Home rows with their banner. Dialogs are found by title among those still
 * showing, because more than one is open after launch.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.belrabex.bdrailway.fragment.FavoriteFragment;
import com.belrabex.bdrailway.fragment.FindTrainFragment;
import com.belrabex.bdrailway.fragment.HomeFragment;
import com.belrabex.bdrailway.fragment.LikeUsFragment;
import com.belrabex.bdrailway.fragment.MapFragment;
import com.belrabex.bdrailway.fragment.NewsFragmentActivity;
import com.belrabex.bdrailway.fragment.SearchTicketFragment;
import com.belrabex.bdrailway.fragment.SettingsFragment;
import com.belrabex.bdrailway.fragment.TrackTrainFragment;
import com.belrabex.bdrailway.utility.BannerAdManager;
import com.belrabex.bdrailway.utility.Utility;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs, with the Home rows and their banner and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private AppMainTabActivity tabs;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		tabs = Host.launch(AppMainTabActivity.class,
				new Intent(Host.app(), AppMainTabActivity.class).putExtra("version", false));
	}

	/**
	 * Looks up a showing dialog by title. The latest dialog alone would not do, because both Terms
	 * of Use and the rating prompt are shown after launch.
	 */
	private static Dialog shownDialog(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString())) return dialog;
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Sends a horizontal fling from fromX to toX at the same height, with velocity 1000 along x
	 * and 0 along y.
	 */
	private void fling(float fromX, float toX) {
		tabs.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 100, 0), 1000, 0);
		Host.idle();
	}

	@Test
	public void eachTabHasItsOwnStackAndAFlingChangesTab() {
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent1) instanceof HomeFragment);

		// A rightward fling of 300 px moves one tab on, here from Home to History, then to Map and
		// Info.
		fling(0, 300);
		assertEquals(AppConstants.HISTORY, tabHost.getCurrentTabTag());
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent2) instanceof FavoriteFragment);
		fling(0, 300);
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent3) instanceof MapFragment);
		fling(0, 300);
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent4) instanceof SettingsFragment);
		// At Info, the last tab, one more rightward fling leaves the current tab as it is.
		fling(0, 300);
		assertEquals(AppConstants.INFO, tabHost.getCurrentTabTag());
		// A leftward fling goes back one tab.
		fling(300, 0);
		assertEquals(AppConstants.MAP, tabHost.getCurrentTabTag());
		// A fling of only 100 px is too short to change the tab.
		fling(0, 100);
		assertEquals(AppConstants.MAP, tabHost.getCurrentTabTag());
	}

	@Test
	public void backAtATabRootOpensLikeUsAndCloses() {
		// At the Home root, back finishes the tabs activity and starts LikeUsFragment.
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
		Host.next(LikeUsFragment.class);
	}

	@Test
	public void termsOfUseShowUntilAccepted() {
		AlertDialog terms = (AlertDialog) shownDialog("Terms of Use");
		assertTrue(shadowOf(terms).getMessage().toString().startsWith("BD Railway - Terms of Use"));
		// The neutral button accepts the terms, and after it the slide show counts as shown.
		terms.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertTrue(Utility.isSlideShowShown(tabs));
	}

	@Test
	public void theFirstLaunchAsksForARating() {
		AlertDialog rating = (AlertDialog) shownDialog("Bangladesh Railway");
		// Rating stores ratedit and opens the store page for the app's package.
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(tabs.getSharedPreferences("apprater", 0).getBoolean("ratedit", false));
		assertEquals("market://details?id=com.belrabex.bdrailway",
				shadowOf(Host.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeRowsOpenTheirScreensAndShowABanner() {
		LinearLayout banner = (LinearLayout) tabs.findViewById(R.id.adViewContainer);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// A second BannerAdManager on the same container adds another child rather than replacing
		// the first, leaving two.
		new BannerAdManager(banner, tabs, "home_banner");
		assertEquals(2, banner.getChildCount());
		Class<?>[] screens = { FindTrainFragment.class, SearchTicketFragment.class, TrackTrainFragment.class,
				NewsFragmentActivity.class };
		int[] rows = { R.id.home_first_row_layout, R.id.home_second_row_layout, R.id.home_third_row_layout,
				R.id.home_fourth_row_layout };
		for (int i = 0; i < rows.length; i++) {
			// Each Home row in turn must start its own screen. getNextStartedActivity removes each
			// start, so every row is checked on its own.
			Host.click(tabs, rows[i]);
			assertEquals(screens[i].getName(),
					shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		}
		// Starting these screens leaves the tabs activity running.
		assertFalse(tabs.isFinishing());
	}
}
