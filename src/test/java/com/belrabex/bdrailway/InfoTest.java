/*
 * Tests of the Info tab, SettingsFragment's list on tab 3, and of SlideShowActivity, the user
 * guide. The login status is written through Utility before the tab opens, because the rows depend
 * on it. Logged out, the list starts with a Login row; logged in, it starts at About Us.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrabex.bdrailway.fragment.AboutUsFragment;
import com.belrabex.bdrailway.fragment.LoginFragment;
import com.belrabex.bdrailway.fragment.SettingsFragment;
import com.belrabex.bdrailway.imageslider.SlideShowActivity;
import com.belrabex.bdrailway.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Info tab and the user guide. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private ListView infoList() {
		return Host.<SettingsFragment>tab(3).getListView();
	}

	/**
	 * Taps a row and returns the class name of the activity the tap started.
	 * getNextStartedActivity removes that start from Robolectric's queue, so each call sees only
	 * its own.
	 */
	private static String opened(ListView list, int position) {
		list.performItemClick(null, position, position);
		Host.idle();
		return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginShowsOnlyWhileLoggedOut() {
		// An AboutUsFragment is launched here only to give saveLoginStatus a context.
		Utility.saveLoginStatus(Host.launch(AboutUsFragment.class), false);
		ListView list = infoList();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(LoginFragment.class.getName(), opened(list, 0));
		assertEquals(AboutUsFragment.class.getName(), opened(list, 1));

		Utility.saveLoginStatus(Host.launch(AboutUsFragment.class), true);
		list = infoList();
		assertEquals("About Us", list.getAdapter().getItem(0));
		// Logged in, row 1 opens the Terms of Use dialog.
		list.performItemClick(null, 1, 1);
		assertEquals("Terms of Use", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void theUserGuideShowsEightSlidesAndCloses() {
		SlideShowActivity slides = Host.launch(SlideShowActivity.class);
		ViewPager pager = (ViewPager) slides.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		// The first page's image must have a drawable. Closing it finishes the activity and
		// records that the guide was shown.
		assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay)).getDrawable());
		Host.click(pager.getChildAt(0).findViewById(R.id.btnClose));
		assertTrue(slides.isFinishing());
		assertTrue(Utility.isSlideShowShown(slides));
	}
}
