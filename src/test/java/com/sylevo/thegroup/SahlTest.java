/*
 * Drives the Sahl features of the main screen under Robolectric against the local brokerage
 * server, and checks what the server's answers make the screens show. Each test clears the static
 * Sahl login state, opens the main screen through Screens.main, and lets Screens.close in the
 * @After destroy what it started so that no timer outlives the test. The helpers build on one
 * another: sahl logs in through the parser and opens the Sahl screen, openTransfer adds a transfer
 * screen and an account, send submits an amount, and see pumps the looper until a text shows.
 * balance repeats the trading login on every call, so each read is a fresh server balance.
 */
package com.sylevo.thegroup;

import ModelObj.Sahl_Login;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Sahl jobs from the main screen: Sahl login (drawer row 5), bank transfers, the calculator. */
@RunWith(RobolectricTestRunner.class)
public class SahlTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity activity;

	@Before
	public void setUp() {
		// App keeps these flags in static fields across tests in one JVM; with the flag false,
		// drawer row 5 shows the login dialog rather than the Sahl screen.
		App.isLoged_sahl = false;
		App.SessionID = null;
		activity = Screens.main();
		// The server's messages follow the language of the request.
		Language.setLanguage(Language.lang_en);
	}

	@Test
	public void loginRefusesWrongPasswordThenOpensSahl() {
		// Taps row 5 with no view, using 5 for both position and id; the login dialog it opens is
		// then the latest dialog.
		MainActivity.lv.performItemClick(null, 5, 5);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_investorNo)).setText("1001");
		((EditText) login.findViewById(R.id.et_Password)).setText("wrong");
		// The server refuses the wrong password, and the message is English because setUp set the
		// request language to English.
		login.findViewById(R.id.btnSend).performClick();
		see("Invalid user name or password");
		// After a refusal neither the flag nor the Sahl screen may appear.
		assertFalse(App.isLoged_sahl || Screens.shown(activity) instanceof SahlFragment);
		((EditText) login.findViewById(R.id.et_Password)).setText("sahl1001");
		// The same dialog is used again for the second try, with only the password changed.
		login.findViewById(R.id.btnSend).performClick();
		// isResumed waits for the fragment transaction to finish, not just for the fragment to be
		// attached.
		assertTrue(Host.pumpUntil(() -> Screens.shown(activity) instanceof SahlFragment && Screens.shown(activity).isResumed()));
		assertTrue(App.isLoged_sahl);
		assertNotNull(App.SessionID);
	}

	@Test
	public void transferToBankChecksWithServerThenMovesAmount() throws Exception {
		openTransfer(R.id.btn_transfer_to_acc, 1);
		// Read before any transfer, so the later difference covers only what this test moves.
		double before = balance();
		// An amount far above the limit is refused without reaching the confirm dialog, and the
		// field is then reused for a valid amount.
		send("100000000");
		see("Amount exceeds the maximum allowed");
		send("100");
		confirm();
		// The check only needs the balance to drop by at least the amount, so an extra deduction
		// still passes.
		assertTrue(before - balance() >= 100);
	}

	@Test
	public void transferFromBankRefusesBadInputThenMovesAmount() throws Exception {
		// The spinner starts at position 0, which the screen rejects as no bank chosen; position 2
		// gives the account error and position 1 is a valid account.
		openTransfer(R.id.btn_transfer_from_acc, 0);
		send("100");
		see(activity.getString(R.string.invalid_bank));
		select(2);
		send("100");
		see(activity.getString(R.string.invalid_acc));
		select(1);
		send("");
		see(activity.getString(R.string.invalid_amount));
		// A lone decimal point is rejected like the empty string.
		send(".");
		see(activity.getString(R.string.invalid_amount));
		// The amount field takes typing again after the focus has left it once.
		EditText field = (EditText) activity.findViewById(R.id.Sahl_et_amount);
		// Focus moves to the send button and back, and the field must still take decimal numbers
		// afterwards.
		field.requestFocus();
		activity.findViewById(R.id.btnSend).requestFocus();
		field.requestFocus();
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, field.getInputType());
		double before = balance();
		send("50");
		confirm();
		// The balance has to grow by at least the 50 sent from the bank.
		assertTrue(balance() - before >= 50);
	}

	/** Back pressed while the bank accounts load: the answer finds no screen, and nothing asks again. */
	@Test
	public void leavingWhileBankAccountsLoadEndsTheRequest() throws Exception {
		sahl();
		activity.findViewById(R.id.btn_transfer_from_acc).performClick();
		activity.onBackPressed();
		// The shared MainActivity.dialog has to close once the answer arrives with no screen left
		// to fill.
		assertTrue(Host.pumpUntil(() -> !MainActivity.dialog.isShowing()));
	}

	@Test
	public void calculatorListsCompaniesTradedInRange() throws Exception {
		sahl();
		activity.findViewById(R.id.btn_calculator).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The date fields take the yyyy/MM/dd pattern; the range runs from 100 days ago to 40 days
		// ago.
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		((EditText) d.findViewById(R.id.et_date_from)).setText(LocalDate.now().minusDays(100).format(f));
		((EditText) d.findViewById(R.id.et_date_to)).setText(LocalDate.now().minusDays(40).format(f));
		d.findViewById(R.id.btnSend).performClick();
		ListView list = (ListView) d.findViewById(R.id.lv_calculator);
		// Exactly three rows are expected, and their order is checked next.
		assertTrue(Host.pumpUntil(() -> list.getChildCount() == 3));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.Txt_companySymobl)).getText().toString());
		assertEquals(Arrays.asList("First Bank", "Nile Bank", "Cairo Telecom"), names);
	}

	/** Logged in to Sahl as the login dialog does it; the drawer's Sahl row then opens the Sahl screen. */
	void sahl() throws Exception {
		// Logs in the way the login dialog does, but through the parser directly, and stores the
		// session id from the JSON answer.
		Sahl_Login sl = new Sahl_Login();
		sl.Uname = "1001";
		sl.Password = "sahl1001";
		App.SessionID = Parse_Utilities.parseSahlLogin(sl).getString("SessionID");
		App.isLoged_sahl = true;
		MainActivity.lv.performItemClick(null, 5, 5);
		// Leaves time for the fragment transaction that the row tap starts.
		Host.pump(100);
	}

	void openTransfer(int button, int account) throws Exception {
		sahl();
		activity.findViewById(button).performClick();
		// The account spinner exists only once the transfer screen is shown, so select has to wait
		// for it.
		assertTrue(Host.pumpUntil(() -> Screens.shown(activity) instanceof Sahl_TransferFragment));
		select(account);
	}

	void select(int account) {
		((Spinner) activity.findViewById(R.id.Account_type_spinner)).setSelection(account);
		// Gives the spinner's selection time to reach the screen before the next send reads it.
		Host.pump(100);
	}

	void send(String amount) {
		((EditText) activity.findViewById(R.id.Sahl_et_amount)).setText(amount);
		// Only taps the button; callers use see to wait for the result.
		activity.findViewById(R.id.btnSend).performClick();
	}

	/** Confirms the transfer dialog and waits for the success message. */
	void confirm() {
		see(activity.getString(R.string.transfer_confirm));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		see(activity.getString(R.string.transfer_done));
	}

	/** Waits for the text on screen or in the latest dialog. */
	void see(String text) {
		boolean shown = Host.pumpUntil(() -> Host.texts(activity).contains(text));
		// If the text never shows, the failure message lists every text that was on screen.
		assertTrue(Host.texts(activity).toString(), shown);
	}

	/** The brokerage balance of the trading login. */
	double balance() throws Exception {
		// Logs in again so that App.cusdata holds the balance the server reports right now.
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		return Double.parseDouble(App.cusdata.Balance);
	}
}
