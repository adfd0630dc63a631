package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void launchOpensTheTabsAndDownloadsTheDatabase() throws Exception {
		Host.launch(SplashFragmentActivity.class, new Intent());
		AppMainTabActivity tabs = Host.next(AppMainTabActivity.class);
		assertTrue(tabs.getIntent().getBooleanExtra("version", false));
	}
}
