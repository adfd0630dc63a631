/*
 * Tests of the Train Status tab, MapFragment on tab 2, which lists today's tracked trains. The
 * list and the date it was fetched are cached in shared preferences under TRAIN_LOCATION and
 * TRAIN_LOCATOR_TIME. A record dated today is shown as it is, while another date makes the tab
 * fetch again from the stub server. The search field filters rows by train name, and the refresh
 * button fetches again.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.belrabex.bdrailway.fragment.MapFragment;
import com.belrabex.bdrailway.modelclass.TrackedTrain;
import com.belrabex.bdrailway.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Train Status tab of today's tracked trains. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private MapFragment map;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private ListView open() {
		map = Host.tab(2);
		return map.getListView();
	}

	private static SharedPreferences prefs() {
		return Host.app().getSharedPreferences("com.bdrailway.sharedpref", 0);
	}

	private static String header(ListView list, int position) {
		return ((TrackedTrain) list.getAdapter().getItem(position)).getHeaderText();
	}

	@Test
	public void todaysTrackedTrainsAreListedFilteredAndRefreshed() {
		ListView list = open();
		// The stub serves four trains. This first visit also shows the New Train Tracker notice
		// and records it as shown.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("New Train Tracker", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(Utility.isWhatsNewOnTrainStatusShown(Host.app()));

		EditText search = (EditText) map.getView().findViewById(R.id.trackTrain_SearchEditText);
		// The filter ignores case: lower-case parabat matches Parabat Express, and clearing the
		// field brings back all four rows.
		search.setText("parabat");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("709 : Parabat Express || Dhaka-Sylhet", header(list, 0));
		search.setText("");
		assertEquals(4, list.getAdapter().getCount());

		// Emptying the cached list before the refresh proves that the four rows and the stored
		// list come from a new fetch.
		prefs().edit().putString("TRAIN_LOCATION", "[]").commit();
		Host.click(map.getView().findViewById(R.id.trackTrainUserSearch_refreshScheduleBtn));
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(prefs().getString("TRAIN_LOCATION", "").contains("Jayantika Express"));
	}

	@Test
	public void theListIsCachedForTheDay() throws Exception {
		// One hand-made record in the stored format. getHeaderText turns it into key : name ||
		// source-destination.
		String record = "[{\"created_at\":\"x\",\"parsed\":{\"train_key\":\"999\",\"train_name\":\"Cached\",\"src_stn_name\":\"A\","
				+ "\"dest_stn_name\":\"B\",\"departure_stn\":\"A\",\"departure_time\":\"01:00\",\"departed\":false,"
				+ "\"delay\":\"0\",\"type\":1,\"tracked_at\":\"01:00/x\"}}]";
		// The record is dated today in the format the app itself writes, so it counts as a valid
		// cache.
		prefs().edit().putString("TRAIN_LOCATION", record).putString("TRAIN_LOCATOR_TIME", Utility.getDateForTrackTrainAPI()).commit();
		ListView list = open();
		assertEquals("999 : Cached || A-B", header(list, 0));
		// A visit served from the cache leaves the notice unrecorded.
		assertFalse(Utility.isWhatsNewOnTrainStatusShown(Host.app()));

		// Any other date makes the tab fetch again, which gives the stub's four trains.
		prefs().edit().putString("TRAIN_LOCATOR_TIME", "2000-01-01").commit();
		list = open();
		assertEquals(4, list.getAdapter().getCount());
	}
}
