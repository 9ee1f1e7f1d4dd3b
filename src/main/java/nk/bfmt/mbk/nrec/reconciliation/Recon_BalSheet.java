/*
 * Shows the liabilities and assets as before, after and change rows, built from totals kept in
 * static fields of the other reconciliation screens plus the SHG's stored Liab_Asset row. The
 * table is rebuilt on every resume. Saving checks that all five validation flags in shared
 * preferences equal 1, then joins each tab's string with # and inserts one Send row for the
 * current SHG. The back key asks for confirmation before returning to the SHG list.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.RecMenu;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.MBKTables;

/**
 * The sixth tab: the SHG's balance sheet as the other tabs left it, and the save that ends the reconciliation
 */
public class Recon_BalSheet extends Activity {
	Activity context;
	/**
	 * Created in onCreate and used both to read the Liab_Asset row and to write the Send row.
	 */
	MBKDBHelper mbkdh;
	App app;

	// the validation flag of each tab, in tab order
	static final String[] flags = { "rec_meetsetting_validate", "rec_membsav_validate", "rec_membloan_validate",
			"rec_shgloan_validate", "rec_cclloan_validate" };
	/**
	 * Same positions as flags, so tabNames[i] names the tab whose flag failed the check.
	 */
	static final String[] tabNames = { "Meeting Setting", "Member Savings", "Member Loans", "SHG Loans", "SHG CCL Loans" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_balsheet);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		context = Recon_BalSheet.this;
		mbkdh = new MBKDBHelper(context);
		app = (App) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Building the table here rather than in onCreate picks up totals changed in other tabs
		// since this screen was last shown.
		showBalSheet();
	}

	/**
	 * Liabilities and assets: before, after and change of each tab's totals, then the SHG's other lines
	 */
	private void showBalSheet() {
		TableLayout tl_liab = (TableLayout) findViewById(R.id.tl_balsheet_liab);
		TableLayout tl_asset = (TableLayout) findViewById(R.id.tl_balsheet_asset);
		// Clearing first keeps a second resume from adding the rows again.
		tl_liab.removeAllViews();
		tl_asset.removeAllViews();
		addRow(tl_liab, "", "Before", "After", "Change");
		addRow(tl_liab, "General Savings", Recon_MemberSavings.bGavSavT, Recon_MemberSavings.aGavSavT, Recon_MemberSavings.dGavSavT);
		addRow(tl_liab, "Health Savings", Recon_MemberSavings.bHealthSavT, Recon_MemberSavings.aHealthSavT, Recon_MemberSavings.dHealthSavT);
		addRow(tl_liab, "Education Savings", Recon_MemberSavings.bEduSavT, Recon_MemberSavings.aEduSavT, Recon_MemberSavings.dEduSavT);
		addRow(tl_liab, "Other Savings", Recon_MemberSavings.bOtherSavT, Recon_MemberSavings.aOtherSavT, Recon_MemberSavings.dOtherSavT);
		addRow(tl_liab, "Total Savings", Recon_MemberSavings.bTotalSavT, Recon_MemberSavings.aTotalSavT, Recon_MemberSavings.dTotalSavT);
		addRow(tl_liab, "SHG Loans Outstanding", Recon_ShgLoans.bShgLoanT_new, Recon_ShgLoans.aShgLoanT_new, Recon_ShgLoans.dShgLoanT_new);
		addRow(tl_liab, "CCL Outstanding", Recon_CclLoans.bCclLoanT, Recon_CclLoans.aCclLoanT, Recon_CclLoans.dCclLoanT);
		addRow(tl_asset, "", "Before", "After", "Change");
		addRow(tl_asset, "Member Loans Outstanding", Recon_MemberLoans.bMembLoanT_new, Recon_MemberLoans.aMembLoanT_new, Recon_MemberLoans.dMembLoanT_new);

		// Only the first matching row is used, and the SHG id is bound as a parameter.
		List<List<String>> liabAsset = mbkdh.getTableColDataByCond(MBKTables.Liab_Asset.TABLE_NAME, "liab_str,asset_str",
				new String[] { "shgid" }, new String[] { app.getShgId() });
		if (!liabAsset.isEmpty()) {
			addItems(tl_liab, liabAsset.get(0).get(0));
			addItems(tl_asset, liabAsset.get(0).get(1));
		}
	}

	// name^amount items joined by $
	private void addItems(TableLayout tl, String items) {
		// split takes a regex, hence the escapes. For example "Cash^500$Bank^1200" gives rows Cash
		// 500 500 0 and Bank 1200 1200 0; a piece without exactly one ^ is skipped.
		for (String item : items.split("\\$")) {
			String[] nameAmt = item.split("\\^");
			if (nameAmt.length == 2)
				addRow(tl, nameAmt[0], nameAmt[1], nameAmt[1], "0");
		}
	}

	private void addRow(TableLayout tl, String name, long before, long after, long change) {
		// The long totals are turned into text by string concatenation.
		addRow(tl, name, before + "", after + "", change + "");
	}

	private void addRow(TableLayout tl, String... cells) {
		TableRow row = new TableRow(context);
		for (String cell : cells) {
			TextView tv = new TextView(context);
			// Padding is in pixels.
			tv.setPadding(8, 4, 8, 4);
			tv.setText(cell);
			row.addView(tv);
		}
		tl.addView(row);
	}

	/**
	 * Saves the Send row of the SHG once all five tabs are validated
	 */
	public void btSaveBalSheet(View v) {
		// Checks the tabs in order and stops at the first flag that is not 1; a flag never set
		// reads as 0.
		for (int i = 0; i < flags.length; i++) {
			if (HelperSharedPreferences.getSharedPreferencesInt(context, flags[i], 0) != 1) {
				Helper.MyAlertBox(context, "Please Validate " + tabNames[i] + " First", 0, app.getTypeface());
				return;
			}
		}
		// Eight parts joined by #: the meeting setting string from preferences (empty if never
		// set), then the savings string and the two strings each from the member loan, SHG loan
		// and CCL tabs; the order fixes each part's position.
		String meet_str = HelperSharedPreferences.getSharedPreferencesString(context, "meetsetting", "") + "#"
				+ Recon_MemberSavings.getMembSavingStr() + "#" + Recon_MemberLoans.rec_SAML + "#" + Recon_MemberLoans.rec_VAML
				+ "#" + Recon_ShgLoans.rec_SLSL + "#" + Recon_ShgLoans.rec_VLSL + "#" + Recon_CclLoans.rec_CCL + "#" + Recon_CclLoans.rec_VCCL;
		SQLiteDatabase db = mbkdh.getWritableDatabase();
		// Values pair with the MBKTables.Send.send columns by position: SHG id, "1", then
		// meet_str; insert returns -1 on failure, which the check below catches.
		long row = db.insert(MBKTables.Send.TABLE_NAME, null,
				mbkdh.getContentValues(MBKTables.Send.send, new String[] { app.getShgId(), "1", meet_str }));
		db.close();
		if (row < 0)
			Helper.MyAlertBox(context, "DB failure. Reconciliation not saved. Please try again.", 0, app.getTypeface());
		else
			Helper.MyAlertBoxWithIntent(context, "Reconciliation Saved For This Shg:" + app.getShgName()
					+ "\n Please Send it to Server from the Main List.", 0, app.getTypeface(), new Intent(context, RecMenu.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key does anything here; whether the screen is left is decided in the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			MyBackConfirmation();
		return false;
	}

	private void MyBackConfirmation() {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.exit);
		Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
		Button btn_no = (Button) dlg.findViewById(R.id.noButton);
		btn_yes.setText("Yes");
		btn_no.setText("No");
		((TextView) dlg.findViewById(R.id.exit_title)).setText("IF YOU GO BACK MEANS!");
		((TextView) dlg.findViewById(R.id.exit_msg)).setText("Your Data will be completely Erased!. Do you really want to go back?");
		dlg.show();
		// Not cancelable, so the user must pick Yes or No to close it.
		dlg.setCancelable(false);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// Yes opens the SHG list and finishes this screen.
				startActivity(new Intent(Recon_BalSheet.this, ShgList.class));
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
