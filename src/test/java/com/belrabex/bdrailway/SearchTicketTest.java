/*
 * Drives the ticket search screen through its pickers and dialogs, each test on a screen freshly
 * launched by setUp. A complete search by a logged-in user must show the fare dialog, save the
 * search as a favourite and open the buy link. Other tests cover the server's refusal, the login
 * prompt, the passenger limit, missing fields, the allowed hours, the date range and a form filled
 * from a saved favourite.
 */
package com.belrabex.bdrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.belrabex.bdrailway.fragment.LoginFragment;
import com.belrabex.bdrailway.fragment.SearchTicketFragment;
import com.belrabex.bdrailway.modelclass.Favourite;
import com.belrabex.bdrailway.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** The ticket fare search, its checks and its result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTicketTest {
	private SearchTicketFragment search;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		search = Host.launch(SearchTicketFragment.class);
	}

	/**
	 * Fills the form in screen order and sets each count by clicking button picker0Btn + n in the
	 * count dialog, which relies on the count buttons having consecutive ids starting at
	 * picker0Btn.
	 */
	private void fillIn(int adults, int children) {
		Host.click(search, R.id.searchTicketFrag_selectFromBtn);
		Host.pick("Dhaka");
		Host.click(search, R.id.searchTicketFrag_selectToBtn);
		Host.pick("Chittagong");
		Host.click(search, R.id.searchTicketFrag_selectTrainBtn);
		Host.pick("Sonar Bangla Express");
		Host.click(search, R.id.searchTicketFrag_selectClassBtn);
		Host.pick("Snigdha");
		pickDate(0);
		Host.click(search, R.id.searchTicketFrag_setAdultCountBtn);
		Host.click(Host.dialog().findViewById(R.id.picker0Btn + adults));
		Host.click(search, R.id.searchTicketFrag_setChildCountBtn);
		Host.click(Host.dialog().findViewById(R.id.picker0Btn + children));
	}

	/** Picks the date that many days from today in the date dialog. */
	private void pickDate(int days) {
		Host.click(search, R.id.searchTicketFrag_selectDateBtn);
		Calendar date = Calendar.getInstance();
		// Calendar.add carries into month and year, so a negative or large count still gives a
		// real date; for example, -1 on the first of a month gives the last day of the month
		// before.
		date.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The latest dialog must be the date picker that the click just opened; the positive
		// button confirms the date and Host.idle lets the screen handle it.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void aLoggedInSearchShowsTheFareSavesTheSearchAndBuysOnline() {
		LoginTest.logIn();
		fillIn(2, 1);
		Host.click(search, R.id.searchTicketFrag_searchTicket);

		AlertDialog result = Host.dialog();
		assertEquals("30 seats available", text(result, R.id.ticketStatusTv));
		assertEquals("Train: Sonar Bangla Express (702)", text(result, R.id.ticketStatusTrainTv));
		assertEquals("Class: Snigdha", text(result, R.id.ticketStatusClassTv));
		assertEquals("From: Dhaka", text(result, R.id.ticketStatusFromTv));
		assertEquals("To: Chittagong", text(result, R.id.ticketStatusToTv));
		assertEquals("Fare: 1050.00", text(result, R.id.ticketStatusFareTv));
		assertEquals("702", Utility.getFavouriteSearchList(search).get(0).trainKey);

		Host.click(result.findViewById(R.id.ticketStatus_buyTicketBtn));
		Intent buy = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(search.getString(R.string.TICKET_BUY_LINK), buy.getDataString());
	}

	@Test
	public void theServersMessageShowsWhenItRefusesTheSearch() {
		// Without LoginTest.logIn the app still sends the search, and the alert must carry the
		// refusal text the server answered with.
		fillIn(1, 0);
		Host.click(search, R.id.searchTicketFrag_searchTicket);
		assertEquals("Please login to search tickets", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogIn() {
		// A saved logged-out status makes the screen stop with its own Login Required alert, whose
		// positive button starts LoginFragment for a result.
		Utility.saveLoginStatus(search, false);
		fillIn(1, 0);
		Host.click(search, R.id.searchTicketFrag_searchTicket);
		assertEquals("Login Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginFragment.class.getName(), shadowOf(search).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void moreThanFourPassengersAreRefused() {
		// Four adults and one child make five passengers, so children count toward the limit.
		fillIn(4, 1);
		Host.click(search, R.id.searchTicketFrag_searchTicket);
		assertEquals(search.getString(R.string.ERROR_PASSENGER_COUNT), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void missingFieldsArePaintedRed() {
		// With nothing filled in, each of the five choice buttons must get the red border; the
		// count buttons are not among them.
		Host.click(search, R.id.searchTicketFrag_searchTicket);
		assertEquals(search.getString(R.string.ERROR_MISSING_INFORMATION), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		for (int id : new int[] { R.id.searchTicketFrag_selectFromBtn, R.id.searchTicketFrag_selectToBtn,
				R.id.searchTicketFrag_selectTrainBtn, R.id.searchTicketFrag_selectClassBtn, R.id.searchTicketFrag_selectDateBtn }) {
			assertEquals(R.drawable.shape_button_red_border_unpressed,
					shadowOf(search.findViewById(id).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void searchesOutsideEightToTenAreRefused() {
		fillIn(1, 0);
		// Sets the default zone to an offset of 3 minus the current UTC hour, so the local hour
		// reads 3. For example, at 14 UTC the offset is -11, which puts local time at 03:xx,
		// outside the allowed hours.
		TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(
				3 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour())));
		// Clears the dialogs that fillIn left, so the latest alert is the one the search opens.
		ShadowDialog.reset();
		Host.click(search, R.id.searchTicketFrag_searchTicket);
		assertEquals("Invalid time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A refused search is not saved as a favourite.
		assertTrue(Utility.getFavouriteSearchList(search).isEmpty());
	}

	@Test
	public void onlyDatesFromTodayWithinTheDayCountArePicked() {
		Utility.setDayCountForTicketSearch(5, search);
		pickDate(-1);
		assertEquals("Cannot search ticket for previous dates", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		pickDate(6);
		assertEquals("Only 5 days advance tickets can be searched", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		// Both refused picks leave the button at its select_date text; day 5, the last one
		// allowed, sets a date shaped dd-mm-yyyy.
		assertEquals(search.getString(R.string.select_date), dateButton());
		pickDate(5);
		assertTrue(dateButton().matches("\\d\\d-\\d\\d-\\d{4}"));
	}

	/** Each day count takes its last day and refuses the next, whichever month ends between. */
	@Test
	public void theDayCountHoldsAcrossMonthEnds() throws Exception {
		// Going up to 62 days ahead passes at least two month ends from any start date. For each
		// count, that many days ahead must give 1 and one more day -1; for example, count 0
		// accepts today and refuses tomorrow.
		for (int dayCount = 0; dayCount <= 62; dayCount++) {
			Utility.setDayCountForTicketSearch(dayCount, search);
			for (int days = dayCount; days <= dayCount + 1; days++) {
				Calendar date = Calendar.getInstance();
				date.add(Calendar.DAY_OF_MONTH, days);
				assertEquals("day count " + dayCount + ", " + days + " days ahead", days <= dayCount ? 1 : -1,
						Utility.checkDateValidity(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR), search));
			}
		}
	}

	private String dateButton() {
		return ((TextView) search.findViewById(R.id.searchTicketFrag_selectDateBtn)).getText().toString();
	}

	@Test
	public void aSavedSearchFillsTheForm() {
		Favourite favourite = new Favourite();
		favourite.fromStationValue = "Dhaka";
		favourite.classValue = "Snigdha";
		favourite.adultCount = 3;
		// The favourite sets only some fields. Those fields show on their buttons, adultCount 3 as
		// 3 Adult, and no dialog opens.
		search = Host.launch(SearchTicketFragment.class,
				new Intent(Host.app(), SearchTicketFragment.class).putExtra("favourite_search_list", favourite));
		assertEquals("Dhaka", ((TextView) search.findViewById(R.id.searchTicketFrag_selectFromBtn)).getText().toString());
		assertEquals("3 Adult", ((TextView) search.findViewById(R.id.searchTicketFrag_setAdultCountBtn)).getText().toString());
		assertNull(Host.dialog());
	}
}
