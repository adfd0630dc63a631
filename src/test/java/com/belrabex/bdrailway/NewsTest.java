/*
 * Checks the news screen against the paged news feed. It opens with ten rows and a visible footer,
 * and a tap on the footer appends five more and hides the footer. A tap on a news row starts a
 * view intent for that row's url, while a tap on the footer position starts nothing. A second test
 * checks that rows loaded before back are shown again when the screen is relaunched with no active
 * network, together with a no-connection alert.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.belrabex.bdrailway.fragment.NewsFragmentActivity;
import com.belrabex.bdrailway.modelclass.News;
import com.belrabex.bdrailway.utility.ApiUtility;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The news list, ten at a time. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private NewsFragmentActivity newsScreen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		newsScreen = Host.launch(NewsFragmentActivity.class);
		list = (ListView) newsScreen.findViewById(R.id.news_listview);
	}

	/**
	 * With a footer added, ListView.getAdapter() returns a wrapping adapter whose count includes
	 * footer views, so they are subtracted: ten rows and one footer give 11 - 1 = 10.
	 */
	private int newsCount() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private News row(int position) {
		return (News) list.getAdapter().getItem(position);
	}

	@Test
	public void pagesOfTenWithAMoreFooterAndEveryRowOpensItsLink() throws Exception {
		View more = newsScreen.findViewById(R.id.news_listview_footer);
		assertEquals(10, newsCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("1", row(0).id);
		// A full page as the server sends it, before the next frame: the list must count what its adapter holds.
		newsScreen.onFinishFetcher(200, IOUtils.toString(new URL(ApiUtility.getNewsApiWithOffset(0, 11)), StandardCharsets.UTF_8));
		assertEquals(list.getAdapter().getCount(), list.getCount());

		Host.click(more);
		assertEquals(15, newsCount());
		assertEquals("11", row(10).id);
		assertEquals(View.GONE, more.getVisibility());

		// Position 14 is the last of the 15 rows and opens its url; position 15 is the footer,
		// where no activity may start.
		list.performItemClick(null, 14, 14);
		Intent open = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(row(14).url, open.getDataString());
		list.performItemClick(null, 15, 15);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void theListIsKeptOnBackAndShownWithoutANetwork() {
		Host.click(newsScreen.findViewById(R.id.news_listview_footer));
		newsScreen.onBackPressed();
		// The relaunched screen must still list the 15 rows loaded before back, even with no
		// active network.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		newsScreen = Host.launch(NewsFragmentActivity.class);
		list = (ListView) newsScreen.findViewById(R.id.news_listview);
		assertEquals(15, newsCount());
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
