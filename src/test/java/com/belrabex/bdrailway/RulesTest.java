/*
 * Checks the data and parsing that the screens rely on. Station, train and class lookups must give
 * the same answers whether DataUtility reads the bundled plists or the database present after a
 * first launch. SearchResult and TrackedTrain are read from server JSON. FetcherAsyncTask reports
 * to its FetcherListener, and a failing host is reported differently for an Activity and for a
 * plain Context.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.belrabex.bdrailway.fragment.AboutUsFragment;
import com.belrabex.bdrailway.modelclass.SearchResult;
import com.belrabex.bdrailway.modelclass.TrackedTrain;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.DataUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The rules that the screens rest on: the station data, the server's answers and the fetcher. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * Copies and sorts the values, so the expected strings don't depend on the iteration order of
	 * the maps the lookups return.
	 */
	private static List<String> sorted(java.util.Collection<String> values) {
		List<String> list = new ArrayList<>(values);
		Collections.sort(list);
		return list;
	}

	@Test
	public void theBundledPlistsAndTheDownloadedDatabaseGiveTheSameChoices() throws Exception {
		DataUtility bundled = new DataUtility();
		// A DataUtility made before Host.firstLaunch gives off day No for 702, and one made after
		// it gives Wednesday, which shows that the two instances read different sources.
		assertEquals("No", bundled.getOffDayofTrainWithKey("702"));
		Host.firstLaunch();
		DataUtility downloaded = new DataUtility();
		assertEquals("Wednesday", downloaded.getOffDayofTrainWithKey("702"));

		for (DataUtility data : new DataUtility[] { bundled, downloaded }) {
			assertEquals("[Akhaura, Chittagong, Comilla, Dhaka, Ishurdi, Rajshahi, Sylhet]", sorted(data.getAllStations()).toString());
			assertEquals(sorted(data.getAllStations()), sorted(data.getFromStations().values()));
			HashMap<String, String> to = data.getToStationsForFromStation("AKH");
			assertEquals("[Dhaka, Sylhet]", sorted(to.values()).toString());
			assertEquals("{702=Sonar Bangla Express}", data.getTrain("CML", "CTG").toString());
			assertEquals("[AC Berth, Shovon Chair]", sorted(data.getClass("SYL", "DHK", "710").values()).toString());
			assertEquals("{709=PARABAT EXPRESS}", data.getTrackTrains("Dhaka", "Sylhet").toString());
			assertEquals("[CHITTAGONG, DHAKA]", sorted(data.getTrackToStations("Comilla").values()).toString());
		}
	}

	@Test
	public void aSearchResultIsReadFromItsObjectsInAnyOrder() throws Exception {
		// The sections come out of order and some objects hold two, so the parser must find each
		// one by key. Here su_msg gives seatStatus ok, stn_frm gives A, stn_to B, class C,
		// ojrny_date D, otot_amt 55 and trn_no T.
		SearchResult result = new SearchResult(new JSONArray("[{\"Total Amount\":[{\"otot_amt\":\"55\"}],\"Train\":[{\"trn_no\":\"T\"}]},"
				+ "{\"To Station\":[{\"stn_to\":\"B\"}],\"No Child\":[{}]},{\"su_msg\":\"ok\"},"
				+ "{\"From Station\":[{\"stn_frm\":\"A\"}]},{\"Class\":[{\"class\":\"C\"}],\"Journey Date\":[{\"ojrny_date\":\"D\"}]}]"));
		assertEquals("ok A B C D 55 T", result.seatStatus + " " + result.fromStation + " " + result.toStation + " "
				+ result.className + " " + result.dateAndTime + " " + result.fare + " " + result.trainName);

		// With most sections absent, the test expects toStation to stay null even though its own
		// section is there.
		SearchResult partial = new SearchResult(new JSONArray("[{\"To Station\":[{\"stn_to\":\"B\"}]},{\"su_msg\":\"ok\"}]"));
		assertNull(partial.toStation);
	}

	/**
	 * Builds tracked train 701 with a varying type and tracked_at. extra is spliced in right after
	 * tracked_at, so it must start with a comma or be empty.
	 */
	private static TrackedTrain tracked(int type, String trackedAt, String extra) throws Exception {
		return new TrackedTrain(new JSONObject("{\"created_at\":\"c\",\"parsed\":{\"train_key\":\"701\",\"train_name\":\"N\","
				+ "\"src_stn_name\":\"S\",\"dest_stn_name\":\"D\",\"departure_stn\":\"S\",\"departure_time\":\"07:00\","
				+ "\"departed\":true,\"delay\":\"5\",\"type\":" + type + ",\"tracked_at\":\"" + trackedAt + "\"" + extra + "}}"), true);
	}

	@Test
	public void trackedTrainsAreReadByTheirType() throws Exception {
		// For type 1, nextStation gets a fixed text and trackedAt keeps what precedes the first
		// slash, giving 09:10 from 09:10/x/y.
		TrackedTrain notDeparted = tracked(1, "09:10/x/y", "");
		assertEquals("Not Departed Yet 09:10", notDeparted.nextStation + " " + notDeparted.trackedAt);
		assertEquals("701 : N || S-D", notDeparted.getHeaderText());

		TrackedTrain atStation = tracked(2, "09:10", ",\"train_direction\":\"up\",\"now_at_stn\":\"A\",\"next_stop\":{\"name\":\"B\"}");
		// For types 2 and 3 the test expects an empty trackedAt, with or without a slash; type 3
		// takes nextStation from next_stn.name.
		assertEquals("A B ", atStation.nowAtStation + " " + atStation.nextStopName + " " + atStation.trackedAt);

		TrackedTrain between = tracked(3, "09:10/", ",\"train_direction\":\"up\",\"next_stop\":{\"name\":\"B\"},\"next_stn\":{\"name\":\"C\"}");
		assertEquals("C B ", between.nextStation + " " + between.nextStopName + " " + between.trackedAt);

		// An object with no parsed section is not valid data.
		assertFalse(new TrackedTrain(new JSONObject("{\"created_at\":\"c\"}"), true).isDataValid());
	}

	/** Records which callbacks a fetch made. */
	static class Calls implements FetcherListener {
		final List<String> calls = new ArrayList<>();

		public void onStartFetcher() { calls.add("start"); }
		public void onFinishFetcher(int responseCode, String result) { calls.add("finish " + responseCode + " " + (result != null)); }
		public void onErrorFetcher(Exception exception) { calls.add("error"); }
		public void onNoInternetConnection() { calls.add("no internet"); }
	}

	@Test
	public void aFetchReportsToAnActivityAndToAContextDifferently() {
		Activity activity = Host.launch(AboutUsFragment.class);
		Calls calls = new Calls();
		new FetcherAsyncTask(activity, calls, null, "http://unknown-host.example/", FetcherAsyncTask.GET).execute();
		new FetcherAsyncTask(activity, calls, null, "http://rail-api.example/api/login/check", FetcherAsyncTask.GET).execute();
		new FetcherAsyncTask(activity, calls, null, "http://rail-api.example/none", FetcherAsyncTask.GET).execute();
		new FetcherAsyncTask((android.content.Context) Host.app(), calls, null, "http://unknown-host.example/", FetcherAsyncTask.GET).execute();
		// Each execute reports start at once, so all four starts come first. After Host.idle the
		// results arrive in task order: an error for the Activity with the failing host, then 200
		// and 404, each with a body. Last, for the plain Context with the same host,
		// onFinishFetcher comes with code 0 and no result instead of an error.
		Host.idle();
		assertEquals("[start, start, start, start, error, finish 200 true, finish 404 true, finish 0 false]", calls.calls.toString());
	}
}
