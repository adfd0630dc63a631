/*
 * Tests of SplashFragmentActivity's launch: its login check with the stub server, the version
 * extra it passes to AppMainTabActivity, and what a first launch then stores. The extra is true
 * when a download is needed. With it, the tabs activity leaves behind the database at version 1.5,
 * the trains' start times, and the day of the last update.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.belrabex.bdrailway.utility.Utility;
import com.belrabex.cache.RouteCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The launch's checks with the server, and the downloads it asks for. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void firstLaunchStoresTheLoginCheckAndDownloadsTheDatabaseAndSchedules() {
		Host.launch(SplashFragmentActivity.class);
		SharedPreferences login = Host.app().getSharedPreferences("Login Status", 0);
		// The check stores a day count of 10 and false for Login. Because getBoolean defaults to
		// true here, reading false proves a value was stored.
		assertEquals(10, login.getInt("day_count", 0));
		assertFalse(login.getBoolean("Login", true));

		AppMainTabActivity tabs = Host.next(AppMainTabActivity.class);
		assertTrue(tabs.getIntent().getBooleanExtra("version", false));
		assertTrue(Utility.doesDataBaseExists(tabs));
		assertEquals(1.5f, Utility.getCurrentDatabaseVersion(tabs), 0f);
		assertEquals("15:00", new RouteCache(tabs).getStartTimeForTrain("702", tabs));
		// lastUpdateTime holds days since the epoch, so it equals the current millis converted to
		// days.
		assertEquals(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()),
				tabs.getSharedPreferences("com.bdrailway.sharedpref", 0).getInt("lastUpdateTime", 0));
		assertTrue(new RouteCache(tabs).isLastUpdateTimeValid(tabs));
	}

	@Test
	public void anUnreadableLoginCheckStillOpensTheTabs() {
		SplashFragmentActivity splash = Host.launch(SplashFragmentActivity.class);
		Host.next(AppMainTabActivity.class);
		// The fetcher callback is called directly with a JSON reply and with an HTML page. Each
		// reply must still start the tabs; next fails on any other start.
		for (String reply : new String[] { "{\"status\":\"Logged In\"}", "<html>Service Unavailable</html>" }) {
			splash.onFinishFetcher(200, reply);
			Host.idle();
			Host.next(AppMainTabActivity.class);
		}
	}

	@Test
	public void splashAsksForADownloadOnlyWhenTheVersionDiffersOrNoDatabaseExists() {
		// Version 1.5 is stored, but no station or train maps exist yet, so a download is still
		// asked for.
		Utility.setCurrentVersionNumber(Host.app(), 1.5f);
		assertTrue(launchAndReadDownloadRequest());

		// With these five maps saved and the version at 1.5, the launch asks for no download.
		for (String map : new String[] { "all_from_stations", "all_stations", "all_train_classes", "all_trains",
				"all_association_map" }) {
			Utility.saveMapToSharedPref(Host.app(), "{}", map);
		}
		assertFalse(launchAndReadDownloadRequest());

		// A lower stored version asks for a download again, even though the maps are present.
		Utility.setCurrentVersionNumber(Host.app(), 1.4f);
		assertTrue(launchAndReadDownloadRequest());
	}

	@Test
	public void splashSavesALoggedInSession() {
		Host.launch(SplashFragmentActivity.class);
		Host.next(AppMainTabActivity.class);
		// A new server session starts logged out.
		assertFalse(Utility.getLoginStatus(Host.launch(SplashFragmentActivity.class)));

		LoginTest.logIn();
		assertTrue(Utility.getLoginStatus(Host.launch(SplashFragmentActivity.class)));
	}

	private static boolean launchAndReadDownloadRequest() {
		Host.launch(SplashFragmentActivity.class);
		return Host.next(AppMainTabActivity.class).getIntent().getBooleanExtra("version", false);
	}
}
