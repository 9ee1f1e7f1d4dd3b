/*
 * Tests the member loans tab, which lists each existing loan as an editing row above a totals
 * area. The tab recomputes interest, instalments and totals as fields change. Validate checks the
 * member, loan type, reason, balance and overdue rules, and on success writes rec_SAML and
 * rec_VAML. Rows are reached by index and edited through set, choose and pick, each of which idles
 * after the change. press waits for the totals to load and for the tab's progress dialog pd to
 * close before results are read. The validate flag in shared preferences is 1 after a success and
 * drops to 0 on a later edit or a refusal.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberLoansTest extends ReconTest {

	static final String SHG = "010101001001001001", OK = "Member Loans Validated Successfully";
	static final String BALANCE = "Please Enter valid details for:Loan Balance(Principal)", REASON = "Please choose the correct option for Reason for Loan";
	/**
	 * SAML holds one record per existing loan in row order, each ending in "^", as validate writes
	 * them when nothing is changed.
	 */
	static final String SAML = "SAML$" + SHG + "$01$LL$0$2025-08-20$1$50000$12$0$24$2025-09-20$22921$2083$230$2313$2083$230$2313$0$0$2026-10-20$0^"
			+ "SAML$" + SHG + "$02$OWN$0$2026-03-20$1$10000$12$0$10$2026-04-20$3000$1000$30$1030$0$0$0$0$0$2026-10-20$1^"
			+ "SAML$" + SHG + "$03$VOI$0$2026-03-05$1$30000$12$0$20$2026-04-05$19500$1500$195$1695$0$0$0$0$0$2026-10-05$0^";

	/** Validates the loans as they stand on an opened tab; they must pass */
	public static void validate(Recon_MemberLoans tab) {
		press(tab);
		assertEquals(OK, ShadowToast.getTextOfLatestToast());
		assertEquals(1, flag(tab));
	}

	private static void press(Recon_MemberLoans tab) {
		ViewGroup totals = tab.findViewById(R.id.ll_membloansafter_rows_total);
		// The totals load asynchronously, and two children mean both total rows exist, so the tab
		// has finished loading before Validate is pressed.
		settle(() -> totals.getChildCount() == 2);
		click(tab, "Validate");
		// Results are read only after the tab's progress dialog pd has closed.
		settle(() -> !tab.pd.isShowing());
	}

	private Recon_MemberLoans open() {
		return open(SHG_WITH_LOANS);
	}

	private Recon_MemberLoans open(int shg) {
		openReconciliation(shg);
		freezeToday();
		Recon_MemberLoans tab = (Recon_MemberLoans) tab("Member Loans");
		ViewGroup totals = tab.findViewById(R.id.ll_membloansafter_rows_total);
		settle(() -> totals.getChildCount() == 2);
		return tab;
	}

	/** Editing row i: 1 LL of K LAKSHMI, 2 OWN of P SITA, 3 VOI of M DURGA, then added ones */
	private static View row(Recon_MemberLoans tab, int i) {
		return ((ViewGroup) tab.findViewById(R.id.ll_membloansafter_rows)).getChildAt(i);
	}

	private static int flag(Recon_MemberLoans tab) {
		return HelperSharedPreferences.getSharedPreferencesInt(tab, "rec_membloan_validate", 0);
	}

	private static void set(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
		// Idling lets the text watchers recompute the dependent fields before the next step.
		idle();
	}

	private static void choose(View row, int id, int position) {
		select((Spinner) row.findViewById(id), position);
	}

	private static String error(View row, int id) {
		// String.valueOf turns a missing error into the text "null" instead of failing.
		return String.valueOf(((TextView) row.findViewById(id)).getError());
	}

	private static void pick(View row, int id, int year, int month, int day) {
		row.findViewById(id).performClick();
		// Idling first makes sure the picker opened by the click exists before dialog() fetches
		// it.
		idle();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void validatesTheExistingLoansUnchangedOrWithABalanceEdited() {
		Recon_MemberLoans tab = open();
		validate(tab);
		assertEquals(SAML, Recon_MemberLoans.rec_SAML);
		assertEquals("VAML$" + SHG + "^", Recon_MemberLoans.rec_VAML);

		set(row(tab, 3), R.id.et_membloan_loanbal, "18000");
		// Editing the balance clears the flag.
		assertEquals(0, flag(tab));
		ViewGroup totals = tab.findViewById(R.id.ll_membloansafter_rows_total);
		// The second totals row shows the change: 18000 against the former 19500 gives -1500.
		assertEquals("-1500", ((TextView) totals.getChildAt(1).findViewById(R.id.tv_membloan_atotalbal)).getText().toString());
		validate(tab);
		// The month's interest follows the balance at 1%: 1% of 18000 is 180, so the instalment is
		// 1500 + 180 = 1680, and the 1500 reduction appears in a later field.
		assertEquals(SAML.replace("19500$1500$195$1695$0$0$0$0$", "18000$1500$180$1680$0$0$0$1500$"), Recon_MemberLoans.rec_SAML);
		// The variance entry carries the loan's change of -1500, ending in 1 for an existing loan.
		assertEquals("VAML$" + SHG + "^03$M DURGA$VOI$2026-03-05$-1500$1^", Recon_MemberLoans.rec_VAML);
	}

	/** Fills an added row as a loan of this type to the first member, sanctioned on 20/08/2025, 20838 left */
	private static void fill(View added, int type) {
		choose(added, R.id.sp_membloan_membname, 1);
		choose(added, R.id.sp_membloan_loantype, type);
		pick(added, R.id.tv_membloan_sacDate, 2025, 8, 20);
		set(added, R.id.et_membloan_sacAmt, "50000");
		choose(added, R.id.sp_membloan_loanreason, 2);
		set(added, R.id.et_membloan_interest, "12");
		choose(added, R.id.sp_membloan_repaytype, 1);
		set(added, R.id.et_membloan_noofinstallments, "24");
		pick(added, R.id.tv_membloan_firstDate, 2025, 9, 21);
		pick(added, R.id.tv_membloan_lastDate, 2026, 10, 20);
		set(added, R.id.et_membloan_loanbal, "20838");
		choose(added, R.id.sp_membloan_vlrType, 1);
	}

	@Test
	public void anAddedLoanNeedsMemberAndUnblockedTypeAndMayNotRepeatAnExistingLoan() {
		Recon_MemberLoans tab = open();
		click(tab, "Add Loan");
		// Loan rows start at index 1, so the row added after the three existing loans is index 4.
		View added = row(tab, 4);
		press(tab);
		assertEquals("Select Member Name", ShadowToast.getTextOfLatestToast());
		choose(added, R.id.sp_membloan_membname, 1);
		press(tab);
		assertEquals("Select Loan Type", ShadowToast.getTextOfLatestToast());
		choose(added, R.id.sp_membloan_loantype, 20);
		// Loan type position 20 is blocked: choosing it raises an alert and resets the spinner to
		// 0.
		assertEquals("STHREE NIDHI is Blocked.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((Spinner) added.findViewById(R.id.sp_membloan_loantype)).getSelectedItemPosition());
		assertEquals(0, flag(tab));

		// K LAKSHMI's linkage loan of 20/08/2025 once more
		fill(added, 14);
		press(tab);
		// A second loan for the same member with the same sanction date is refused.
		assertEquals("This Loan Sanctioned Date already exist with the other loan details", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flag(tab));

		// Moving the sanction date by one day removes the clash.
		pick(added, R.id.tv_membloan_sacDate, 2025, 8, 21);
		validate(tab);
		// For the added loan, 2083 is 50000 spread over 24 instalments. Interest of 1% on 20838
		// comes out as 209, which gives an instalment of 2083 + 209 = 2292.
		assertEquals(SAML + "SAML$" + SHG + "$01$LL$0$2025-08-21$1$50000$12$0$24$2025-09-21$20838$2083$209$2292$0$0$0$0$0$2026-10-20$0^", Recon_MemberLoans.rec_SAML);
		// The variance for an added loan carries its whole balance and ends in 0 instead of 1.
		assertEquals("VAML$" + SHG + "^01$K LAKSHMI$LL$2025-08-21$20838$0^", Recon_MemberLoans.rec_VAML);
	}

	@Test
	public void aLoanOf2000OrMoreNeedsAReasonOtherThanConsumptionAndASmallerOneConsumption() {
		Recon_MemberLoans tab = open();
		// This loan is 2000 or more, so reason position 1 is refused.
		choose(row(tab, 1), R.id.sp_membloan_loanreason, 1);
		press(tab);
		assertEquals(REASON, ShadowToast.getTextOfLatestToast());
		assertEquals(0, flag(tab));
		choose(row(tab, 1), R.id.sp_membloan_loanreason, 2);

		View own = row(tab, 2);
		set(own, R.id.et_membloan_loanbal, "1000");
		set(own, R.id.et_membloan_sacAmt, "1900");
		press(tab);
		assertEquals(REASON, ShadowToast.getTextOfLatestToast());
		assertEquals(0, flag(tab));
		choose(own, R.id.sp_membloan_loanreason, 1);
		validate(tab);
	}

	@Test
	public void theBalanceMustBePositiveWithinTheSanctionAndTheInterestOverdueWithinThePrincipalOverdue() {
		Recon_MemberLoans tab = open();
		View voi = row(tab, 3);
		set(voi, R.id.et_membloan_loanbal, "35000");
		// A balance above the 30000 sanction is flagged at once by the watcher; validation then
		// replaces that message with the general balance error.
		assertEquals("Member Loan amount does not exceed Member loan Balance.", error(voi, R.id.et_membloan_loanbal));
		press(tab);
		assertEquals(BALANCE, error(voi, R.id.et_membloan_loanbal));
		assertEquals(0, flag(tab));
		set(voi, R.id.et_membloan_loanbal, "0");
		press(tab);
		assertEquals(BALANCE, error(voi, R.id.et_membloan_loanbal));
		assertEquals(0, flag(tab));
		set(voi, R.id.et_membloan_loanbal, "19500");

		// K LAKSHMI pays her overdue instalment: no principal overdue is left, but the 230 interest overdue stays
		View ll = row(tab, 1);
		set(ll, R.id.et_membloan_loanbal, "20838");
		// The balance falls by 2083, one principal instalment (22921 - 20838), so no principal
		// overdue is left.
		assertEquals("0", ((TextView) ll.findViewById(R.id.tv_membloan_priEmi)).getText().toString());
		press(tab);
		// The 230 interest overdue now exceeds the zero principal overdue, so validation refuses
		// it.
		assertEquals("Please Enter valid details for:Interest Overdue", error(ll, R.id.et_membloan_interestEmi));
		assertEquals(0, flag(tab));
		set(ll, R.id.et_membloan_interestEmi, "0");
		validate(tab);
	}

	@Test
	public void aCashCreditLoanAddedWhereThereWereNoneCountsOnceHoweverOftenValidated() {
		Recon_MemberLoans tab = open(SHG_WITHOUT_LOANS);
		click(tab, "Add Loan");
		// Type position 4 is the cash credit loan of the test's name.
		fill(row(tab, 1), 4);
		validate(tab);
		// A second validation leaves the total at 20838, so repeating it does not count the loan
		// twice.
		validate(tab);
		assertEquals(20838, Recon_MemberLoans.a_cclMembLoanT);
	}

	@Test
	public void anExistingLoanLeftWithoutMemberTakesAnotherTypeAndDateAsAnEdit() {
		Recon_MemberLoans tab = open();
		View ll = row(tab, 1);
		// With the member cleared, changing the type and sanction date marks the row as an edit
		// rather than refusing it.
		choose(ll, R.id.sp_membloan_membname, 0);
		choose(ll, R.id.sp_membloan_loantype, 4);
		pick(ll, R.id.tv_membloan_sacDate, 2025, 8, 21);
		assertEquals("Editing", ((TextView) ll.findViewById(R.id.tv_membloan_status)).getText().toString());
	}
}
