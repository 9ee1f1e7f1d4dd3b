/*
 * Drives a landscape screen for reconciling one SHG's CCL loans. Rows read from the shgloans table
 * fill two tables: a read-only one from form_str and an editable one from final_str, and a button
 * lists the closed loans in a dialog. Each editable row gets its own date pickers and text
 * watchers, which keep derived amounts in step, refresh the before, after and change totals, and
 * set the "rec_cclloan_validate" preference back to 0 after any edit. Pressing validate checks new
 * rows, then existing ones; only when every row passes does it set that preference to 1 and
 * serialise all rows into the static rec_CCL and rec_VCCL strings. The static totals and strings
 * are cleared at the start of onCreate, and the two strings survive recreation through the
 * saved-instance bundle.
 */
package nk.bfmt.mbk.nrec.reconciliation;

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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import java.util.Date;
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

/**
 * Row state lives in each row view's tag: "H" for the header, "E" for a loaded loan, "D" for a
 * loaded loan marked deleted, and "N" for a row added on screen. Validation, totals, duplicate
 * checks and serialisation all pick rows by testing that tag rather than keeping separate
 * bookkeeping.
 */
public class Recon_CclLoans extends Activity {
	/**
	 * Created in onCreate. Its getDataByQuery results are read by column position, so column 0 is
	 * loan_status, 1 is form_str and 2 is final_str, in the order each select lists them.
	 */
	MBKDBHelper mbkdh;
	/**
	 * Holds this activity itself; it is the Context handed to preferences, toasts, dialogs and
	 * helper calls.
	 */
	Activity context;
	App app;
	LayoutInflater layoutInflater;
	/**
	 * Table that receives the editable rows: the header row first, then one row per loaded loan,
	 * then any rows added through addItem.
	 */
	TableLayout ll_cclloansafter_rows;
	/**
	 * Filled by formLabels for the current language before any row exists. Error messages built
	 * during validation and in the date pickers index into formLabel and formAlert, so both
	 * language versions must keep the same positions.
	 */
	String[] formLabel;
	String[] formAlert;
	String[] customItemLabels;
	/**
	 * Created on first use by showMyDialog and reused for every later validation.
	 */
	ProgressDialog pd;
	Button bt_cclclosedloan;
	/**
	 * Holds the same views as the editable table, in the same order, with the header at index 0.
	 * setTotalLoanAmt starts its loop at 1 to skip the header, and the other loops skip it by its
	 * "H" tag. A removed new row is taken out of both the table and this list, so the two stay
	 * aligned.
	 */
	ArrayList<View> al_llViewValueItems = new ArrayList<View>();
	/**
	 * Index 0 shows the after total and index 1 shows the change. Both are assigned in
	 * editCclLoans, which must run before anything calls setTotalLoanAmt.
	 */
	TextView[] tv_vtotal = new TextView[2];
	/**
	 * Sum of the stored outstanding balances of the loaded loans, added up by existCclLoans. The
	 * three totals are static and are built with +=, which is why onCreate zeroes them first.
	 */
	public static long bCclLoanT = 0;
	/**
	 * Sum of the outstanding balances of rows tagged "E" or "N", recomputed by setTotalLoanAmt
	 * after each change.
	 */
	public static long aCclLoanT = 0;
	/**
	 * Always aCclLoanT minus bCclLoanT. For example, 65000 after against 50000 before gives 15000,
	 * and a net reduction gives a negative number.
	 */
	public static long dCclLoanT = 0;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper. The
	 * validation thread sends it a message, and the progress dialog is therefore dismissed on the
	 * main thread.
	 */
	private Handler closeHandle = new Handler() {
		public void handleMessage(Message msg) {
			closeMyDialog();
		}
	};
	/**
	 * Position in al_llViewValueItems of the row that validateLoanDuplicate found to clash, or -1
	 * when there is none. Because the header sits at index 0, the first loan row is reported as 1.
	 */
	int duplicateCCLloan = -1;
	/**
	 * Serialised rows built by prepareCCLLoansStrings, each OCCL and ODCL pair ending in "^".
	 * Stays empty until a validation succeeds.
	 */
	static String rec_CCL = "";
	/**
	 * Variation records: "VCCL$" plus the SHG id and "^", then one "^"-terminated entry for each
	 * changed, new or deleted loan.
	 */
	static String rec_VCCL = "";

	/**
	 * Clears the static strings and totals so that nothing from an earlier instance of this screen
	 * leaks into the new load or its sums.
	 */
	private void setValueToEmpty() {
		rec_CCL = "";
		rec_VCCL = "";
		bCclLoanT = 0;
		aCclLoanT = 0;
		dCclLoanT = 0;
	}

