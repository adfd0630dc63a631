package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Job 11, the Info tab, and job 12, the user guide. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private ListView infoList() {
		AppMainTabActivity tabs = Host.launch(AppMainTabActivity.class,
				new Intent(Host.app(), AppMainTabActivity.class).putExtra("version", false));
		tabs.setCurrentTab(3);
		Host.idle();
		return ((SettingsFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent4)).getListView();
	}

	private static String opened(ListView list, int position) {
		list.performItemClick(null, position, position);
		Host.idle();
		return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginShowsOnlyWhileLoggedOut() {
		Utility.saveLoginStatus(Host.launch(AboutUsFragment.class), false);
		ListView list = infoList();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(LoginFragment.class.getName(), opened(list, 0));
		assertEquals(AboutUsFragment.class.getName(), opened(list, 1));

		Utility.saveLoginStatus(Host.launch(AboutUsFragment.class), true);
		list = infoList();
		assertEquals("About Us", list.getAdapter().getItem(0));
		list.performItemClick(null, 1, 1);
		assertEquals("Terms of Use", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void theUserGuideShowsEightSlidesAndCloses() {
		SlideShowActivity slides = Host.launch(SlideShowActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slides.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(true, ((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay)).getDrawable() != null);
		Host.click(pager.getChildAt(0).findViewById(R.id.btnClose));
		assertEquals(true, slides.isFinishing());
		assertEquals(true, Utility.isSlideShowShown(slides));
	}
}
