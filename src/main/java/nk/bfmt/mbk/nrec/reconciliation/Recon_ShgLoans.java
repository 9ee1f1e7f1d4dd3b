/*
 * Shows one self-help group's open loans twice: as read-only rows from the stored form strings,
 * and as editable rows from the final strings. The user can add, change, delete or restore rows.
 * On validation the rows become two delimited strings kept in static fields. onCreate clears the
 * shared static totals, builds the loan-code list and fills both tables. The read-only pass must
 * run first because the change total subtracts its sum. Every editable row sits in
 * al_llViewValueItems with a tag of H, E, N or D, and totals, validation and string building all
 * walk that list.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.LoanFunctions;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.RecVariables;
import nk.bfmt.mbk.nrec.helper.Validate;

public class Recon_ShgLoans extends Activity {

	// NEW - VARIABLES
	// Variables - HTH
	public static long bShgLoanT_new = 0L;
	/**
	 * Sum of loan balances over the editable rows still tagged E or N. editShgLoans seeds it and
	 * setTotalLoanAmt recomputes it. bShgLoanT_new is the matching sum of the read-only rows and
	 * does not change after existShgLoans.
	 */
	public static long aShgLoanT_new = 0L;
	/**
	 * After-minus-before change shown in the second total row. For example, a before sum of 5000
	 * and an after sum of 5600 give 600; deleting rows can make it negative.
	 */
	public static long dShgLoanT_new = 0L;
	/**
	 * One row per loan code, in the order of addLoanName and of the SQL columns in
	 * get_b_Shgloans_val_new (AL at 0 through TSP-SERP at 22). Column 0 is the database balance,
	 * column 1 the on-screen balance and column 2 their difference. The cells start as null, so
	 * setValueToEmpty or get_b_Shgloans_val_new must zero them before any += runs.
	 */
	public static Long shgloans_vals_new[][] = new Long[23][3];

	// For Storing Details
	static String rec_SLSL = "";
	/**
	 * Output of prepareShgLoansStrings. rec_SLSL holds one full SLSL record per live row, each
	 * ending in ^. rec_VLSL starts with VLSL$<shg id>^ and holds the balance-change entries. As
	 * static fields they belong to the class rather than to one screen instance, and they are also
	 * written to the saved-instance bundle.
	 */
	static String rec_VLSL = "";

	MBKDBHelper mbkdh;
	App app;
	/**
	 * Label and alert texts chosen by formLabels; callers index them directly (for example
	 * formLabel[4] is the sanction date and formAlert[2] the invalid-date prefix), so both
	 * language sets must keep the same positions.
	 */
	String formLabel[], formAlert[];
	LayoutInflater layoutInflater;
	/**
	 * The activity itself, used as the Context for preferences, toasts, dialogs and view lookups.
	 */
	Activity context;
	/**
	 * Table holding the header and every editable loan row. Rows are added and removed here in
	 * step with al_llViewValueItems.
	 */
	TableLayout ll_shgloansafter_rows;
	Button btn_closedshgloans;

	// ************NEW **************//

	ArrayList<String> al_loanName_new = new ArrayList<String>();
	/**
	 * Parallel to al_loanName_new. Loan spinners show a prompt at position 0, so spinner position
	 * p maps to index p - 1 in both lists.
	 */
	ArrayList<String> al_loanCode_new = new ArrayList<String>();
	/**
	 * Every editable row in table order. Index 0 is always the header tagged H, so loops either
	 * start at 1 or filter by tag. Loan rows carry E (existing), D (existing marked deleted) or N
	 * (new). New rows are appended, and only N rows are ever removed.
	 */
	ArrayList<View> al_llViewValueItems = new ArrayList<View>();
	/**
	 * Text views of the two total rows: index 0 shows aShgLoanT_new and index 1 the change.
	 * editShgLoans assigns them, so setTotalLoanAmt must not run before it.
	 */
	TextView tv_vtotal[] = new TextView[2];

	// Dialog
	ProgressDialog pd;

	// handler for the background updating
	@SuppressLint("HandlerLeak")
	private Handler closeHandle = new Handler() {
		// Any message, whatever its contents, dismisses the progress dialog. The handler is
		// created with the activity on the main thread, so the dismissal happens there.
		@Override
		public void handleMessage(Message msg) {
			closeMyDialog();
		}
	};

	/**
	 * Index in al_llViewValueItems of the row that validateLoanDuplicate last matched, or -1.
	 * Because the header is index 0, the index equals the row's 1-based position among the loan
	 * rows.
	 */
	int duplicateShgLoan = -1;
	String shgLoanstr = "";

	// **********************//
	// Resetting the Values to Zero
	private void setValueToEmpty() {
		// Total Values
		bShgLoanT_new = 0L;
		aShgLoanT_new = 0L;
		dShgLoanT_new = 0L;
		// HTH Values
		shgloans_vals_new = new Long[23][3];
		// The array is rebuilt and every cell zeroed because new Long cells are null, and the
		// later += would throw when unboxing null.
		for (int i = 0; i < shgloans_vals_new.length; i++) {
			shgloans_vals_new[i][0] = 0L;
			shgloans_vals_new[i][1] = 0L;
			shgloans_vals_new[i][2] = 0L;
		}

		// For Storing Details
		rec_SLSL = "";
		// Clearing the strings means a freshly created screen has nothing to hand on until the
		// user validates again.
		rec_VLSL = "";
	}

	// **************************************//
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The VLSL string is saved under the key rec_VSSL. onRestoreInstanceState reads the same
		// key, so the two must change together.
		savedInstanceState.putString("rec_SLSL", rec_SLSL);
		savedInstanceState.putString("rec_VSSL", rec_VLSL);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only a non-null bundle is read; otherwise the statics keep whatever the class already
		// holds.
		if (savedInstanceState != null) {
			rec_SLSL = savedInstanceState.getString("rec_SLSL");
			rec_VLSL = savedInstanceState.getString("rec_VSSL");
		}
	}

	// **************************************//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_shgotherloan);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mbkdh = new MBKDBHelper(this);
		app = (App) this.getApplication();
		context = this;

		// Order matters here: the totals are zeroed before the table builders add to them, labels
		// and the loan-code list exist before rows use them, and the inflater and table are
		// fetched before getDataFormDB inflates rows.
		setValueToEmpty();

		// Called with 0, so the English label and alert set is the one in use; the other branch of
		// formLabels is not reached from this screen.
		formLabels(0);
		addLoanName();

		layoutInflater = (LayoutInflater) context.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Editable-row table; addItem and removeView later add and remove rows in it.
		ll_shgloansafter_rows = (TableLayout) context
				.findViewById(R.id.ll_shgloansafter_rows);

		((TextView) findViewById(R.id.tv_shgexistingdata)).setText("సంఘం ఋణాల నిల్వల వివరాలు (తేదీ "+app.getLastMeetDate()+" నాటికి )- EXISTING DATA");
		((TextView) findViewById(R.id.tv_shgeditingdata)).setText("సంఘం ఋణాల నిల్వల వివరాలు (తేదీ "+app.getLastMeetDate()+" నాటికి )");

		// BUTTONS
		btn_closedshgloans = (Button) findViewById(R.id.btn_closedshgloans);
		// The closed-loans button stays at its layout visibility unless getDataFormDB finds at
		// least one closed loan.
		btn_closedshgloans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedShgLoans();
			}
		});

		// Getting Data From the Database
		getDataFormDB();
	}

	/**
	 * Builds a dialog listing the group's closed loans, excluding code CCL, from each loan's form
	 * string. The dialog cannot be cancelled, so its image button is the only way to close it.
	 */
	private void closedShgLoans() {
		final View tb_shgloans = layoutInflater.inflate(
				R.layout.rec_closedshgloans, null);
		ImageButton ib_closed = (ImageButton) tb_shgloans
				.findViewById(R.id.ib_closed);
		TableLayout tb_closedshgloans = (TableLayout) tb_shgloans
				.findViewById(R.id.tb_closedshgloans);

		List<List<String>> ll_shgclosedloaons;
		String indivclosed[];
		
		// The status filter uses ==, which SQLite treats the same as =.
		ll_shgclosedloaons = mbkdh.getDataByQuery("select loan_status,form_str from shgloans where shgid='"
						+ app.getShgId() + "' and loan_code!='CCL' and loan_status=='C'");
		for (int i = 0; i < ll_shgclosedloaons.size(); i++) {
			// Closed-loan form strings are read as six $-separated fields: code, account number,
			// sanction date, amount, last payment date and balance. A string with fewer fields
			// throws ArrayIndexOutOfBoundsException on the later indexes.
			indivclosed = ll_shgclosedloaons.get(i).get(1).toString().trim().split("\\$");

			View closed_view = layoutInflater.inflate(
					R.layout.row_closedshgloans_value, null);
			
			((TextView) closed_view
					.findViewById(R.id.tv_closedshgloans_loantype))
					.setText(LoanFunctions.getLoanName(indivclosed[0],0));
			((TextView) closed_view
					.findViewById(R.id.tv_closedshgloans_accntnum)).setText(indivclosed[1]);
			((TextView) closed_view
					.findViewById(R.id.tv_closedshgloan_sanctndate)).setText(indivclosed[2]);
			((TextView) closed_view
					.findViewById(R.id.tv_closedshgloan_loanamnt)).setText(indivclosed[3]);
			((TextView) closed_view.findViewById(R.id.tv_closedshgloan_lastpaymntdate)).setText(indivclosed[4]);
			((TextView) closed_view
					.findViewById(R.id.tv_closedshgloan_laonbal)).setText(indivclosed[5]);

			// Add Item
			tb_closedshgloans.addView(closed_view);
		}

		// MyAlertDailog
		final Dialog dialog = new Dialog(Recon_ShgLoans.this);
		// Disable Default Title Bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setting the View
		dialog.setContentView(tb_shgloans);
		// setCancelable(false) comes after show, but it still stops back-press and outside-touch
		// dismissal from then on.
		dialog.show();
		dialog.setCancelable(false);

		// Testing
		Helper.showToast(context, "closed");

		// Only dismisses the dialog; the inflated rows are rebuilt from the database on the next
		// open.
		ib_closed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Loads every non-closed, non-CCL loan of the current group once and passes the same result to
	 * both builders. It then queries closed loans only to decide whether to show the closed-loans
	 * button.
	 */
	private void getDataFormDB() {
		List<List<String>> ll_shgloaons = mbkdh
				.getDataByQuery("select loan_status,form_str,final_str from shgloans where shgid='"
						+ app.getShgId() + "' and loan_code!='CCL' and loan_status!='C'");
		// Must come before editShgLoans, because editShgLoans computes the change from
		// bShgLoanT_new, which this call fills.
		existShgLoans(ll_shgloaons);
		editShgLoans(ll_shgloaons);
		ll_shgloaons = mbkdh.getDataByQuery("select loan_status,form_str,final_str from shgloans where shgid='"
				+ app.getShgId() + "' and loan_code!='CCL' and loan_status=='C'");
		// An empty closed-loan result leaves the button hidden or visible as the layout defines
		// it.
		if(ll_shgloaons.size()>0){
			btn_closedshgloans.setVisibility(View.VISIBLE);
		}
	}

	// Resuming the Activity
	@Override
	protected void onResume() {
		super.onResume();
		callResume();
	}

	/**
	 * Shows the editing area only when both the recdate and rec_membloan_validate preferences are
	 * 1. If recdate is 1 but member loans are not validated, it shows a prompt instead. If recdate
	 * is not 1, the hint view is shown with its layout text.
	 */
	private void callResume() {
		if (HelperSharedPreferences.getSharedPreferencesInt(context,
				"recdate", 0) == 1) {

			if (HelperSharedPreferences.getSharedPreferencesInt(context,
					"rec_membloan_validate", 0) == 1) {
				((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.ll_visiable))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_visiable))
						.setText("Please Validate Member Loans");
				((LinearLayout) findViewById(R.id.ll_visiable))
						.setVisibility(View.GONE);
			}
		} else {
			((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the 23 loan names and codes in one fixed order. That order is shared with the SQL
	 * columns and the rows of shgloans_vals_new, and the blocked spinner positions 10, 18, 21, 22
	 * and 23 depend on it: they map to IWMP, SN, NRLM, SCSP-SERP and TSP-SERP. Inserting or
	 * reordering an entry shifts all of these.
	 */
	private void addLoanName() {
		al_loanName_new.clear();
		al_loanCode_new.clear();
		al_loanName_new.add("APRLP LOAN");
		al_loanCode_new.add("AL");
		al_loanName_new.add("BRIDGE LOAN-BANK");
		al_loanCode_new.add("BL");
		al_loanName_new.add("BULK FINANCE");
		al_loanCode_new.add("BF");
		al_loanName_new.add("CIF LOAN");
		al_loanCode_new.add("CIF");
		al_loanName_new.add("CMSA LOAN");
		al_loanCode_new.add("CMSA");
		al_loanName_new.add("DAIRY LOAN");
		al_loanCode_new.add("DL");
		al_loanName_new.add("EDUCATION LOAN");
		al_loanCode_new.add("ECF");
		al_loanName_new.add("HN LOAN");
		al_loanCode_new.add("HNL");
		al_loanName_new.add("HRF LOAN");
		al_loanCode_new.add("HRF");
		al_loanName_new.add("IWMP LOAN");
		al_loanCode_new.add("IWMP");
		al_loanName_new.add("LAND LOAN");
		al_loanCode_new.add("LAND");
		al_loanName_new.add("LINKAGE LOAN");
		al_loanCode_new.add("LL");
		al_loanName_new.add("MAHILA BANK");
		al_loanCode_new.add("MB");
		al_loanName_new.add("OTHER AGENCIES LOAN");
		al_loanCode_new.add("OAL");
		al_loanName_new.add("POP LOAN");
		al_loanCode_new.add("POP");
		al_loanName_new.add("SC_ST CORPORATION");
		al_loanCode_new.add("SCT");
		al_loanName_new.add("SGSY SUBSIDY FUND");
		al_loanCode_new.add("SGSY");
		al_loanName_new.add("STHREE NIDHI");
		al_loanCode_new.add("SN");
		al_loanName_new.add("TFI LOAN -BANK");
		al_loanCode_new.add("TFI");
		al_loanName_new.add("VO LOAN");
		al_loanCode_new.add("VOI");
		al_loanName_new.add("NRLM LOAN");
		al_loanCode_new.add("NRLM");
		al_loanName_new.add("SCSP-SERP LOAN");
		al_loanCode_new.add("SCSP-SERP");
		al_loanName_new.add("TSP-SERP LOAN");
		al_loanCode_new.add("TSP-SERP");
	}

	/**
	 * Fills the read-only table from each loan's form string (query column 1), adding a header
	 * row, one row per loan and a total row. It accumulates bShgLoanT_new as it goes. It assumes
	 * the static total was zeroed first.
	 */
	private void existShgLoans(List<List<String>> ll_shgloans) {
		TableLayout ll_shgloansbefor_rows = (TableLayout) context
				.findViewById(R.id.ll_shgloansbefor_rows);

		String temp[];

		int totLoans = ll_shgloans.size();
		String vlrType = "";
		System.out.println("totLoans:" + totLoans);

		// ***************** Header Row ******************//
		View existheader_view = layoutInflater.inflate(
				R.layout.row_shgloans_label, null);
		ll_shgloansbefor_rows.addView(existheader_view);
		// ***************** Loans ******************//
		for (int i = 0; i < totLoans; i++) {
			View exist_view = layoutInflater.inflate(
					R.layout.row_shgloans_value, null);
			// Form-string fields by index: 0 code, 1 account, 2 sanction date, 3 amount, 4
			// interest, 5 repay type, 6 installments, 7 first date, 8 last date, 9 balance, 10
			// principal overdue, 11 interest overdue, 12 VLR flag.
			temp = ll_shgloans.get(i).get(1).trim().split("\\$");
			((TextView) exist_view.findViewById(R.id.tv_shgloan_loantype))
					.setText(LoanFunctions.getLoanName(temp[0],0));
			((TextView) exist_view.findViewById(R.id.tv_shgloan_loanaccntnum))
					.setText(temp[1]);
			((TextView) exist_view
					.findViewById(R.id.tv_shgloan_loansanctndate))
					.setText(temp[2]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_sanctndamount))
					.setText(temp[3]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_intrst))
					.setText(temp[4]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_repaymentype))
					.setText(RecVariables.repayTypes[Integer.parseInt(temp[5]) + 1]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_noofinstallments))
					.setText(temp[6]);
			((TextView) exist_view
					.findViewById(R.id.tv_shgloan_frstinstallmentdate))
					.setText(temp[7]);
			((TextView) exist_view
					.findViewById(R.id.tv_shgloan_lastinstallmentdate))
					.setText(temp[8]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_loanbal))
					.setText(temp[9]);
			// A non-numeric balance throws NumberFormatException and stops building the table; two
			// loans of 3000 and 2000 leave the total at 5000.
			bShgLoanT_new += Long.parseLong(temp[9]);
			((TextView) exist_view
					.findViewById(R.id.tv_shgloan_princpleoverdue))
					.setText(temp[10]);
			((TextView) exist_view.findViewById(R.id.tv_shgloan_intrstoverdue))
					.setText(temp[11]);
			// Stored repay and VLR values are shifted by one to index the display arrays, so a
			// stored 0 shows entry 1. Entry 0 presumably belongs to a prompt, matching the
			// spinners that use the same +1 offset.
			vlrType = RecVariables.vlrTypes[Integer.parseInt(temp[12]) + 1];
			((TextView) exist_view.findViewById(R.id.tv_shgloan_vlrapplicable))
					.setText(vlrType);
			// Add the Item
			ll_shgloansbefor_rows.addView(exist_view);

		}
		// ***************** Total Row ******************//
		TableLayout ll_shgloansbefor_rows_total = (TableLayout) context
				.findViewById(R.id.ll_shgloansbefor_rows_total);
		// The total row is added to its own table, separate from the loan rows, so it stays below
		// them whatever rows exist.
		View exist_totalview = layoutInflater.inflate(
				R.layout.row_shgloans_total, null);
		((TextView) exist_totalview.findViewById(R.id.tv_shgloan_loanbal_total))
				.setText(bShgLoanT_new + "");
		// Add the Total
		ll_shgloansbefor_rows_total.addView(exist_totalview);

	}

	/**
	 * Language code 0 selects the English texts and any other value the second set. Callers use
	 * fixed indexes into both arrays, so any new entry must be added at the same position in each.
	 */
	private void formLabels(int langCode) {
		if (langCode == 0) {
			formLabel = new String[] { "SHG LOAN", "SHG Name",
					"Transaction Date", "Loan Account Number",
					"Loan Sanctioned Date", "Sanctioned Loan Amount",
					"Interest(%)", "Repayment Type", "No.of Installments",
					"First Installment Date", "Loan Balance(Principal)",
					"Last Repayment Date", "Principal in EMI",
					"Interest in EMI", "EMI Amount", "Principal Pre-Payment",
					"Principal Overdue", "Interest Overdue", "VLR Applicable" };

			// Alert indexes used below: 1 invalid details, 2 invalid date, 3 balance above
			// sanctioned amount, 4 value must be under 100, 5 account-length suffix, 6 account
			// already used.
			formAlert = new String[] {
					"SHG LOAN Details saved Successfully.",
					"Please Enter valid details for:",
					"Please Enter Valid Date For:",
					"SHG Loan amount does not exceed SHG loan Balance.",
					"Please enter value less then 100 for: ",
					"And Account Number Should be: ",
					"The loan account number or sanctioned date is already assigned to another loan.  Please enter correct loan account number" };
		} else {
			formLabel = new String[] { "SHG LOAN", "సంఘం పేరు",
					"లావాదేవీ తేదీ",
					"లోను ఎకౌంటు నెంబర్",
					"ఋణము మంజూరు తేది",
					"మంజూరు చేసిన ఋణము మొత్తం",
					"వడ్డీ శాతం",
					"వాయిదాల పద్ధతి",
					"వాయిదాల సంఖ్య",
					"మొదటి వాయిదా తేది",
					"ఋణము నిల్వ(అసలు)",
					"గత వాయిదా చెల్లించిన తేదీ",
					"వాయిదా అసలు(EMI అసలు)",
					"వాయిదా వడ్డీ(EMI వడ్డీ)",
					"వాయిదా మొత్తం",
					"చెల్లింపు తర్వాత అసలు ముందు చెల్లింపు",
					"బకాయి అసలు నిల్వ",
					"బకాయి వడ్డీ నిల్వ",
					"వి.యల్.అర్ వర్తిస్తుందా?"
			};

			formAlert = new String[] {
					"SHG వివరాలు విజయవంతముగా భద్రపరచబడినవి.", // 0
					"దయచేసి సరైన వివరాలు వేయండి :", // 1
					"దయచేసి సరైన తేదీ వేయండి :", // 2
					"సంఘం ఋణం మొత్తం విలువ సఘం యొక్క మిగిలిన ఋణం కంటే దాటకూడదు", // 3
					"దయచేసి 100 కంటే తక్కువ విలువని వేయండి :", // 4
					"మరియు ఖాతా సంఖ్య ఉండాలి:", // 5
					"ఈ ఋణ ఖాతా నంబరు/మంజూరు తేది  వేరొక ఋణమునకు వాడబడింది.  దయచేసి సరి అయిన ఋణ ఖాతా వివరములు ఇవ్వండి." // 6
			};
		}
	}

	/**
	 * Builds the editable table from each loan's final string (query column 2). It adds one H
	 * header, one E row per loan and two total rows. Original code, account number, sanction date
	 * and balance are stored as view tags so later code can tell edited rows from untouched ones.
	 */
	private void editShgLoans(List<List<String>> ll_shgloans) {
		String temp[];
		int totLoans = ll_shgloans.size();

		// ***************** Header Row ******************//
		View editheader_view = layoutInflater.inflate(
				R.layout.row_shgloans_label_editing, null);
		// For Identification
		editheader_view.setTag("H");
		// Adding the view
		ll_shgloansafter_rows.addView(editheader_view);
		// For Removing
		al_llViewValueItems.add(editheader_view);
		// ***************** Loans ******************//
		for (int i = 0; i < totLoans; i++) {
			// Final-string fields use the same positions as the form-string fields, with an
			// optional 14th field at index 13.
			temp = ll_shgloans.get(i).get(2).trim().split("\\$");

			final View editvalue_view = layoutInflater.inflate(
					R.layout.row_shgloans_value_editing, null);
			// For Tracking(E - Existing)
			editvalue_view.setTag("E");

			// ***************** Button Delete ******************//
			Button bt_delete = (Button) editvalue_view
					.findViewById(R.id.bt_shgloan);
			// The delete button's tag holds the whole raw final string; the click handler itself
			// works from the row view passed to removeView.
			bt_delete.setTag(ll_shgloans.get(i).get(2).trim());
			bt_delete.setText("Delete");
			bt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View bt_view) {
					removeView(editvalue_view);
				}
			});

			// ***************** TextView Status ******************//
			// Status - Existing
			TextView tv_shgloan_status_editing = (TextView) editvalue_view
					.findViewById(R.id.tv_shgloan_status_editing);
			tv_shgloan_status_editing.setText("Existing");

			// ***************** Loan Type ******************//
			Spinner sp_shgloan_loantype_editing = (Spinner) editvalue_view
					.findViewById(R.id.sp_shgloan_loantype_editing);
			// The original loan code is kept as the spinner's tag. The listeners and the duplicate
			// check compare the current selection against it to decide between Existing and
			// Editing.
			sp_shgloan_loantype_editing.setTag(temp[0]);

			Helper.setLoansSpinner(context, sp_shgloan_loantype_editing,
					al_loanName_new, al_loanCode_new, temp[0],
					"Select");
			// ***************** Account Number ******************//
			EditText et_shgloan_accntnum = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_accntnum);
			// Original account number, compared in the same way as the loan-code tag.
			et_shgloan_accntnum.setTag(temp[1]);
			// SN, IWMP, NRLM, SCSP-SERP and TSP-SERP loans need no account number setup
			if (!temp[0].trim().equals("SN") && !temp[0].trim().equals("IWMP")
					&& !temp[0].trim().equals("NRLM") && !temp[0].trim().equals("SCSP-SERP") && !temp[0].trim().equals("TSP-SERP")) {
				setAccountNumber(et_shgloan_accntnum, temp[0]);
			}
			// The account text is set after setAccountNumber, so the input filters and input type
			// are already in place when it is filled.
			et_shgloan_accntnum.setText(temp[1]);

			// ***************** Loan Sanctioned Date ******************//
			TextView tv_shgloan_loansanctndate_editing = (TextView) editvalue_view
					.findViewById(R.id.tv_shgloan_loansanctndate_editing);
			// Original sanction date; getSHGLoanString uses it to build the reversal entry when
			// the loan's identity changes.
			tv_shgloan_loansanctndate_editing.setTag(temp[2]);
			tv_shgloan_loansanctndate_editing.setText(temp[2]);

			// ***************** Loan Sanctioned Amount ******************//
			EditText et_shgloan_loansanctndamount = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_loansanctndamount);
			et_shgloan_loansanctndamount.setText(temp[3]);

			// ***************** Interest ******************//
			EditText et_shgloan_intrst = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_intrst);
			et_shgloan_intrst.setText(temp[4]);

			// ***************** Repay Type ******************//
			Spinner sp_shgloan_repaymentype = (Spinner) editvalue_view
					.findViewById(R.id.sp_shgloan_repaymentype);
			// Stored repay type is 0-based and the spinner has a prompt at 0, hence the +1.
			sp_shgloan_repaymentype.setSelection(Integer.parseInt(temp[5]) + 1);

			// ***************** No Of Installments ******************//
			EditText et_shgloan_noofinstallments = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_noofinstallments);
			et_shgloan_noofinstallments.setText(temp[6]);

			// ***************** First Installment Date ******************//
			TextView tv_shgloan_frstinstallmentdate_editing = (TextView) editvalue_view
					.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);
			tv_shgloan_frstinstallmentdate_editing.setText(temp[7]);

			// ***************** Last Installment Date ******************//
			TextView tv_shgloan_lastinstallmentdate_editing = (TextView) editvalue_view
					.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);
			tv_shgloan_lastinstallmentdate_editing.setText(temp[8]);

			// ***************** Loan Balance ******************//
			EditText et_shgloan_loanbal = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_loanbal);
			et_shgloan_loanbal.setText(temp[9]);
			// The original balance is kept as a tag so getSHGLoanString can report only the
			// change, such as 5000 stored and 4200 entered giving -800.
			et_shgloan_loanbal.setTag(temp[9]);
			// A non-numeric stored balance throws here and stops the table.
			aShgLoanT_new += Long.parseLong(temp[9]);

			// ***************** Principal OverDue ******************//
			TextView tv_shgloan_prioverdue = (TextView) editvalue_view
					.findViewById(R.id.tv_shgloan_prioverdue);
			tv_shgloan_prioverdue.setText(temp[10]);

			// ***************** Interest OverDue ******************//
			EditText et_shgloan_intrstoverdue = (EditText) editvalue_view
					.findViewById(R.id.et_shgloan_intrstoverdue);
			et_shgloan_intrstoverdue.setText(temp[11]);

			// ***************** VLR Applicable ******************//
			Spinner sp_shgloan_vlrapplicable = (Spinner) editvalue_view
					.findViewById(R.id.sp_shgloan_vlrapplicable);
			sp_shgloan_vlrapplicable.setSelection(Integer.parseInt(temp[12])
					+ 1);

			// Older final strings may have only 13 fields. The out-of-range access is caught,
			// leaving the tag null, and getSHGLoanString then appends no extra field.
			try {
				sp_shgloan_vlrapplicable.setTag(temp[13]);
			} catch (Exception e) {
			}
			// Rows with these five codes get no listeners and are disabled. The user can see them
			// but not change or delete them, and their values pass through unchanged.
			if (!temp[0].trim().equals("SN") && !temp[0].trim().equals("IWMP")
					&& !temp[0].trim().equals("NRLM") && !temp[0].trim().equals("SCSP-SERP") && !temp[0].trim().equals("TSP-SERP")) {
				// For Checking Existing It's 0
				// Based on Row (E-Existing N-New)
				setListener(0, tv_shgloan_status_editing,
						sp_shgloan_loantype_editing, et_shgloan_accntnum,
						tv_shgloan_loansanctndate_editing,
						et_shgloan_loansanctndamount, et_shgloan_intrst,
						sp_shgloan_repaymentype, et_shgloan_noofinstallments,
						tv_shgloan_frstinstallmentdate_editing,
						tv_shgloan_lastinstallmentdate_editing,
						et_shgloan_loanbal, tv_shgloan_prioverdue,
						et_shgloan_intrstoverdue, sp_shgloan_vlrapplicable);
			} else {
				// Passing false disables every input and the delete button, and makes the date
				// views unclickable.
				disableSNLoans(editvalue_view, false);
			}

			// Add Item
			ll_shgloansafter_rows.addView(editvalue_view);
			// For Tracking the Item-Add/Delete
			al_llViewValueItems.add(editvalue_view);
		}

		// ***************** Total Row ******************//
		TableLayout ll_shgloansafter_rows_total = (TableLayout) context
				.findViewById(R.id.ll_shgloansafter_rows_total);
		// Two total rows from the same layout. The first shows the after sum and the second the
		// change, and both views are kept in tv_vtotal for later updates.
		for (int i = 0; i < 2; i++) {
			View edit_totalview = layoutInflater.inflate(
					R.layout.row_shgloans_total_editing, null);

			if (i == 0) {
				// Opening Balance
				((TextView) edit_totalview
						.findViewById(R.id.tv_shgloans_total_editing))
						.setText("మొత్తం");
				tv_vtotal[0] = (TextView) edit_totalview
						.findViewById(R.id.tv_shgloan_atotalbal);
				tv_vtotal[0].setText(aShgLoanT_new + "");
			} else {
				// Closing Balance
				((TextView) edit_totalview
						.findViewById(R.id.tv_shgloans_total_editing))
						.setText("మార్పు :");
				// Example: before 5000 and after 5600 give a change of 600.
				dShgLoanT_new = aShgLoanT_new - bShgLoanT_new;
				tv_vtotal[1] = (TextView) edit_totalview
						.findViewById(R.id.tv_shgloan_atotalbal);
				tv_vtotal[1].setText(dShgLoanT_new + "");
			}
			// Add the Total
			ll_shgloansafter_rows_total.addView(edit_totalview);
		}
	}

	/**
	 * Enables or disables every input of one loan row, including its delete button; date views are
	 * switched with setClickable because they open pickers on click.
	 */
	private void disableSNLoans(View loan_view, boolean flag) {
		// ***************** Button Delete ******************//
		Button bt_delete = (Button) loan_view.findViewById(R.id.bt_shgloan);

		// ***************** TextView Status ******************//
		// Status - Existing
		TextView tv_shgloan_status_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_status_editing);

		// ***************** Loan Type ******************//
		Spinner sp_shgloan_loantype_editing = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_loantype_editing);

		// ***************** Account Number ******************//
		EditText et_shgloan_accntnum = (EditText) loan_view
				.findViewById(R.id.et_shgloan_accntnum);

		// ***************** Loan Sanctioned Date ******************//
		TextView tv_shgloan_loansanctndate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);

		// ***************** Loan Sanctioned Amount ******************//
		EditText et_shgloan_loansanctndamount = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loansanctndamount);

		// ***************** Interest ******************//
		EditText et_shgloan_intrst = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrst);

		// ***************** Repay Type ******************//
		Spinner sp_shgloan_repaymentype = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_repaymentype);

		// ***************** No Of Installments ******************//
		EditText et_shgloan_noofinstallments = (EditText) loan_view
				.findViewById(R.id.et_shgloan_noofinstallments);

		// ***************** First Installment Date ******************//
		TextView tv_shgloan_frstinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);

		// ***************** Last Installment Date ******************//
		TextView tv_shgloan_lastinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);

		// ***************** Loan Balance ******************//
		EditText et_shgloan_loanbal = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loanbal);

		// ***************** Principal OverDue ******************//
		TextView tv_shgloan_prioverdue = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_prioverdue);

		// ***************** Interest OverDue ******************//
		EditText et_shgloan_intrstoverdue = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrstoverdue);

		// ***************** VLR Applicable ******************//
		Spinner sp_shgloan_vlrapplicable = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_vlrapplicable);

		bt_delete.setEnabled(flag);
		sp_shgloan_loantype_editing.setEnabled(flag);
		et_shgloan_accntnum.setEnabled(flag);
		tv_shgloan_loansanctndate_editing.setClickable(flag);
		et_shgloan_loansanctndamount.setEnabled(flag);
		et_shgloan_intrst.setEnabled(flag);
		sp_shgloan_repaymentype.setEnabled(flag);
		et_shgloan_noofinstallments.setEnabled(flag);
		tv_shgloan_frstinstallmentdate_editing.setClickable(flag);
		tv_shgloan_lastinstallmentdate_editing.setClickable(flag);
		et_shgloan_loanbal.setEnabled(flag);
		et_shgloan_intrstoverdue.setEnabled(flag);
		sp_shgloan_vlrapplicable.setEnabled(flag);
	}

	/**
	 * Sets the account-number field's length limit, character filter and keyboard for one row, and
	 * enables the field only for loan codes that carry an account number. It also resets the
	 * SHG-loan validated preference to 0.
	 */
	private void setAccountNumber(EditText et_accno, String loanCode) {
		HelperSharedPreferences.putSharedPreferencesInt(context,
				"rec_shgloan_validate", 0);
		// The group's allowed account length is a number or a comma-separated list of numbers.
		String accLenStr = app.getShgAccLen();
		int accLen = HelperSharedPreferences.getSharedPreferencesInt(context,
				"accLen", 0);
		int maxLen = 0;

		// The computed length is cached in the accLen preference, so this block runs only while
		// that preference is still 0.
		if (accLen == 0) {
			// A stored length of "0" falls back to 16 digits.
			if (accLenStr.equals("0")) {
				accLen = 16;
			} else {

				// For a list such as 11,14 the largest value, 14, becomes the limit. A one-entry
				// list such as 11 is parsed directly, which gives the same result.
				String[] spilt = accLenStr.split("\\,");

				// Find Max Length
				for (int x = 0; x < spilt.length; x++) {
					if (Integer.parseInt(spilt[x]) > maxLen) {
						maxLen = Integer.parseInt(spilt[x]);
					}
				}

				if (spilt.length == 1) {
					accLen = Integer.parseInt(app.getShgAccLen());
				} else {
					accLen = maxLen;
				}
			}
			HelperSharedPreferences.putSharedPreferencesInt(context, "accLen",
					accLen);
		}

		// The account type selects the App-supplied digit filter with a 12-key keyboard, or the
		// alternative App filter with a numeric input type. Both keep the computed length limit.
		if (app.getShgAccType().equals("0")) {
			et_accno.setFilters(new InputFilter[] { app.getDfilter(),
					new InputFilter.LengthFilter(accLen) });
			et_accno.setRawInputType(Configuration.KEYBOARD_12KEY);
		} else {
			et_accno.setFilters(new InputFilter[] { app.getLdfilter(),
					new InputFilter.LengthFilter(accLen) });
			et_accno.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// Only LL, TFI, BL and DL rows get an editable account number; the loan-type listener
		// applies the same rule and zeroes the field for other codes.
		if (loanCode.equals("LL") || loanCode.equals("TFI")
				|| loanCode.equals("BL") || loanCode.equals("DL")) {
			et_accno.setEnabled(true);
		} else {
			et_accno.setEnabled(false);
		}

	}

	/**
	 * Handles the row's Delete/Undo button. E rows toggle to D and D back to E, keeping the row in
	 * the table so it can still produce a reversal entry. N rows are removed from both the table
	 * and the list. The total is recomputed in each case.
	 */
	private void removeView(View value_view) {
		HelperSharedPreferences.putSharedPreferencesInt(context,
				"rec_shgloan_validate", 0);
		// Get the Tag
		String view_tag = (String) value_view.getTag();

		// Shows the row's current tag as a toast before it changes.
		Helper.showToast(context, "tag:" + view_tag);

		if (view_tag.trim().equals("E")) {
			value_view.setTag("D");
			deleteORUndoLoan(value_view, false);
			setTotalLoanAmt();
		} else if (view_tag.trim().equals("D")) {
			value_view.setTag("E");
			deleteORUndoLoan(value_view, true);
			setTotalLoanAmt();
		} else if (view_tag.trim().equals("N")) {
			// New rows have no stored counterpart, so removing them outright loses nothing the
			// output strings would need.
			ll_shgloansafter_rows.removeView(value_view);
			al_llViewValueItems.remove(value_view);
			setTotalLoanAmt();
		}
	}

	/**
	 * Switches an existing row between active (flag true, tag E, Delete button, grey) and deleted
	 * (flag false, tag D, Undo button, yellow). It enables or disables every input to match. The
	 * delete button itself stays enabled so the user can undo.
	 */
	private void deleteORUndoLoan(View loan_view, boolean flag) {
		// ***************** Button Delete ******************//
		Button bt_delete = (Button) loan_view.findViewById(R.id.bt_shgloan);

		// ***************** TextView Status ******************//
		// Status - Existing
		TextView tv_shgloan_status_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_status_editing);

		// ***************** Loan Type ******************//
		Spinner sp_shgloan_loantype_editing = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_loantype_editing);

		// ***************** Account Number ******************//
		EditText et_shgloan_accntnum = (EditText) loan_view
				.findViewById(R.id.et_shgloan_accntnum);

		// ***************** Loan Sanctioned Date ******************//
		TextView tv_shgloan_loansanctndate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);

		// ***************** Loan Sanctioned Amount ******************//
		EditText et_shgloan_loansanctndamount = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loansanctndamount);

		// ***************** Interest ******************//
		EditText et_shgloan_intrst = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrst);

		// ***************** Repay Type ******************//
		Spinner sp_shgloan_repaymentype = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_repaymentype);

		// ***************** No Of Installments ******************//
		EditText et_shgloan_noofinstallments = (EditText) loan_view
				.findViewById(R.id.et_shgloan_noofinstallments);

		// ***************** First Installment Date ******************//
		TextView tv_shgloan_frstinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);

		// ***************** Last Installment Date ******************//
		TextView tv_shgloan_lastinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);

		// ***************** Loan Balance ******************//
		EditText et_shgloan_loanbal = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loanbal);

		// ***************** Principal OverDue ******************//
		TextView tv_shgloan_prioverdue = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_prioverdue);

		// ***************** Interest OverDue ******************//
		EditText et_shgloan_intrstoverdue = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrstoverdue);

		// ***************** VLR Applicable ******************//
		Spinner sp_shgloan_vlrapplicable = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_vlrapplicable);

		// The tag is set here as well as in removeView, so calling this directly keeps the tag and
		// the button state consistent.
		if (flag) {
			loan_view.setTag("E");
			bt_delete.setText("Delete");
			bt_delete.setBackgroundResource(R.color.grey_bg);
		} else {
			loan_view.setTag("D");
			bt_delete.setText("Undo");
			bt_delete.setBackgroundResource(R.color.yellow);
		}

		sp_shgloan_loantype_editing.setEnabled(flag);
		et_shgloan_accntnum.setEnabled(flag);
		tv_shgloan_loansanctndate_editing.setClickable(flag);
		et_shgloan_loansanctndamount.setEnabled(flag);
		et_shgloan_intrst.setEnabled(flag);
		sp_shgloan_repaymentype.setEnabled(flag);
		et_shgloan_noofinstallments.setEnabled(flag);
		tv_shgloan_frstinstallmentdate_editing.setClickable(flag);
		tv_shgloan_lastinstallmentdate_editing.setClickable(flag);
		et_shgloan_loanbal.setEnabled(flag);
		et_shgloan_intrstoverdue.setEnabled(flag);
		sp_shgloan_vlrapplicable.setEnabled(flag);

	}

	/**
	 * Has the View-parameter signature that layout onClick handlers use; it only shows a toast.
	 */
	public void closedMemberLoans(View v) {
		// Testing
		Helper.showToast(context, "closed");
	}

	/**
	 * Any added row invalidates an earlier validation, so the preference is reset before the row
	 * is built.
	 */
	public void addMemberLoan(View v) {
		HelperSharedPreferences.putSharedPreferencesInt(context,
				"rec_shgloan_validate", 0);
		addItem();
	}

	/**
	 * Appends a blank new row tagged N. Numeric fields start at 0 and all three dates at today's
	 * date in dd/MM/yyyy, so the date pickers and the EMI calculation always have parseable
	 * values. The row gets the rowFlag 1 listeners, which never switch its status away from New.
	 */
	private void addItem() {
		final View add_view = layoutInflater.inflate(
				R.layout.row_shgloans_value_editing, null);
		// For Tracking
		add_view.setTag("N");

		// ***************** Button Delete ******************//
		Button bt_delete = (Button) add_view.findViewById(R.id.bt_shgloan);
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View bt_view) {
				removeView(add_view);
			}
		});

		// ***************** TextView Status ******************//
		// Status - New
		TextView tv_shgloan_status_editing = (TextView) add_view
				.findViewById(R.id.tv_shgloan_status_editing);
		tv_shgloan_status_editing.setText("New");

		// ***************** Loan Type ******************//
		Spinner sp_shgloan_loantype_editing = (Spinner) add_view
				.findViewById(R.id.sp_shgloan_loantype_editing);
		Helper.setLoansSpinner(context, sp_shgloan_loantype_editing,
				al_loanName_new, al_loanCode_new, "",
				"Select");

		// ***************** Account Number ******************//
		EditText et_shgloan_accntnum = (EditText) add_view
				.findViewById(R.id.et_shgloan_accntnum);
		// Passing LL makes the account field editable until a loan type is chosen; the loan-type
		// listener then enables or disables it for the real code.
		setAccountNumber(et_shgloan_accntnum, "LL");
		et_shgloan_accntnum.setText("0");

		// ***************** Loan Sanctioned Date ******************//
		TextView tv_shgloan_loansanctndate_editing = (TextView) add_view
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);
		tv_shgloan_loansanctndate_editing.setText(Helper
				.getTodayDate("dd/MM/yyyy"));

		// ***************** Loan Sanctioned Amount ******************//
		EditText et_shgloan_loansanctndamount = (EditText) add_view
				.findViewById(R.id.et_shgloan_loansanctndamount);
		et_shgloan_loansanctndamount.setText("0");

		// ***************** Interest ******************//
		EditText et_shgloan_intrst = (EditText) add_view
				.findViewById(R.id.et_shgloan_intrst);
		et_shgloan_intrst.setText("0");

		// ***************** Repay Type ******************//
		Spinner sp_shgloan_repaymentype = (Spinner) add_view
				.findViewById(R.id.sp_shgloan_repaymentype);

		// ***************** No Of Installments ******************//
		EditText et_shgloan_noofinstallments = (EditText) add_view
				.findViewById(R.id.et_shgloan_noofinstallments);
		et_shgloan_noofinstallments.setText("0");

		// ***************** First Installment Date ******************//
		TextView tv_shgloan_frstinstallmentdate_editing = (TextView) add_view
				.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);
		tv_shgloan_frstinstallmentdate_editing.setText(Helper
				.getTodayDate("dd/MM/yyyy"));

		// ***************** Last Installment Date ******************//
		TextView tv_shgloan_lastinstallmentdate_editing = (TextView) add_view
				.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);
		tv_shgloan_lastinstallmentdate_editing.setText(Helper
				.getTodayDate("dd/MM/yyyy"));

		// ***************** Loan Balance ******************//
		EditText et_shgloan_loanbal = (EditText) add_view
				.findViewById(R.id.et_shgloan_loanbal);
		et_shgloan_loanbal.setText("0");

		// ***************** Principal OverDue ******************//
		TextView tv_shgloan_prioverdue = (TextView) add_view
				.findViewById(R.id.tv_shgloan_prioverdue);
		tv_shgloan_prioverdue.setText("0");

		// ***************** Interest OverDue ******************//
		EditText et_shgloan_intrstoverdue = (EditText) add_view
				.findViewById(R.id.et_shgloan_intrstoverdue);
		et_shgloan_intrstoverdue.setText("0");

		// ***************** VLR Applicable ******************//
		Spinner sp_shgloan_vlrapplicable = (Spinner) add_view
				.findViewById(R.id.sp_shgloan_vlrapplicable);

		// Adding Item
		ll_shgloansafter_rows.addView(add_view);
		// Appended after the existing rows, so list order matches table order and duplicate
		// messages report the right row number.
		al_llViewValueItems.add(add_view);
		// Add Listener
		setListener(1, tv_shgloan_status_editing, sp_shgloan_loantype_editing,
				et_shgloan_accntnum, tv_shgloan_loansanctndate_editing,
				et_shgloan_loansanctndamount, et_shgloan_intrst,
				sp_shgloan_repaymentype, et_shgloan_noofinstallments,
				tv_shgloan_frstinstallmentdate_editing,
				tv_shgloan_lastinstallmentdate_editing, et_shgloan_loanbal,
				tv_shgloan_prioverdue, et_shgloan_intrstoverdue,
				sp_shgloan_vlrapplicable);
	}

	/**
	 * Wires every editable field of one row. rowFlag 0 marks an existing row: its status flips
	 * between Existing and Editing by comparing the current code, account and sanction date with
	 * the tags saved at load. rowFlag 1 is a new row whose status stays New. Most numeric and date
	 * changes end in validateItemStateChanged, which recomputes the principal overdue shown in the
	 * row.
	 */
	private void setListener(final int rowFlag,
			final TextView tv_shgloan_status_editing,
			final Spinner sp_shgloan_loantype_editing,
			final EditText et_shgloan_accntnum,
			final TextView tv_shgloan_loansanctndate_editing,
			final EditText et_shgloan_loansanctndamount,
			final EditText et_shgloan_intrst,
			final Spinner sp_shgloan_repaymentype,
			final EditText et_shgloan_noofinstallments,
			final TextView tv_shgloan_frstinstallmentdate_editing,
			final TextView tv_shgloan_lastinstallmentdate_editing,
			final EditText et_shgloan_loanbal,
			final TextView tv_shgloan_prioverdue,
			final EditText et_shgloan_intrstoverdue,
			final Spinner sp_shgloan_vlrapplicable) {
		// Only the status is refreshed on account edits. With no loan type selected it warns
		// instead, since position - 1 would be -1.
		et_shgloan_accntnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (sp_shgloan_loantype_editing.getSelectedItemPosition() > 0) {
					// For Existing Row
					if (rowFlag == 0) {
						// A row counts as Existing only while all three identifying values equal
						// their originals. Changing any one marks it Editing and colours the
						// account field yellow; the colour is not cleared if the values are later
						// restored.
						if (al_loanCode_new.get(
								sp_shgloan_loantype_editing
										.getSelectedItemPosition() - 1).equals(
								sp_shgloan_loantype_editing.getTag()
										.toString().trim())
								&& et_shgloan_accntnum.getText().toString()
										.trim()
										.equals(et_shgloan_accntnum.getTag()
												.toString().trim())
								&& tv_shgloan_loansanctndate_editing.getText()
										.toString()
										.trim()
										.equals(tv_shgloan_loansanctndate_editing
												.getTag().toString().trim())) {

							// Status is Existing
							tv_shgloan_status_editing.setText("Existing");
						} else {
							// Status Editing
							et_shgloan_accntnum
									.setBackgroundResource(R.color.yellow);
							tv_shgloan_status_editing.setText("Editing");
						}
					}
				} else {
					Helper.showToast(context, "Please Select Loan Type");
				}
			}
		});
		// Each selection resets the validated preference. It rejects the five blocked codes by
		// returning to the prompt, refreshes Existing/Editing status for existing rows, and sets
		// the account field's editability. It then recomputes the overdue.
		sp_shgloan_loantype_editing
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						HelperSharedPreferences.putSharedPreferencesInt(
								context, "rec_shgloan_validate", 0);

						if (position > 0) {
							// These positions map through position - 1 to IWMP, SN, NRLM,
							// SCSP-SERP and TSP-SERP in addLoanName, so the list order must not
							// change.
							if (position == 18 || position == 10
									|| position == 21 || position == 22
									|| position == 23) {
								sp_shgloan_loantype_editing.setSelection(0);
								Helper.Alert(Recon_ShgLoans.this,
										al_loanName_new.get(position - 1)
												.toString().trim()
												+ " is Blocked.");
							} else {
								// For Existing Row
								if (rowFlag == 0) {
									if (al_loanCode_new
											.get(position - 1)
											.equals(sp_shgloan_loantype_editing
													.getTag().toString().trim())
											&& et_shgloan_accntnum.getText()
													.toString().trim()
													.equals(et_shgloan_accntnum
															.getTag()
															.toString().trim())
											&& tv_shgloan_loansanctndate_editing
													.getText().toString()
													.trim()
													.equals(tv_shgloan_loansanctndate_editing
															.getTag()
															.toString().trim())) {

										// Status is Existing
										tv_shgloan_status_editing
												.setText("Existing");

									} else {
										// Status - Editing
										sp_shgloan_loantype_editing
												.setBackgroundResource(R.color.yellow);
										tv_shgloan_status_editing
												.setText("Editing");

									}
								}
								// Members
								String loanCode = al_loanCode_new.get(
										position - 1).trim();
								if (loanCode.equals("LL")
										|| loanCode.equals("TFI")
										|| loanCode.equals("BL")
										|| loanCode.equals("DL")) {
									et_shgloan_accntnum.setEnabled(true);
								} else {
									// For codes without an account number the field is forced to
									// "0" before being disabled; validateForm and the duplicate
									// check then compare "0".
									et_shgloan_accntnum.setText("0");
									et_shgloan_accntnum.setEnabled(false);
								}
								validateItemStateChanged(
										et_shgloan_loansanctndamount,
										et_shgloan_intrst,
										et_shgloan_noofinstallments,
										et_shgloan_loanbal,
										tv_shgloan_frstinstallmentdate_editing,
										tv_shgloan_lastinstallmentdate_editing,
										sp_shgloan_loantype_editing,
										tv_shgloan_prioverdue);

							}
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// Opens a date picker starting at the row's current sanction date. The picked date is
		// accepted only if Validate.compareDates passes it against the current meeting date. An
		// accepted date is highlighted and re-evaluates Existing/Editing for existing rows.
		tv_shgloan_loansanctndate_editing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HelperSharedPreferences.putSharedPreferencesInt(context,
						"rec_shgloan_validate", 0);

				final Calendar c = Calendar.getInstance();
				c.setTime(Helper.getDateField(tv_shgloan_loansanctndate_editing
						.getText().toString().trim()));

				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Day and month are zero-padded to two digits and the month is made
						// 1-based. For example, day 5 and month index 2 give 05/03/ followed by
						// the year, the dd/MM/yyyy form Helper.getDateField reads back.
						String sday = "";
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + sday.trim() + dayOfMonth;
						}
						String smon = "";
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + smon.trim() + (monthOfYear + 1);
						}

						// A rejected date leaves the field unchanged and shows the invalid-details
						// alert with the sanction-date label.
						if (!Validate.compareDates(Helper
								.getDateField(sday + "/" + smon + "/" + year
										+ ""), Helper.getDateField(app
								.getCurrentMeetDate()))) {
							Helper.setViewFocus(tv_shgloan_loansanctndate_editing);
							Helper.showToast(context, formAlert[1]
									+ formLabel[4]);

						} else {
							tv_shgloan_loansanctndate_editing
									.setBackgroundResource(R.color.yellow);
							tv_shgloan_loansanctndate_editing.setText(sday
									+ "/" + smon + "/" + year + "");

							// For Existing Row
							if (rowFlag == 0) {
								if (al_loanCode_new
										.get(sp_shgloan_loantype_editing
												.getSelectedItemPosition() - 1)
										.equals(sp_shgloan_loantype_editing
												.getTag().toString().trim())
										&& et_shgloan_accntnum.getText()
												.toString().trim()
												.equals(et_shgloan_accntnum
														.getTag().toString()
														.trim())
										&& tv_shgloan_loansanctndate_editing
												.getText().toString().trim()
												.equals(tv_shgloan_loansanctndate_editing
														.getTag().toString().trim())) {

									// Status is Existing
									tv_shgloan_status_editing
											.setText("Existing");
								} else {
									// Status - Editing
									tv_shgloan_loansanctndate_editing
											.setBackgroundResource(R.color.yellow);
									tv_shgloan_status_editing
											.setText("Editing");
								}
							}
						}

					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dpd.show();

			}
		});

		// Helper.resetToActualValue runs on each text change. Once the edit is complete, the
		// overdue is recomputed from the new amount.
		et_shgloan_loansanctndamount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Helper.resetToActualValue(et_shgloan_loansanctndamount);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateItemStateChanged(et_shgloan_loansanctndamount,
						et_shgloan_intrst, et_shgloan_noofinstallments,
						et_shgloan_loanbal,
						tv_shgloan_frstinstallmentdate_editing,
						tv_shgloan_lastinstallmentdate_editing,
						sp_shgloan_loantype_editing, tv_shgloan_prioverdue);
			}
		});

		et_shgloan_intrst.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Helper.resetToActualValue(et_shgloan_intrst);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateItemStateChanged(et_shgloan_loansanctndamount,
						et_shgloan_intrst, et_shgloan_noofinstallments,
						et_shgloan_loanbal,
						tv_shgloan_frstinstallmentdate_editing,
						tv_shgloan_lastinstallmentdate_editing,
						sp_shgloan_loantype_editing, tv_shgloan_prioverdue);
			}
		});

		sp_shgloan_repaymentype
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						HelperSharedPreferences.putSharedPreferencesInt(
								context, "rec_shgloan_validate", 0);
						if (position > 0) {
							// The fourth repayment option (stored value 3) fixes the installment
							// count at 1 and locks the field; any other option unlocks it.
							if (sp_shgloan_repaymentype.getSelectedItemPosition() - 1 == 3) {
								et_shgloan_noofinstallments.setEnabled(false);
								et_shgloan_noofinstallments.setText("1");
							} else {
								et_shgloan_noofinstallments.setEnabled(true);
							}
							validateItemStateChanged(
									et_shgloan_loansanctndamount,
									et_shgloan_intrst,
									et_shgloan_noofinstallments,
									et_shgloan_loanbal,
									tv_shgloan_frstinstallmentdate_editing,
									tv_shgloan_lastinstallmentdate_editing,
									sp_shgloan_loantype_editing,
									tv_shgloan_prioverdue);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		et_shgloan_noofinstallments.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Helper.resetToActualValue(et_shgloan_noofinstallments);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateItemStateChanged(et_shgloan_loansanctndamount,
						et_shgloan_intrst, et_shgloan_noofinstallments,
						et_shgloan_loanbal,
						tv_shgloan_frstinstallmentdate_editing,
						tv_shgloan_lastinstallmentdate_editing,
						sp_shgloan_loantype_editing, tv_shgloan_prioverdue);

			}
		});

		// First-installment picker. The picked date must pass Validate.isFutureDate against the
		// row's sanction date; otherwise the field keeps its old value and a toast names the
		// field.
		tv_shgloan_frstinstallmentdate_editing
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						HelperSharedPreferences.putSharedPreferencesInt(
								context, "rec_shgloan_validate", 0);

						final Calendar c = Calendar.getInstance();
						c.setTime(Helper
								.getDateField(tv_shgloan_frstinstallmentdate_editing
										.getText().toString().trim()));

						DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								String sday = "";
								if (dayOfMonth < 10) {
									sday = "0" + dayOfMonth;
								} else {
									sday = "" + sday.trim() + dayOfMonth;
								}
								String smon = "";
								if (monthOfYear < 9) {
									smon = "0" + (monthOfYear + 1);
								} else {
									smon = "" + smon.trim() + (monthOfYear + 1);
								}
								// The sanction date is read from the row at pick time, so changing
								// it later does not re-check an already chosen first-installment
								// date until validateForm runs.
								if (!Validate.isFutureDate(Helper
										.getDateField(tv_shgloan_loansanctndate_editing
												.getText().toString().trim()),
										Helper.getDateField(sday + "/" + smon
												+ "/" + year + ""))) {
									Helper.setViewFocus(tv_shgloan_frstinstallmentdate_editing);
									Helper.showToast(context, formAlert[2]
											+ formLabel[9]);
								} else {
									tv_shgloan_frstinstallmentdate_editing
											.setText(sday + "/" + smon + "/"
													+ year + "");
									validateItemStateChanged(
											et_shgloan_loansanctndamount,
											et_shgloan_intrst,
											et_shgloan_noofinstallments,
											et_shgloan_loanbal,
											tv_shgloan_frstinstallmentdate_editing,
											tv_shgloan_lastinstallmentdate_editing,
											sp_shgloan_loantype_editing,
											tv_shgloan_prioverdue);
								}

							}
						};
						DatePickerDialog dpd = new DatePickerDialog(context,
								listener, c.get(Calendar.YEAR),
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
						dpd.show();

					}
				});

		// Last-repayment picker with two checks in order: against the current meeting date, then
		// against the sanction date. Both failures show the same message; only a date passing both
		// is written and triggers a recompute.
		tv_shgloan_lastinstallmentdate_editing
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						HelperSharedPreferences.putSharedPreferencesInt(
								context, "rec_shgloan_validate", 0);

						final Calendar c = Calendar.getInstance();
						c.setTime(Helper
								.getDateField(tv_shgloan_lastinstallmentdate_editing
										.getText().toString().trim()));

						DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String sday = "";
								if (dayOfMonth < 10) {
									sday = "0" + dayOfMonth;
								} else {
									sday = "" + sday.trim() + dayOfMonth;
								}
								String smon = "";
								if (monthOfYear < 9) {
									smon = "0" + (monthOfYear + 1);
								} else {
									smon = "" + smon.trim() + (monthOfYear + 1);
								}

								if (!Validate.compareDates(
										Helper.getDateField(sday + "/" + smon
												+ "/" + year + ""),
										Helper.getDateField(app
												.getCurrentMeetDate()))) {
									Helper.setViewFocus(tv_shgloan_lastinstallmentdate_editing);
									Helper.showToast(context, formAlert[2]
											+ formLabel[11]);
								} else if (!Validate.compareDates(
										Helper.getDateField(tv_shgloan_loansanctndate_editing
												.getText().toString().trim()),
										Helper.getDateField(sday + "/" + smon
												+ "/" + year + ""))) {
									Helper.setViewFocus(tv_shgloan_lastinstallmentdate_editing);
									Helper.showToast(context, formAlert[2]
											+ formLabel[11]);
								} else {
									tv_shgloan_lastinstallmentdate_editing
											.setText(sday + "/" + smon + "/"
													+ year + "");
									validateItemStateChanged(
											et_shgloan_loansanctndamount,
											et_shgloan_intrst,
											et_shgloan_noofinstallments,
											et_shgloan_loanbal,
											tv_shgloan_frstinstallmentdate_editing,
											tv_shgloan_lastinstallmentdate_editing,
											sp_shgloan_loantype_editing,
											tv_shgloan_prioverdue);
								}

							}
						};
						DatePickerDialog dpd = new DatePickerDialog(context,
								listener, c.get(Calendar.YEAR),
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
						dpd.show();
					}
				});

		// Balance edits also refresh both totals, because the after sum depends on every live
		// row's balance.
		et_shgloan_loanbal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Helper.resetToActualValue(et_shgloan_loanbal);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateItemStateChanged(et_shgloan_loansanctndamount,
						et_shgloan_intrst, et_shgloan_noofinstallments,
						et_shgloan_loanbal,
						tv_shgloan_frstinstallmentdate_editing,
						tv_shgloan_lastinstallmentdate_editing,
						sp_shgloan_loantype_editing, tv_shgloan_prioverdue);
				setTotalLoanAmt();
			}
		});

		// Interest overdue does not feed the calculated overdue, so it only gets the value reset;
		// validateForm checks it against the principal overdue.
		et_shgloan_intrstoverdue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Helper.resetToActualValue(et_shgloan_intrstoverdue);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Recomputes the after sum from rows tagged E or N, starting at index 1 to skip the header, so
	 * D rows drop out of the total. Empty and "0" balances are skipped. For example, rows of 3000,
	 * 0 and 2600, with a deleted row of 1000, give 5600; against a before sum of 5000 that shows a
	 * change of 600.
	 */
	private void setTotalLoanAmt() {

		long loanBaltot = 0;

		for (int i = 1; i < al_llViewValueItems.size(); i++) {
			View tempView = al_llViewValueItems.get(i);
			if (tempView.getTag().toString().trim().equals("E")
					|| tempView.getTag().toString().trim().equals("N")) {
				String et_membloan_loanbal = ((EditText) tempView
						.findViewById(R.id.et_shgloan_loanbal)).getText()
						.toString().trim();
				if (et_membloan_loanbal != null
						&& !et_membloan_loanbal.equals("")
						&& !et_membloan_loanbal.equals("0")) {
					// Parsed as int and added to a long, so a balance above the int range or with
					// non-digits throws here.
					loanBaltot += Integer.parseInt(et_membloan_loanbal);
				}
			}
		}

		aShgLoanT_new = loanBaltot;
		tv_vtotal[0].setText(aShgLoanT_new + "");
		dShgLoanT_new = aShgLoanT_new - bShgLoanT_new;
		tv_vtotal[1].setText(dShgLoanT_new + "");
	}

	/**
	 * Recomputes one row's principal overdue after any input change. Preconditions run in order,
	 * and the first failure ends the method; only a missing loan type shows an alert. Interest
	 * must be under 100 with fewer than three digits after the point, and the balance must not
	 * exceed the sanctioned amount. The expected balance is then derived from the months paid.
	 */
	private void validateItemStateChanged(
			EditText et_shgloan_loanSantionAmount, EditText et_shgloan_interest,
			EditText et_shgloan_noInstalments,
			EditText et_shgloan_loanBalPrincipal,
			TextView tv_shgloan_1stinstalDate, TextView tv_shgloan_lastRepayDate,
			Spinner sp_loanCode, TextView tv_shgloan_principalOverDue) {
		HelperSharedPreferences.putSharedPreferencesInt(context,
				"rec_shgloan_validate", 0);
		String loanCode = "";
		// getText returns "0" for a view that is not a TextView, so these strings are never null.
		String interest = getText(et_shgloan_interest);
		String noofinstall = getText(et_shgloan_noInstalments);
		String loanbal = getText(et_shgloan_loanBalPrincipal);
		String firstInstalmentDate;
		String lastRepaidDate;
		String noOfInstalments;
		String sanctionedAmt;

		if (sp_loanCode.getSelectedItemPosition() == 0) {
			Helper.Alert(context, "Please Select Loan type");
		} else if (!Validate.validateInterest(interest)) {
		} else if (!Validate
				.validatePositive(getText(et_shgloan_loanSantionAmount))) {
		} else if (!Validate.validatePositive(getText(et_shgloan_interest))) {
		} else if (!Validate
				.validateTextField(getText(et_shgloan_noInstalments))) {
		} else if (!Validate
				.validatePositive(getText(et_shgloan_loanBalPrincipal))) {
		} else if (sp_loanCode.getSelectedItemPosition() == 0) {
		} else {
			// len counts the characters after the first point. With no point, indexOf gives -1 and
			// len is the whole length. So "12.5" gives 1, "12.555" gives 3 and is rejected, and
			// "125" gives 3 but is already rejected as at least 100.
			int len = getText(et_shgloan_interest).substring(
					getText(et_shgloan_interest).indexOf(".") + 1).length();

			if (Float.parseFloat(getText(et_shgloan_interest)) >= 100 || len >= 3) {
				Helper.setETError(et_shgloan_interest, formAlert[4]
						+ formLabel[6]);
			} else if (Integer.parseInt(getText(et_shgloan_loanSantionAmount)) < Integer
					.parseInt(getText(et_shgloan_loanBalPrincipal))) {
				Helper.setETError(et_shgloan_loanBalPrincipal, formAlert[3]);
			} else {

				int paidEmi;
				firstInstalmentDate = Helper.getDateString(Helper
						.getDateField(getText(tv_shgloan_1stinstalDate)));
				lastRepaidDate = Helper.getDateString(Helper
						.getDateField(getText(tv_shgloan_lastRepayDate)));
				// Installments paid counts the first one too, hence +1, and is floored at 0. For
				// example, if LoanFunctions.getNumberOfMonths returns 5, paidEmi is 6.
				int paidEmiNO = LoanFunctions.getNumberOfMonths(
						firstInstalmentDate, lastRepaidDate) + 1;

				if (paidEmiNO >= 0) {
					paidEmi = paidEmiNO;
				} else {
					paidEmi = 0;
				}

				loanCode = al_loanCode_new.get(sp_loanCode
						.getSelectedItemPosition() - 1);
				noOfInstalments = noofinstall;

				sanctionedAmt = getText(et_shgloan_loanSantionAmount);
				// Only the first $-separated field, the principal per installment, is used here.
				String emiprinciple = LoanFunctions.getEMIValues(
						getText(et_shgloan_loanSantionAmount), interest,
						noOfInstalments, loanbal, loanCode, 0).split("\\$")[0];
				int noofemis = Integer.parseInt(noOfInstalments);

				// Once every installment is due, the whole remaining balance is overdue.
				if (paidEmi >= noofemis) {
					tv_shgloan_principalOverDue.setText(loanbal + "");
				} else {
					// Example: sanctioned 12000, principal per installment 1000 and paidEmi 6 give
					// an expected balance of 6000. An entered balance of 7000 shows 1000 overdue;
					// a balance of 5000 gives -1000, which is shown as 0.
					int asOnBal = Integer.parseInt(sanctionedAmt)
							- Integer.parseInt(emiprinciple) * (paidEmi);
					int amt = Integer.parseInt(loanbal) - asOnBal;
					if (amt >= 0) {
						tv_shgloan_principalOverDue.setText(amt + "");
					} else {
						String valueStr = Integer.toString(amt);
						tv_shgloan_principalOverDue.setText("0");
					}
				}

			}
		}
	}

	/**
	 * Validation button handler. It resets the validated flag and shows a progress dialog, then
	 * runs all checks on the UI thread. Only when every new and existing row passes does it set
	 * the flag to 1, fill the per-code totals and build the output strings.
	 */
	public void btValidateShgLoans(View v) {
		HelperSharedPreferences.putSharedPreferencesInt(context,
				"rec_shgloan_validate", 0);
		showMyDialog("Please Wait! Validating Shg Loans ");
		// creating new thread to update the progress dialog
		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// New rows are checked before existing ones, and && skips the existing-row
						// checks once a new row fails.
						if (isValidateForNew() && isValidateForExisting()) {

							HelperSharedPreferences
									.putSharedPreferencesInt(context,
											"rec_shgloan_validate", 1);

							// The totals are computed before the strings, though neither reads the
							// other's result.
							get_b_Shgloans_val_new();
							prepareShgLoansStrings();
							Helper.showToast(context,
									"Shg Loans Validated Successfully");
						}
					}
				});
				// Both the validation runnable and this message go to the main thread's queue, the
				// runnable first, so the dialog closes after validation has finished.
				closeHandle.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * The progress dialog is created once and reused, so repeated validations only change its
	 * message.
	 */
	public void showMyDialog(String msg) {
		if (pd == null)
			pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setCancelable(false);
		pd.show();
	}

	public void closeMyDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	// Getting Vallues(Before Edit SHG Laons Table)
	private void get_b_Shgloans_val_new() {
		// Zeroes the per-code table, then sums stored balances per code for the group's non-closed
		// loans into column 0. It then hands over to get_ad_Shgloans_val for the on-screen side.
		shgloans_vals_new = new Long[23][3];
		for (int i = 0; i < shgloans_vals_new.length; i++) {
			System.out.println("i" + i);
			shgloans_vals_new[i][0] = 0L;
			shgloans_vals_new[i][1] = 0L;
			shgloans_vals_new[i][2] = 0L;
		}
		// Each column sums loan_updatedbal for one code, treating null as 0. Column order must
		// match addLoanName and the row order of shgloans_vals_new, because results are copied by
		// position.
		String shgloan_query = "select " + "sum(case when loan_code='AL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_AL,"
				+ "sum(case when loan_code='BL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_BL,"
				+ "sum(case when loan_code='BF' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_BF,"
				+ "sum(case when loan_code='CIF' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_CIF,"
				+ "sum(case when loan_code='CMSA' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_CMSA,"
				+ "sum(case when loan_code='DL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_DL,"
				+ "sum(case when loan_code='ECF' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_ECF,"
				+ "sum(case when loan_code='HNL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_HNL,"
				+ "sum(case when loan_code='HRF' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_HRF,"
				+ "sum(case when loan_code='IWMP' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_IWMP,"
				+ "sum(case when loan_code='LAND' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_LAND,"
				+ "sum(case when loan_code='LL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_LL,"
				+ "sum(case when loan_code='MB' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_MB,"
				+ "sum(case when loan_code='OAL' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_OAL,"
				+ "sum(case when loan_code='POP' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_POP,"
				+ "sum(case when loan_code='SCT' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_SCT,"
				+ "sum(case when loan_code='SGSY' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_SGSY,"
				+ "sum(case when loan_code='SN' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_SN, "
				+ "sum(case when loan_code='TFI' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_TFI, "
				+ "sum(case when loan_code='VOI' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_VOI ,"
				+ "sum(case when loan_code='NRLM' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_NRLM , "
				+ "sum(case when loan_code='SCSP-SERP' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_SCP , "
				+ "sum(case when loan_code='TSP-SERP' then "
				+ "cast(ifnull(loan_updatedbal,'0') as int) " + "else '0' end"
				+ ") as " + "total_TSP "

				+ "from shgloans where shgid='" + app.getShgId()
				+ "' and loan_status <>'C' group by shgid";

		List<List<String>> ll_str = mbkdh.getDataByQuery(shgloan_query);

		// A group with no non-closed loans returns no row (the grouping has nothing to group),
		// leaving every column-0 value at 0.
		if (ll_str.size() > 0) {
			List<String> l_shgloansAmt = ll_str.get(0);
			for (int i = 0; i < l_shgloansAmt.size(); i++) {
				shgloans_vals_new[i][0] = Long.parseLong(l_shgloansAmt.get(i)
						.toString().trim());
			}
		}
		// Must run after the column-0 values are set, since it subtracts them.
		get_ad_Shgloans_val();
	}

	/**
	 * Adds the balance of each E and N row to column 1 of its code's row, and keeps column 2 as
	 * screen minus database. It then recomputes column 2 for every code, so codes with no screen
	 * rows get a negative difference equal to their stored total.
	 */
	private void get_ad_Shgloans_val() {
		// Calculating Values
		for (int i = 0; i < al_llViewValueItems.size(); i++) {

			// Get the View
			View currView = al_llViewValueItems.get(i);
			// Status
			if (currView.getTag().toString().trim().equals("N")
					|| currView.getTag().toString().trim().equals("E")) {
				// Loan Type
				Spinner sp_shgloan_loantype_editing = (Spinner) currView
						.findViewById(R.id.sp_shgloan_loantype_editing);

				// Loan Bal
				String str_shgloan_loanbal = ((EditText) currView
						.findViewById(R.id.et_shgloan_loanbal)).getText()
						.toString().trim();

				// Loan Code
				String code = al_loanCode_new.get(
						sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
						.toString().trim();

				System.out.println("Loan Code:" + code + " Bal:"
						+ str_shgloan_loanbal);
				// Setting and Adjusting values
				if (code.equals("AL")) {
					// Example for AL: a database total of 5000 and screen rows of 3000 and 1500
					// leave column 1 at 4500 and column 2 at -500.
					shgloans_vals_new[0][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[0][2] = shgloans_vals_new[0][1]
							- shgloans_vals_new[0][0];
				} else if (code.equals("BL")) {
					shgloans_vals_new[1][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[1][2] = shgloans_vals_new[1][1]
							- shgloans_vals_new[1][0];
				} else if (code.equals("BF")) {
					shgloans_vals_new[2][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[2][2] = shgloans_vals_new[2][1]
							- shgloans_vals_new[2][0];
				} else if (code.equals("CIF")) {
					shgloans_vals_new[3][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[3][2] = shgloans_vals_new[3][1]
							- shgloans_vals_new[3][0];
				} else if (code.equals("CMSA")) {
					shgloans_vals_new[4][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[4][2] = shgloans_vals_new[4][1]
							- shgloans_vals_new[4][0];
				} else if (code.equals("DL")) {
					shgloans_vals_new[5][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[5][2] = shgloans_vals_new[5][1]
							- shgloans_vals_new[5][0];
				} else if (code.equals("ECF")) {
					shgloans_vals_new[6][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[6][2] = shgloans_vals_new[6][1]
							- shgloans_vals_new[6][0];
				} else if (code.equals("HNL")) {
					shgloans_vals_new[7][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[7][2] = shgloans_vals_new[7][1]
							- shgloans_vals_new[7][0];
				} else if (code.equals("HRF")) {
					shgloans_vals_new[8][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[8][2] = shgloans_vals_new[8][1]
							- shgloans_vals_new[8][0];
				} else if (code.equals("IWMP")) {
					shgloans_vals_new[9][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[9][2] = shgloans_vals_new[9][1]
							- shgloans_vals_new[9][0];
				} else if (code.equals("LAND")) {
					shgloans_vals_new[10][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[10][2] = shgloans_vals_new[10][1]
							- shgloans_vals_new[10][0];
				} else if (code.equals("LL")) {
					shgloans_vals_new[11][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[11][2] = shgloans_vals_new[11][1]
							- shgloans_vals_new[11][0];
				} else if (code.equals("MB")) {
					shgloans_vals_new[12][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[12][2] = shgloans_vals_new[12][1]
							- shgloans_vals_new[12][0];
				} else if (code.equals("OAL")) {
					shgloans_vals_new[13][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[13][2] = shgloans_vals_new[13][1]
							- shgloans_vals_new[13][0];
				} else if (code.equals("POP")) {
					shgloans_vals_new[14][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[14][2] = shgloans_vals_new[14][1]
							- shgloans_vals_new[14][0];
				} else if (code.equals("SCT")) {
					shgloans_vals_new[15][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[15][2] = shgloans_vals_new[15][1]
							- shgloans_vals_new[15][0];
				} else if (code.equals("SGSY")) {
					shgloans_vals_new[16][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[16][2] = shgloans_vals_new[16][1]
							- shgloans_vals_new[16][0];
				} else if (code.equals("SN")) {
					shgloans_vals_new[17][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[17][2] = shgloans_vals_new[17][1]
							- shgloans_vals_new[17][0];
				} else if (code.equals("TFI")) {
					shgloans_vals_new[18][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[18][2] = shgloans_vals_new[18][1]
							- shgloans_vals_new[18][0];
				} else if (code.equals("VOI")) {
					shgloans_vals_new[19][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[19][2] = shgloans_vals_new[19][1]
							- shgloans_vals_new[19][0];
				} else if (code.equals("NRLM")) {
					shgloans_vals_new[20][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[20][2] = shgloans_vals_new[20][1]
							- shgloans_vals_new[20][0];
				} else if (code.equals("SCSP-SERP")) {
					shgloans_vals_new[21][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[21][2] = shgloans_vals_new[21][1]
							- shgloans_vals_new[21][0];
				} else if (code.equals("TSP-SERP")) {
					shgloans_vals_new[22][1] += Long.parseLong(str_shgloan_loanbal);
					shgloans_vals_new[22][2] = shgloans_vals_new[22][1]
							- shgloans_vals_new[22][0];
				} 
				}

		}

		System.out.println("After " );

		// This pass covers codes untouched by the loop above; for example, a code with 2000 in the
		// database and no remaining rows ends with difference -2000.
		for (int i = 0; i < shgloans_vals_new.length; i++) {
			shgloans_vals_new[i][2] = shgloans_vals_new[i][1]
					- shgloans_vals_new[i][0];
			System.out.println(i + ":" + shgloans_vals_new[i][0] + ":"
					+ shgloans_vals_new[i][1] + ":" + shgloans_vals_new[i][2]

			);

		}
	}

	/**
	 * Validates rows tagged N, stopping at the first row that fails so only that row shows its
	 * errors. Rows on one of the five blocked spinner positions are skipped; the loan-type
	 * listener already resets such a selection to the prompt.
	 */
	private boolean isValidateForNew() {
		boolean rFlag = true;

		// Validating Form
		for (int i = 0; i < al_llViewValueItems.size(); i++) {

			// Get the View
			View currView = al_llViewValueItems.get(i);
			System.out.println(i + "Tag:" + currView.getTag().toString().trim());
			// Status
			if (currView.getTag().toString().trim().equals("N")) {
				// Loan Type
				Spinner sp_shgloan_loantype_editing = (Spinner) currView
						.findViewById(R.id.sp_shgloan_loantype_editing);
				// Position 18 appears twice; the set of skipped positions is 10, 18, 21, 22 and
				// 23.
				if (sp_shgloan_loantype_editing.getSelectedItemPosition() == 18
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 10
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 18
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 21
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 22
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 23) {

				} else {
					rFlag = validateForm(currView);
					if (rFlag == false) {
						return rFlag;
					}
				}
			}
		}

		return rFlag;
	}

	/**
	 * Same as isValidateForNew but for rows tagged E; D rows are never validated because they only
	 * produce reversal entries.
	 */
	private boolean isValidateForExisting() {

		boolean rFlag = true;

		for (int i = 0; i < al_llViewValueItems.size(); i++) {

			// Get the View
			View currView = al_llViewValueItems.get(i);
			System.out.println(i + "Tag:" + currView.getTag().toString().trim());
			// Status
			if (currView.getTag().toString().trim().equals("E")) {
				// Loan Type
				Spinner sp_shgloan_loantype_editing = (Spinner) currView
						.findViewById(R.id.sp_shgloan_loantype_editing);
				if (sp_shgloan_loantype_editing.getSelectedItemPosition() == 18
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 10
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 18
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 21
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 22
						|| sp_shgloan_loantype_editing.getSelectedItemPosition() == 23) {

				} else {
					rFlag = validateForm(currView);
					if (rFlag == false) {
						return rFlag;
					}

				}
			}
		}

		return rFlag;
	}

	/**
	 * Runs one row's checks in a fixed order and marks only the first failing field with an error.
	 * The order is: loan type, account number, sanction date, amount, interest, repay type,
	 * installments, the three date relations, balance, then balance against sanctioned amount,
	 * interest overdue against principal overdue, VLR selection and duplicates. It returns false
	 * on any marked failure.
	 */
	private boolean validateForm(View loan_view) {
		boolean flag = true;
		// ***************** TextView Status ******************//
		// Status - Existing
		TextView tv_shgloan_status_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_status_editing);

		// ***************** Loan Type ******************//
		Spinner sp_shgloan_loantype_editing = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_loantype_editing);

		// ***************** Account Number ******************//
		EditText et_shgloan_accntnum = (EditText) loan_view
				.findViewById(R.id.et_shgloan_accntnum);

		// ***************** Loan Sanctioned Date ******************//
		TextView tv_shgloan_loansanctndate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);

		// ***************** Loan Sanctioned Amount ******************//
		EditText et_shgloan_loansanctndamount = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loansanctndamount);

		// ***************** Interest ******************//
		EditText et_shgloan_intrst = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrst);

		// ***************** Repay Type ******************//
		Spinner sp_shgloan_repaymentype = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_repaymentype);

		// ***************** No Of Installments ******************//
		EditText et_shgloan_noofinstallments = (EditText) loan_view
				.findViewById(R.id.et_shgloan_noofinstallments);

		// ***************** First Installment Date ******************//
		TextView tv_shgloan_frstinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);

		// ***************** Last Installment Date ******************//
		TextView tv_shgloan_lastinstallmentdate_editing = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);

		// ***************** Loan Balance ******************//
		EditText et_shgloan_loanbal = (EditText) loan_view
				.findViewById(R.id.et_shgloan_loanbal);

		// ***************** Principal OverDue ******************//
		TextView tv_shgloan_prioverdue = (TextView) loan_view
				.findViewById(R.id.tv_shgloan_prioverdue);

		// ***************** Interest OverDue ******************//
		EditText et_shgloan_intrstoverdue = (EditText) loan_view
				.findViewById(R.id.et_shgloan_intrstoverdue);

		// ***************** VLR Applicable ******************//
		Spinner sp_shgloan_vlrapplicable = (Spinner) loan_view
				.findViewById(R.id.sp_shgloan_vlrapplicable);

		// Validating Form
		if (sp_shgloan_loantype_editing.getSelectedItemPosition() == 0) {
			flag = false;
			Helper.setSPError(context, sp_shgloan_loantype_editing,
					"Select Loan Type", app.getTypeface());

		} else {

			// Account Number Validation
			// If not valid account number
			if (!Validate.validateAccountNum_rec(
					et_shgloan_accntnum.getText().toString().trim(),
					al_loanCode_new.get(
							sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
							.trim(),
					HelperSharedPreferences.getSharedPreferencesInt(context,
							"accLen", 0), app.getShgAccLen().contains(","),
					app.getShgAccLen())) {
				// When the account check fails, only LL, TFI, BL and DL, the codes whose account
				// field is editable, get an error and a false result here.
				System.out.println("true");
				// For Loan Types LL,TFI,BL,DL
				String loanCode = al_loanCode_new.get(
						sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
						.trim();
				if (loanCode.equals("LL") || loanCode.equals("TFI")
						|| loanCode.equals("BL") || loanCode.equals("DL")) {

					// If accno length => is containg "," it's multiple values
					if (app.getShgAccLen().contains(",")) {
						// A comma in the group's account length means several lengths are allowed;
						// the message names the cached accLen value, the longest of them.
						flag = false;
						Helper.setError(
								context,
								et_shgloan_accntnum,
								formAlert[1] + formLabel[3] + " "
										+ formAlert[5]
										+ HelperSharedPreferences
												.getSharedPreferencesInt(
														context, "accLen", 0),
								app.getTypeface());
					} else if (HelperSharedPreferences
							.getSharedPreferencesInt(context, "accLen", 0) == 16) {
						// A cached length of 16 is the fallback from setAccountNumber, and this
						// message omits the field label.
						flag = false;
						Helper.setError(
								context,
								et_shgloan_accntnum,
								formAlert[1]
										+ formAlert[5]

										+ HelperSharedPreferences
												.getSharedPreferencesInt(
														context, "accLen", 0),
								app.getTypeface());
					} else {
						flag = false;
						Helper.setError(
								context,
								et_shgloan_accntnum,
								formAlert[1] + formLabel[3] + " "
										+ formAlert[5]
										+ HelperSharedPreferences
												.getSharedPreferencesInt(
														context, "accLen", 0),
								app.getTypeface());
					}
				}
			} else if (!Validate.compareDates(
					Helper.getDateField(tv_shgloan_loansanctndate_editing
							.getText().toString().trim()),
					Helper.getDateField(app.getCurrentMeetDate()))) {
				flag = false;
				Helper.setTVError(tv_shgloan_loansanctndate_editing,
						formAlert[1] + formLabel[4]);
			} else if (!Validate
					.validateTextField(et_shgloan_loansanctndamount.getText()
							.toString().trim())) {
				flag = false;
				Helper.setError(context, et_shgloan_loansanctndamount,
						formAlert[1] + formLabel[5], app.getTypeface());
			} else if (!Validate.validateInterest(et_shgloan_intrst.getText()
					.toString().trim())) {
				flag = false;
				Helper.setError(context, et_shgloan_intrst, formAlert[1]
						+ formLabel[6], app.getTypeface());
			} else if (sp_shgloan_repaymentype.getSelectedItemPosition() == 0) {
				flag = false;
				Helper.setSPError(context, sp_shgloan_repaymentype,
						"Select Repay Type", app.getTypeface());
			} else if (!Validate
					.validateTextField(et_shgloan_noofinstallments.getText()
							.toString().trim())) {
				flag = false;
				Helper.setError(context, et_shgloan_noofinstallments,
						formAlert[1] + formLabel[8], app.getTypeface());
			} else if (!Validate
					.isFutureDate(Helper.getDateField(
									tv_shgloan_loansanctndate_editing
											.getText().toString().trim()),
									Helper.getDateField(tv_shgloan_frstinstallmentdate_editing
											.getText().toString().trim()))) {
				flag = false;
				Helper.setTVError(tv_shgloan_frstinstallmentdate_editing,
						formAlert[2] + formLabel[9]);
				Helper.setViewFocus(tv_shgloan_frstinstallmentdate_editing);
				Helper.showToast(context, formAlert[2] + formLabel[9]);
			} else if (!Validate.compareDates(
					Helper.getDateField(tv_shgloan_lastinstallmentdate_editing
							.getText().toString().trim()),
					Helper.getDateField(app.getCurrentMeetDate()))) {
				flag = false;
				Helper.setTVError(tv_shgloan_lastinstallmentdate_editing,
						formAlert[2] + formLabel[11]);
				Helper.setViewFocus(tv_shgloan_lastinstallmentdate_editing);
				Helper.showToast(context, formAlert[2] + formLabel[11]);
			} else if (!Validate.compareDates(
					Helper.getDateField(tv_shgloan_loansanctndate_editing
							.getText().toString().trim()),
					Helper.getDateField(tv_shgloan_lastinstallmentdate_editing
							.getText().toString().trim()))) {
				flag = false;
				Helper.setViewFocus(tv_shgloan_lastinstallmentdate_editing);
				Helper.showToast(context, formAlert[2] + formLabel[11]);
			} else if (!Validate.validateTextField(et_shgloan_loanbal.getText()
					.toString().trim())) {
				flag = false;
				Helper.setError(context, et_shgloan_loanbal, formAlert[1]
						+ formLabel[10], app.getTypeface());
			} else if (!et_shgloan_loanbal.getText().toString().trim()
					.equals("")
					&& Integer.parseInt(et_shgloan_loanbal.getText()
							.toString().trim()) <= Integer
							.parseInt(et_shgloan_loansanctndamount.getText()
									.toString().trim())) {
				// Interest overdue must not exceed the calculated principal overdue. An empty
				// value, or one above it, fails with the interest-overdue label.
				if (!et_shgloan_intrstoverdue.getText().toString().trim()
						.equals("")
						&& Integer.parseInt(et_shgloan_intrstoverdue.getText()
								.toString()) <= Integer.parseInt(tv_shgloan_prioverdue
								.getText().toString())) {
					if (sp_shgloan_vlrapplicable.getSelectedItemPosition() == 0) {
						flag = false;
						Helper.setSPError(context, sp_shgloan_vlrapplicable, formAlert[1]
								+ formLabel[18], app.getTypeface());
					} else if (validateLoanDuplicate(loan_view)) {
						// The alert text reports the row number found by validateLoanDuplicate,
						// together with the loan code and sanction date.
						flag = false;
						Helper.setViewFocus(sp_shgloan_loantype_editing);
						Helper.Alert(
								context,
								"సంఘ ఋణాల పట్టికలో  "
										+ duplicateShgLoan
										+ "వ వరుసలో నకలు ఋణం ఉన్నది. (ఋణం పేరు, మంజూరైన తేదీ):"
										+ al_loanCode_new.get(sp_shgloan_loantype_editing
												.getSelectedItemPosition() - 1)
										+ "," + getText(tv_shgloan_loansanctndate_editing)
										+ ".  దయచేసి నకలు ఋణాన్ని తొలగించండి.");
					} else {
						flag = true;
					}
				} else {
					flag = false;
					Helper.setError(context, et_shgloan_intrstoverdue, formAlert[1]
							+ formLabel[17], app.getTypeface());
				}
			} else {
				flag = false;
				Helper.setError(context, et_shgloan_loanbal, formAlert[1]
						+ formLabel[10], app.getTypeface());
			}

		}
		return flag;
	}

	/**
	 * Looks for another live row (E or N) with the same code, account number and sanction date as
	 * the given row. Rows with status Existing are compared by their original tags and New rows by
	 * their current values; Editing rows match on either. On a match it records the row index in
	 * duplicateShgLoan and returns true.
	 */
	private boolean validateLoanDuplicate(View selView) {
		duplicateShgLoan = -1;
		boolean dflag = false;
		// Before Adding need look for duplicate details
		Spinner sp_shgloan_loantype_editing = (Spinner) selView
				.findViewById(R.id.sp_shgloan_loantype_editing);
		EditText et_shgloan_accntnum = (EditText) selView
				.findViewById(R.id.et_shgloan_accntnum);
		TextView tv_shgloan_loansanctndate_editing = (TextView) selView
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);

		String textloancode_sel = al_loanCode_new.get(
				sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
				.toString().trim();
		String textaccnum_sel = et_shgloan_accntnum.getText().toString().trim();
		String textloandate_sel = tv_shgloan_loansanctndate_editing.getText()
				.toString().trim();

		// Checking With All rows(Existing and New)
		for (int i = 0; i < al_llViewValueItems.size(); i++) {

			// Get the View
			View currView = al_llViewValueItems.get(i);
			if (currView.getTag().toString().trim().equals("E")
					|| currView.getTag().toString().trim().equals("N")) {
				// No need to check the row against itself
				if (currView != selView) {
					// Get the values to Check
					Spinner sp_shgloan_loantype_editing_curr = (Spinner) currView
							.findViewById(R.id.sp_shgloan_loantype_editing);
					EditText et_shgloan_accntnum_curr = (EditText) currView
							.findViewById(R.id.et_shgloan_accntnum);
					TextView tv_shgloan_loansanctndate_editing_curr = (TextView) currView
							.findViewById(R.id.tv_shgloan_loansanctndate_editing);
					TextView tv_shgloan_status_editing_curr = (TextView) currView
							.findViewById(R.id.tv_shgloan_status_editing);

					// An incomplete row ends the search with an error on that row. The method then
					// returns false, so the caller does not raise a duplicate alert for it.
					if (sp_shgloan_loantype_editing_curr
							.getSelectedItemPosition() == 0) {
						Helper.setSPError(context,
								sp_shgloan_loantype_editing_curr,
								"Select Loan Type", app.getTypeface());
						break;
					} else if (et_shgloan_accntnum_curr.getText().toString()
							.length() == 0) {
						Helper.setETError(et_shgloan_accntnum_curr,
								"Please Enter Account Number");
						break;
					} else if (!Validate.compareDates(
							Helper.getDateField(tv_shgloan_loansanctndate_editing_curr
									.getText().toString().trim()),
							Helper.getDateField(app.getCurrentMeetDate()))) {
						Helper.setTVError(tv_shgloan_loansanctndate_editing_curr,
								formAlert[1] + formLabel[4]);
						break;
					}

					// The status text (Existing, New or Editing) is set by the listeners and is
					// separate from the E/N/D tag.
					if (tv_shgloan_status_editing_curr.getText().toString()
							.trim().equals("Existing")) {
						// Get the Details From the Tag
						String tagacconum = et_shgloan_accntnum_curr.getTag()
								.toString().trim();
						String tagloancode = sp_shgloan_loantype_editing_curr
								.getTag().toString().trim();
						String tagloandate = tv_shgloan_loansanctndate_editing_curr
								.getTag().toString().trim();

						// Validating the Duplicate Data
						if (textaccnum_sel.trim().equals(tagacconum.trim())
								&& textloancode_sel.trim().equals(
										tagloancode.trim())
								&& textloandate_sel.trim().equals(
										tagloandate.trim())) {
							dflag = true;
							duplicateShgLoan = i;
							break;
						}

					} else if (tv_shgloan_status_editing_curr.getText()
							.toString().trim().equals("New")) {
						// Get the Details From the Text
						String textaccnum = et_shgloan_accntnum_curr.getText()
								.toString().trim();
						// For New rows the code comes from the current selection, so a row whose
						// loan type is still the prompt stops at the check above instead of
						// reading index -1.
						String textloancode = al_loanCode_new.get(
								sp_shgloan_loantype_editing_curr
										.getSelectedItemPosition() - 1)
								.toString().trim();
						String textloandate = tv_shgloan_loansanctndate_editing_curr
								.getText().toString().trim();

						// Validating the Duplicate Data
						if (textaccnum_sel.trim().equals(textaccnum.trim())
								&& textloancode_sel.trim().equals(
										textloancode.trim())
								&& textloandate_sel.trim().equals(
										textloandate.trim())) {
							dflag = true;
							duplicateShgLoan = i;
							break;
						}
					} else {
						// Row Is Editing
						// Get the Details From the Text Abd Tag
						String tagaccnum = et_shgloan_accntnum_curr.getTag()
								.toString().trim();
						// An Editing row counts as a duplicate both for its new values and for its
						// original values, since its old identity still produces a reversal entry.
						String textaccnum = et_shgloan_accntnum_curr.getText()
								.toString().trim();
						String tagloancode = sp_shgloan_loantype_editing_curr
								.getTag().toString().trim();
						String textloancode = al_loanCode_new.get(
								sp_shgloan_loantype_editing_curr
										.getSelectedItemPosition() - 1)
								.toString().trim();
						String tagloandate = tv_shgloan_loansanctndate_editing_curr
								.getTag().toString().trim();
						String textloandate = tv_shgloan_loansanctndate_editing_curr
								.getText().toString().trim();

						// Validating the Duplicate Data
						// 1) Exisiting In Add
						if (textaccnum_sel.trim().equals(textaccnum.trim())
								&& textloancode_sel.trim().equals(
										textloancode.trim())
								&& textloandate_sel.trim().equals(
										textloandate.trim())) {
							dflag = true;
							duplicateShgLoan = i;
							break;
						}
						// 2) Exisiting In Delete
						if (textaccnum_sel.trim().equals(tagaccnum.trim())
								&& textloancode_sel.trim().equals(
										tagloancode.trim())
								&& textloandate_sel.trim().equals(
										tagloandate.trim())) {
							dflag = true;
							duplicateShgLoan = i;
							break;
						}
					}
				}
			}

		}
		return dflag;
	}

	/**
	 * Returns the trimmed text of a TextView, EditText included; any other view gives "0".
	 */
	private String getText(View view) {
		String temp = "0";
		if (view instanceof EditText) {
			temp = ((EditText) view).getText().toString().trim();
		} else if (view instanceof TextView) {
			temp = ((TextView) view).getText().toString().trim();
		}
		return temp;
	}

	/**
	 * Builds rec_SLSL and rec_VLSL from every E, D and N row. Each row yields a record@variation
	 * pair, where either part may be "0" for nothing. Non-"0" parts are appended with a trailing
	 * ^. The change list always starts with VLSL$<shg id>^, even when no row changed.
	 */
	private void prepareShgLoansStrings() {
		String temp_shgLoansStr = "";
		String temp_shgLoansVarStr = "VLSL$" + app.getShgId() + "^";
		for (int i = 0; i < al_llViewValueItems.size(); i++) {
			View loan_view = al_llViewValueItems.get(i);
			if (loan_view.getTag().toString().trim().equals("E")
					|| loan_view.getTag().toString().trim().equals("D")
					|| loan_view.getTag().toString().trim().equals("N")) {
				// The split relies on no field containing @; D rows give record "0" and unchanged
				// existing rows give variation "0".
				String[] spilt = getSHGLoanString(loan_view).split("\\@");
				if (!spilt[0].trim().equals("0")) {
					temp_shgLoansStr += spilt[0] + "^";
				}
				if (!spilt[1].trim().equals("0")) {
					temp_shgLoansVarStr += spilt[1] + "^";
				}

			}
		}

		System.out.println("temp_shgLoansStr:" + temp_shgLoansStr);
		System.out.println("temp_shgLoansVarStr:" + temp_shgLoansVarStr);
		rec_SLSL = temp_shgLoansStr;
		rec_VLSL = temp_shgLoansVarStr;
	}

	/**
	 * Returns record@variation for one row. The record is the full SLSL line for E and N rows. The
	 * variation entries are code$account$date$amount$kind: kind 0 for a new loan, 1 for a balance
	 * change on an unchanged loan, 2 for reversing a stored loan. An empty part becomes "0".
	 */
	private String getSHGLoanString(View membLoanview) {
		String membStr = "";
		String varStr = "";
		// ***************** Button Delete ******************//
		Button button = (Button) membLoanview.findViewById(R.id.bt_shgloan);
		// ***************** TextView Status ******************//
		// Status - Existing
		TextView tv_shgloan_status_editing = (TextView) membLoanview
				.findViewById(R.id.tv_shgloan_status_editing);

		// ***************** Loan Type ******************//
		Spinner sp_shgloan_loantype_editing = (Spinner) membLoanview
				.findViewById(R.id.sp_shgloan_loantype_editing);

		// ***************** Account Number ******************//
		EditText et_shgloan_accntnum = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_accntnum);

		// ***************** Loan Sanctioned Date ******************//
		TextView tv_shgloan_loansanctndate_editing = (TextView) membLoanview
				.findViewById(R.id.tv_shgloan_loansanctndate_editing);

		// ***************** Loan Sanctioned Amount ******************//
		EditText et_shgloan_loansanctndamount = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_loansanctndamount);

		// ***************** Interest ******************//
		EditText et_shgloan_intrst = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_intrst);

		// ***************** Repay Type ******************//
		Spinner sp_shgloan_repaymentype = (Spinner) membLoanview
				.findViewById(R.id.sp_shgloan_repaymentype);

		// ***************** No Of Installments ******************//
		EditText et_shgloan_noofinstallments = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_noofinstallments);

		// ***************** First Installment Date ******************//
		TextView tv_shgloan_frstinstallmentdate_editing = (TextView) membLoanview
				.findViewById(R.id.tv_shgloan_frstinstallmentdate_editing);

		// ***************** Last Installment Date ******************//
		TextView tv_shgloan_lastinstallmentdate_editing = (TextView) membLoanview
				.findViewById(R.id.tv_shgloan_lastinstallmentdate_editing);

		// ***************** Loan Balance ******************//
		EditText et_shgloan_loanbal = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_loanbal);

		// ***************** Principal OverDue ******************//
		TextView tv_shgloan_prioverdue = (TextView) membLoanview
				.findViewById(R.id.tv_shgloan_prioverdue);

		// ***************** Interest OverDue ******************//
		EditText et_shgloan_intrstoverdue = (EditText) membLoanview
				.findViewById(R.id.et_shgloan_intrstoverdue);

		// ***************** VLR Applicable ******************//
		Spinner sp_shgloan_vlrapplicable = (Spinner) membLoanview
				.findViewById(R.id.sp_shgloan_vlrapplicable);

		if (membLoanview.getTag().toString().equals("E")
				|| membLoanview.getTag().toString().equals("N")) {
			// A new loan reports its full balance as a kind-0 entry.
			if (membLoanview.getTag().toString().equals("N")) {
				// New
				varStr += al_loanCode_new.get(
						sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
						.toString().trim()
						+ "$"
						+ et_shgloan_accntnum.getText().toString().trim()
						+ "$"
						+ Helper.getDateString(getText(tv_shgloan_loansanctndate_editing))
						+ "$"
						+ et_shgloan_loanbal.getText().toString().trim()
						+ "$0";
			} else {
				// Existing
				// Status changed
				String tagaccountnum = et_shgloan_accntnum.getTag().toString()
						.trim();
				String textaccountnum = et_shgloan_accntnum.getText().toString()
						.trim();
				String tagloancode = sp_shgloan_loantype_editing.getTag()
						.toString().trim();
				String textloancode = al_loanCode_new.get(
						sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
						.toString().trim();
				String tagloandate = tv_shgloan_loansanctndate_editing.getTag()
						.toString().trim();
				String textloandate = tv_shgloan_loansanctndate_editing.getText()
						.toString().trim();
				// Same code, account and date: only a balance difference is reported. For example,
				// tag 5000 and entry 4200 give LL$acc$date$-800$1, and an equal balance gives no
				// entry.
				if (tagaccountnum.trim().equals(textaccountnum.trim())
						&& tagloancode.trim().equals(textloancode.trim())
						&& tagloandate.trim().equals(textloandate.trim())) {
					int shgloanbal = Integer.parseInt(et_shgloan_loanbal
							.getText().toString().trim())
							- Integer.parseInt(et_shgloan_loanbal.getTag()
									.toString().trim());
					if (shgloanbal != 0) {
						varStr += al_loanCode_new.get(
								sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
								.toString().trim()
								+ "$"
								+ et_shgloan_accntnum.getText().toString()
										.trim()
								+ "$"
								+ Helper.getDateString(getText(tv_shgloan_loansanctndate_editing))
								+ "$"
								+ shgloanbal
								+ "$1";
					}
				} else {
					// One Entry Old Loan
					// Second Entry New Loan
					String varStr_1 = al_loanCode_new.get(
							sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
							.toString().trim()
							+ "$"
							+ et_shgloan_accntnum.getText().toString().trim()
							+ "$"
							+ Helper.getDateString(getText(tv_shgloan_loansanctndate_editing))
							+ "$"
							+ et_shgloan_loanbal.getText().toString().trim()
							+ "$0";

					// When the identity changed, the old loan is reversed with its negated stored
					// balance (kind 2), and the edited values form a new kind-0 entry; the two are
					// joined by ^.
					String varStr_2 = sp_shgloan_loantype_editing.getTag()
							.toString().trim()
							+ "$"
							+ et_shgloan_accntnum.getTag().toString().trim()
							+ "$"
							+ Helper.getDateString(tv_shgloan_loansanctndate_editing
									.getTag().toString().trim())
							+ "$"
							+ (-Long.parseLong(et_shgloan_loanbal.getTag()
									.toString().trim())) + "$2";
					varStr = varStr_1 + "^" + varStr_2;

				}

			}

			// MembloansEntry EMI-Values
			String emiValues[] = getEMIValues(
					et_shgloan_loansanctndamount,
					et_shgloan_intrst,
					et_shgloan_noofinstallments,
					et_shgloan_loanbal,
					tv_shgloan_frstinstallmentdate_editing,
					tv_shgloan_lastinstallmentdate_editing,
					al_loanCode_new.get(
							sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
							.toString().trim(), tv_shgloan_prioverdue);

			// Total Over Due
			int totalOverDue = Integer.parseInt(getText(tv_shgloan_prioverdue))
					+ Integer.parseInt(getText(et_shgloan_intrstoverdue));

			// Record fields in order: SLSL, group id, loan code, 0, account, sanction date,
			// amount, interest, repay type (0-based), installments, first date, balance, EMI
			// principal, EMI interest, EMI amount, principal overdue, interest overdue, their sum,
			// principal prepayment, 0, last date and VLR (0-based). Dates go through
			// Helper.getDateString.
			membStr = "SLSL$" + app.getShgId() + "$"
					+
					al_loanCode_new.get(
							sp_shgloan_loantype_editing.getSelectedItemPosition() - 1)
							+ "$" +
							"0"
							+ "$" +
							getText(et_shgloan_accntnum)
							+ "$"
							+ Helper.getDateString(getText(tv_shgloan_loansanctndate_editing))
							+ "$"
							+ getText(et_shgloan_loansanctndamount)
							+ "$"
							+ getText(et_shgloan_intrst)
							+ "$"
							+
							// Repay Type
							(sp_shgloan_repaymentype.getSelectedItemPosition() - 1)
							+ "$"
							+ getText(et_shgloan_noofinstallments)
							+ "$"
							+
							// First Installment Date
							Helper.getDateString(getText(tv_shgloan_frstinstallmentdate_editing))
							+ "$"
							+ // Loan Bal
							getText(et_shgloan_loanbal)
							+ "$"
							+ // Principle EMI
							emiValues[0]
							+ "$"
							+ // Interest EMI
							emiValues[1]
							+ "$"
							+ // EMI Amt
							emiValues[2]
							+ "$"
							+ // Prinicple OverDue
							getText(tv_shgloan_prioverdue)
							+ "$"
							+ // Intrest OverDue
							getText(et_shgloan_intrstoverdue)
							+ "$"
							+ // Total OverDue
							totalOverDue
							+ "$"
							+ // PrinciplePre-Payment
							emiValues[3]
							+ "$"
							+ "0"
							+ "$"
							+ // Last Installment Date
							Helper.getDateString(getText(tv_shgloan_lastinstallmentdate_editing))
							+ "$"
							+ // VLR Applicable
							(sp_shgloan_vlrapplicable.getSelectedItemPosition() - 1);

			// The optional 14th stored field is passed on only when the row was loaded with one.
			if (sp_shgloan_vlrapplicable.getTag() != null) {
				membStr += "$" + sp_shgloan_vlrapplicable.getTag().toString().trim();
			}
		} else if (membLoanview.getTag().toString().trim().equals("D")) {
			// Deleted: reverse the existing loan balance
			varStr = sp_shgloan_loantype_editing.getTag().toString().trim()
					+ "$"
					+ et_shgloan_accntnum.getTag().toString().trim()
					+ "$"
					+ Helper.getDateString(tv_shgloan_loansanctndate_editing
							.getTag().toString().trim())
					+ "$"
					+ (-Long.parseLong(et_shgloan_loanbal.getTag()
							.toString().trim())) + "$2";
		}
		if (membStr.trim().equals("")) {
			membStr = "0";
		}
		if (varStr.trim().equals("")) {
			varStr = "0";
		}
		return membStr + "@" + varStr;

	}

	/**
	 * Same overdue logic as validateItemStateChanged, but it also returns the EMI principal,
	 * interest and amount from LoanFunctions.getEMIValues, plus a principal prepayment. As a side
	 * effect it rewrites the row's principal-overdue view, so the record built after it reads the
	 * refreshed value.
	 */
	private String[] getEMIValues(EditText et_shgloan_loanSantionAmount,
			EditText et_shgloan_interest, EditText et_shgloan_noInstalments,
			EditText et_shgloan_loanBalPrincipal,
			TextView tv_shgloan_1stinstalDate,
			TextView tv_shgloan_lastRepayDate, String loanCode_new,
			TextView tv_shgloan_principalOverDue) {
		// Returns [Principle EMI, Interest EMI, EMI, PrinciplePrePayment]
		String interest = getText(et_shgloan_interest);
		String noofinstall = getText(et_shgloan_noInstalments);
		String loanbal = getText(et_shgloan_loanBalPrincipal);
		String emiprinciple;
		String emiintrest;
		String emiamount;

		String firstInstalmentDate;
		String lastRepaidDate;
		String noOfInstalments;
		String sanctionedAmt;

		int paidEmi;

		// EMI - Calculations
		firstInstalmentDate = Helper.getDateString(Helper
				.getDateField(getText(tv_shgloan_1stinstalDate)));
		lastRepaidDate = Helper.getDateString(Helper
				.getDateField(getText(tv_shgloan_lastRepayDate)));

		int paidEmiNO = LoanFunctions.getNumberOfMonths(firstInstalmentDate,
				lastRepaidDate) + 1;
		if (paidEmiNO >= 0) {
			paidEmi = paidEmiNO;
		} else {
			paidEmi = 0;
		}

		sanctionedAmt = getText(et_shgloan_loanSantionAmount);

		noOfInstalments = noofinstall;

		// Getting Values
		String values[] = LoanFunctions.getEMIValues(
				getText(et_shgloan_loanSantionAmount), interest,
				noOfInstalments, loanbal, loanCode_new, 0).split("\\$");

		emiprinciple = values[0];
		emiintrest = values[1];
		emiamount = values[2];

		// Getting Principal OverDue
		int noofemis = Integer.parseInt(noOfInstalments);

		String principalPrePayment;
		// Once every installment is due the whole balance is overdue and nothing counts as
		// prepaid.
		if (paidEmi >= noofemis) {
			// Principle OverDue = Loan Bal
			principalPrePayment = "0";
			// Setting the Principal OverDue
			tv_shgloan_principalOverDue.setText(loanbal + "");
		} else {
			int asOnBal = Integer.parseInt(sanctionedAmt)
					- Integer.parseInt(emiprinciple) * (paidEmi);
			int amt = Integer.parseInt(loanbal) - asOnBal;
			if (amt >= 0) {
				principalPrePayment = "0";
				// Setting the Principal OverDue
				tv_shgloan_principalOverDue.setText(amt + "");
			} else {
				String valueStr = Integer.toString(amt);
				// A negative difference is reported as prepayment with its minus sign stripped.
				// For example, an expected balance of 6000 and an entered balance of 5000 give amt
				// -1000, so the prepayment is 1000 and the overdue 0.
				principalPrePayment = valueStr.substring(1);
				tv_shgloan_principalOverDue.setText("0");
			}

		}

		return new String[] { emiprinciple, emiintrest, emiamount,
				principalPrePayment };
	}

	// Back BUtton Confirmation
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the leave-confirmation dialog; the method returns false for every key without
		// calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyBackConfirmation(app.getLangCode(), app.getTypeface());
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			onAttachedToWindow();
		}
		return false;
	}

	/**
	 * Non-cancelable confirmation dialog. Language 0 shows English button texts; language 1
	 * applies the given typeface and Telugu button texts; other codes leave the layout's own
	 * texts. Yes opens the group list and finishes this activity, and No only closes the dialog.
	 */
	private void MyBackConfirmation(int langCode, Typeface tff) {
		final Dialog dlg = new Dialog(this);
		// Disable Default Title Bar
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.exit);
		Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
		Button btn_no = (Button) dlg.findViewById(R.id.noButton);
		TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
		TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
		if (langCode == 0) {
			btn_yes.setText("Yes");
			btn_no.setText("No");
			tv_title.setText("IF YOU GO BACK MEANS!");
			tv_msg.setText("Your Data will be completely Erased!. Do you really want to go back?");
		} else if (langCode == 1) {
			btn_yes.setTypeface(tff);
			btn_yes.setText("అవును");
			btn_no.setTypeface(tff);
			btn_no.setText("కాదు");
			tv_title.setTypeface(tff);
			tv_msg.setTypeface(tff);
			tv_title.setText("IF YOU GO BACK MEANS!");
			tv_msg.setText("Your Data will be completely Erased!. Do you really want to go back?");
		}
		dlg.show();
		dlg.setCancelable(false);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// finish follows startActivity so this screen leaves the back stack and its edited
				// rows are discarded.
				startActivity(new Intent(Recon_ShgLoans.this,
						ShgList.class));
				finish();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