	/**
	 * Saves only the two serialised strings; the totals are rebuilt from the database on the next
	 * onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("rec_CCL", rec_CCL);
		outState.putString("rec_CCLVar", rec_VCCL);

	}

	/**
	 * Android calls this after onCreate, so the restored strings replace the empty values onCreate
	 * has just set. The keys must match those used in onSaveInstanceState, including "rec_CCLVar"
	 * for rec_VCCL.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			rec_CCL = savedInstanceState.getString("rec_CCL");
			rec_VCCL = savedInstanceState.getString("rec_CCLVar");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_cclotherloan);
		// The rows of this screen are shown in landscape only.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mbkdh = new MBKDBHelper(this);
		app = (App) getApplication();
		context = this;

		// Must run before getDataFormDB, because the load adds into the static totals with +=.
		setValueToEmpty();
		// The listeners and validation read the label and alert arrays, so they are filled before
		// any row is built.
		formLabels();
		layoutInflater = (LayoutInflater) context.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_cclloansafter_rows = (TableLayout) context.findViewById(R.id.ll_cclloansafter_rows);
		((TextView) findViewById(R.id.tv_cclloanexistdata)).setText("సంఘం CCL ఋణాల నిల్వల వివరాలు (తేదీ " + app.getLastMeetDate() + " నాటికి )- EXISTING DATA");
		((TextView) findViewById(R.id.tv_ccleditingdata)).setText("సంఘం CCL ఋణాల నిల్వల వివరాలు (తేదీ " + app.getLastMeetDate() + " నాటికి )");
		// getDataFormDB makes this button visible only when at least one closed CCL loan exists.
		bt_cclclosedloan = (Button) findViewById(R.id.bt_cclclosedloan);
		bt_cclclosedloan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closedCclLoans();
			}
		});
		// Builds both tables and their total rows, then decides whether the closed-loans button is
		// shown.
		getDataFormDB();
	}

	/**
	 * Builds a fresh dialog on every press, so rows from earlier presses never pile up. For each
	 * row with loan_status 'C', it splits form_str on "$" and shows the first six fields.
	 */
	private void closedCclLoans() {
		View tb_cclloans = layoutInflater.inflate(R.layout.rec_closedcclloans, null);
		ImageButton ib_closed = (ImageButton) tb_cclloans.findViewById(R.id.ib_closed);
		TableLayout tb_closedcclloans = (TableLayout) tb_cclloans.findViewById(R.id.tb_closedcclloans);
		List<List<String>> ll_shgclosedloaons = mbkdh.getDataByQuery("select loan_status,form_str from shgloans where shgid='" + app.getShgId() + "' and loan_code=='CCL' and loan_status=='C'");
		for (int i = 0; i < ll_shgclosedloaons.size(); i++) {
			// Column 1 is form_str because the query selects loan_status first. The "$" is escaped
			// because split takes a regex, where a bare "$" would match the end of input.
			// String.split drops trailing empty fields, so every stored value must still yield at
			// least six fields after that trimming.
			String indivclosed[] = ll_shgclosedloaons.get(i).get(1).toString().trim().split("\\$");
			View closed_view = layoutInflater.inflate(R.layout.row_closedcclloans_value, null);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_loantype)).setText(indivclosed[0]);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_accntnum)).setText(indivclosed[1]);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_sanctndate)).setText(indivclosed[2]);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_loanamnt)).setText(indivclosed[3]);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_lastpaymntdate)).setText(indivclosed[4]);
			((TextView) closed_view.findViewById(R.id.tv_closedcclloans_laonbal)).setText(indivclosed[5]);
			tb_closedcclloans.addView(closed_view);

		}
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(tb_cclloans);
		dialog.show();
		// With setCancelable(false), the back key and outside taps do not close the dialog; only
		// the image button below does.
		dialog.setCancelable(false);
		Helper.showToast(context, "closed");
		ib_closed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The same result list feeds both tables, so a loan's read-only row and its editable row sit
	 * at the same position. The second query only decides whether the closed-loans button becomes
	 * visible.
	 */
	private void getDataFormDB() {
		List<List<String>> ll_shgloaons = mbkdh.getDataByQuery("select loan_status,form_str,final_str from shgloans where shgid='" + app.getShgId() + "' and loan_code=='CCL' and loan_status!='C'");
		existCclLoans(ll_shgloaons);
		editCclLoans(ll_shgloaons);
		List<List<String>> ll_shgclosedloaons = mbkdh.getDataByQuery("select loan_status,form_str,final_str from shgloans where shgid='" + app.getShgId() + "' and loan_code=='CCL' and loan_status=='C'");
		if (ll_shgclosedloaons.size() > 0) {
			bt_cclclosedloan.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on first start and on every return to the screen, so the panel's visibility re-reads
	 * the preferences each time.
	 */
	protected void onResume() {
		super.onResume();
		callResume();
	}

	/**
	 * Shows the editing panel ll_visiable only when both "recdate" and "rec_shgloan_validate" read
	 * 1, each defaulting to 0 when absent. When "recdate" is 1 but SHG loans are not validated,
	 * the message "Please Validate SHG Loans" replaces the panel. When "recdate" is not 1, the
	 * message view is shown with whatever text it already holds.
	 */
	private void callResume() {
		if (HelperSharedPreferences.getSharedPreferencesInt(context, "recdate", 0) == 1) {
			if (HelperSharedPreferences.getSharedPreferencesInt(context, "rec_shgloan_validate", 0) == 1) {
				((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.VISIBLE);

			} else {
				((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_visiable)).setText("Please Validate SHG Loans");
				((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.GONE);
			}
		} else {
			((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the read-only table from form_str. Field 7 is shifted by one into
	 * RecVariables.vlrTypes, so a stored 0 shows vlrTypes[1] and a stored -1 shows vlrTypes[0].
	 * The header and total rows are added even when there are no loans, and the total then reads
	 * 0.
	 */
	private void existCclLoans(List<List<String>> ll_shgloans) {
		TableLayout ll_cclloansbefor_rows = (TableLayout) context.findViewById(R.id.ll_cclloansbefor_rows);
		int totLoans = ll_shgloans.size();
		View existheader_view = layoutInflater.inflate(R.layout.row_cclloans_label, null);
		ll_cclloansbefor_rows.addView(existheader_view);
		for (int i = 0; i < totLoans; i++) {
			View exist_view = layoutInflater.inflate(R.layout.row_cclloan_value, null);
			// Each stored value must split into at least 28 fields, indices 0 to 27, and field 7
			// must parse as an int.
			String temp[] = ll_shgloans.get(i).get(1).toString().trim().split("\\$");
			((TextView) exist_view.findViewById(R.id.tv_cclloan_loantype)).setText(temp[0]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_loanacntnum)).setText(temp[1]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_cashdisbursdate)).setText(temp[2]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_cashcreditlimit)).setText(temp[3]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_originaldrawngpoweramnt)).setText(temp[4]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_tenability)).setText(temp[5]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_mnthlyminimumrepymnt)).setText(temp[6]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_vlrapplcable)).setText(RecVariables.vlrTypes[Integer.parseInt(temp[7]) + 1]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_rateofintrst)).setText(temp[8]);
			((TextView) exist_view.findViewById(R.id.tv_cclloan_maxdrawngpowerenhancment)).setText(temp[9]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_drwaingpowerfrmdate)).setText(temp[10]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_drwaingpowertodate)).setText(temp[11]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_drwalsamnt)).setText(temp[12]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_loaninsurance)).setText(temp[13]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_lastdrawaldate)).setText(temp[14]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_lastdrawalamnt)).setText(temp[15]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_totalvlrreceived)).setText(temp[16]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_lastrepaidate)).setText(temp[17]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_principle)).setText(temp[18]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_lastinterest)).setText(temp[19]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_loanoutsatanding)).setText(temp[20]);
			// Field 20 is the outstanding balance. Two loans holding 30000 and 20000 leave
			// bCclLoanT at 50000. A value that is not a whole number makes Long.parseLong throw.
			bCclLoanT += Long.parseLong(temp[20]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_principleod)).setText(temp[21]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_interestod)).setText(temp[22]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_totalod)).setText(temp[23]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_prepaidamount)).setText(temp[24]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_limitavalibleforlending)).setText(temp[25]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_cclimitavalible)).setText(temp[26]);
			((TextView) exist_view.findViewById(R.id.tv__cclloan_principleoutstandingaftrvlr)).setText(temp[27]);
			ll_cclloansbefor_rows.addView(exist_view);
		}
		// The before total goes into its own table below the rows.
		TableLayout ll_cclloansbefor_rows_total = (TableLayout) context.findViewById(R.id.ll_cclloansbefor_rows_total);
		View exist_totalview = layoutInflater.inflate(R.layout.row_cclloans_total, null);
		((TextView) exist_totalview.findViewById(R.id.tv_cclloan_loanbal_total)).setText("" + bCclLoanT);
		ll_cclloansbefor_rows_total.addView(exist_totalview);
	}

	/**
	 * Fixes the account-number length and keyboard for one field. The length is cached in the
	 * "accLen" preference; when that is 0 or absent, it is derived from app.getShgAccLen(). A
	 * value of "0" gives 16, a comma list such as "11,14" gives its largest entry, 14, and a
	 * single value such as "12" gives 12. Once a non-zero value is stored, this method reuses it
	 * and never recomputes it.
	 */
	private void setAccountNumber(EditText et_accno) {
		String accLenStr = app.getShgAccLen();
		int accLen = HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0);
		if (accLen == 0) {
			if (accLenStr.equals("0")) {
				accLen = 16;
			} else {
				String spilt[] = accLenStr.split("\\,");
				int maxLen = 0;
				for (int x = 0; x < spilt.length; x++) {
					if (Integer.parseInt(spilt[x]) > maxLen) {
						maxLen = Integer.parseInt(spilt[x]);
					}
				}

				// For a single value, both branches give the same number, since maxLen then equals
				// that value.
				if (spilt.length == 1) {
					accLen = Integer.parseInt(app.getShgAccLen());
				} else {
					accLen = maxLen;
				}
			}
			HelperSharedPreferences.putSharedPreferencesInt(context, "accLen", accLen);
		}
		// Account type "0" gets app.getDfilter() and a 12-key keyboard; any other type gets
		// app.getLdfilter() and a QWERTY keyboard. Both cap the length at accLen.
		if (app.getShgAccType().equals("0")) {
			et_accno.setFilters(new InputFilter[] { app.getDfilter(), new InputFilter.LengthFilter(accLen) });
			et_accno.setRawInputType(Configuration.KEYBOARD_12KEY);
		} else {
			et_accno.setFilters(new InputFilter[] { app.getLdfilter(), new InputFilter.LengthFilter(accLen) });
			et_accno.setRawInputType(Configuration.KEYBOARD_QWERTY);
		}
		// The field is enabled here whatever its earlier state; deleteORUndoLoan disables it again
		// for deleted rows.
		et_accno.setEnabled(true);
	}

	/**
	 * Builds the editable rows from final_str (column 2), not from form_str as the read-only table
	 * does. Each value is written into the row before setListeners attaches its watchers, so
	 * filling a row fires no watcher, resets no preference and leaves the totals alone. The
	 * original account number, dates and outstanding balance are also kept as view tags, which
	 * later show whether and by how much the loan was edited.
	 */
	private void editCclLoans(List<List<String>> ll_shgloans) {
		final int totLoans = ll_shgloans.size();
		View editheader_view = layoutInflater.inflate(R.layout.row_cclloans_label_editing, null);
		// The "H" tag keeps the header out of every tag-based loop.
		editheader_view.setTag("H");
		ll_cclloansafter_rows.addView(editheader_view);
		al_llViewValueItems.add(editheader_view);

		for (int i = 0; i < totLoans; i++) {
			String temp[] = ll_shgloans.get(i).get(2).toString().trim().split("\\$");
			final View editvalue_view = layoutInflater.inflate(R.layout.row_cclloans_value_editing, null);
			// "E" marks a loaded loan; removeView flips it to "D" and back again.
			editvalue_view.setTag("E");
			Button bt_delete = (Button) editvalue_view.findViewById(R.id.bt_cclloan);
			bt_delete.setTag(ll_shgloans.get(i).get(2).toString().trim());
			bt_delete.setText("Delete");
			bt_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View bt_view) {
					removeView(editvalue_view);
				}
			});

			TextView tv_cclloan_status_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_status_editing);
			tv_cclloan_status_editing.setText("Existing");

			TextView tv_cclloan_loantype_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_loantype_editing);
			tv_cclloan_loantype_editing.setText(temp[0]);

			EditText et_cclloan_accntnum_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_accntnum_editing);
			// The tag keeps the original number. Comparing it with the current text tells the
			// watchers whether the row is "Existing" or "Editing", and tells getCCLLoanString
			// which kind of variation to write.
			et_cclloan_accntnum_editing.setTag(temp[1]);
			et_cclloan_accntnum_editing.setText(temp[1]);
			// Applies the length filter and keyboard that match the SHG's account type.
			setAccountNumber(et_cclloan_accntnum_editing);

			TextView tv_cclloan_loandisbursedate_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
			tv_cclloan_loandisbursedate_editing.setTag(temp[2]);
			tv_cclloan_loandisbursedate_editing.setText(temp[2]);

			EditText et_cclloan_cashcreditlimit_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_cashcreditlimit_editing);
			et_cclloan_cashcreditlimit_editing.setText(temp[3]);

			EditText et_cclloan_originaldrawing_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_originaldrawing_editing);
			et_cclloan_originaldrawing_editing.setText(temp[4]);

			EditText et_cclloan_tenability_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_tenability_editing);
			et_cclloan_tenability_editing.setText(temp[5]);

			EditText et_cclloan_monthlyminimumrepaymnt_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_monthlyminimumrepaymnt_editing);
			et_cclloan_monthlyminimumrepaymnt_editing.setText(temp[6]);

			Spinner sp_cclloan_vlrapplcable_editing = (Spinner) editvalue_view.findViewById(R.id.sp_cclloan_vlrapplcable_editing);
			// The spinner position is the stored value plus one, leaving position 0 as the
			// unselected entry that validateCCLRow rejects. getCCLLoanString subtracts one again,
			// so a stored 1 shows at position 2 and is written back as 1.
			sp_cclloan_vlrapplcable_editing.setSelection(Integer.parseInt(temp[7]) + 1);

			EditText et_cclloan_rateofintrst_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_rateofintrst_editing);
			et_cclloan_rateofintrst_editing.setText(temp[8]);

			EditText et_cclloan_drawingpoweramount_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_drawingpoweramount_editing);
			et_cclloan_drawingpoweramount_editing.setText(temp[9]);

			TextView tv_cclloan_drawawingpwerfromdate_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_drawawingpwerfromdate_editing);
			tv_cclloan_drawawingpwerfromdate_editing.setTag(temp[10]);
			tv_cclloan_drawawingpwerfromdate_editing.setText(temp[10]);

			TextView tv_cclloan_drawawingpwertodate_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_drawawingpwertodate_editing);
			tv_cclloan_drawawingpwertodate_editing.setTag(temp[11]);
			tv_cclloan_drawawingpwertodate_editing.setText(temp[11]);

			EditText et_cclloan_totaldrawalsamount_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_totaldrawalsamount_editing);
			et_cclloan_totaldrawalsamount_editing.setText(temp[12]);

			EditText et_cclloan_loaninsurance_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_loaninsurance_editing);
			et_cclloan_loaninsurance_editing.setText(temp[13]);

			TextView tv_cclloan_lastdrawaldate_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_lastdrawaldate_editing);
			tv_cclloan_lastdrawaldate_editing.setTag(temp[14]);
			tv_cclloan_lastdrawaldate_editing.setText(temp[14]);

			EditText et_cclloan_lastdrawalamnt_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_lastdrawalamnt_editing);
			et_cclloan_lastdrawalamnt_editing.setText(temp[15]);

			EditText et_cclloan_totalvlreceived_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_totalvlreceived_editing);
			et_cclloan_totalvlreceived_editing.setText(temp[16]);

			TextView tv_cclloan_lastrepaiddate_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_lastrepaiddate_editing);
			tv_cclloan_lastrepaiddate_editing.setText(temp[17]);

			EditText et_cclloan_lastprinciple_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_lastprinciple_editing);
			et_cclloan_lastprinciple_editing.setText(temp[18]);

			EditText et_cclloan_lastinterest_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_lastinterest_editing);
			et_cclloan_lastinterest_editing.setText(temp[19]);

			EditText et_cclloan_loanoutstanding_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_loanoutstanding_editing);
			// The tag keeps the stored balance so getCCLLoanString can report the difference; for
			// example, a stored 50000 edited to 45000 becomes a variation of -5000.
			et_cclloan_loanoutstanding_editing.setTag(temp[20]);
			et_cclloan_loanoutstanding_editing.setText(temp[20]);
			// When final_str and form_str hold the same balances, the after total starts equal to
			// the before total and the change reads 0.
			aCclLoanT += Long.parseLong(temp[20]);

			EditText et_cclloan_principleod_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_principleod_editing);
			et_cclloan_principleod_editing.setText(temp[21]);

			EditText et_cclloan_interestod_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_interestod_editing);
			et_cclloan_interestod_editing.setText(temp[22]);

			TextView tv_cclloan_totalod_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_totalod_editing);
			tv_cclloan_totalod_editing.setText(temp[23]);

			EditText et_cclloan_prepaidamount_editing = (EditText) editvalue_view.findViewById(R.id.et_cclloan_prepaidamount_editing);
			et_cclloan_prepaidamount_editing.setText(temp[24]);

			TextView tv_cclloan_limitavalibleforlending_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_limitavalibleforlending_editing);
			tv_cclloan_limitavalibleforlending_editing.setText(temp[25]);

			TextView tv_cclloan_cclimitavalible_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_cclimitavalible_editing);
			tv_cclloan_cclimitavalible_editing.setText(temp[26]);

			TextView tv_cclloan_principleoutstandingvlr_editing = (TextView) editvalue_view.findViewById(R.id.tv_cclloan_principleoutstandingvlr_editing);
			tv_cclloan_principleoutstandingvlr_editing.setText(temp[27]);

			ll_cclloansafter_rows.addView(editvalue_view);
			al_llViewValueItems.add(editvalue_view);
			// rowFlag 0 enables the Existing/Editing status updates, which read the tags set
			// above.
			setListeners(et_cclloan_cashcreditlimit_editing, et_cclloan_drawingpoweramount_editing, tv_cclloan_cclimitavalible_editing, et_cclloan_tenability_editing, et_cclloan_lastdrawalamnt_editing, et_cclloan_monthlyminimumrepaymnt_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_limitavalibleforlending_editing, et_cclloan_rateofintrst_editing, et_cclloan_loaninsurance_editing, et_cclloan_lastprinciple_editing, et_cclloan_totaldrawalsamount_editing, tv_cclloan_principleoutstandingvlr_editing, et_cclloan_lastinterest_editing, et_cclloan_principleod_editing, et_cclloan_prepaidamount_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing, et_cclloan_totalvlreceived_editing, et_cclloan_accntnum_editing, tv_cclloan_loandisbursedate_editing, tv_cclloan_drawawingpwerfromdate_editing, tv_cclloan_drawawingpwertodate_editing, tv_cclloan_lastdrawaldate_editing, tv_cclloan_lastrepaiddate_editing, tv_cclloan_status_editing, 0);
		}

		TableLayout ll_cclloansafter_rows_total = (TableLayout) context.findViewById(R.id.ll_cclloansafter_rows_total);
		// The two total rows share one layout: the first shows the after total, the second the
		// change.
		for (int i = 0; i < 2; i++) {
			View edit_totalview = layoutInflater.inflate(R.layout.row_cclloan_total_editing, null);
			if (i == 0) {
				((TextView) edit_totalview.findViewById(R.id.tv_cclloan_total_editing)).setText("మొత్తం");
				tv_vtotal[0] = ((TextView) edit_totalview.findViewById(R.id.tv_cclloan_loanbal_total_editing));
				tv_vtotal[0].setText(aCclLoanT + "");
			} else {
				((TextView) edit_totalview.findViewById(R.id.tv_cclloan_total_editing)).setText("మార్పు :");
				// On first load this is usually 0. After edits, setTotalLoanAmt recomputes it from
				// the current rows.
				dCclLoanT = aCclLoanT - bCclLoanT;
				tv_vtotal[1] = ((TextView) edit_totalview.findViewById(R.id.tv_cclloan_loanbal_total_editing));
				tv_vtotal[1].setText(dCclLoanT + "");
			}
			ll_cclloansafter_rows_total.addView(edit_totalview);
		}

	}

	/**
	 * Toggles a row by its tag. "E" becomes "D" and the row's fields are locked; "D" returns to
	 * "E" and is unlocked; "N" is removed outright from both the table and al_llViewValueItems.
	 * Any other tag changes nothing but the cleared flag. Each of the three paths recomputes the
	 * totals, so a deleted loan drops out of the after total and an undo puts it back.
	 */
	private void removeView(final View value_view) {
		HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
		String view_tag = (String) value_view.getTag();
		// The toast shows the tag as it was before this press.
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

			ll_cclloansafter_rows.removeView(value_view);
			al_llViewValueItems.remove(value_view);
			setTotalLoanAmt();
		}
	}

	/**
	 * flag true unlocks a row for an undo and false locks it for a delete. The values stay in the
	 * fields, so an undo restores the row exactly as it was. Date text views are toggled with
	 * setClickable so their pickers cannot open, while the last repaid date and the editable
	 * fields use setEnabled.
	 */
	private void deleteORUndoLoan(View loan_view, boolean flag) {
		Button bt_delete = (Button) loan_view.findViewById(R.id.bt_cclloan);

		TextView tv_cclloan_status_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_status_editing);

		TextView tv_cclloan_loantype_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_loantype_editing);
		EditText et_cclloan_accntnum_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_accntnum_editing);
		TextView tv_cclloan_loandisbursedate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
		EditText et_cclloan_cashcreditlimit_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_cashcreditlimit_editing);
		EditText et_cclloan_originaldrawing_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_originaldrawing_editing);
		EditText et_cclloan_tenability_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_tenability_editing);
		EditText et_cclloan_monthlyminimumrepaymnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_monthlyminimumrepaymnt_editing);
		Spinner sp_cclloan_vlrapplcable_editing = (Spinner) loan_view.findViewById(R.id.sp_cclloan_vlrapplcable_editing);
		EditText et_cclloan_rateofintrst_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_rateofintrst_editing);
		EditText et_cclloan_drawingpoweramount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_drawingpoweramount_editing);
		TextView tv_cclloan_drawawingpwerfromdate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwerfromdate_editing);
		TextView tv_cclloan_drawawingpwertodate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwertodate_editing);
		EditText et_cclloan_totaldrawalsamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totaldrawalsamount_editing);
		EditText et_cclloan_loaninsurance_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loaninsurance_editing);
		TextView tv_cclloan_lastdrawaldate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastdrawaldate_editing);
		EditText et_cclloan_lastdrawalamnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastdrawalamnt_editing);
		EditText et_cclloan_totalvlreceived_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totalvlreceived_editing);
		TextView tv_cclloan_lastrepaiddate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastrepaiddate_editing);
		EditText et_cclloan_lastprinciple_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastprinciple_editing);
		EditText et_cclloan_lastinterest_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastinterest_editing);
		EditText et_cclloan_loanoutstanding_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loanoutstanding_editing);
		EditText et_cclloan_principleod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_principleod_editing);
		EditText et_cclloan_interestod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_interestod_editing);
		TextView tv_cclloan_totalod_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_totalod_editing);
		EditText et_cclloan_prepaidamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_prepaidamount_editing);
		TextView tv_cclloan_limitavalibleforlending_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_limitavalibleforlending_editing);
		TextView tv_cclloan_cclimitavalible_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_cclimitavalible_editing);
		TextView tv_cclloan_principleoutstandingvlr_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_principleoutstandingvlr_editing);
		// The button's text and colour show what the next press will do: "Undo" on yellow for a
		// deleted row, "Delete" on grey otherwise.
		if (flag) {
			loan_view.setTag("E");
			bt_delete.setText("Delete");
			bt_delete.setBackgroundResource(R.color.grey_bg);
		} else {
			loan_view.setTag("D");
			bt_delete.setText("Undo");
			bt_delete.setBackgroundResource(R.color.yellow);
		}
		et_cclloan_accntnum_editing.setEnabled(flag);
		tv_cclloan_loandisbursedate_editing.setClickable(flag);
		et_cclloan_cashcreditlimit_editing.setEnabled(flag);
		et_cclloan_originaldrawing_editing.setEnabled(flag);
		et_cclloan_tenability_editing.setEnabled(flag);
		et_cclloan_monthlyminimumrepaymnt_editing.setEnabled(flag);
		sp_cclloan_vlrapplcable_editing.setEnabled(flag);
		et_cclloan_rateofintrst_editing.setEnabled(flag);
		et_cclloan_drawingpoweramount_editing.setEnabled(flag);
		tv_cclloan_drawawingpwerfromdate_editing.setClickable(flag);
		tv_cclloan_drawawingpwertodate_editing.setClickable(flag);
		et_cclloan_totaldrawalsamount_editing.setEnabled(flag);
		et_cclloan_loaninsurance_editing.setEnabled(flag);
		tv_cclloan_lastdrawaldate_editing.setClickable(flag);
		et_cclloan_lastdrawalamnt_editing.setEnabled(flag);
		et_cclloan_totalvlreceived_editing.setEnabled(flag);
		tv_cclloan_lastrepaiddate_editing.setEnabled(flag);
		et_cclloan_lastprinciple_editing.setEnabled(flag);
		et_cclloan_lastinterest_editing.setEnabled(flag);
		et_cclloan_loanoutstanding_editing.setEnabled(flag);
		et_cclloan_principleod_editing.setEnabled(flag);
		et_cclloan_interestod_editing.setEnabled(flag);
		tv_cclloan_totalod_editing.setEnabled(flag);
		et_cclloan_prepaidamount_editing.setEnabled(flag);
		tv_cclloan_limitavalibleforlending_editing.setEnabled(flag);
		tv_cclloan_cclimitavalible_editing.setEnabled(flag);
		tv_cclloan_principleoutstandingvlr_editing.setEnabled(flag);

	}

	/**
	 * Has the public single-View signature that Android requires for a click handler named in a
	 * layout; it only adds an empty row.
	 */
	public void addMemberLoan(View v) {
		addItem();
	}

	/**
	 * Adds a blank loan row tagged "N", with every amount "0", every date set to today as
	 * dd/MM/yyyy and a fixed loan type. No tags are set on its fields, so getTag returns null
	 * there. That is why setListeners gets rowFlag 1 here, which skips the tag comparisons, and
	 * why getCCLLoanString reads no tags for "N" rows.
	 */
	private void addItem() {
		final View add_view = layoutInflater.inflate(R.layout.row_cclloans_value_editing, null);
		add_view.setTag("N");
		Button bt_delete = (Button) add_view.findViewById(R.id.bt_cclloan);
		bt_delete.setText("Delete");
		bt_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View bt_view) {
				removeView(add_view);
			}
		});

		TextView tv_cclloan_status_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_status_editing);
		// validateLoanDuplicate reads this "New" status to compare the row by its current text
		// instead of by tags.
		tv_cclloan_status_editing.setText("New");

		TextView tv_cclloan_loantype_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_loantype_editing);
		tv_cclloan_loantype_editing.setText("CASH CREDIT LOAN");

		EditText et_cclloan_accntnum_editing = (EditText) add_view.findViewById(R.id.et_cclloan_accntnum_editing);
		et_cclloan_accntnum_editing.setText("0");
		setAccountNumber(et_cclloan_accntnum_editing);

		TextView tv_cclloan_loandisbursedate_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
		tv_cclloan_loandisbursedate_editing.setText(Helper.getTodayDate("dd/MM/yyyy"));

		EditText et_cclloan_cashcreditlimit_editing = (EditText) add_view.findViewById(R.id.et_cclloan_cashcreditlimit_editing);
		et_cclloan_cashcreditlimit_editing.setText("0");

		EditText et_cclloan_originaldrawing_editing = (EditText) add_view.findViewById(R.id.et_cclloan_originaldrawing_editing);
		et_cclloan_originaldrawing_editing.setText("0");

		EditText et_cclloan_tenability_editing = (EditText) add_view.findViewById(R.id.et_cclloan_tenability_editing);
		et_cclloan_tenability_editing.setText("0");

		EditText et_cclloan_monthlyminimumrepaymnt_editing = (EditText) add_view.findViewById(R.id.et_cclloan_monthlyminimumrepaymnt_editing);
		et_cclloan_monthlyminimumrepaymnt_editing.setText("0");

		// The spinner keeps its initial selection, and validateCCLRow rejects position 0 until
		// another entry is chosen.
		Spinner sp_cclloan_vlrapplcable_editing = (Spinner) add_view.findViewById(R.id.sp_cclloan_vlrapplcable_editing);

		EditText et_cclloan_rateofintrst_editing = (EditText) add_view.findViewById(R.id.et_cclloan_rateofintrst_editing);
		et_cclloan_rateofintrst_editing.setText("0");

		EditText et_cclloan_drawingpoweramount_editing = (EditText) add_view.findViewById(R.id.et_cclloan_drawingpoweramount_editing);
		et_cclloan_drawingpoweramount_editing.setText("0");

		TextView tv_cclloan_drawawingpwerfromdate_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_drawawingpwerfromdate_editing);
		tv_cclloan_drawawingpwerfromdate_editing.setText(Helper.getTodayDate("dd/MM/yyyy"));

		TextView tv_cclloan_drawawingpwertodate_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_drawawingpwertodate_editing);
		tv_cclloan_drawawingpwertodate_editing.setText(Helper.getTodayDate("dd/MM/yyyy"));

		EditText et_cclloan_totaldrawalsamount_editing = (EditText) add_view.findViewById(R.id.et_cclloan_totaldrawalsamount_editing);
		et_cclloan_totaldrawalsamount_editing.setText("0");

		EditText et_cclloan_loaninsurance_editing = (EditText) add_view.findViewById(R.id.et_cclloan_loaninsurance_editing);
		et_cclloan_loaninsurance_editing.setText("0");

		TextView tv_cclloan_lastdrawaldate_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_lastdrawaldate_editing);
		tv_cclloan_lastdrawaldate_editing.setText(Helper.getTodayDate("dd/MM/yyyy"));

		EditText et_cclloan_lastdrawalamnt_editing = (EditText) add_view.findViewById(R.id.et_cclloan_lastdrawalamnt_editing);
		et_cclloan_lastdrawalamnt_editing.setText("0");

		EditText et_cclloan_totalvlreceived_editing = (EditText) add_view.findViewById(R.id.et_cclloan_totalvlreceived_editing);
		et_cclloan_totalvlreceived_editing.setText("0");

		TextView tv_cclloan_lastrepaiddate_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_lastrepaiddate_editing);
		tv_cclloan_lastrepaiddate_editing.setText(Helper.getTodayDate("dd/MM/yyyy"));

		EditText et_cclloan_lastprinciple_editing = (EditText) add_view.findViewById(R.id.et_cclloan_lastprinciple_editing);
		et_cclloan_lastprinciple_editing.setText("0");

		EditText et_cclloan_lastinterest_editing = (EditText) add_view.findViewById(R.id.et_cclloan_lastinterest_editing);
		et_cclloan_lastinterest_editing.setText("0");

		EditText et_cclloan_loanoutstanding_editing = (EditText) add_view.findViewById(R.id.et_cclloan_loanoutstanding_editing);
		et_cclloan_loanoutstanding_editing.setText("0");

		EditText et_cclloan_principleod_editing = (EditText) add_view.findViewById(R.id.et_cclloan_principleod_editing);
		et_cclloan_principleod_editing.setText("0");

		EditText et_cclloan_interestod_editing = (EditText) add_view.findViewById(R.id.et_cclloan_interestod_editing);
		et_cclloan_interestod_editing.setText("0");

		TextView tv_cclloan_totalod_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_totalod_editing);
		tv_cclloan_totalod_editing.setText("0");

		EditText et_cclloan_prepaidamount_editing = (EditText) add_view.findViewById(R.id.et_cclloan_prepaidamount_editing);
		et_cclloan_prepaidamount_editing.setText("0");

		TextView tv_cclloan_limitavalibleforlending_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_limitavalibleforlending_editing);
		tv_cclloan_limitavalibleforlending_editing.setText("0");

		TextView tv_cclloan_cclimitavalible_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_cclimitavalible_editing);
		tv_cclloan_cclimitavalible_editing.setText("0");

		TextView tv_cclloan_principleoutstandingvlr_editing = (TextView) add_view.findViewById(R.id.tv_cclloan_principleoutstandingvlr_editing);
		tv_cclloan_principleoutstandingvlr_editing.setText("0");

		// The row is appended after all loaded rows. The totals are not recomputed here, and its
		// outstanding of "0" would add nothing to them anyway.
		ll_cclloansafter_rows.addView(add_view);
		al_llViewValueItems.add(add_view);

		// Listeners are attached after the defaults are written, so filling the row fires no
		// watcher.
		setListeners(et_cclloan_cashcreditlimit_editing, et_cclloan_drawingpoweramount_editing, tv_cclloan_cclimitavalible_editing, et_cclloan_tenability_editing, et_cclloan_lastdrawalamnt_editing, et_cclloan_monthlyminimumrepaymnt_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_limitavalibleforlending_editing, et_cclloan_rateofintrst_editing, et_cclloan_loaninsurance_editing, et_cclloan_lastprinciple_editing, et_cclloan_totaldrawalsamount_editing, tv_cclloan_principleoutstandingvlr_editing, et_cclloan_lastinterest_editing, et_cclloan_principleod_editing, et_cclloan_prepaidamount_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing, et_cclloan_totalvlreceived_editing, et_cclloan_accntnum_editing, tv_cclloan_loandisbursedate_editing, tv_cclloan_drawawingpwerfromdate_editing, tv_cclloan_drawawingpwertodate_editing, tv_cclloan_lastdrawaldate_editing, tv_cclloan_lastrepaiddate_editing, tv_cclloan_status_editing, 1);
	}

	/**
	 * Wires one row's date pickers and text watchers. The final parameters are captured by the
	 * anonymous classes, so each handler only touches views of its own row. Every handler sets
	 * "rec_cclloan_validate" to 0, so any edit, or even opening a date picker, forces a fresh
	 * validation. rowFlag 0 marks a loaded row whose tags exist; 1 marks a new row without them.
	 */
	private void setListeners(final EditText et_cclloan_cashcreditlimit_editing, final EditText et_cclloan_drawingpoweramount_editing, final TextView tv_cclloan_cclimitavalible_editing, final EditText et_cclloan_tenability_editing, final EditText et_cclloan_lastdrawalamnt_editing, final EditText et_cclloan_monthlyminimumrepaymnt_editing, final EditText et_cclloan_loanoutstanding_editing, final TextView tv_cclloan_limitavalibleforlending_editing, final EditText et_cclloan_rateofintrst_editing, final EditText et_cclloan_loaninsurance_editing, final EditText et_cclloan_lastprinciple_editing, final EditText et_cclloan_totaldrawalsamount_editing, final TextView tv_cclloan_principleoutstandingvlr_editing, final EditText et_cclloan_lastinterest_editing, final EditText et_cclloan_principleod_editing, final EditText et_cclloan_prepaidamount_editing, final EditText et_cclloan_interestod_editing, final TextView tv_cclloan_totalod_editing, final EditText et_cclloan_totalvlreceived_editing, final EditText et_cclloan_accntnum_editing, final TextView tv_cclloan_loandisbursedate_editing, final TextView tv_cclloan_drawawingpwerfromdate_editing, final TextView tv_cclloan_drawawingpwertodate_editing, final TextView tv_cclloan_lastdrawaldate_editing, final TextView tv_cclloan_lastrepaiddate_editing, final TextView tv_cclloan_status_editing, final int rowFlag) {

		tv_cclloan_lastrepaiddate_editing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is cleared as soon as the picker opens, even if the user then cancels
				// it.
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Calendar c = Calendar.getInstance();
				// Every picker in this method opens on the row's disbursement date, not on the
				// field's own date.
				c.setTime(Helper.getDateField(tv_cclloan_loandisbursedate_editing.getText().toString().trim()));
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String sday, smon;
						// Zero-pads day and month. Day 5 becomes "05"; since monthOfYear counts
						// from 0, a value of 2 becomes "03" and 9 becomes "10".
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + dayOfMonth;
						}
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + (monthOfYear + 1);
						}
						String lastDate = sday + "/" + smon + "/" + year;
						// An invalid date leaves the old text in place and only shows the error;
						// every picker in this method follows the same pattern.
						if (!Validate.validateLastRepaidDate(lastDate, tv_cclloan_drawawingpwerfromdate_editing, app.getCurrentMeetDate())) {
							Helper.setTVError(tv_cclloan_lastrepaiddate_editing, formAlert[1] + "Last Repaid Date");
						} else {
							Helper.setTVErrorEmpty(tv_cclloan_lastrepaiddate_editing);
							tv_cclloan_lastrepaiddate_editing.setText(lastDate);
						}
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});

		tv_cclloan_lastdrawaldate_editing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Calendar c = Calendar.getInstance();
				c.setTime(Helper.getDateField(tv_cclloan_loandisbursedate_editing.getText().toString().trim()));
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String sday, smon;
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + dayOfMonth;
						}
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + (monthOfYear + 1);
						}
						String date = sday + "/" + smon + "/" + year;
						// The last drawal date is checked against the from-date and the current
						// meeting date.
						if (!Validate.validateLastDrawlDate(date, tv_cclloan_drawawingpwerfromdate_editing, app.getCurrentMeetDate())) {
							Helper.setTVError(tv_cclloan_lastdrawaldate_editing, formAlert[1] + "Last Drawl Date");
						} else {
							Helper.setTVErrorEmpty(tv_cclloan_lastdrawaldate_editing);
							tv_cclloan_lastdrawaldate_editing.setText(date);
						}
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});

		tv_cclloan_drawawingpwertodate_editing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Calendar c = Calendar.getInstance();
				c.setTime(Helper.getDateField(tv_cclloan_loandisbursedate_editing.getText().toString().trim()));
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String sday, smon;
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + dayOfMonth;
						}
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + (monthOfYear + 1);
						}
						String date = sday + "/" + smon + "/" + year;
						// The to-date is checked only against the from-date; formLabel[9] is the
						// to-date label.
						if (!Validate.validateToDate(tv_cclloan_drawawingpwerfromdate_editing, date)) {
							Helper.setTVError(tv_cclloan_drawawingpwertodate_editing, formAlert[1] + formLabel[9]);
						} else {
							Helper.setTVErrorEmpty(tv_cclloan_drawawingpwertodate_editing);
							tv_cclloan_drawawingpwertodate_editing.setText(date);
						}
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});

		tv_cclloan_drawawingpwerfromdate_editing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Calendar c = Calendar.getInstance();
				c.setTime(Helper.getDateField(tv_cclloan_loandisbursedate_editing.getText().toString().trim()));
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						String sday, smon;
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + dayOfMonth;
						}
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + (monthOfYear + 1);
						}
						String fdate = sday + "/" + smon + "/" + year;
						// The from-date is checked against the last drawal date, the disbursement
						// date and the meeting date; formLabel[8] is the from-date label.
						if (!Validate.validateFormDate(tv_cclloan_lastdrawaldate_editing, fdate, tv_cclloan_loandisbursedate_editing, app.getCurrentMeetDate())) {
							Helper.setTVError(tv_cclloan_drawawingpwerfromdate_editing, formAlert[1] + formLabel[8]);
						} else {
							Helper.setTVErrorEmpty(tv_cclloan_drawawingpwerfromdate_editing);
							tv_cclloan_drawawingpwerfromdate_editing.setText(fdate);
						}
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});

		tv_cclloan_loandisbursedate_editing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Calendar c = Calendar.getInstance();
				c.setTime(Helper.getDateField(tv_cclloan_loandisbursedate_editing.getText().toString().trim()));
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String sday, smon;
						if (dayOfMonth < 10) {
							sday = "0" + dayOfMonth;
						} else {
							sday = "" + dayOfMonth;
						}
						if (monthOfYear < 9) {
							smon = "0" + (monthOfYear + 1);
						} else {
							smon = "" + (monthOfYear + 1);
						}
						String date = sday + "/" + smon + "/" + year;

						// Uses the same comparison with the meeting date as validateloanSancDate,
						// so a date accepted here also passes that check at validation time.
						// formLabel[4] is the sanction date label.
						if (!Validate.compareDates(Helper.getDateField(date), Helper.getDateField(app.getCurrentMeetDate()))) {
							Helper.setTVError(tv_cclloan_loandisbursedate_editing, formAlert[2] + formLabel[4]);
						} else {
							Helper.setTVErrorEmpty(tv_cclloan_loandisbursedate_editing);
							// The field turns yellow after any accepted pick, even one equal to
							// the stored date.
							tv_cclloan_loandisbursedate_editing.setBackgroundResource(R.color.yellow);
							tv_cclloan_loandisbursedate_editing.setText(date);

							// Only loaded rows have tags; a new row keeps its "New" status.
							if (rowFlag == 0) {
								// The status returns to "Existing" only when both the account
								// number and the date equal their stored tags. A change to either
								// shows "Editing", and changing it back restores "Existing".
								// validateLoanDuplicate depends on these exact status strings.
								if (et_cclloan_accntnum_editing.getText().toString().trim().equals(et_cclloan_accntnum_editing.getTag().toString().trim()) && tv_cclloan_loandisbursedate_editing.getText().toString().trim().equals(tv_cclloan_loandisbursedate_editing.getTag().toString().trim())) {
									tv_cclloan_status_editing.setText("Existing");
								} else {
									tv_cclloan_status_editing.setText("Editing");
								}
							}
						}
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		et_cclloan_accntnum_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs the same Existing/Editing check as the disbursement date picker, on every
			// change to the account number.
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				if (rowFlag == 0) {
					if (et_cclloan_accntnum_editing.getText().toString().trim().equals(et_cclloan_accntnum_editing.getTag().toString().trim()) && tv_cclloan_loandisbursedate_editing.getText().toString().trim().equals(tv_cclloan_loandisbursedate_editing.getTag().toString().trim())) {
						tv_cclloan_status_editing.setText("Existing");
					} else {
						tv_cclloan_status_editing.setText("Editing");
					}
				}
			}
		});

		et_cclloan_cashcreditlimit_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_cashcreditlimit_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Keeps the CC limit available equal to the cash credit limit minus the drawing
				// power; updateCCLA also clears the validation flag.
				updateCCLA(et_cclloan_cashcreditlimit_editing, et_cclloan_drawingpoweramount_editing, tv_cclloan_cclimitavalible_editing);
			}
		});

		et_cclloan_tenability_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_tenability_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
			}
		});

		et_cclloan_lastdrawalamnt_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_lastdrawalamnt_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
			}
		});

		// bt captures the text as it was before the edit, in beforeTextChanged, and is passed with
		// the field to Helper.handleMonthlyInstallment once the edit is done.
		et_cclloan_monthlyminimumrepaymnt_editing.addTextChangedListener(new TextWatcher() {
			String bt;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				bt = s.toString();
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);

				Helper.handleMonthlyInstallment(et_cclloan_monthlyminimumrepaymnt_editing, bt, context);

			}
		});

		et_cclloan_lastdrawalamnt_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_lastdrawalamnt_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);

			}
		});

		et_cclloan_drawingpoweramount_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_drawingpoweramount_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Drawing power feeds two derived values: the limit available for lending (drawing
			// power minus outstanding) and the CC limit available (cash credit limit minus drawing
			// power).
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				updateLimitAvailableForLending(et_cclloan_drawingpoweramount_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_limitavalibleforlending_editing);
				updateCCLA(et_cclloan_cashcreditlimit_editing, et_cclloan_drawingpoweramount_editing, tv_cclloan_cclimitavalible_editing);
			}
		});

		// Same before/after pattern as the minimum repayment field, handing the earlier text to
		// Helper.handleInterest.
		et_cclloan_rateofintrst_editing.addTextChangedListener(new TextWatcher() {
			String bt;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				bt = s.toString();
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				Helper.handleInterest(et_cclloan_rateofintrst_editing, bt, context);
			}
		});

		et_cclloan_loaninsurance_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_loaninsurance_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
			}
		});

		et_cclloan_lastprinciple_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_lastprinciple_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Recomputes outstanding as total drawals minus principal repaid. Writing the
			// outstanding field fires its own watcher, which then updates the lending limit, the
			// VLR principal outstanding and the screen totals.
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				updateLoanOutStanding(et_cclloan_totaldrawalsamount_editing, et_cclloan_lastprinciple_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_principleoutstandingvlr_editing);
			}
		});

		et_cclloan_lastinterest_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_lastinterest_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
			}
		});

		et_cclloan_loanoutstanding_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_loanoutstanding_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Whether outstanding is typed by hand or written by updateLoanOutStanding, this
			// watcher refreshes the lending limit, copies the value into the VLR principal
			// outstanding field and recomputes the screen totals.
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				updateLimitAvailableForLending(et_cclloan_drawingpoweramount_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_limitavalibleforlending_editing);
				tv_cclloan_principleoutstandingvlr_editing.setText(getText(et_cclloan_loanoutstanding_editing));
				setTotalLoanAmt();
			}
		});

		et_cclloan_principleod_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_principleod_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Keeps principal overdue and prepaid amount from both being positive. An empty value
			// or "0" only refreshes the total overdue. A leading zero, such as "007", is rewritten
			// as "7", which fires this watcher again. A positive value then sets prepaid to "0",
			// whose watcher does nothing for "0", so the two do not loop. Any other value is reset
			// to "0".
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				if (et_cclloan_principleod_editing == null || et_cclloan_principleod_editing.getText().toString() == null || et_cclloan_principleod_editing.getText().toString().trim().length() <= 0 || et_cclloan_principleod_editing.getText().toString().trim().equals("0")) {
					updateTotalOverdue(et_cclloan_principleod_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing);
				} else {
					if (et_cclloan_principleod_editing.getText().toString().trim().startsWith("0")) {
						et_cclloan_principleod_editing.setText(new Long(et_cclloan_principleod_editing.getText().toString().trim()).toString());
					} else {
						if (new Long(et_cclloan_principleod_editing.getText().toString().trim()) > 0) {
							et_cclloan_prepaidamount_editing.setText("0");
						} else {
							et_cclloan_principleod_editing.setText("0");
						}
						updateTotalOverdue(et_cclloan_principleod_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing);
					}
				}
			}
		});

		et_cclloan_interestod_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_interestod_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				updateTotalOverdue(et_cclloan_principleod_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing);
			}
		});

		et_cclloan_prepaidamount_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_prepaidamount_editing);

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Mirrors the overdue watcher. A positive prepaid sets principal overdue to "0" and
			// refreshes the total overdue. An empty value or "0" does nothing. A leading zero is
			// stripped through re-entry, and any other value is reset to "0".
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				if (et_cclloan_prepaidamount_editing == null || et_cclloan_prepaidamount_editing.getText().toString() == null || et_cclloan_prepaidamount_editing.getText().toString().trim().length() <= 0 || et_cclloan_prepaidamount_editing.getText().toString().trim().equals("0")) {
				} else {
					if (et_cclloan_prepaidamount_editing.getText().toString().trim().startsWith("0")) {
						et_cclloan_prepaidamount_editing.setText(new Long(et_cclloan_prepaidamount_editing.getText().toString().trim()).toString());
					} else {
						if (new Long(et_cclloan_prepaidamount_editing.getText().toString().trim()) > 0) {
							et_cclloan_principleod_editing.setText("0");
							updateTotalOverdue(et_cclloan_principleod_editing, et_cclloan_interestod_editing, tv_cclloan_totalod_editing);
						} else {
							et_cclloan_prepaidamount_editing.setText("0");
						}
					}
				}
			}
		});

		et_cclloan_totalvlreceived_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_totalvlreceived_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
			}
		});

		et_cclloan_totaldrawalsamount_editing.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_cclloan_totaldrawalsamount_editing);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Recomputes outstanding the same way as the principal-repaid watcher: total drawals
			// minus principal repaid.
			public void afterTextChanged(Editable s) {
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
				updateLoanOutStanding(et_cclloan_totaldrawalsamount_editing, et_cclloan_lastprinciple_editing, et_cclloan_loanoutstanding_editing, tv_cclloan_principleoutstandingvlr_editing);
			}
		});

	}

	/**
	 * Adds the outstanding balances of "E" and "N" rows, skipping deleted rows, blanks and "0".
	 * Example: rows E 40000, D 10000 and N 25000 give an after total of 65000; with a before total
	 * of 50000, the change shows 15000. Each balance goes through Integer.parseInt and must fit an
	 * int, while the sum is kept as a long.
	 */
	private void setTotalLoanAmt() {

		long loanBaltot = 0;
		for (int i = 1; i < al_llViewValueItems.size(); i++) {
			View tempView = al_llViewValueItems.get(i);
			if (tempView.getTag().toString().trim().equals("E") || tempView.getTag().toString().trim().equals("N")) {
				String et_membloan_loanbal = ((EditText) tempView.findViewById(R.id.et_cclloan_loanoutstanding_editing)).getText().toString().trim();
				if (et_membloan_loanbal == null || et_membloan_loanbal.equals("") || et_membloan_loanbal.equals("0")) {

				} else {
					loanBaltot = loanBaltot + Integer.parseInt(et_membloan_loanbal);
				}
			}
		}
		aCclLoanT = loanBaltot;
		tv_vtotal[0].setText("" + aCclLoanT);
		dCclLoanT = aCclLoanT - bCclLoanT;
		tv_vtotal[1].setText("" + dCclLoanT);
	}

	/**
	 * Total overdue is principal overdue plus interest overdue; for example, 300 and 45 give 345.
	 * If either field is blank, the old total stays. The sum uses int arithmetic.
	 */
	public void updateTotalOverdue(EditText et_cclloan_principleod_editing, EditText et_cclloan_interestod_editing, TextView tv_cclloan_totalod_editing) {

		if (et_cclloan_principleod_editing == null || et_cclloan_interestod_editing == null || et_cclloan_principleod_editing.getText().toString().equals("") || et_cclloan_interestod_editing.getText().toString().equals("") || (et_cclloan_principleod_editing.getText().toString() == null) || (et_cclloan_interestod_editing.getText().toString() == null)) {

		} else {
			int prinod = Integer.parseInt(et_cclloan_principleod_editing.getText().toString().trim());
			int intod = Integer.parseInt(et_cclloan_interestod_editing.getText().toString().trim());
			int totod = prinod + intod;
			tv_cclloan_totalod_editing.setText(new Integer(totod).toString());
		}
	}

	/**
	 * Lending limit is drawing power minus outstanding, floored at 0. For example, 100000 and
	 * 60000 give 40000, while 50000 and 60000 give "0". A blank input leaves the field unchanged.
	 */
	public void updateLimitAvailableForLending(EditText et_cclloan_drawingpoweramount_editing, EditText et_cclloan_loanoutstanding_editing, TextView tv_cclloan_limitavalibleforlending_editing) {
		String dpr_amtstr = et_cclloan_drawingpoweramount_editing.getText().toString().trim();
		String losstr = et_cclloan_loanoutstanding_editing.getText().toString().trim();

		if (dpr_amtstr.length() > 0 && losstr.length() > 0) {
			long dpwramt = Long.parseLong(dpr_amtstr);
			long loanostdng = Long.parseLong(losstr);
			long diff = dpwramt - loanostdng;
			String result;
			if (diff > 0) {
				result = new Long(diff).toString();
			} else {
				result = "0";
			}
			tv_cclloan_limitavalibleforlending_editing.setText(result);
		}
	}

	/**
	 * Outstanding is total drawals minus principal repaid, floored at 0; for example, 80000 and
	 * 20000 give 60000. The result goes to both outstanding and VLR outstanding. The first setText
	 * fires the outstanding watcher, which copies the same value again and recomputes the totals.
	 */
	public void updateLoanOutStanding(EditText et_cclloan_totaldrawalsamount_editing, EditText et_cclloan_lastprinciple_editing, EditText et_cclloan_loanoutstanding_editing, TextView tv_cclloan_principleoutstandingvlr_editing) {
		String tot_drawls_amt = et_cclloan_totaldrawalsamount_editing.getText().toString().trim();
		String tot_Prin_repaid = et_cclloan_lastprinciple_editing.getText().toString().trim();

		if (tot_drawls_amt.length() > 0 && tot_Prin_repaid.length() > 0) {
			long tda = Long.parseLong(tot_drawls_amt);
			long tpr = Long.parseLong(tot_Prin_repaid);
			long diff = tda - tpr;
			String result;
			if (diff > 0) {
				result = new Long(diff).toString();
			} else {
				result = "0";
			}
			et_cclloan_loanoutstanding_editing.setText(result);
			tv_cclloan_principleoutstandingvlr_editing.setText(result);

		}
	}

	/**
	 * CC limit available is cash credit limit minus drawing power, floored at 0; for example,
	 * 200000 and 150000 give 50000. The flag is cleared even when a blank field means nothing is
	 * computed.
	 */
	public void updateCCLA(EditText et_cclloan_cashcreditlimit_editing, EditText et_cclloan_drawingpoweramount_editing, TextView tv_cclloan_cclimitavalible_editing) {
		HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
		String sancamt_str = et_cclloan_cashcreditlimit_editing.getText().toString().trim();
		String dpr_amtstr = et_cclloan_drawingpoweramount_editing.getText().toString().trim();
		if (sancamt_str.length() > 0 && dpr_amtstr.length() > 0) {
			long dpwramt = Long.parseLong(dpr_amtstr);
			long sancamt = Long.parseLong(sancamt_str);
			long diff = sancamt - dpwramt;
			String result;
			if (diff > 0) {
				result = new Long(diff).toString();
			} else {
				result = "0";
			}
			tv_cclloan_cclimitavalible_editing.setText(result);
		}
	}

	/**
	 * Returns the trimmed text of a text view, or "0" for any other kind of view. EditText extends
	 * TextView, so both branches read the text the same way.
	 */
	private String getText(View view) {
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString().trim();
		} else if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		return "0";
	}

	/**
	 * Shows a progress dialog. A background thread then posts the row checks back to the main
	 * thread, because they read and mark views, and sends the close message afterwards. Both are
	 * queued on the main thread with the checks first, so the dialog closes only after validation
	 * has run. New rows are checked before existing ones, and the first failing row stops the run
	 * with the flag left at 0.
	 */
	public void btValidateCCLLoan(View view) {
		HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 0);
		showMyDialog("Please Wait! Validating Shg Loans ");
		new Thread(){
			public void run(){
				runOnUiThread(new Runnable() {
					
					public void run() {
						if (isValidateForNew()) {
							if (isValidateForExisting()) {
								Helper.showToast(context, "Shg CCL Loans Validated Successfully");
								HelperSharedPreferences.putSharedPreferencesInt(context, "rec_cclloan_validate", 1);
								prepareCCLLoansStrings();
							}
						}
					}
				});
				closeHandle.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Reuses one dialog, replacing only its message.
	 */
	public void showMyDialog(String msg) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setMessage(msg);
		pd.setCancelable(false);
		pd.show();
	}

	public void closeMyDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Walks every row tagged "E", "D" or "N", leaving out the header, and splits
	 * getCCLLoanString's "main@variation" result. A part equal to "0" means there is nothing to
	 * record and is skipped; any other part is appended with a trailing "^". Deleted rows pass
	 * through here even though validation skips them, so their reversal reaches rec_VCCL. An
	 * untouched loaded loan adds its OCCL/ODCL pair to rec_CCL but nothing to rec_VCCL.
	 */
	private void prepareCCLLoansStrings() {
		String temp_cclLoansStr = "";
		String temp_cclLoansVarStr = "VCCL$" + app.getShgId() + "^";
		for (int i = 0; i < al_llViewValueItems.size(); i++) {
			View loan_view = al_llViewValueItems.get(i);
			if (loan_view.getTag().toString().trim().equals("E") || loan_view.getTag().toString().trim().equals("D") || loan_view.getTag().toString().trim().equals("N")) {
				String spilt[] = getCCLLoanString(loan_view).split("\\@");
				if (!spilt[0].trim().equals("0")) {
					temp_cclLoansStr = temp_cclLoansStr + spilt[0] + "^";
				}
				if (!spilt[1].trim().equals("0")) {
					temp_cclLoansVarStr = temp_cclLoansVarStr + spilt[1] + "^";
				}
			}
		}
		System.out.println("temp_cclLoansStr:" + temp_cclLoansStr);
		System.out.println("temp_cclLoansVarStr:" + temp_cclLoansVarStr);
		// Both strings are replaced together, and only after a full validation pass.
		rec_CCL = temp_cclLoansStr;
		rec_VCCL = temp_cclLoansVarStr;
	}

	/**
	 * Re-formats the date shown in a field by parsing it with Helper.getDateField and formatting
	 * it with Helper.getDateString.
	 */
	private String getDate(TextView tv) {
		return Helper.getDateString(Helper.getDateField(tv.getText().toString().trim()));
	}

	/**
	 * Does the same for the original date held in the tag; only loaded rows carry such a tag.
	 */
	private String getDateTag(TextView tv) {
		return Helper.getDateString(Helper.getDateField(tv.getTag().toString().trim()));
	}

	/**
	 * Derives monthly figures from the outstanding balance. Repayment is outstanding times the
	 * minimum repayment % over 100, rounded up. Interest is outstanding times the annual rate over
	 * 1200, rounded up, and principal is repayment minus interest. Example: 60000 at 5% and rate
	 * 12 gives 3000, 600 and 2400. The third element is built from a double, so it reads "3000.0".
	 */
	public String[] updateEMIValues_Nouse(EditText et_cclloan_loanoutstanding_editing, EditText et_cclloan_monthlyminimumrepaymnt_editing, EditText et_cclloan_rateofintrst_editing) {

		double repayamt = Integer.parseInt(et_cclloan_loanoutstanding_editing.getText().toString().trim()) * (Double.parseDouble(et_cclloan_monthlyminimumrepaymnt_editing.getText().toString().trim()) / 100);
		repayamt = Math.ceil(repayamt);
		double emiinterest = Integer.parseInt(et_cclloan_loanoutstanding_editing.getText().toString().trim()) * (Double.parseDouble(et_cclloan_rateofintrst_editing.getText().toString().trim()) / 1200);
		emiinterest = (int) Math.ceil(emiinterest);
		System.out.println("emiinterest : " + emiinterest);
		double emiprincipal = repayamt - emiinterest;
		emiprincipal = (int) Math.ceil(emiprincipal);
		double emitotal = (int) (emiprincipal + emiinterest);
		emitotal = (int) Math.ceil(emitotal);
		return new String[] { "" + (int) Math.ceil(emiprincipal), "" + (int) Math.ceil(emiinterest), "" + emitotal };
	}

	/**
	 * Returns "first^second@variation", with "0" standing for an empty main part or an empty
	 * variation part. For "E" and "N" rows, the main part is an OCCL record and an ODCL record
	 * built from the row's current values. A "D" row produces only a variation.
	 */
	private String getCCLLoanString(View loan_view) {
		EditText et_cclloan_accntnum_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_accntnum_editing);
		TextView tv_cclloan_loandisbursedate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
		EditText et_cclloan_cashcreditlimit_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_cashcreditlimit_editing);
		EditText et_cclloan_originaldrawing_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_originaldrawing_editing);
		EditText et_cclloan_tenability_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_tenability_editing);
		EditText et_cclloan_monthlyminimumrepaymnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_monthlyminimumrepaymnt_editing);
		Spinner sp_cclloan_vlrapplcable_editing = (Spinner) loan_view.findViewById(R.id.sp_cclloan_vlrapplcable_editing);
		EditText et_cclloan_rateofintrst_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_rateofintrst_editing);
		EditText et_cclloan_drawingpoweramount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_drawingpoweramount_editing);
		TextView tv_cclloan_drawawingpwerfromdate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwerfromdate_editing);
		TextView tv_cclloan_drawawingpwertodate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwertodate_editing);
		EditText et_cclloan_totaldrawalsamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totaldrawalsamount_editing);
		EditText et_cclloan_loaninsurance_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loaninsurance_editing);
		TextView tv_cclloan_lastdrawaldate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastdrawaldate_editing);
		EditText et_cclloan_lastdrawalamnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastdrawalamnt_editing);
		EditText et_cclloan_totalvlreceived_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totalvlreceived_editing);
		TextView tv_cclloan_lastrepaiddate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastrepaiddate_editing);
		EditText et_cclloan_lastprinciple_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastprinciple_editing);
		EditText et_cclloan_lastinterest_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastinterest_editing);
		EditText et_cclloan_loanoutstanding_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loanoutstanding_editing);
		EditText et_cclloan_principleod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_principleod_editing);
		EditText et_cclloan_interestod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_interestod_editing);
		TextView tv_cclloan_totalod_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_totalod_editing);
		EditText et_cclloan_prepaidamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_prepaidamount_editing);
		TextView tv_cclloan_limitavalibleforlending_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_limitavalibleforlending_editing);
		TextView tv_cclloan_cclimitavalible_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_cclimitavalible_editing);
		TextView tv_cclloan_principleoutstandingvlr_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_principleoutstandingvlr_editing);
		String firstString = "";
		String secondString = "";
		String varStr = "";
		if (loan_view.getTag().toString().equals("E") || loan_view.getTag().toString().equals("N")) {
			// A new loan's variation is its whole outstanding balance with code 0.
			if (loan_view.getTag().toString().equals("N")) {
				varStr = varStr + "CCL$" + et_cclloan_accntnum_editing.getText().toString().trim() + "$" + Helper.getDateString(getText(tv_cclloan_loandisbursedate_editing)) + "$" + et_cclloan_loanoutstanding_editing.getText().toString().trim() + "$0";
			} else {
				String tagaccountnum = et_cclloan_accntnum_editing.getTag().toString().trim();
				String textaccountnum = et_cclloan_accntnum_editing.getText().toString().trim();
				String tagloandate = tv_cclloan_loandisbursedate_editing.getTag().toString().trim();
				String textloandate = tv_cclloan_loandisbursedate_editing.getText().toString().trim();
				// With the same account and date as loaded, only the change in outstanding is
				// recorded, with code 1, and nothing at all when the balance did not move.
				// Example: tag 50000 and field 45000 give -5000.
				if (tagaccountnum.trim().equals(textaccountnum.trim()) && tagloandate.trim().equals(textloandate.trim())) {
					int shgloanbal = Integer.parseInt(et_cclloan_loanoutstanding_editing.getText().toString().trim()) - Integer.parseInt(et_cclloan_loanoutstanding_editing.getTag().toString().trim());
					if (shgloanbal != 0) {
						varStr = varStr + "CCL$" + et_cclloan_accntnum_editing.getText().toString().trim() + "$" + Helper.getDateString(getText(tv_cclloan_loandisbursedate_editing)) + "$" + shgloanbal + "$1";
					}
				} else {
					// A changed account or date is recorded as a new loan carrying the full
					// current balance, code 0, plus a reversal of the original with its stored
					// balance negated, code 2, joined by "^". Example: 50000 re-keyed at 45000
					// gives "...$45000$0^...$-50000$2".
					String varStr_1 = "CCL$" + et_cclloan_accntnum_editing.getText().toString().trim() + "$" + Helper.getDateString(getText(tv_cclloan_loandisbursedate_editing)) + "$" + et_cclloan_loanoutstanding_editing.getText().toString().trim() + "$0";
					String varStr_2 = "CCL$" + et_cclloan_accntnum_editing.getTag().toString().trim() + "$" + getDateTag(tv_cclloan_loandisbursedate_editing) + "$" + -Long.parseLong(et_cclloan_loanoutstanding_editing.getTag().toString().trim()) + "$2";
					varStr = varStr_1 + "^" + varStr_2;
				}
			}

			// The record is positional, with "$" between fields, so its meaning rests on this
			// order and count. The literal 1, the spinner position minus one (undoing the +1 shift
			// applied on load) and the disbursement date written twice are all part of that
			// layout.
			firstString = "OCCL$" + app.getShgId() + "$" + "CCL$" + getText(et_cclloan_accntnum_editing) + "$" + getDate(tv_cclloan_loandisbursedate_editing) + "$" + getText(et_cclloan_cashcreditlimit_editing) + "$" + getText(et_cclloan_tenability_editing) + "$" + getText(et_cclloan_drawingpoweramount_editing) + "$" + getDate(tv_cclloan_drawawingpwerfromdate_editing) + "$" + getDate(tv_cclloan_drawawingpwertodate_editing) + "$" + getDate(tv_cclloan_lastdrawaldate_editing) + "$" + getText(et_cclloan_lastdrawalamnt_editing) + "$" + 1 + "$" + getText(et_cclloan_monthlyminimumrepaymnt_editing) + "$" + (sp_cclloan_vlrapplcable_editing.getSelectedItemPosition() - 1) + "$" + getText(et_cclloan_rateofintrst_editing) + "$" + getText(et_cclloan_loaninsurance_editing) + "$" + getDate(tv_cclloan_loandisbursedate_editing) + "$" + getText(et_cclloan_lastprinciple_editing) + "$" + getText(et_cclloan_lastinterest_editing) + "$" + getText(et_cclloan_loanoutstanding_editing) + "$";
			firstString = firstString + getText(et_cclloan_totaldrawalsamount_editing) + "$";
			firstString = firstString + getDate(tv_cclloan_lastdrawaldate_editing) + "$";
			firstString = firstString + getText(et_cclloan_lastdrawalamnt_editing) + "$";
			firstString = firstString + getText(et_cclloan_loaninsurance_editing) + "$";
			firstString = firstString + getDate(tv_cclloan_lastrepaiddate_editing) + "$";
			firstString = firstString + getText(et_cclloan_lastprinciple_editing) + "$";
			firstString = firstString + getText(et_cclloan_lastinterest_editing) + "$";
			// Sum of principal repaid and interest; for example, 2400 and 600 give 3000. Both
			// values are parsed as int, so both fields must hold whole numbers.
			firstString = firstString + (Integer.parseInt(getText(et_cclloan_lastprinciple_editing)) + Integer.parseInt(getText(et_cclloan_lastinterest_editing))) + "$";
			firstString = firstString + getText(et_cclloan_cashcreditlimit_editing) + "$";
			firstString = firstString + getText(et_cclloan_originaldrawing_editing) + "$";
			firstString = firstString + "0" + "$";
			firstString = firstString + "0" + "$";
			firstString = firstString + getText(et_cclloan_principleod_editing) + "$";
			firstString = firstString + getText(et_cclloan_interestod_editing) + "$";
			firstString = firstString + getText(tv_cclloan_totalod_editing) + "$";
			firstString = firstString + getText(et_cclloan_prepaidamount_editing) + "$";
			firstString = firstString + getText(et_cclloan_loanoutstanding_editing) + "$";
			firstString = firstString + getText(tv_cclloan_cclimitavalible_editing) + "$";
			firstString = firstString + getText(et_cclloan_totalvlreceived_editing) + "$";
			firstString = firstString + getText(tv_cclloan_principleoutstandingvlr_editing) + "$";
			firstString = firstString + getText(tv_cclloan_limitavalibleforlending_editing) + "$";
			firstString = firstString + getDate(tv_cclloan_lastrepaiddate_editing);

			// The ODCL record repeats the key fields (account, disbursement date, limit,
			// tenability) together with the original drawing power, the last drawal details and
			// the lending limit.
			secondString = "ODCL$" + app.getShgId() + "$" + "CCL$" + getText(et_cclloan_accntnum_editing) + "$" + getDate(tv_cclloan_loandisbursedate_editing) + "$" + getText(et_cclloan_cashcreditlimit_editing) + "$" + getText(et_cclloan_tenability_editing) + "$" + getText(et_cclloan_originaldrawing_editing) + "$" + getDate(tv_cclloan_lastdrawaldate_editing) + "$" + getText(et_cclloan_lastdrawalamnt_editing) + "$" + 1 + "$" + getText(tv_cclloan_limitavalibleforlending_editing);
		} else if (loan_view.getTag().toString().trim().equals("D")) {
			// a deleted loan only records the reversal of its original balance
			varStr = "CCL$" + et_cclloan_accntnum_editing.getTag().toString().trim() + "$" + getDateTag(tv_cclloan_loandisbursedate_editing) + "$" + -Long.parseLong(et_cclloan_loanoutstanding_editing.getTag().toString().trim()) + "$2";
		}

		System.out.println("firstString: " + firstString);
		System.out.println("secondString: " + secondString);

		// Example: a deleted row returns "0@" followed by its reversal, and prepareCCLLoansStrings
		// drops that "0" main part.
		return (firstString.trim().equals("") ? "0" : firstString + "^" + secondString) + "@" + (varStr.trim().equals("") ? "0" : varStr);
	}

	/**
	 * Checks only "N" rows and stops at the first failure, so only that row shows an error.
	 */
	private boolean isValidateForNew() {
		boolean rFlag = true;
		for (int i = 0; i < al_llViewValueItems.size(); i++) {
			View currView = al_llViewValueItems.get(i);
			if (currView.getTag().toString().trim().equals("N")) {
				if (!validateCCLRow(currView)) {
					rFlag = false;
					break;
				}
			}
		}
		return rFlag;
	}

	/**
	 * Does the same for "E" rows; "D" rows are never validated.
	 */
	private boolean isValidateForExisting() {
		boolean rFlag = true;
		for (int i = 0; i < al_llViewValueItems.size(); i++) {
			View currView = al_llViewValueItems.get(i);
			if (currView.getTag().toString().trim().equals("E")) {
				if (!validateCCLRow(currView)) {
					rFlag = false;
					break;
				}
			}
		}
		return rFlag;
	}

	/**
	 * The checks run as one else-if chain, so only the first failing check in this order marks its
	 * field and returns false. Later fields are not examined until that one is fixed. The
	 * duplicate check comes last, after every field of this row has passed.
	 */
	private boolean validateCCLRow(View loan_view) {
		EditText et_cclloan_accntnum_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_accntnum_editing);
		TextView tv_cclloan_loandisbursedate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
		EditText et_cclloan_cashcreditlimit_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_cashcreditlimit_editing);
		EditText et_cclloan_originaldrawing_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_originaldrawing_editing);
		EditText et_cclloan_tenability_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_tenability_editing);
		EditText et_cclloan_monthlyminimumrepaymnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_monthlyminimumrepaymnt_editing);
		Spinner sp_cclloan_vlrapplcable_editing = (Spinner) loan_view.findViewById(R.id.sp_cclloan_vlrapplcable_editing);
		EditText et_cclloan_rateofintrst_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_rateofintrst_editing);
		EditText et_cclloan_drawingpoweramount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_drawingpoweramount_editing);
		TextView tv_cclloan_drawawingpwerfromdate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwerfromdate_editing);
		TextView tv_cclloan_drawawingpwertodate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_drawawingpwertodate_editing);
		EditText et_cclloan_totaldrawalsamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totaldrawalsamount_editing);
		EditText et_cclloan_loaninsurance_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loaninsurance_editing);
		TextView tv_cclloan_lastdrawaldate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastdrawaldate_editing);
		EditText et_cclloan_lastdrawalamnt_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastdrawalamnt_editing);
		EditText et_cclloan_totalvlreceived_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_totalvlreceived_editing);
		TextView tv_cclloan_lastrepaiddate_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_lastrepaiddate_editing);
		EditText et_cclloan_lastprinciple_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastprinciple_editing);
		EditText et_cclloan_lastinterest_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_lastinterest_editing);
		EditText et_cclloan_loanoutstanding_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_loanoutstanding_editing);
		EditText et_cclloan_principleod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_principleod_editing);
		EditText et_cclloan_interestod_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_interestod_editing);
		TextView tv_cclloan_totalod_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_totalod_editing);
		EditText et_cclloan_prepaidamount_editing = (EditText) loan_view.findViewById(R.id.et_cclloan_prepaidamount_editing);
		TextView tv_cclloan_limitavalibleforlending_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_limitavalibleforlending_editing);
		TextView tv_cclloan_cclimitavalible_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_cclimitavalible_editing);
		TextView tv_cclloan_principleoutstandingvlr_editing = (TextView) loan_view.findViewById(R.id.tv_cclloan_principleoutstandingvlr_editing);
		boolean flag = true;
		// Checks the account number against the cached "accLen" preference and against whether the
		// SHG allows several lengths. The error text varies: a comma list, or a single length
		// other than 16, shows the account-number label and the required length; a length of 16
		// omits the label.
		if (!Validate.validateAccountNum_rec(et_cclloan_accntnum_editing.getText().toString().trim(), "CCL", HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0), app.getShgAccLen().contains(","), app.getShgAccLen())) {
			System.out.println("true");
			if (app.getShgAccLen().contains(",")) {
				flag = false;
				Helper.setError(context, et_cclloan_accntnum_editing, formAlert[1] + formLabel[3] + " " + formAlert[5] + HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0), app.getTypeface());
			} else {
				if (HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0) == 16) {
					flag = false;
					Helper.setError(context, et_cclloan_accntnum_editing, formAlert[1] + formAlert[5] + HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0), app.getTypeface());
				} else {
					flag = false;
					Helper.setError(context, et_cclloan_accntnum_editing, formAlert[1] + formLabel[3] + " " + formAlert[5] + HelperSharedPreferences.getSharedPreferencesInt(context, "accLen", 0), app.getTypeface());
				}
			}
		} else if (!validateloanSancDate(tv_cclloan_loandisbursedate_editing, app.getCurrentMeetDate())) {
			flag = false;
			Helper.setTVError(tv_cclloan_loandisbursedate_editing, formAlert[1] + " Loan disbursed Date");

		} else if (!Validate.validateTextField(getText(et_cclloan_cashcreditlimit_editing))) {
			flag = false;
			Helper.setETError(et_cclloan_cashcreditlimit_editing, formAlert[1] + "Cash Credit Limit");
		} else if (!Validate.validateOriginalDrawingPowerAmount(et_cclloan_cashcreditlimit_editing, et_cclloan_originaldrawing_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_originaldrawing_editing, formAlert[1] + " Original Drawing Power Amount");
		} else if (!Validate.validateTextField(getText(et_cclloan_tenability_editing))) {
			flag = false;
			Helper.setETError(et_cclloan_tenability_editing, formAlert[1] + formLabel[6]);
		} else if (!Validate.validateTextField(getText(et_cclloan_monthlyminimumrepaymnt_editing))) {
			flag = false;
			Helper.setETError(et_cclloan_monthlyminimumrepaymnt_editing, formAlert[1] + "Monthly Minimum Repayment %");
		} else if (sp_cclloan_vlrapplcable_editing.getSelectedItemPosition() == 0) {
			// Position 0 is the unselected entry, matching the +1 shift applied when rows are
			// loaded.
			flag = false;
			Helper.setSPError(context, sp_cclloan_vlrapplcable_editing, formAlert[1] + formLabel[13], app.getTypeface());
		} else if (!Validate.validateTextField(getText(et_cclloan_rateofintrst_editing))) {
			flag = false;
			Helper.setETError(et_cclloan_rateofintrst_editing, formAlert[1] + formLabel[14]);
		} else if (!Validate.validateDrawingpoweramount(et_cclloan_cashcreditlimit_editing, et_cclloan_drawingpoweramount_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_drawingpoweramount_editing, formAlert[1] + formLabel[7]);
		} else if (!Validate.validateFormDate(tv_cclloan_lastdrawaldate_editing, getText(tv_cclloan_drawawingpwerfromdate_editing), tv_cclloan_loandisbursedate_editing, app.getCurrentMeetDate())) {
			flag = false;
			Helper.setTVError(tv_cclloan_drawawingpwerfromdate_editing, formAlert[1] + formLabel[8]);
		} else if (Validate.compareDates(new Date(), Helper.getDateField(getText(tv_cclloan_drawawingpwerfromdate_editing)))) {
			// This second from-date check compares the date with the device's current date rather
			// than with the meeting date.
			flag = false;
			Helper.setTVError(tv_cclloan_drawawingpwerfromdate_editing, formAlert[1] + formLabel[8]);
		}

		else if (!Validate.validateToDate(tv_cclloan_drawawingpwerfromdate_editing, getText(tv_cclloan_drawawingpwertodate_editing))) {
			flag = false;
			Helper.setTVError(tv_cclloan_drawawingpwertodate_editing, formAlert[1] + formLabel[9]);
		} else if (Double.parseDouble(getText(et_cclloan_loaninsurance_editing)) < 0) {
			// Insurance is parsed as a double, so decimals are accepted and only negative values
			// are rejected.
			flag = false;
			Helper.setETError(et_cclloan_loaninsurance_editing, formAlert[1] + formLabel[15]);
		} else if (!Validate.validateLastDrawlDate(getText(tv_cclloan_lastdrawaldate_editing), tv_cclloan_drawawingpwerfromdate_editing, app.getCurrentMeetDate())) {
			flag = false;
			Helper.setTVError(tv_cclloan_lastdrawaldate_editing, formAlert[1] + "Last Drawl Date");
		} else if (!Validate.validateLastDrawlAmt(et_cclloan_lastdrawalamnt_editing, et_cclloan_drawingpoweramount_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_lastdrawalamnt_editing, formAlert[1] + "Last Drawl Amount");
		}

		else if (!Validate.validateTotalvlreceived(et_cclloan_totalvlreceived_editing, et_cclloan_lastinterest_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_totalvlreceived_editing, formAlert[1] + "Total VLR Received");
		}

		else if (!Validate.validateLastRepaidDate(getText(tv_cclloan_lastrepaiddate_editing), tv_cclloan_drawawingpwerfromdate_editing, app.getCurrentMeetDate())) {
			flag = false;
			Helper.setTVError(tv_cclloan_lastrepaiddate_editing, formAlert[1] + "Last Repaid Date");
		} else if (!Validate.validateLastprinciple(et_cclloan_lastprinciple_editing, et_cclloan_totalvlreceived_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_lastprinciple_editing, formAlert[1] + "Repaid principle");
		} else if (!validateCCLsancAmt(et_cclloan_loanoutstanding_editing, et_cclloan_cashcreditlimit_editing)) {
			// Outstanding must be non-zero and no more than the cash credit limit, so every later
			// check can rely on an outstanding of at least 1.
			flag = false;
			Helper.setETError(et_cclloan_loanoutstanding_editing, "\"Loan Outstanding\" should not exceed \"disbursed Cash Credit Limit\".or Please check your entries for \"Loan Outstanding\" ");

		} else if (!validatePriOD(et_cclloan_principleod_editing, et_cclloan_loanoutstanding_editing)) {
			// The comparison is strict: a principal overdue equal to outstanding fails, while 0
			// passes because outstanding is already known to be non-zero.
			flag = false;
			Helper.setETError(et_cclloan_principleod_editing, "\"Principle Overdue\" should be less than \"Loan OutStanding\" ");
		} else if (!validatePrepaidamount(et_cclloan_prepaidamount_editing, et_cclloan_loanoutstanding_editing)) {
			flag = false;
			Helper.setETError(et_cclloan_prepaidamount_editing, "\"Principle Prepaid\" should be less than \"Loan Outstanding\" ");

		} else if (validateLoanDuplicate(loan_view)) {
			// The alert reports the clashing row's position from duplicateCCLloan, with the first
			// loan row counted as 1.
			flag = false;
			Helper.setViewFocus(et_cclloan_accntnum_editing);
			Helper.Alert(context, "సంఘ ఋణాల పట్టికలో  " + duplicateCCLloan + "వ వరుసలో నకలు ఋణం ఉన్నది. (ఋణం పేరు, మంజూరైన తేదీ): CCL," + getText(tv_cclloan_loandisbursedate_editing) + ".  దయచేసి నకలు ఋణాన్ని తొలగించండి.");
		}

		return flag;
	}

	/**
	 * Compares the selected row's current account and date with each other "E" or "N" row. The
	 * other row is read by status: "Existing" by its tags, "New" by its text, and anything else by
	 * both, so an edited loan clashes under both its old and new keys. Returns at the first match
	 * and records its index. Example: a row at index 2 changed from account A to B still clashes
	 * with a new row using A and the same date.
	 */
	private boolean validateLoanDuplicate(View selView) {
		boolean dflag = false;
		duplicateCCLloan = -1;
		EditText et_cclloan_accntnum = (EditText) selView.findViewById(R.id.et_cclloan_accntnum_editing);
		TextView tv_cclloan_loansanctndate_editing = (TextView) selView.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
		String textaccnum_sel = et_cclloan_accntnum.getText().toString().trim();
		String textloandate_sel = tv_cclloan_loansanctndate_editing.getText().toString().trim();
		for (int i = 0; i < al_llViewValueItems.size(); i++) {
			View currView = al_llViewValueItems.get(i);
			if (currView.getTag().toString().trim().equals("E") || currView.getTag().toString().trim().equals("N")) {
				// The selected row is skipped by reference, not by comparing values.
				if (currView == selView) {
				} else {
					EditText et_cclloan_accntnum_curr = (EditText) currView.findViewById(R.id.et_cclloan_accntnum_editing);
					TextView tv_cclloan_loansanctndate_editing_curr = (TextView) currView.findViewById(R.id.tv_cclloan_loandisbursedate_editing);
					TextView tv_cclloan_status_editing_curr = (TextView) currView.findViewById(R.id.tv_cclloan_status_editing);

					if (et_cclloan_accntnum_curr.getText().toString().trim().length() == 0) {
						Helper.setETError(et_cclloan_accntnum_curr, "Please Enter Account Number");
						return dflag;
					} else if (!validateloanSancDate(tv_cclloan_loansanctndate_editing_curr, app.getCurrentMeetDate())) {
						Helper.setTVError(tv_cclloan_loansanctndate_editing_curr, formAlert[1] + " Loan disbursed Date");

						return dflag;
					} else if (tv_cclloan_status_editing_curr.getText().toString().trim().equals("Existing")) {
						String tagacconum = et_cclloan_accntnum_curr.getTag().toString().trim();
						String tagloandate = tv_cclloan_loansanctndate_editing_curr.getTag().toString().trim();
						if (textaccnum_sel.trim().equals(tagacconum.trim()) && textloandate_sel.trim().equals(tagloandate.trim())) {
							dflag = true;
							duplicateCCLloan = i;
							return dflag;
						}
					} else if (tv_cclloan_status_editing_curr.getText().toString().trim().equals("New")) {
						String textaccnum = et_cclloan_accntnum_curr.getText().toString().trim();
						String textloandate = tv_cclloan_loansanctndate_editing_curr.getText().toString().trim();
						if (textaccnum_sel.trim().equals(textaccnum.trim()) && textloandate_sel.trim().equals(textloandate.trim())) {
							dflag = true;
							duplicateCCLloan = i;
							return dflag;
						}
					} else {
						String tagaccnum = et_cclloan_accntnum_curr.getTag().toString().trim();
						String textaccnum = et_cclloan_accntnum_curr.getText().toString().trim();

						String tagloandate = tv_cclloan_loansanctndate_editing_curr.getTag().toString().trim();
						String textloandate = tv_cclloan_loansanctndate_editing_curr.getText().toString().trim();
						if (textaccnum_sel.trim().equals(textaccnum.trim()) && textloandate_sel.trim().equals(textloandate.trim())) {
							dflag = true;
							duplicateCCLloan = i;
							return dflag;
						} else if (textaccnum_sel.trim().equals(tagaccnum.trim()) && textloandate_sel.trim().equals(tagloandate.trim())) {
							dflag = true;
							duplicateCCLloan = i;
							return dflag;
						}
					}
				}
			}
		}
		return dflag;
	}

	/**
	 * The prepaid amount must be strictly less than outstanding; both are parsed as whole numbers.
	 */
	private boolean validatePrepaidamount(EditText et_cclloan_prepaidamount_editing, EditText et_cclloan_loanoutstanding_editing) {
		long prinprepaid = new Long(et_cclloan_prepaidamount_editing.getText().toString().trim());
		long loanoutstd = new Long(et_cclloan_loanoutstanding_editing.getText().toString().trim());
		return prinprepaid < loanoutstd;
	}

	private boolean validatePriOD(EditText et_cclloan_principleod_editing, EditText et_cclloan_loanoutstanding_editing) {
		long prinod = new Long(et_cclloan_principleod_editing.getText().toString().trim());
		long loanoutstd = new Long(et_cclloan_loanoutstanding_editing.getText().toString().trim());
		return prinod < loanoutstd;
	}

	/**
	 * Rejects a zero outstanding and any outstanding above the limit. For example, 210000 against
	 * a limit of 200000 fails, while exactly 200000 passes.
	 */
	public static boolean validateCCLsancAmt(EditText et_cclloan_loanoutstanding_editing, EditText et_cclloan_cashcreditlimit_editing) {
		Long amt = Long.parseLong(et_cclloan_loanoutstanding_editing.getText().toString().trim());
		Long ccl = Long.parseLong(et_cclloan_cashcreditlimit_editing.getText().toString().trim());
		return amt != 0 && amt <= ccl;
	}

	/**
	 * Drawing power must be non-zero and at most the cash credit limit minus the last drawal
	 * amount. With 200000 minus 50000 = 150000, a drawing power of 120000 passes and 160000 fails.
	 */
	private boolean validateCCLCashCreditLimit(EditText et_cclloan_drawingpoweramount_editing, EditText et_cclloan_cashcreditlimit_editing, EditText et_cclloan_lastdrawalamnt_editing) {
		Long amt = Long.parseLong(et_cclloan_drawingpoweramount_editing.getText().toString().trim());
		Long ccl = Long.parseLong(et_cclloan_cashcreditlimit_editing.getText().toString().trim());
		Long ldamt = Long.parseLong(et_cclloan_lastdrawalamnt_editing.getText().toString().trim());
		Long diff = (ccl) - (ldamt);

		return amt != 0 && amt <= diff;

	}

	/**
	 * Compares the disbursement date with the meeting date through Validate.compareDates; both
	 * validateCCLRow and validateLoanDuplicate use it.
	 */
	private boolean validateloanSancDate(TextView tvloanSanc, String current) {
		return Validate.compareDates(Helper.getDateField(getText(tvloanSanc)), Helper.getDateField(current));
	}

	/**
	 * Language code 0 selects English and any other code the localized arrays. Both versions hold
	 * 20 labels and 11 alerts at matching positions. The code reads formLabel positions 3, 4, 6,
	 * 7, 8, 9, 13, 14 and 15, and formAlert positions 1, 2 and 5.
	 */
	private void formLabels() {
		if (app.getLangCode() == 0) {
			formLabel = new String[] { "SHG Name", "Transaction Date", "Meeting Date:", "Loan Account Number:", "Loan Sanction Date:", "Sanctioned Cash Credit Limit:", "Tenability (In years):", "Amount", "From date:", "To date: ", "First Drawl Date", "First Drawl Amount", "Monthly Minimum Repayment %:", "VLR Applicable:", "Rate of interest(%):", "Loan Insurance ", "First Installment Date", "Next Installment Principle", "Next Installment Interest", "Loan Outstanding:" };
			// formAlert[0] starts with the loan name that LoanFunctions.getLoanName gives for the
			// current language.
			formAlert = new String[] { LoanFunctions.getLoanName("CCL", app.getLangCode()) + " Details saved Successfully.", "Please Enter valid details for:", "Please Enter Valid Date For:", "SHG Loan amount does not exceed SHG loan Balance.", "Please enter value less then 100 for: ", "And Account Number Should be: ", "This loan details already exist with the other loan details. Please enter correct loan details.", "Please Select Any One for Vlr Applicable", "Please check the ", " value", "Loan Date already exist" };
			customItemLabels = new String[] { "Sanction", "Current Drawing Power", "Actual Drawl Data" };
		} else {
			formLabel = new String[] {
					"సంఘం పేరు", // 0
					"లావాదేవిల తేది",// 1
					"సమావేశ తేది: ", // 2
					"లోన్ ఎకౌంట్  నంబరు : ", // 3
					"ఋణము మంజూరు తేది :", // 4
					"మంజురైన నగదుపరపతి మొత్తం :", // 5
					"కాలపరిమితి (సంవత్సరాలు లో ) :", // 6
					"డ్రాయింగ్ పవర్ మొత్తం : ", // 7
					"తేది నుండి: ", // 8
					"తేది వరకు : ", // 9
					"డ్రాయల్  తేది : ", // 10
					"డ్రాయల్ మొత్తం నగదు : ", // 11
					"నెల వారి కనీస చల్లింపు శాతం(%) : ", // 12
					"వి.యల్.అర్ వర్తిస్తుందా? : ", // 13
					"వడ్డీ శాతం : ", // 14
					"లోన్ ఇన్సూరెన్స్ కొరకు : ", // 15
					"మొదటి వాయిదా తేది : ", // 16
					"తదుపరి వాయిదా అసలు : ", // 17
					"తదుపరి వాయిదా వడ్డీ :  ", // 18
					"చెల్లించవలసిన అప్పు మొత్తం : " };// 19

			formAlert = new String[] {
					LoanFunctions.getLoanName("CCL", app.getLangCode()) + "డేటా విజయవంతముగా సేవ్ చేయబడినది", // 0
					"దయచేసి  సరైన విలువని నమోదు చేయండి", // 1
					"దయచేసి సరైన తేది నమోదు చేయండి", // 2
					"చెల్లించవలసిన రుణ / అప్పు  నిల్వ మంజూరైన రుణం / అప్పు  మొత్తం కన్నా ఎక్కువగా ఉండకూడదు", // 3
					"దయచేసి  100 కన్నా తక్కువ విలువని నమోదు చేయండి", // 4
					"మరియు ఎకౌంట్ నంబరు", // 5
					"ఈ రుణ వివరాలు ఇంతక మునుపే వున్నాయి. దయచేసి సరైన ఋణము వివరాలు ఎంటరు చేయండి", // 6
					"దయచేసి వి.ఎల్. అర్ వర్తిస్తుందా లేదా ఎంచుకొండి", // 7
					"దయచేసి సరిచూసుకొండి", // 8
					"విలువని", // 9
					"ఈ మంజూరు తేదితో ఋణము వున్నది", // 10
			};

			customItemLabels = new String[] { "సాంక్షన్", "ప్రస్తుత డ్రాయింగ్ పవర్", "అసల\u0c46\u0c56న డ్రాయల్ డాటా" };

		}

	}

	/**
	 * The back key opens the confirmation dialog instead of leaving at once. The method returns
	 * false for every key and never calls super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyBackConfirmation(app.getLangCode(), app.getTypeface());

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			onAttachedToWindow();
		}
		return false;
	}

	/**
	 * Asks before leaving this screen; "Yes" opens ShgList and finishes this activity. Code 1
	 * applies the app typeface to the buttons, title and message, while the title and message stay
	 * in English for both codes 0 and 1. Any other code leaves the layout's texts untouched. The
	 * static strings and totals are not cleared here; the next onCreate of this screen clears
	 * them.
	 */
	private void MyBackConfirmation(int langCode, Typeface tff) {
		final Dialog dlg = new Dialog(this);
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
			public void onClick(View v) {
				dlg.dismiss();
				startActivity(new Intent(Recon_CclLoans.this, ShgList.class));
				finish();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
