/*
 * End-to-end tests that register from scratch through AppTest's fillRegistration, loggedIn and
 * openShg. They run against the server that AppTest starts on Helper's port. Background downloads
 * are awaited with settle until the app's alert shows, and alertOk reads that alert and closes it
 * so the flow goes on. Assertions check the next started activity, rows counted through
 * MBKDBHelper, and the forms the server recorded. Dialog buttons are found by their text under the
 * dialog's root view.
 */
package nk.bfmt.mbk.nrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.reconciliation.ReconTabLayoutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test a job, each starting where the user starts */
public class JobsTest extends AppTest {

	/**
	 * A lone ACTION_DOWN at (10, 10) on the splash root is enough here to make the splash move on.
	 */
	private static void touch(MainActivity splash) {
		splash.findViewById(R.id.spalsh).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void splashLeadsToRegistrationOrLogin() {
		MainActivity splash = launch(MainActivity.class);
		assertEquals("Version:1.4", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		touch(splash);
		assertEquals(Registration.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		loggedIn();
		splash = launch(MainActivity.class);
		touch(splash);
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationStoresTheVoAndItsShgs() {
		// fillRegistration picks item 1 of each spinner, the first entry after the prompt in the
		// server's data.
		Registration r = fillRegistration(PASSWORD);
		Spinner mandal = r.findViewById(R.id.sp_mandal), vo = r.findViewById(R.id.sp_vo);
		assertEquals("AMADALAVALASA", mandal.getSelectedItem());
		assertEquals("SRI LAKSHMI VO", vo.getSelectedItem());
		assertEquals("AMADALAVALASA", ((EditText) r.findViewById(R.id.et_panchValue)).getText().toString());
		click(r, "Register");
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		assertEquals("Data saved successfully.", alertOk());
		assertEquals(Login.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		MBKDBHelper db = new MBKDBHelper(r);
		String[] reg = db.getRecordWithSingleArray("select * from register");
		// Index 0 of the row is its id, so reg[5] and reg[11] are the fifth and eleventh stored
		// values: the VO code and the password.
		assertEquals(VO, reg[5]);
		assertEquals(PASSWORD, reg[11]);
		// The last form the server received decodes back to "secret&12", so the & got through the
		// form encoding intact.
		assertEquals(PASSWORD, server.forms().get(server.forms().size() - 1).get("pwd"));
		assertEquals(3, db.getCount("ShgList"));
	}

	@Test
	public void registrationRefusesAMismatchedConfirmation() {
		Registration r = fillRegistration("other");
		click(r, "Register");
		assertEquals("Please Enter Correct Password", ((EditText) r.findViewById(R.id.et_confpwd)).getError().toString());
		// A mismatched confirmation stops before anything is written to Register.
		assertEquals(0, new MBKDBHelper(r).getCount("Register"));
	}

	@Test
	public void loginShowsTheRegistrationChecksThePasswordAndSpeaksTelugu() {
		loggedIn();
		Login login = launch(Login.class);
		assertEquals("SRI LAKSHMI VO", ((TextView) login.findViewById(R.id.tv_login_vo_val)).getText().toString());
		assertEquals("9876543210", ((TextView) login.findViewById(R.id.tv_login_phnovalue)).getText().toString());
		type(login, R.id.et_pwd_login, "wrong");
		click(login, "Login");
		assertEquals("Please Enter Correct Password", ((EditText) login.findViewById(R.id.et_pwd_login)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Position 2 of the language spinner switches the labels to Telugu; the Login button's
		// text changes as well, so the click below searches for the Telugu text.
		select((Spinner) login.findViewById(R.id.spn_login_lang), 2);
		assertEquals("మండలం", ((TextView) login.findViewById(R.id.tv_login_man)).getText().toString());
		type(login, R.id.et_pwd_login, PASSWORD);
		click(login, "లాగిన్");
		assertEquals(ShgList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shgListDownloadsBooksAndUpdates() {
		ShgList list = loggedIn();
		ListView lv = list.findViewById(R.id.lv_shg_namelist);
		assertEquals(3, lv.getAdapter().getCount());
		// Opening the SHG with loans stores one ShgMaster row along with its savings, loans and
		// Liab_Asset rows.
		RecMenu menu = openShg(list, SHG_WITH_LOANS);
		MBKDBHelper db = new MBKDBHelper(list);
		assertEquals(1, db.getCount("ShgMaster"));
		assertTrue(db.getCount("MemberSaving") > 0);
		assertTrue(db.getCount("MemberLoans") > 0);
		assertTrue(db.getCount("Liab_Asset") > 0);
		assertTrue(menu != null);

		list = launch(ShgList.class);
		// Update asks on the exit layout; after Yes and the reload, ShgMaster is empty and the
		// three SHGs are listed again.
		click(list, "Update");
		click(dialog().findViewById(R.id.YesButton).getRootView(), "Yes");
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		assertEquals("Data saved successfully.", alertOk());
		assertEquals(0, db.getCount("ShgMaster"));
		assertEquals(3, db.getCount("ShgList"));
	}

	@Test
	public void menuOpensReconciliationAndUpdatesTheBooks() {
		ShgList list = loggedIn();
		RecMenu menu = openShg(list, SHG_WITH_LOANS);
		ListView lv = menu.findViewById(R.id.lv_shg_namelist);
		// Item 0 of the menu opens the reconciliation tabs.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(ReconTabLayoutActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		MBKDBHelper db = new MBKDBHelper(menu);
		// Deleting this SHG's savings first proves that Update fetches them from the server again.
		db.deleteByValues("MemberSaving", new String[] { "shgid" }, new String[] { menu.app.getShgId() });
		click(menu, "Update");
		click(dialog().findViewById(R.id.YesButton).getRootView(), "Yes");
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		assertEquals("Data saved successfully.", alertOk());
		assertTrue(db.getCount("MemberSaving") > 0);
	}

	@Test
	public void backUpFromLoginMenuCopiesTheDatabase() {
		loggedIn();
		Login login = launch(Login.class);
		// The backup menu item confirms through a platform AlertDialog; its positive button copies
		// the database to AMBK/AMBK.db under external storage.
		shadowOf(login).clickMenuItem(R.id.action_backup);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		File copy = new File(android.os.Environment.getExternalStorageDirectory(), "AMBK/AMBK.db");
		assertTrue(copy.exists() && copy.length() > 0);
	}

	@Test
	public void backOnLoginAsksToExitAndNoStays() {
		loggedIn();
		Login login = launch(Login.class);
		// Back shows the exit box; No only dismisses it, and the activity keeps running.
		login.onBackPressed();
		assertEquals("Do you really want to exit?", ((TextView) dialog().findViewById(R.id.exit_msg)).getText().toString());
		click(dialog().findViewById(R.id.noButton).getRootView(), "No");
		assertFalse(dialog().isShowing());
		assertFalse(login.isFinishing());
	}
}
