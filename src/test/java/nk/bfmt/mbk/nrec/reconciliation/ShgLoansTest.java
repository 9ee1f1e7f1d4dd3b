/*
 * Robolectric tests drive the SHG loans tab of the reconciliation screen through its Validate
 * button and check the results: the toast, the rec_shgloan_validate flag in shared preferences,
 * field errors, a duplicate alert, and the static rec_SLSL and rec_VLSL strings the tab builds.
 * Six of the seven tests reach the tab through open(), which validates member loans first; the tab
 * shows only a prompt until then. runValidate is the shared step: it clicks Validate, waits until
 * the progress dialogs opened by that click have closed, and returns the latest toast.
 * validateFails also asserts that the flag stays 0.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShgLoansTest extends ReconTest {

	/**
	 * This id is the second field of each expected SLSL record and the first field of VLSL.
	 */
	static final String SHG = "010101001001001001";
	// spinner position of the linkage loan
	static final int LL = 12;

	/** Validates the SHG loans on the shown tab: success toast and rec_shgloan_validate 1 */
	public static void validate(Recon_ShgLoans tab) {
		assertEquals("Shg Loans Validated Successfully", runValidate(tab));
		// A missing key reads as 0 through flag(), so 1 is only present after a successful
		// validation.
		assertEquals(1, flag(tab, "rec_shgloan_validate"));
	}

	@Test
	public void validatesTheExistingShgLoans() {
		Recon_ShgLoans sl = open();
		validate(sl);
		// There are two caret-terminated records, one per existing loan, in table order: the LL
		// loan with sanction 300000, then the VOI loan.
		assertEquals("SLSL$" + SHG + "$LL$0$31245678901$2025-07-20$300000$12$0$36$2025-08-20$183338$8333$1542$9875$8333$1542$9875$0$0$2026-10-20$0^"
				+ "SLSL$" + SHG + "$VOI$0$0$2026-02-05$100000$12$0$12$2026-03-05$33336$8333$334$8667$0$0$0$0$0$2026-10-05$1^", Recon_ShgLoans.rec_SLSL);
		// With nothing edited, VLSL holds only its header and no change records. Compare the
		// deletion test, where change records follow the header.
		assertEquals("VLSL$" + SHG + "^", Recon_ShgLoans.rec_VLSL);
	}

	@Test
	public void shgLoansWaitForValidatedMemberLoans() {
		// Member loans are not validated here, unlike in open(), so the tab shows only its prompt.
		openReconciliation();
		freezeToday();
		Recon_ShgLoans sl = (Recon_ShgLoans) tab("SHG Loans");
		TextView tv = sl.findViewById(R.id.tv_visiable);
		assertEquals(View.VISIBLE, tv.getVisibility());
		assertEquals("Please Validate Member Loans", tv.getText().toString());
		assertEquals(View.GONE, sl.findViewById(R.id.ll_visiable).getVisibility());
	}

	@Test
	public void newLoanNeedsATypeAndABankAccountNumberOfTheShgLength() {
		Recon_ShgLoans sl = open();
		click(sl, "Add Loan");
		// Row 3 is the new row. Row 0 is the header, and rows 1 and 2 hold the two existing loans.
		View row = row(sl, 3);
		assertEquals("Select Loan Type", validateFails(sl));
		select(row.findViewById(R.id.sp_shgloan_loantype_editing), LL);
		EditText acc = et(row, R.id.et_shgloan_accntnum);
		// Both a 1-digit and a 10-digit number are refused, and the error asks for 11 digits.
		for (String wrong : new String[] { "0", "3124567890" }) {
			acc.setText(wrong);
			// The old error is cleared so the assertion sees the error set by this run, not a
			// leftover.
			acc.setError(null);
			validateFails(sl);
			assertEquals("Please Enter valid details for:Loan Account Number And Account Number Should be: 11", acc.getError().toString());
		}
		// The 11-digit number passes, so the next failure is the sanctioned amount, which is still
		// empty.
		acc.setText("31245678902");
		validateFails(sl);
		assertEquals("Please Enter valid details for:Sanctioned Loan Amount", et(row, R.id.et_shgloan_loansanctndamount).getError().toString());
	}

	@Test
	public void balanceMustBePositiveAndWithinTheSanctionedAmount() {
		Recon_ShgLoans sl = open();
		EditText bal = et(row(sl, 1), R.id.et_shgloan_loanbal);
		// 300001 is one above row 1's sanctioned 300000. The error appears on the text change,
		// before any Validate.
		bal.setText("300001");
		idle();
		assertEquals("SHG Loan amount does not exceed SHG loan Balance.", bal.getError().toString());
		for (String wrong : new String[] { "300001", "0" }) {
			bal.setText(wrong);
			bal.setError(null);
			validateFails(sl);
			assertEquals("Please Enter valid details for:Loan Balance(Principal)", bal.getError().toString());
		}
	}

	@Test
	public void interestMustBeBelow17AndItsOverdueWithinThePrincipalOverdue() {
		Recon_ShgLoans sl = open();
		EditText rate = et(row(sl, 1), R.id.et_shgloan_intrst);
		// 17 is refused. Resetting to 12, the stored rate, leaves row 2's interest overdue as the
		// only failure.
		rate.setText("17");
		validateFails(sl);
		assertEquals("Please Enter valid details for:Interest(%)", rate.getError().toString());
		rate.setText("12");
		EditText intOd = et(row(sl, 2), R.id.et_shgloan_intrstoverdue);
		intOd.setText("1");
		validateFails(sl);
		assertEquals("Please Enter valid details for:Interest Overdue", intOd.getError().toString());
	}

	@Test
	public void aLoanEditedIntoAnotherIsADuplicate() {
		Recon_ShgLoans sl = open();
		View voi = row(sl, 2);
		// Row 2 gets row 1's type and account number before its sanction date is set.
		select(voi.findViewById(R.id.sp_shgloan_loantype_editing), LL);
		et(voi, R.id.et_shgloan_accntnum).setText("31245678901");
		voi.findViewById(R.id.tv_shgloan_loansanctndate_editing).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// DatePicker months are zero-based, so 6 is July, giving 20/07/2025, row 1's sanction
		// date.
		picker.updateDate(2025, 6, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Editing", ((TextView) voi.findViewById(R.id.tv_shgloan_status_editing)).getText().toString());
		validateFails(sl);
		// A duplicate is reported as an alert naming the row, not as a field error.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("సంఘ ఋణాల పట్టికలో  2వ వరుసలో నకలు ఋణం ఉన్నది. (ఋణం పేరు, మంజూరైన తేదీ):LL,20/07/2025.  దయచేసి నకలు ఋణాన్ని తొలగించండి.",
				shadowOf(alert).getMessage().toString());
	}

	@Test
	public void deletedAndCorrectedLoansAreReportedAsChanges() {
		Recon_ShgLoans sl = open();
		click(row(sl, 1), "Delete");
		// Row 2 is still the VOI loan after the delete, as the 30000 balance in its SLSL record
		// shows.
		et(row(sl, 2), R.id.et_shgloan_loanbal).setText("30000");
		validate(sl);
		// LL's change is -183338, its whole stored balance. VOI's change is 30000 - 33336 = -3336.
		assertEquals("VLSL$" + SHG + "^LL$31245678901$2025-07-20$-183338$2^VOI$0$2026-02-05$-3336$1^", Recon_ShgLoans.rec_VLSL);
		// Only the VOI record remains; the deleted loan is dropped from SLSL.
		assertEquals(1, Recon_ShgLoans.rec_SLSL.split("\\^").length);
		assertTrue(Recon_ShgLoans.rec_SLSL.startsWith("SLSL$" + SHG + "$VOI$0$0$2026-02-05$100000$12$0$12$2026-03-05$30000$"));
	}

	/** Frozen date, member loans validated, SHG loans tab */
	private Recon_ShgLoans open() {
		openReconciliation();
		freezeToday();
		MemberLoansTest.validate((Recon_MemberLoans) tab("Member Loans"));
		return (Recon_ShgLoans) tab("SHG Loans");
	}

	/** Clicks Validate, waits for its progress dialog to close and gives the latest toast */
	private static String runValidate(Recon_ShgLoans sl) {
		// The reset keeps a toast from an earlier step from being returned.
		ShadowToast.reset();
		// Counting the dialogs already shown lets the wait skip progress dialogs from earlier
		// validations.
		int before = ShadowDialog.getShownDialogs().size();
		click(sl, "Validate");
		settle(() -> ShadowDialog.getShownDialogs().stream().skip(before).noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Validate refused: the tab stays unvalidated */
	private static String validateFails(Recon_ShgLoans sl) {
		String toast = runValidate(sl);
		assertEquals(0, flag(sl, "rec_shgloan_validate"));
		return toast;
	}

	private static int flag(Activity a, String key) {
		return HelperSharedPreferences.getSharedPreferencesInt(a, key, 0);
	}

	/** Row i of the editing table (0 is the header) */
	private static View row(Recon_ShgLoans sl, int i) {
		// The index counts the table's child views, header included.
		return ((ViewGroup) sl.findViewById(R.id.ll_shgloansafter_rows)).getChildAt(i);
	}

	private static EditText et(View row, int id) {
		return row.findViewById(id);
	}
}
