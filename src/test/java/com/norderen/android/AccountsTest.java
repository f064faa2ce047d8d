/*
 * Drives the profile screen's add-account, edit-password and new-account flows against a fresh
 * receipt API stub, and checks dialogs, toasts, stored profiles and the rows shown. Each flow
 * clicks a row, builds the activity that was started from its intent, types into the fields,
 * submits, then waits on the activity's request thread before reading the result. Dialogs are
 * answered with their neutral Ok button, and a finished child's result is handed back to UIProfile
 * so that the screen's rows refresh.
 */
package com.norderen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The Connect tab's account jobs against the receipt API stand-in.
 */
public class AccountsTest extends AppTest {
	private UIProfile connect() {
		// setup runs the activity through create, start and resume, so its rows are already built
		// from storage.
		return Robolectric.buildActivity(UIProfile.class).setup().get();
	}

	/** The row that UIProfile adds to one of its sections. */
	private static View row(UIProfile profile, int section, int index) {
		// section is the id of a container that UIProfile fills with rows; index counts the rows
		// within it.
		return ((ViewGroup) profile.findViewById(section)).getChildAt(index);
	}

	private static void type(android.app.Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private ActivityController<UILogin> login(UIProfile profile, String email, String userpass) throws Exception {
		row(profile, R.id.rlAddAccount, 0).findViewById(R.id.tvText).performClick();
		ActivityController<UILogin> login = started(profile, UILogin.class);
		// Mode 0 marks the add-account form; the edit flow opens the same screen with the email
		// already filled and locked.
		assertEquals(0, login.getIntent().getIntExtra("mode", -1));
		type(login.get(), R.id.etEmail, email);
		type(login.get(), R.id.etPwd, userpass);
		login.get().findViewById(R.id.btnSubmit).performClick();
		// The submit runs on a thread kept in the field httpThreadSubmit; join waits for it and
		// then drains the main looper so that its handler message is processed.
		join(login.get(), "httpThreadSubmit");
		return login;
	}

	/** The latest dialog says the message; its Ok is pressed. */
	private static void pressOk(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The dialog's Ok is its neutral button, so pressing the positive one would find no
		// button.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	@Test
	public void addsAnExistingAccountTheServerAccepts() throws Exception {
		register("ann@example.com", "secret");
		UIProfile profile = connect();

		ActivityController<UILogin> login = login(profile, "ann@example.com", "secret");
		pressOk("Account added in your profiles");
		// The stored profile and the row only change once UIProfile receives UILogin's result.
		returnResult(profile, login);

		ArrayList<User> stored = storage().getStoredProfiles();
		assertEquals(1, stored.size());
		assertEquals("secret", stored.get(0).getUserpass());
		// A single stored account ends up selected without being chosen.
		assertTrue(stored.get(0).isSelected());
		assertEquals("ann@example.com", ((TextView) row(profile, R.id.rlCurrentProf, 0).findViewById(R.id.tvText)).getText().toString());
	}

	@Test
	public void aWrongPasswordIsToastedAndNothingStored() throws Exception {
		register("ann@example.com", "secret");

		// The server knows "secret", so "guess" is refused. The form stays open for another try
		// and nothing is stored.
		ActivityController<UILogin> login = login(connect(), "ann@example.com", "guess");

		assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
		assertTrue(storage().getStoredProfiles().isEmpty());
		assertFalse(login.get().isFinishing());
	}

	@Test
	public void anAccountAlreadyStoredIsNotAddedTwice() throws Exception {
		register("ann@example.com", "secret");
		// Stored in a different letter case from what is typed, so the match against stored
		// profiles has to ignore case for this test to see the duplicate message.
		storeProfiles(user("Ann@Example.com", "secret", true));

		ActivityController<UILogin> login = login(connect(), "ann@example.com", "secret");
		// The expected text is compared character for character with the app's dialog text.
		pressOk("Account alredy added. You can use edit option to change password.");

		assertTrue(login.get().isFinishing());
		assertEquals(1, storage().getStoredProfiles().size());
	}

	@Test
	public void editsAnAccountsPassword() throws Exception {
		register("bob@example.com", "new-secret");
		// Bob is the second row and the one selected; editing him must keep that selection.
		storeProfiles(user("ann@example.com", "a", false), user("bob@example.com", "old", true));
		UIProfile profile = connect();

		// Row 1 of the current-profiles section is bob's, and its edit button opens UILogin for
		// him.
		row(profile, R.id.rlCurrentProf, 1).findViewById(R.id.ibEdit).performClick();
		ActivityController<UILogin> login = started(profile, UILogin.class);
		EditText email = (EditText) login.get().findViewById(R.id.etEmail);
		assertEquals("bob@example.com", email.getText().toString());
		// The email cannot be changed on an edit, only the password.
		assertFalse(email.isEnabled());
		type(login.get(), R.id.etPwd, "new-secret");
		login.get().findViewById(R.id.btnSubmit).performClick();
		join(login.get(), "httpThreadSubmit");
		pressOk("Password changed in your profile");
		assertTrue(login.get().isFinishing());

		ArrayList<User> stored = storage().getStoredProfiles();
		assertEquals("bob@example.com", stored.get(1).getEmail());
		assertEquals("new-secret", stored.get(1).getUserpass());
		assertTrue(stored.get(1).isSelected());
		assertFalse(stored.get(0).isSelected());
	}

	private ActivityController<UINewAccount> newAccount(UIProfile profile, String email) throws Exception {
		row(profile, R.id.rlNewAccount, 0).findViewById(R.id.tvText).performClick();
		ActivityController<UINewAccount> form = started(profile, UINewAccount.class);
		// The form loads currencies and countries on two threads, and both must finish before
		// submitting.
		join(form.get(), "httpThreadCurrency");
		join(form.get(), "httpThreadCountry");
		type(form.get(), R.id.etFirstName, "Ann");
		type(form.get(), R.id.etLastName, "Lee");
		type(form.get(), R.id.etEmail, email);
		type(form.get(), R.id.etPwd, "secret");
		form.get().findViewById(R.id.btnSubmit).performClick();
		join(form.get(), "httpThreadSubmit");
		return form;
	}

	@Test
	public void createsANewAccountWithTheServersUserId() throws Exception {
		UIProfile profile = connect();

		ActivityController<UINewAccount> form = newAccount(profile, "ann@example.com");
		// These are the form's default choices once both lists have arrived.
		assertEquals("GBP", ((Spinner) form.get().findViewById(R.id.spnCurrency)).getSelectedItem());
		assertEquals("United Kingdom", ((Spinner) form.get().findViewById(R.id.spnCountry)).getSelectedItem());
		pressOk("Account created successfully and added in your profiles");
		returnResult(profile, form);

		ArrayList<User> stored = storage().getStoredProfiles();
		assertEquals(1, stored.size());
		// This is getSerializableData's order. "1" is the user id the fresh server gave its first
		// account, which run hands back with the new-account message.
		assertArrayEquals(new String[]{"Ann", "Lee", "ann@example.com", "secret", "GBP", "United Kingdom", "1", "true"},
				stored.get(0).getSerializableData());
		assertEquals("ann@example.com", ((TextView) row(profile, R.id.rlCurrentProf, 0).findViewById(R.id.tvText)).getText().toString());
	}

	@Test
	public void anEmailAlreadyRegisteredIsToastedAndNothingStored() throws Exception {
		// The email is taken on the server with another password, so creating it again fails.
		register("ann@example.com", "other");

		ActivityController<UINewAccount> form = newAccount(connect(), "ann@example.com");

		assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
		assertTrue(storage().getStoredProfiles().isEmpty());
		assertFalse(form.get().isFinishing());
	}

	@Test
	public void submittingBeforeTheListsArriveSendsNothing() throws Exception {
		UIProfile profile = connect();
		// With the server down, both list requests fail and the form gets no lists.
		server.stop();
		row(profile, R.id.rlNewAccount, 0).findViewById(R.id.tvText).performClick();
		ActivityController<UINewAccount> form = started(profile, UINewAccount.class);
		join(form.get(), "httpThreadCurrency");
		join(form.get(), "httpThreadCountry");
		// A new server is up before the submit, so the toast shows that the form refuses on its
		// own, without sending anything.
		restartServer();
		type(form.get(), R.id.etFirstName, "Ann");
		type(form.get(), R.id.etLastName, "Lee");
		type(form.get(), R.id.etEmail, "ann@example.com");
		type(form.get(), R.id.etPwd, "secret");
		form.get().findViewById(R.id.btnSubmit).performClick();
		idle();

		assertEquals("The currency and country lists have not arrived yet", ShadowToast.getTextOfLatestToast());
		assertTrue(storage().getStoredProfiles().isEmpty());
	}
}
