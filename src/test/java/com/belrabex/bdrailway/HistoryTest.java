/*
 * Tests of the History tab and of Utility's saved search list. Searches are saved straight through
 * Utility.saveFavouriteSearch on the application, and then tab 1 is opened to read them as
 * FavoriteFragment's list. A tap shows a dialog: its negative button opens SearchTicketFragment
 * with that search and its positive button deletes it. A long press also deletes. The list is
 * newest first, a repeated search moves to the top, and it holds at most a hundred entries.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.belrabex.bdrailway.fragment.FavoriteFragment;
import com.belrabex.bdrailway.fragment.SearchTicketFragment;
import com.belrabex.bdrailway.modelclass.Favourite;
import com.belrabex.bdrailway.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The History tab of saved searches, and the rules of the saved list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * Builds a search that differs only in from station and train. Each key equals its value, so
	 * the from button shows the key, and the to station and class are fixed.
	 */
	static Favourite favourite(String from, String train) {
		Favourite favourite = new Favourite();
		favourite.fromStationKey = from;
		favourite.fromStationValue = from;
		favourite.toStationKey = "CTG";
		favourite.toStationValue = "Chittagong";
		favourite.trainKey = train;
		favourite.trainValue = train;
		favourite.classKey = "SCHAIR";
		favourite.classValue = "Shovon Chair";
		return favourite;
	}

	private ListView historyList() {
		return Host.<FavoriteFragment>tab(1).getListView();
	}

	@Test
	public void aTapViewsOrDeletesASavedSearchAndALongPressDeletes() {
		Utility.saveFavouriteSearch(Host.app(), favourite("DHK", "702"));
		Utility.saveFavouriteSearch(Host.app(), favourite("CML", "702"));
		Utility.saveFavouriteSearch(Host.app(), favourite("SYL", "710"));
		ListView list = historyList();
		assertEquals(3, list.getAdapter().getCount());

		// performItemClick needs a real row view. The saves went DHK, CML, SYL, so the
		// newest-first list is SYL, CML, DHK, and position 1 is CML.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Host.press(DialogInterface.BUTTON_NEGATIVE);
		SearchTicketFragment search = Host.next(SearchTicketFragment.class);
		assertEquals("CML", ((TextView) search.findViewById(R.id.searchTicketFrag_selectFromBtn)).getText().toString());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());

		// A long press on position 0 removes SYL and leaves only DHK, both in the adapter and in
		// the stored list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("DHK", ((Favourite) list.getAdapter().getItem(0)).fromStationKey);
		assertEquals(1, Utility.getFavouriteSearchList(Host.app()).size());
	}

	@Test
	public void theSameSearchMovesToTheTopAndTheListStopsAtAHundred() {
		for (int i = 0; i < 100; i++) Utility.saveFavouriteSearch(Host.app(), favourite("DHK", "t" + i));
		// Both the from key and the train key differ from an earlier entry only in case. The match
		// ignores case, so the entry moves to the top and no 101st entry is added.
		Utility.saveFavouriteSearch(Host.app(), favourite("dhk", "T5"));
		ArrayList<Favourite> saved = Utility.getFavouriteSearchList(Host.app());
		assertEquals(100, saved.size());
		assertEquals("T5", saved.get(0).trainKey);
		assertEquals("t99", saved.get(1).trainKey);
		assertEquals("t0", saved.get(99).trainKey);

		// A new search on a full list drops the oldest entry, t0, so t1 becomes the last one.
		Utility.saveFavouriteSearch(Host.app(), favourite("DHK", "new"));
		saved = Utility.getFavouriteSearchList(Host.app());
		assertEquals(100, saved.size());
		assertEquals("t1", saved.get(99).trainKey);
	}

	@Test
	public void noSavedSearchShowsAPlaceholderThatOpensNothing() {
		ListView list = historyList();
		// With nothing saved, the adapter holds one plain text row rather than a Favourite, and
		// tapping it opens no new dialog.
		assertEquals("No Recent Search Data", list.getAdapter().getItem(0));
		Dialog shown = ShadowDialog.getLatestDialog();
		list.performItemClick(null, 0, 0);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}
}
