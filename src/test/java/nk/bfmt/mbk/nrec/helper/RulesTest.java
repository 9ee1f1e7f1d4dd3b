/*
 * Unit tests of the rules the screens use, run under Robolectric without the server. They cover
 * loan demand, repayment split, EMI and month counts over $-separated loan records, account-number
 * and date checks in Validate, Helper's date, split and field helpers, and MBKDBHelper's queries
 * against the Register, MemberLoans and Send tables. Every expected value is a worked example of a
 * record defined in this class.
 */
package nk.bfmt.mbk.nrec.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: loan arithmetic, field validation, the date/text helpers and the DB helper.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	// SAML record: n 10, balance 1000, EMI 100 + 10, overdue 50 + 5, last repayment 2020-01-15
	static final String ML = "SAML$S1$01$LL$0$2019-12-01$1$1000$12$0$10$2020-01-01$1000$100$10$110$50$5$55$0$0$2020-01-15$0";
	// the same without the "0" before the date: the date moves to field 19
	static final String ML21 = "SAML$S1$01$LL$0$2019-12-01$1$1000$12$0$10$2020-01-01$1000$100$10$110$50$5$55$0$2020-01-15$0";
	// SLSL record: n 10, balance 300, EMI 100 + 10, overdue 50 + 5, last repayment 2020-01-15
	static final String SL = "SLSL$S1$LL$0$31245678901$2019-12-01$1000$12$0$10$2020-01-01$300$100$10$110$50$5$55$0$0$2020-01-15$0";

	/**
	 * Results are principal^interest^total. From the last repayment on 2020-01-15 to 2020-03-10 is
	 * 2 months.
	 */
	@Test
	public void demandGrowsWithTheMonthsSinceTheLastRepaymentUpToTheBalance() {
		// 2 months: 50 + 2*100, 5 + 2*10
		assertEquals("250^25^275", LoanFunctions.getMemberDemandValues("2020-03-10", ML));
		// The shorter record gives the same answer, so the date is read correctly from either
		// position.
		assertEquals("250^25^275", LoanFunctions.getMemberDemandValues("2020-03-10", ML21));
		// 10 months = all EMIs due: the whole balance
		assertEquals("1000^105^1105", LoanFunctions.getMemberDemandValues("2020-11-10", ML));
		// 3 months: 50 + 300 > balance 300
		assertEquals("300^35^335", LoanFunctions.getShgDemandValues("2020-04-10", SL));
	}

	/**
	 * The first three fields are the principal and the interest taken from the payment, then the
	 * balance left: a voluntary 100 cuts the balance to 900, 375 to principal leaves 625, and a
	 * full payment leaves 0 with every later field 0.
	 */
	@Test
	public void repaymentPaysInterestFirstAndClosesTheLoanAtZero() {
		// demand 250 + 25; 20 paid all to interest, 100 voluntary to principal
		assertEquals("0$20$900$150$0$5$250$15$265$4", LoanFunctions.getNewMemberRepayValues("20", ML, "2020-03-10", "3", "100"));
		// 375 to principal: 125 prepaid, next EMI principal 100 - 125 -> 0
		assertEquals("375$25$625$0$125$0$0$10$10$4", LoanFunctions.getNewMemberRepayValues("400", ML, "2020-03-10", "3", "0"));
		// demand 950 + 95, only interest paid: next principal 950 + 100 capped at the balance 1000
		assertEquals("0$95$1000$950$0$0$1000$10$1010$4", LoanFunctions.getNewMemberRepayValues("95", ML, "2020-10-10", "3", "0"));
		// everything paid: closed, nothing next
		assertEquals("1000$25$0$0$0$0$0$0$0$0", LoanFunctions.getNewMemberRepayValues("1025", ML, "2020-03-10", "3", "0"));
	}

	/**
	 * Results are principal$interest$total, with principal 10000 / 12 rounded down to 833. For
	 * code 1 the interest is 5050 * 12 / 1200 = 50.5, rounded up to 51.
	 */
	@Test
	public void emiValuesMonthsAndLoanNames() {
		// bank loan: ceil(13*10000*12/(12*2400)) = ceil(54.17)
		assertEquals("833$55$888", LoanFunctions.getEMIValues("10000", "12", "12", "5000", "LL", 0));
		// other loans and code 1: ceil(balance*rate/1200)
		assertEquals("833$50$883", LoanFunctions.getEMIValues("10000", "12", "12", "5000", "VOI", 0));
		assertEquals("833$51$884", LoanFunctions.getEMIValues("10000", "12", "12", "5050", "LL", 1));
		// Months are counted between the two dates in either format, 15 Nov 2019 to 1 Feb 2020
		// giving 3, and reversing the order gives -3. An unknown loan code gives an empty name.
		assertEquals(3, LoanFunctions.getNumberOfMonths("15-11-2019", "01-02-2020"));
		assertEquals(3, LoanFunctions.getNumberOfMonths("2019-11-15", "2020-02-01"));
		assertEquals(-3, LoanFunctions.getNumberOfMonths("2020-02-01", "2019-11-15"));
		assertEquals("LINKAGE LOAN", LoanFunctions.getLoanName("LL", 0));
		assertEquals("VO LOAN", LoanFunctions.getLoanName("VOI", 0));
		assertEquals("STHREE NIDHI", LoanFunctions.getLoanName("SN", 0));
		assertEquals("INTERNAL FUNDS", LoanFunctions.getLoanName("OWN", 0));
		assertEquals("TSP-SERP LOAN", LoanFunctions.getLoanName("TSP-SERP", 0));
		assertEquals("నగదు పరపతి రుణం", LoanFunctions.getLoanName("CCL", 1));
		assertEquals("", LoanFunctions.getLoanName("XYZ", 0));
	}

	@Test
	public void accountNumbersNeedTheShgLengthAndNotOnlyZeros() {
		// Here "0" passes for a VO loan, while an 11-digit number is needed for LL. A number that
		// is too short, all zeros or not all digits fails, and the list "11,12" allows 12 digits
		// but not 13. The plain validateAccountNum passes "x" when its second argument is 1.
		assertTrue(Validate.validateAccountNum_rec("0", "VOI", 11, false, "11"));
		assertTrue(Validate.validateAccountNum_rec("31245678901", "LL", 11, false, "11"));
		assertFalse(Validate.validateAccountNum_rec("3124567890", "LL", 11, false, "11"));
		assertFalse(Validate.validateAccountNum_rec("00000000000", "CCL", 11, false, "11"));
		assertFalse(Validate.validateAccountNum_rec("3124567890-", "LL", 11, false, "11"));
		assertTrue(Validate.validateAccountNum_rec("312456789012", "BL", 12, true, "11,12"));
		assertFalse(Validate.validateAccountNum_rec("3124567890123", "BL", 13, true, "11,12"));
		// "0": any length up to 16
		assertTrue(Validate.validateAccountNum_rec("12345", "TFI", 16, false, "0"));
		assertFalse(Validate.validateAccountNum_rec("12345678901234567", "TFI", 16, false, "0"));
		assertTrue(Validate.validateAccountNum("x", 1, 11, false, "11"));
		assertTrue(Validate.validateAccountNum("12", 0, 16, false, "0"));
		assertTrue(Validate.validateAccountNum("31245678901", 0, 11, false, "11"));
		assertFalse(Validate.validateAccountNum("3124567890", 0, 11, false, "11"));
		assertFalse(Validate.validateAccountNum("000000000000", 0, 12, true, "11,12"));
		assertTrue(Validate.validateAccountNum("312456789012", 0, 12, true, "11,12"));
	}

	@Test
	public void datesAndLoanReason() {
		// Dates on the same day compare as equal whatever the hour: evening, 20 hours after
		// morning, is neither before it nor a future date. A leap day in 2020 is a valid date, and
		// 31/12/1900 is not.
		Date morning = Helper.getDateField("05/03/2020");
		Date evening = new Date(morning.getTime() + 20 * 3600 * 1000L);
		Date later = Helper.getDateField("2020-03-06");
		assertTrue(Validate.compareDates(evening, morning));
		assertTrue(Validate.compareDates(morning, later));
		assertFalse(Validate.compareDates(later, morning));
		assertFalse(Validate.isFutureDate(morning, evening));
		assertTrue(Validate.isFutureDate(morning, later));
		assertFalse(Validate.isFutureDate(later, morning));
		assertTrue(Validate.validateDate(Helper.getDateField("29/02/2020")));
		assertFalse(Validate.validateDate(Helper.getDateField("31/12/1900")));
		// reason 0 goes with 2000 and more, another reason with less
		assertTrue(Validate.validateLoanReason("2000", "0"));
		assertFalse(Validate.validateLoanReason("1999", "0"));
		assertTrue(Validate.validateLoanReason("1999", "1"));
		assertFalse(Validate.validateLoanReason("2000", "1"));
		assertFalse(Validate.validateLoanReason("", "0"));
	}

	@Test
	public void helperDatesSplitAndFields() {
		// Both input formats come out as yyyy-MM-dd, and dates that cannot be parsed, including 31
		// February, become today. The loop runs the leading-zero cases, and the spinner checks
		// show that position 0 counts as empty while "0" in a text field does not.
		assertEquals("2020-03-05", Helper.getDateString("05/03/2020"));
		assertEquals("2020-03-05", Helper.getDateString(Helper.getDateField("2020-03-05")));
		assertEquals(Helper.getTodayDate("yyyy-MM-dd"), Helper.getDateString("garbage"));
		assertEquals(Helper.getTodayDate("yyyy-MM-dd"), Helper.getDateString("31/02/2020"));
		assertEquals(3, LoanFunctions.getNumberOfMonths(Helper.getDateString("15/11/2019"), Helper.getDateString("01/02/2020")));
		assertArrayEquals(new String[] { "833", "55", "888" }, Helper.split("833$55$888", "$"));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText et = new EditText(a);
		for (String[] c : new String[][] { { "05", "5" }, { "00", "0" }, { "0", "0" }, { "0.5", "0.5" } }) {
			et.setText(c[0]);
			Helper.resetToActualValue(et);
			assertEquals(c[1], et.getText().toString());
		}
		et.setText("");
		assertTrue(Helper.isViewEmptyOrZero(et));
		et.setText("0");
		assertFalse(Helper.isViewEmptyOrZero(et));
		Spinner sp = new Spinner(a);
		sp.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, Arrays.asList("Select", "LL")));
		assertTrue(Helper.isViewEmptyOrZero(sp));
		sp.setSelection(1);
		assertFalse(Helper.isViewEmptyOrZero(sp));
	}

	@Test
	public void dbReadsTheRegisterAndFiltersByValues() {
		// An empty table gives null rather than an empty array. The inserted row gets id "1" at
		// index 0, followed by the values in column order.
		MBKDBHelper db = new MBKDBHelper(RuntimeEnvironment.getApplication());
		assertNull(db.getRecordWithSingleArray("select * from Register"));
		String[] reg = { "D", "01", "M", "0101", "010101001", "VO", "P", "9999999999", "BT", "IMEI", "pw" };
		db.getWritableDatabase().insert("Register", null, db.getContentValues(MBKTables.Register.register, reg));
		String[] row = db.getRecordWithSingleArray("select * from Register");
		assertEquals("1", row[0]);
		assertArrayEquals(reg, Arrays.copyOfRange(row, 1, row.length));
		loans(db);
		// getCountByValues joins its pairs with AND. The AND-OR query keeps shgid S1 and either
		// status A or AE, which gives LL and OWN but not the closed VOI or the S2 row.
		assertEquals(1, db.getCountByValues("MemberLoans", new String[] { "loan_status", "shgid" }, new String[] { "C", "S1" }));
		assertEquals(3, db.getCountByValues("MemberLoans", new String[] { "member_id" }, new String[] { "01" }));
		assertEquals("[[LL], [OWN]]", db.getTableColDataByANDORCond("MemberLoans", "loan_code", new String[] { "shgid" },
				new String[] { "S1" }, new String[] { "loan_status", "loan_status" }, new String[] { "A", "AE" }).toString());
		db.close();
	}

	@Test
	public void dbDeletesUpdatesAndRecreatesOnlyWhatItIsTold() {
		// Deleting and updating return the number of rows touched: one S2 row removed and one S1
		// row of member 02 updated. The remaining rows come back in insertion order. After the two
		// tables are dropped, Re_CreateTablesHere rebuilds MemberLoans empty and Send ready to
		// take rows again.
		MBKDBHelper db = new MBKDBHelper(RuntimeEnvironment.getApplication());
		loans(db);
		assertEquals(1, db.deleteByValues("MemberLoans", new String[] { "shgid" }, new String[] { "S2" }));
		assertEquals(1, db.updateByValues("MemberLoans", new String[] { "final_str" }, new String[] { "X" },
				new String[] { "shgid", "member_id" }, new String[] { "S1", "02" }));
		assertEquals("[[LL, f], [VOI, f], [OWN, X]]", db.getTableColData("MemberLoans", "loan_code,final_str").toString());
		SQLiteDatabase w = db.getWritableDatabase();
		w.execSQL("DROP TABLE MemberLoans");
		w.execSQL("DROP TABLE Send");
		db.Re_CreateTablesHere(w);
		assertEquals(0, db.getCount("MemberLoans"));
		w.insert("Send", null, db.getContentValues(MBKTables.Send.send, new String[] { "S1", "1", "R" }));
		assertEquals(1, db.getCountByValue("Send", "meet_flag", "1"));
		db.close();
	}

	/**
	 * Four loans: three of S1 with statuses A, C and AE, and one of S2. Member 01 holds three of
	 * them, which the count tests depend on.
	 */
	private static void loans(MBKDBHelper db) {
		String[][] rows = { { "S1", "A", "LL", "01" }, { "S1", "C", "VOI", "01" }, { "S1", "AE", "OWN", "02" }, { "S2", "A", "LL", "01" } };
		for (String[] r : rows)
			db.getWritableDatabase().insert("MemberLoans", null, db.getContentValues(MBKTables.MemberLoans.memberloans,
					new String[] { r[0], r[1], r[2], r[3], "01/01/2020", "1000", "500", "f", "f" }));
	}
}
