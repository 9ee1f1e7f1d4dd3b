/*
 * Tests the SHG CCL loans tab, which stays locked until the meeting date is frozen and the member
 * and SHG loan tabs are validated. Typed amounts recompute the derived fields at once. Validation
 * refuses amounts, dates and interest rates out of range; on success it writes the static strings
 * rec_CCL and rec_VCCL and the loan totals. Each test reaches the tab through cclTab, edits its
 * views, presses Validate through validateClick, and then reads the field's error and the validate
 * flag in shared preferences. That flag is 1 only after a successful validation and falls back to
 * 0 on a refusal or a delete.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CclLoansTest extends ReconTest {

	/**
	 * LOAN is the key of the one existing loan, which every CCL and variance record repeats after
	 * the SHG id.
	 */
	static final String SHG = "010101001001001001", LOAN = "CCL$31298765432$2024-04-12$";
	static final String OUTSTANDING_ERROR = "\"Loan Outstanding\" should not exceed \"disbursed Cash Credit Limit\".or Please check your entries for \"Loan Outstanding\" ";

	/** Validates the CCL loans as they came from the server, on a started tab */
	public static void validate(Recon_CclLoans tab) {
		validateClick(tab);
		assertEquals("Shg CCL Loans Validated Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flag(tab));
	}

	/**
	 * Validate shows a progress dialog while it works, so this helper waits until that dialog has
	 * closed before anything is asserted.
	 */
	private static void validateClick(Recon_CclLoans tab) {
		click(tab, "Validate");
		Dialog progress = dialog();
		settle(() -> !progress.isShowing());
	}

	private static int flag(Activity a) {
		// An unset flag reads as 0, so 0 covers both "never validated" and "invalidated since".
		return HelperSharedPreferences.getSharedPreferencesInt(a, "rec_cclloan_validate", 0);
	}

	private static TextView view(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String error(Activity a, int id) {
		CharSequence e = view(a, id).getError();
		// getError is null when the field shows no error, and the null is passed on for the
		// assertion to compare.
		return e == null ? null : e.toString();
	}

	private static void pick(Activity a, int id, int year, int month, int day) {
		view(a, id).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// DatePickerDialog months are zero-based, so the one-based month argument is lowered by
		// one.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener update the field and its checks before the test reads
		// them.
		idle();
	}

	/** Freezes today and validates member loans and SHG loans through their tabs: the CCL tab */
	private Recon_CclLoans cclTab() {
		return cclTab(SHG_WITH_LOANS);
	}

	/**
	 * The order matters: the tab shows its form only after the meeting date is frozen and both
	 * loan tabs are validated, as editingWaitsForTheShgLoans shows.
	 */
	private Recon_CclLoans cclTab(int shg) {
		openReconciliation(shg);
		freezeToday();
		MemberLoansTest.validate((Recon_MemberLoans) tab("Member Loans"));
		ShgLoansTest.validate((Recon_ShgLoans) tab("SHG Loans"));
		return (Recon_CclLoans) tab("SHG CCL Loans");
	}

	@Test
	public void validatesTheExistingCcl() {
		Recon_CclLoans tab = cclTab();
		// ll_visiable holds the form and is visible only once the prerequisites are met.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_visiable).getVisibility());
		validate(tab);
		// With nothing edited, validation yields an OCCL record with the loan's full figures and
		// an ODCL record, each ending in "^".
		assertEquals("OCCL$" + SHG + "$" + LOAN + "500000$5$300000$2026-04-12$2027-04-11$2026-08-05$100000$1$2$0$12$1500$2024-04-12$250000$42000$200000$450000$2026-08-05$100000$1500$2026-10-05$250000$42000$292000$500000$200000$0$0$4000$2000$6000$0$200000$200000$6000$200000$100000$2026-10-05"
				+ "^ODCL$" + SHG + "$" + LOAN + "500000$5$200000$2026-08-05$100000$1$100000^", Recon_CclLoans.rec_CCL);
		// An unchanged loan adds nothing after the VCCL header.
		assertEquals("VCCL$" + SHG + "^", Recon_CclLoans.rec_VCCL);
		// The before and after totals agree at 200000 because nothing was edited.
		assertEquals(200000, Recon_CclLoans.bCclLoanT);
		assertEquals(200000, Recon_CclLoans.aCclLoanT);
	}

	@Test
	public void anAddedAccountNumberMayHaveTheLongestOfTheShgLengths() {
		// GANGA SHG's accounts have 11, 16 or 13 digits
		Recon_CclLoans tab = cclTab(SHG_WITHOUT_LOANS);
		click(tab, "Add Loan");
		// All 16 digits survive setText, so the field's length limit allows the longest account
		// length among this SHG's loans.
		view(tab, R.id.et_cclloan_accntnum_editing).setText("1234567890123456");
		assertEquals("1234567890123456", view(tab, R.id.et_cclloan_accntnum_editing).getText().toString());
	}

	@Test
	public void changedAndDeletedLoansGoToTheVariance() {
		Recon_CclLoans tab = cclTab();
		view(tab, R.id.et_cclloan_totaldrawalsamount_editing).setText("460000");
		// The outstanding rises by the same 10000 as the drawals, from 200000 to 210000.
		assertEquals("210000", view(tab, R.id.et_cclloan_loanoutstanding_editing).getText().toString());
		// 90000 is the 300000 drawing power less the new 210000 outstanding.
		assertEquals("90000", view(tab, R.id.tv_cclloan_limitavalibleforlending_editing).getText().toString());
		validate(tab);
		// The variance entry carries the loan key, the change of 10000 and a 1 for an edit.
		assertEquals("VCCL$" + SHG + "^" + LOAN + "10000$1^", Recon_CclLoans.rec_VCCL);
		assertEquals(10000, Recon_CclLoans.dCclLoanT);
		click(tab, "Delete");
		// Deleting the loan clears the flag, so the tab has to be validated again.
		assertEquals(0, flag(tab));
		validate(tab);
		assertEquals("", Recon_CclLoans.rec_CCL);
		// After the delete no CCL record is left, and the variance carries minus the whole 200000
		// outstanding with a 2 where an edit had a 1.
		assertEquals("VCCL$" + SHG + "^" + LOAN + "-200000$2^", Recon_CclLoans.rec_VCCL);
	}

	@Test
	public void editingWaitsForTheShgLoans() {
		openReconciliation();
		Recon_CclLoans tab = (Recon_CclLoans) tab("SHG CCL Loans");
		// Before the meeting date is saved, the tab shows this message in place of the form.
		assertEquals("Please save the Meeting Setting date first.", view(tab, R.id.tv_visiable).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_visiable).getVisibility());
		freezeToday();
		MemberLoansTest.validate((Recon_MemberLoans) tab("Member Loans"));
		// Showing the tab again resumes its activity, which checks the prerequisites anew.
		tab("SHG CCL Loans");
		assertEquals(View.VISIBLE, view(tab, R.id.tv_visiable).getVisibility());
		assertEquals("Please Validate SHG Loans", view(tab, R.id.tv_visiable).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_visiable).getVisibility());
	}

	@Test
	public void outstandingMustBeWithinTheLimitAndAboveTheOverdue() {
		Recon_CclLoans tab = cclTab();
		// A value above the 500000 limit and a value of zero are both refused with the same
		// message.
		for (String outstanding : new String[] { "500001", "0" }) {
			view(tab, R.id.et_cclloan_loanoutstanding_editing).setText(outstanding);
			validateClick(tab);
			assertEquals(OUTSTANDING_ERROR, error(tab, R.id.et_cclloan_loanoutstanding_editing));
			assertEquals(0, flag(tab));
		}
		view(tab, R.id.et_cclloan_loanoutstanding_editing).setText("200000");
		view(tab, R.id.et_cclloan_principleod_editing).setText("200000");
		validateClick(tab);
		// A principal overdue equal to the outstanding is refused, because it must be strictly
		// less.
		assertEquals("\"Principle Overdue\" should be less than \"Loan OutStanding\" ", error(tab, R.id.et_cclloan_principleod_editing));
		assertEquals(0, flag(tab));
		view(tab, R.id.et_cclloan_principleod_editing).setText("0");
		// The total overdue is recomputed on each edit; with the principal overdue at 0, only the
		// 2000 interest overdue is left.
		assertEquals("2000", view(tab, R.id.tv_cclloan_totalod_editing).getText().toString());
	}

	@Test
	public void drawingPowerAndDrawalsStayWithinTheLimits() {
		Recon_CclLoans tab = cclTab();
		view(tab, R.id.et_cclloan_drawingpoweramount_editing).setText("500001");
		// A drawing power above the 500000 limit leaves no CC limit available, shown as 0.
		assertEquals("0", view(tab, R.id.tv_cclloan_cclimitavalible_editing).getText().toString());
		validateClick(tab);
		assertEquals("Please Enter valid details for:Amount", error(tab, R.id.et_cclloan_drawingpoweramount_editing));
		view(tab, R.id.et_cclloan_drawingpoweramount_editing).setText("300000");
		view(tab, R.id.et_cclloan_originaldrawing_editing).setText("500001");
		validateClick(tab);
		assertEquals("Please Enter valid details for: Original Drawing Power Amount", error(tab, R.id.et_cclloan_originaldrawing_editing));
		view(tab, R.id.et_cclloan_originaldrawing_editing).setText("200000");
		// Cutting the drawing power to 90000 makes the existing last drawal amount fail, and the
		// error lands on that field.
		view(tab, R.id.et_cclloan_drawingpoweramount_editing).setText("90000");
		validateClick(tab);
		assertEquals("Please Enter valid details for:Last Drawl Amount", error(tab, R.id.et_cclloan_lastdrawalamnt_editing));
		assertEquals(0, flag(tab));
	}

	@Test
	public void datesKeepTheirOrder() {
		Recon_CclLoans tab = cclTab();
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, so one is added here and pick takes it off again.
		pick(tab, R.id.tv_cclloan_lastdrawaldate_editing, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		assertEquals("Please Enter valid details for:Last Drawl Date", error(tab, R.id.tv_cclloan_lastdrawaldate_editing));
		// The rejected date is not kept, so the field still shows its earlier value next to the
		// error.
		assertEquals("05/08/2026", view(tab, R.id.tv_cclloan_lastdrawaldate_editing).getText().toString());
		pick(tab, R.id.tv_cclloan_drawawingpwertodate_editing, 2026, 4, 12);
		assertEquals("Please Enter valid details for:To date: ", error(tab, R.id.tv_cclloan_drawawingpwertodate_editing));
		assertEquals("11/04/2027", view(tab, R.id.tv_cclloan_drawawingpwertodate_editing).getText().toString());
		pick(tab, R.id.tv_cclloan_loandisbursedate_editing, 2026, 4, 13);
		// Any change to the loan sets its status to Editing.
		assertEquals("Editing", view(tab, R.id.tv_cclloan_status_editing).getText().toString());
		validateClick(tab);
		// A disburse date after the drawing power's from date breaks the date order, and
		// validation flags the from date.
		assertEquals("Please Enter valid details for:From date:", error(tab, R.id.tv_cclloan_drawawingpwerfromdate_editing));
		assertEquals(0, flag(tab));
	}

	@Test
	public void interestRateIsBelowHundredAndAboveZero() {
		Recon_CclLoans tab = cclTab();
		view(tab, R.id.et_cclloan_rateofintrst_editing).setText("100");
		// Typing 100 is undone at once, which restores the earlier 12 and shows a toast.
		assertEquals("12", view(tab, R.id.et_cclloan_rateofintrst_editing).getText().toString());
		assertEquals("Rate of interest must be less than 100", ShadowToast.getTextOfLatestToast());
		view(tab, R.id.et_cclloan_rateofintrst_editing).setText("0");
		validateClick(tab);
		// Zero gets past the text watcher but fails at validation.
		assertEquals("Please Enter valid details for:Rate of interest(%):", error(tab, R.id.et_cclloan_rateofintrst_editing));
		assertEquals(0, flag(tab));
	}
}
