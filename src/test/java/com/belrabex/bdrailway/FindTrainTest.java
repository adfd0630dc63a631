/*
 * Robolectric tests of finding a train. The first test walks FindTrainFragment's from, to and
 * train pickers through to the ScheduleDetailFragment they open, then checks its off day, stops
 * and refresh. The second checks that the to picker refuses to open before a from station is
 * chosen. Each test starts from a first launch, so the database and schedules the pickers read are
 * already in place.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrabex.bdrailway.fragment.FindTrainFragment;
import com.belrabex.bdrailway.fragment.ScheduleDetailFragment;
import com.belrabex.bdrailway.modelclass.ScheduleDetail;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A train's schedule, found by from station, to station and train. */
@RunWith(RobolectricTestRunner.class)
public class FindTrainTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.firstLaunch();
	}

	@Test
	public void pickingStationsAndATrainShowsItsStopsAndOffDay() {
		FindTrainFragment find = Host.launch(FindTrainFragment.class);
		assertTrue(((LinearLayout) find.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
		Host.click(find, R.id.findTrainFrag_selectFromBtn);
		Host.pick("Dhaka");
		Host.click(find, R.id.findTrainFrag_selectToBtn);
		Host.pick("Comilla");
		assertEquals("Comilla", ((Button) find.findViewById(R.id.findTrainFrag_selectToBtn)).getText().toString());
		Host.click(find, R.id.findTrainFrag_findTrainBtn);
		// pick matches on a prefix; each row joins the train name and its start time with a dash.
		Host.pick("Sonar Bangla Express-15:00");

		ScheduleDetailFragment schedule = Host.next(ScheduleDetailFragment.class);
		assertEquals("Wednesday", ((TextView) schedule.findViewById(R.id.scheduleDetail_OffdayTV)).getText().toString());
		ListView stops = (ListView) schedule.findViewById(R.id.scheduleDetail_listView);
		// This stub route has three stops: Dhaka first, Comilla at index 1, and the last stop at
		// index 2.
		assertEquals(3, stops.getAdapter().getCount());
		ScheduleDetail comilla = (ScheduleDetail) stops.getAdapter().getItem(1);
		assertEquals("Comilla 17:10 17:15", comilla.stationName + " " + comilla.arrivalTime + " " + comilla.departureTime);

		// After the refresh, the adapter is read again from the same list view, and it must still
		// end at Chittagong.
		Host.click(schedule, R.id.schedule_refreshScheduleBtn);
		assertEquals("Chittagong", ((ScheduleDetail) stops.getAdapter().getItem(2)).stationName);
	}

	@Test
	public void theToStationNeedsAFromStation() {
		FindTrainFragment find = Host.launch(FindTrainFragment.class);
		Host.click(find, R.id.findTrainFrag_selectToBtn);
		// With no from station chosen, the latest dialog is this alert and not a station picker.
		assertEquals("PLEASE SELECT FROM STATION",
				org.robolectric.Shadows.shadowOf(Host.dialog()).getMessage().toString());
	}
}
