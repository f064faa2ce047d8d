/*
 * Checks the profile screen's account list, account choice and deletion, and the receipt-retention
 * setting. It also checks the receipt purge run at app start and the receipt storage rules.
 * Profiles and receipts are written straight into LibFileStorage before the screen or activity is
 * built, and the results are read back both from the views and from storage.
 */
package com.norderen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The Connect tab's lists and choices, the purge at start, and the receipt storage rules.
 */
public class ConnectTest extends AppTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private UIProfile connect() {
		return Robolectric.buildActivity(UIProfile.class).setup().get();
	}

	private static View row(UIProfile profile, int index) {
		return ((ViewGroup) profile.findViewById(R.id.rlCurrentProf)).getChildAt(index);
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tvText)).getText().toString();
	}

	private static boolean checked(View row) {
		ImageButton check = (ImageButton) row.findViewById(R.id.ibDefault);
		// The checkmark is recognised by the resource the button's drawable was created from.
		return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.profiles_checkmark;
	}

	@Test
	public void listsAccountsByEmailWithTheSelectedOneChecked() {
		storeProfiles(user("ann@example.com", "a", false), user("bartholomew.long@example.com", "b", true));

		UIProfile profile = connect();

		assertEquals("ann@example.com", text(row(profile, 0)));
		// The 28-character email is shown as its first 17 characters followed by "...", while the
		// 15-character one is shown whole.
		assertEquals("bartholomew.long@...", text(row(profile, 1)));
		assertFalse(checked(row(profile, 0)));
		assertTrue(checked(row(profile, 1)));
	}

	@Test
	public void saysSoWhenNoAccountIsStored() {
		View none = row(connect(), 0);

		// The section always has a row; with no profiles, the row has a message and no buttons.
		assertEquals("No account details available.", text(none));
		for (int button : new int[]{R.id.ibDefault, R.id.ibEdit, R.id.ibDelete}) {
			assertEquals(View.GONE, none.findViewById(button).getVisibility());
		}
	}

	@Test
	public void choosingAnAccountMovesTheCheckAndEnablesHome() {
		storeProfiles(user("ann@example.com", "a", false), user("bob@example.com", "b", false));
		ActivityController<UICapturePhoto> home = Robolectric.buildActivity(UICapturePhoto.class).setup();
		// With no profile selected, Home starts with both buttons off.
		assertFalse(home.get().findViewById(R.id.btnNewItem).isEnabled());
		assertFalse(home.get().findViewById(R.id.btnPrevItem).isEnabled());
		UIProfile profile = connect();

		// Tapping the check button and tapping the text both select a profile, and the choice is
		// written to storage straight away.
		row(profile, 1).findViewById(R.id.ibDefault).performClick();
		assertTrue(checked(row(profile, 1)));
		row(profile, 0).findViewById(R.id.tvText).performClick();
		assertTrue(checked(row(profile, 0)));
		assertFalse(checked(row(profile, 1)));
		assertTrue(storage().getStoredProfiles().get(0).isSelected());
		assertFalse(storage().getStoredProfiles().get(1).isSelected());

		// Home reads the selection again on resume, so its buttons turn on only after the pause
		// and resume.
		home.pause().resume();
		assertTrue(home.get().findViewById(R.id.btnNewItem).isEnabled());
		assertTrue(home.get().findViewById(R.id.btnPrevItem).isEnabled());
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you really want to delete profile ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void deletingTheSelectedAccountAsksThenSelectsTheFirstLeft() {
		storeProfiles(user("ann@example.com", "a", false), user("bob@example.com", "b", true), user("cy@example.com", "c", false));
		UIProfile profile = connect();

		row(profile, 1).findViewById(R.id.ibDelete).performClick();
		// The negative answer keeps all three profiles.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, storage().getStoredProfiles().size());

		row(profile, 1).findViewById(R.id.ibDelete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		ArrayList<User> stored = storage().getStoredProfiles();
		assertEquals(2, stored.size());
		assertEquals("ann@example.com", stored.get(0).getEmail());
		// Deleting the selected profile hands the selection to the first remaining one, ann, and
		// the rows shift up so that cy is now row 1.
		assertTrue(stored.get(0).isSelected());
		assertEquals("cy@example.com", text(row(profile, 1)));
		assertTrue(checked(row(profile, 0)));
	}

	@Test
	public void receiptRetentionIsChosenFromTheDaysList() {
		UIProfile profile = connect();
		View period = ((ViewGroup) profile.findViewById(R.id.rlReceiptPeriod)).getChildAt(0);
		TextView days = (TextView) period.findViewById(R.id.tvDays);
		// With nothing saved, the shown period is "30 days", which is entry 2 of the list checked
		// below.
		assertEquals("30 days", days.getText().toString());

		period.findViewById(R.id.tvText).performClick();
		ActivityController<UISelectProfile> select = started(profile, UISelectProfile.class);
		ListView choices = (ListView) select.get().findViewById(R.id.lvProfiles);
		String[] list = profile.getResources().getStringArray(R.array.days_delete_recpt);
		assertEquals(list.length, choices.getCount());
		assertEquals(2, choices.getCheckedItemPosition());
		// A key press moves within the list but must not pick an entry or close the screen.
		choices.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertFalse(select.get().isFinishing());
		shadowOf(choices).performItemClick(3);
		returnResult(profile, select);

		assertEquals(list[3], days.getText().toString());
		// The choice is saved as its index in the days list, not as text.
		assertEquals(3, app().getSharedPreferences(NordeRenConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt("delreceiptdaysindex", -1));
	}

	private Receipt receipt(String id, String time, File image) {
		return storeReceipt(id, "", "corporate", time, image);
	}

	private static String daysAgo(int days) {
		// days * DAY is long arithmetic, since DAY is long, so a 30-day offset does not overflow
		// int.
		return new SimpleDateFormat(NordeRenConfig.DEFAULT_DAY_FORMAT).format(new Date(System.currentTimeMillis() - days * DAY));
	}

	@Test
	public void theStartPurgesSentReceiptsOlderThanTheChosenDays() throws Exception {
		// Index 0 of the days list is chosen. Here the 8-day-old sent receipt is purged and the
		// 6-day-old one is kept, so that period lies between six and eight days.
		app().getSharedPreferences(NordeRenConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("delreceiptdaysindex", 0).commit();
		File oldImage = tmp.newFile("old.png");
		receipt("1", daysAgo(8), oldImage);
		Receipt recent = receipt("2", daysAgo(6), tmp.newFile("recent.png"));
		// An empty id marks a receipt not yet uploaded. This one is kept although it is 30 days
		// old, so the purge passes over pending receipts.
		Receipt pending = receipt("", daysAgo(30), tmp.newFile("pending.png"));

		Robolectric.buildActivity(uk.co.belderia.snap.MainActivity.class).setup();
		// The start's work finishes only after the uploads and main-looper tasks have run.
		awaitUploads();

		assertEquals(Arrays.asList(recent, pending), storage().getAllStoredReceipts());
		assertFalse(oldImage.exists());
	}

	@Test
	public void receiptsAreKeptNewestFirstAndPendingMeansNoId() throws Exception {
		Receipt middle = receipt("", daysAgo(2), tmp.newFile("b.png"));
		Receipt newest = receipt("7", daysAgo(1), tmp.newFile("a.png"));
		Receipt oldest = receipt("", daysAgo(3), tmp.newFile("c.png"));

		// The order follows each receipt's time, newest first, not the order in which they were
		// added.
		assertEquals(Arrays.asList(newest, middle, oldest), storage().getAllStoredReceipts());
		assertEquals(Arrays.asList(middle, oldest), storage().getPendingList());
	}

	@Test
	public void updateReceiptIdStampsTheTimeUnlessDeletedAndThePurgeKeepsUnparsedTimes() throws Exception {
		Receipt sent = receipt("", daysAgo(40), tmp.newFile("a.png"));
		Receipt gone = receipt("", daysAgo(40), tmp.newFile("b.png"));
		Receipt odd = receipt("9", "last week", tmp.newFile("c.png"));

		sent.setId("12");
		// Storing an id also stamps the current time, which is checked below, so the 40-day-old
		// receipt outlives the 30-day purge.
		storage().updateReceiptId(sent);
		gone.setId("deleted");
		// With id "deleted", the receipt keeps its 40-day-old time and the purge removes it.
		storage().updateReceiptId(gone);
		storage().deleteExpiredReceipts(30);

		ArrayList<Receipt> stored = storage().getAllStoredReceipts();
		// "last week" cannot be parsed as a date, and the purge keeps such a receipt rather than
		// dropping it.
		assertEquals(Arrays.asList(sent, odd), stored);
		assertEquals("12", stored.get(0).getId());
		assertTrue(new SimpleDateFormat(NordeRenConfig.DEFAULT_DAY_FORMAT).parse(stored.get(0).getTime()).getTime() > System.currentTimeMillis() - DAY);
	}

	@Test
	public void listAdapterProfileCutsLongTitlesAndReportsTextAndButtonTaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		String long70 = "0123456789012345678901234567890123456789012345678901234567890123456789";
		ListAdapterProfile adapter = new ListAdapterProfile(activity, R.layout.list_item_profile, new ArrayList<String>(Arrays.asList("short", long70)), list);
		list.setAdapter(adapter);
		final long[] clicked = new long[2];
		list.setOnItemClickListener((parent, view, position, id) -> {
			clicked[0] = position;
			clicked[1] = id;
		});

		View row = adapter.getView(1, null, list);
		// Titles longer than 60 characters are cut to 60 and followed by "..."; "short" is left
		// whole.
		assertEquals(long70.substring(0, 60) + "...", text(row));
		row.findViewById(R.id.tvText).performClick();
		assertEquals(1, clicked[0]);
		// A tap on the text reaches the list's item listener with id 5 for position 1, and a tap
		// on the row's button reaches it with id 10. The listener tells the two apart by id.
		assertEquals(5, clicked[1]);
		row.findViewById(R.id.ibButton).performClick();
		assertEquals(10, clicked[1]);
	}
}
