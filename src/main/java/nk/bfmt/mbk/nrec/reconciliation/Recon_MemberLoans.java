/*
 * Reconciles one self-help group's member loan balances on a landscape screen. It reads the
 * group's open MemberLoans rows, shows their original form values in a read-only table, and builds
 * an editable row per loan whose final values can be changed, deleted, undone or supplemented with
 * new rows. Each editable row is a View kept in al_llViewValueItems, and its tag records the row's
 * state; widget listeners recompute EMI overdue figures and the running totals as fields change. A
 * successful validation fills per-loan-code before/after sums into static fields and builds two
 * '^'-joined record strings, rec_SAML and rec_VAML. Adding or removing rows and most field
 * listeners set the shared preference rec_membloan_validate to 0, and only a successful validation
 * sets it to 1.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Recon_MemberLoans extends Activity {
    MBKDBHelper mbkdh;
    Activity context;
    App app;
    LayoutInflater layoutInflater;
    TableLayout ll_membloansafter_rows;
    ProgressDialog pd;
    /**
     * Parallel lists filled by loadLoanName, where index k of the names matches index k of the
     * codes. Throughout the class a loan-type spinner position p is read as index p - 1 in both
     * lists, and position 0 means nothing has been chosen.
     */
    ArrayList<String> al_loanName_new = new ArrayList<String>();
    ArrayList<String> al_loanCode_new = new ArrayList<String>();

    /**
     * Rows from MemberSaving with two columns: element 0 is memb_idlong and element 1 is memb_id.
     * Element 0 goes into the visible member-id text, while element 1 is written into the record
     * strings and compared with a loan's stored member tag.
     */
    List<List<String>> al_memID = new ArrayList<List<String>>();
    /**
     * Member names in the same row order as al_memID. The two lists are joined only by index, so
     * member spinner position p selects al_memID.get(p - 1) and al_memName.get(p - 1).
     */
    List<String> al_memName = new ArrayList<String>();
    /**
     * Created as a field while the activity is constructed on the main thread, so its messages are
     * handled there. A worker thread sends it an empty message to dismiss the progress dialog once
     * that thread has queued its UI work.
     */
    private Handler closeHandle = new Handler() {
        public void handleMessage(Message msg) {
            closeMyDialog();
        }
    };
    /**
     * Every row added to the editable table, in display order, with the header tagged H at index
     * 0. Loan rows carry a state tag: E for an existing loan, N for a row added on screen, D for
     * an existing loan marked deleted. Deleted rows stay in the list so they can be undone and so
     * their removal can still be written to rec_VAML.
     */
    ArrayList<View> al_llViewValueItems = new ArrayList<View>();
    /**
     * Totals of loan balances: b sums the original balances read from form_str, a sums the
     * balances now in the editable rows, and d = a - b. Because they are static they keep their
     * values across instances until setValueToEmpty clears them.
     */
    public static long bMembLoanT_new = 0;
    public static long aMembLoanT_new = 0;
    public static long dMembLoanT_new = 0;
    /**
     * The same before, after and difference totals restricted to CCL loans. They are filled only
     * during validation, by get_b_Membloans_val and get_ad_Membloans_val.
     */
    public static long b_cclMembLoanT = 0;
    public static long a_cclMembLoanT = 0;
    public static long d_cclMembLoanT = 0;
    /**
     * One row per loan code in the column order of the sum query in get_b_Membloans_val (OWN at 0,
     * CCL at 21, TSP-SERP at 24), which differs from the order of al_loanCode_new. Column 0 holds
     * the database total, column 1 the total from the rows on screen, and column 2 their
     * difference. The cells are boxed Long and start as null, so every cell must be set to 0L
     * before += is applied.
     */
    public static Long[][] memloans_vals_new = new Long[25][3];
    /**
     * Record strings built by prepareMemberLoansStrings after a successful validation. rec_SAML
     * joins one SAML record per live row, and rec_VAML starts with VAML$ and the group id and
     * joins the balance-change entries; every entry is followed by '^'.
     */
    static String rec_SAML = "";
    static String rec_VAML = "";
    /**
     * Value views of the two total rows under the editable table: [0] shows the current after
     * total and [1] the change from the original total. editMembLoans assigns them and
     * setTotalLoanAmt rewrites both.
     */
    TextView[] tv_vtotal = new TextView[2];
    /**
     * Filled by formLabels. Validation messages join an alert at one index with a label at
     * another, for example formAlert[1] + formLabel[4] for an unacceptable sanction date.
     */
    String[] formAlert, formLabel;// for forms alert,labels strings
    Button bt_closedmembloan;
    /**
     * Set by validateLoanDuplicate to the al_llViewValueItems index of the matching row, or reset
     * to -1. Index 0 is the header, so a match on the first loan row reports 1; the number appears
     * in the duplicate alert.
     */
    int duplicateLoanIndex = -1;

    /**
     * this method is used to set the value of global variables to default
     */
    private void setValueToEmpty() {
        bMembLoanT_new = 0;
        aMembLoanT_new = 0;
        dMembLoanT_new = 0;
        b_cclMembLoanT = 0;
        a_cclMembLoanT = 0;
        d_cclMembLoanT = 0;
        // A fresh array is allocated and every cell set to 0L because the cells are boxed Long.
        // Left as null, they would fail when get_ad_Membloans_val unboxes them for +=.
        memloans_vals_new = new Long[25][3];
        for (int i = 0; i < memloans_vals_new.length; i++) {
            memloans_vals_new[i][0] = 0L;
            memloans_vals_new[i][1] = 0L;
            memloans_vals_new[i][2] = 0L;
        }
        rec_SAML = "";
        rec_VAML = "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two record strings are saved. The table rows are rebuilt from the database by
        // onCreate, so keys written here must match those read back in onRestoreInstanceState.
        outState.putString("SAML_membLoans", rec_SAML);
        outState.putString("VSML_membLoans", rec_VAML);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the strings restored here replace the
        // empty ones that setValueToEmpty set during creation.
        if (savedInstanceState != null) {
            rec_SAML = savedInstanceState.getString("SAML_membLoans");
            rec_VAML = savedInstanceState.getString("VSML_membLoans");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rec_memberloans);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        app = (App) getApplication();
        mbkdh = new MBKDBHelper(this);
        context = this;
        // Clears the static totals before any rows are read, because they may still hold values
        // from an earlier instance. existMembLoans and editMembLoans then add into them.
        setValueToEmpty();
        // The loan and member lists must exist before runThread builds rows, because editMembLoans
        // fills every row's spinners from them.
        loadLoanName();
        loadMembName();
        // Language 0 selects the English labels and alerts; within this class formLabels is called
        // only here and only with 0.
        formLabels(0);
        // The inflater and the editable table are used by every row builder and by addItem, so
        // they are set before runThread starts building rows.
        layoutInflater = (LayoutInflater) context.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_membloansafter_rows = (TableLayout) context.findViewById(R.id.ll_membloansafter_rows);

        TextView tv_exist = (TextView) findViewById(R.id.tv_membloan_exist);
        // Both header texts embed the last meeting date from App, so the existing and editable
        // tables are labelled with the same date.
        String temp_exist = "సభ్యులు ఋణాల నిల్వల వివరాలు(తేదీ " + app.getLastMeetDate() + " నాటికి)- EXISTING DATA";
        tv_exist.setText(temp_exist);

        TextView tv_edit = (TextView) findViewById(R.id.tv_membloan_edit);
        String temp_edit = "సభ్యులు ఋణాల నిల్వల వివరాలు(తేదీ " + app.getLastMeetDate() + " నాటికి):";
        tv_edit.setText(temp_edit);

        // getDataFormDB makes this button visible when the group has at least one loan with status
        // C; a click opens the closed-loan dialog.
        bt_closedmembloan = (Button) findViewById(R.id.bt_closedmembloan);
        bt_closedmembloan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closedMemberLoans();
            }
        });
        runThread();
    }

    private void runThread() {
        // Shows the progress dialog, then starts a short-lived thread that hands getDataFormDB to
        // the main thread and then signals closeHandle. Both the runnable and the message go to
        // the main thread's queue in that order, so the dialog is dismissed after the rows are
        // built. The database reads and the inflation therefore run on the main thread, not on the
        // worker.
        Helper.showToast(context, "Please Wait! Data Processing...");
        showMyDialog("Please Wait! Data Processing...");
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        getDataFormDB();
                    }
                });
                closeHandle.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * this method is used to show member closed loans
     */
    private void closedMemberLoans() {
        View tb_memberloans = layoutInflater.inflate(R.layout.rec_closedmembrloans, null);
        ImageButton ib_closed = (ImageButton) tb_memberloans.findViewById(R.id.ib_closed);
        TableLayout tb_closdmembr = (TableLayout) tb_memberloans.findViewById(R.id.tb_closedmembrloans);
        // Selects loan_status and form_str for this group's loans whose loan_status is C. Element
        // 1 of each result row, the form_str, is what the loop below reads.
        List<List<String>> ll_membloaons = mbkdh.getTableColDataByANDORCond("MemberLoans",
                "loan_status,form_str",
                new String[]{
                        "shgid"},
                new String[]
                        {
                                app.getShgId()},
                new
                        String[]{"loan_status"
                },
                new String[]
                        {"C"
                        });
        for (int i = 0; i < ll_membloaons.size(); i++) {
            // form_str is split on '$', and fields 0 to 6 are placed in order into the seven
            // columns of the closed-loan row. A form_str with fewer than seven fields makes the
            // index read throw ArrayIndexOutOfBoundsException.
            String[] indivclosed = ll_membloaons.get(i).get(1).toString().trim().split("\\$");
            View closed_view = layoutInflater.inflate(R.layout.row_closedmembrloans_value, null);
            TextView tv_closedmemberloan_id = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_id);
            tv_closedmemberloan_id.setText(indivclosed[0]);
            TextView tv_closedmemberloan_fathername = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_fathername); // fathername
            tv_closedmemberloan_fathername.setText(indivclosed[1]);
            TextView tv_closedmemberloan_loantype = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_loantype); //loan type
            tv_closedmemberloan_loantype.setText(indivclosed[2]);
            TextView tv_closedmemberloan_sanctndate = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_sanctndate); //loan  date
            tv_closedmemberloan_sanctndate.setText(indivclosed[3]);
            TextView tv_closedmemberloan_loanamnt = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_loanamnt); //sanctn amount
            tv_closedmemberloan_loanamnt.setText(indivclosed[4]);
            TextView tv_closedmemberloan_lastpaymntdate = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_lastpaymntdate); // last payment date
            tv_closedmemberloan_lastpaymntdate.setText(indivclosed[5]);
            TextView tv_closedmemberloan_laonbal = (TextView) closed_view.findViewById(R.id.tv_closedmemberloan_laonbal); //loan bal
            tv_closedmemberloan_laonbal.setText(indivclosed[6]);
            tb_closdmembr.addView(closed_view);
        }
        // The dialog is built without a title bar, and setCancelable(false) keeps back presses and
        // outside touches from closing it. Only the close image button dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Member Closed Loans");
        dialog.setContentView(tb_memberloans);
        dialog.show();
        dialog.setCancelable(false);
        ib_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Helper.showToast(context, "closed");

    }

    /**
     * this method is used to get details from database
     */
    private void getDataFormDB() {
        // Reads loan_status, form_str and final_str for this group, passing loan_status values A,
        // AE and AC as the status conditions. form_str (element 1) feeds the read-only table and
        // final_str (element 2) the editable one.
        List<List<String>> ll_membloaons = mbkdh.getTableColDataByANDORCond("MemberLoans",
                "loan_status,form_str,final_str",
                new String[]{
                        "shgid"},
                new String[]
                        {
                                app.getShgId()},
                new
                        String[]{"loan_status", "loan_status", "loan_status"},
                new String[]
                        {"A", "AE", "AC"});
        // existMembLoans must run first. It fills bMembLoanT_new, which editMembLoans subtracts
        // when it draws the change total.
        existMembLoans(ll_membloaons);
        editMembLoans(ll_membloaons);
        if (mbkdh.getCountByValues("MemberLoans", new String[]{"loan_status", "shgid"}, new String[]{"C", app.getShgId()}) > 0) {
            bt_closedmembloan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callResume();
    }

    /**
     * this method is used to show or hide the views depending on the "recdate" preference
     */
    private void callResume() {
        // Runs on every resume, so a change to the recdate preference takes effect when the user
        // returns. Value 1 hides tv_visiable and shows ll_visiable; any other value, including the
        // default 0, does the reverse.
        int recDate = HelperSharedPreferences.getSharedPreferencesInt(context, "recdate", 0);
        if (recDate == 1) {
            ((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.GONE);
        }
    }

    /**
     * this method is used to add loan names to arraylist
     */
    private void loadLoanName() {
        // Names and codes are appended in pairs so their indexes stay aligned. With spinner
        // position p mapping to index p - 1, the blocked positions 12, 20, 23, 24 and 25 used
        // later are IWMP, SN, NRLM, SCSP-SERP and TSP-SERP. Those are the same five codes whose
        // existing rows editMembLoans locks, so inserting or reordering entries shifts those
        // positions.
        al_loanName_new.add("APRLP LOAN");
        al_loanCode_new.add("AL");
        al_loanName_new.add("BRIDGE LOAN-BANK");
        al_loanCode_new.add("BL");
        al_loanName_new.add("BULK FINANCE");
        al_loanCode_new.add("BF");
        al_loanName_new.add("CASH CREDIT LOAN");
        al_loanCode_new.add("CCL");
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
        al_loanName_new.add("INTERNAL FUNDS");
        al_loanCode_new.add("OWN");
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

        // These last three entries take indexes 22 to 24, which are spinner positions 23 to 25.
        al_loanName_new.add("NRLM LOAN");
        al_loanCode_new.add("NRLM");
        al_loanName_new.add("SCSP-SERP LOAN");
        al_loanCode_new.add("SCSP-SERP");
        al_loanName_new.add("TSP-SERP LOAN");
        al_loanCode_new.add("TSP-SERP");

    }

    /**
     * this method is used to add member names to arraylist
     */
    private void loadMembName() {
        // Ids and names come from two separate queries with the same condition. The code relies on
        // both returning rows in the same order, because the two lists are paired only by index.
        al_memID = mbkdh.getTableColDataByCond("MemberSaving", "memb_idlong,memb_id", new String[]{"shgid"}, new String[]{app.getShgId()});
        List<List<String>> ll_memName = mbkdh.getTableColDataByCond("MemberSaving", "memb_name",
                new String[]
                        {
                                "shgid"
                        },
                new String[]{app.getShgId()});
        // Cleared before refilling so that a repeated call does not append a second copy of the
        // names.
        al_memName.clear();
        for (int i = 0; i < ll_memName.size(); i++) {
            al_memName.add(ll_memName.get(i).get(0).toString().trim());
        }
        // Diagnostic output only; the loop reads al_memName at every index of al_memID, so it
        // expects at least as many names as ids.
        System.out.println("sizes:" + al_memID.size() + ":" + al_memName.size());
        for (int i = 0; i < al_memID.size(); i++) {
            System.out.println(al_memID.get(i).get(0).toString().trim() + ":" + al_memID.get(i).get(1).toString().trim() + ":" + al_memName.get(i).toString().trim() + ":");
        }

    }

    /**
     * this method is used to get existing member loans
     *
     * @param ll_loans
     */
    private void existMembLoans(List<List<String>> ll_loans) {
        TableLayout ll_membloansbefor_rows = (TableLayout) context.findViewById(R.id.ll_membloansbefor_rows);
        TextView tv_value;
        // Adds a header row, then one read-only row per loan built from its form_str, and finally
        // a total row showing the summed original balances.
        int totLoans = ll_loans.size();
        //headers
        View existheader_view = layoutInflater.inflate(R.layout.row_memberloans_label, null);
        ll_membloansbefor_rows.addView(existheader_view);
        //values
        for (int i = 0; i < totLoans; i++) {
            View exist_view = layoutInflater.inflate(R.layout.row_memberloans_value, null);
            // form_str is split on '$', and this loop reads fields 0 to 14. Field 11 is the
            // balance that is displayed and summed.
            String[] temp = ll_loans.get(i).get(1).toString().trim().split("\\$");
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_id);
            tv_value.setText(temp[0]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_name);
            tv_value.setText(temp[1]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_loantype);
            // Field 2 is a loan code; LoanFunctions.getLoanName supplies the name shown for it.
            tv_value.setText(LoanFunctions.getLoanName(temp[2], 0));
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_loansanctndate);
            tv_value.setText(temp[3]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_sanctndamount);
            tv_value.setText(temp[4]);

            System.out.println("temp[5]:" + temp[5]);
            // The reason array depends on the loan code: SN, IWMP, NRLM, SCSP-SERP and TSP-SERP
            // use loanreasonSN, and all others use loanreason. Stored reason, repayment and VLR
            // values are one less than the array index, so a stored 0 shows entry 1.
            // getMemberLoanString writes spinner position - 1, which matches this offset.
            if (temp[2].trim().equals("SN") || temp[2].trim().equals("IWMP") || temp[2].trim().equals("NRLM") || temp[2].trim().equals("SCSP-SERP") || temp[2].trim().equals("TSP-SERP")) {
                tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_loanreason);
                tv_value.setText(RecVariables.loanreasonSN[Integer.parseInt(temp[5]) + 1]);
            } else {
                tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_loanreason);
                tv_value.setText(RecVariables.loanreason[Integer.parseInt(temp[5]) + 1]);
            }
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_interest);
            tv_value.setText(temp[6]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_repaymentype);
            tv_value.setText(RecVariables.repayTypes[Integer.parseInt(temp[7]) + 1]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_noofinstallments);
            tv_value.setText(temp[8]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_frstinstalldate);
            tv_value.setText(temp[9]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_lastrepaymentdate);
            tv_value.setText(temp[10]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_loanbal);
            tv_value.setText(temp[11]);
            // Adds the original balance into the before total. It is parsed as an int and widened
            // into the long total.
            bMembLoanT_new += Integer.parseInt(temp[11]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_emiprincipal);
            tv_value.setText(temp[12]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_interestinemi);
            tv_value.setText(temp[13]);
            tv_value = (TextView) exist_view.findViewById(R.id.tv_memberloan_vlrapplicable);
            tv_value.setText(RecVariables.vlrTypes[Integer.parseInt(temp[14]) + 1]);
            ll_membloansbefor_rows.addView(exist_view);
        }
        //total
        TableLayout ll_membloansbefor_rows_total = (TableLayout) context.findViewById(R.id.ll_membloansbefor_rows_total);
        TextView tv_membloans_btotal;
        View exist_totalview = layoutInflater.inflate(R.layout.row_memberloans_total, null);
        tv_membloans_btotal = (TextView) exist_totalview.findViewById(R.id.tv_membloans_bloantotal);
        tv_membloans_btotal.setText("" + bMembLoanT_new);
        ll_membloansbefor_rows_total.addView(exist_totalview);
    }

    /**
     * this method is used to get edit member loan form all the details
     *
     * @param ll_loans
     */
    private void editMembLoans(List<List<String>> ll_loans) {
        // Builds the editable table from final_str: a header row, one pre-filled row per loan, and
        // two total rows. Each loan row keeps its original member, loan code, sanction date,
        // balance and whole record in view tags. Those tags later decide whether the row is
        // unchanged, edited or a duplicate, and how its balance change is recorded.
        int totLoans = ll_loans.size();
        //headers
        View editheader_view = layoutInflater.inflate(R.layout.row_memberloans_label_editing, null);
        // Tag H marks the header at index 0 of al_llViewValueItems. Loops that read loan widgets
        // skip it either by checking the tag or by starting at 1.
        editheader_view.setTag("H");
        ll_membloansafter_rows.addView(editheader_view);
        al_llViewValueItems.add(editheader_view);
        //values
        for (int i = 0; i < totLoans; i++) {
            // final_str fields used here: 0 visible member id, 2 loan code, 3 sanction date, 4
            // sanctioned amount, 5 reason, 6 interest, 7 repayment type, 8 installments, 9 first
            // installment date, 10 last repayment date, 11 balance, 12 EMI principal, 13 EMI
            // interest and 14 VLR. Field 15 is the member id matched against memb_id, and fields
            // 16 and 17 are optional.
            String[] temp = ll_loans.get(i).get(2).trim().split("\\$");
            final View editvalue_view = layoutInflater.inflate(R.layout.row_memberloans_value_editing, null);
            editvalue_view.setTag("E");
            Button bt_delete = (Button) editvalue_view.findViewById(R.id.bt_memloan);
            // The whole original record is kept on the delete button. getMemberLoanString splits
            // it and takes field 1 when it writes the removal entry for this loan.
            bt_delete.setTag(ll_loans.get(i).get(2).trim());
            bt_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View bt_view) {
                    removeView(editvalue_view);
                }
            });
            TextView tv_membloan_status = (TextView) editvalue_view.findViewById(R.id.tv_membloan_status);
            tv_membloan_status.setText("Existing");
            TextView tv_membloans_membid = (TextView) editvalue_view.findViewById(R.id.tv_membloans_membid);
            // Original values are stored as tags before any listener is attached. Later
            // comparisons of current text with these tags tell whether the member, loan code or
            // sanction date changed.
            tv_membloans_membid.setTag(temp[0]);
            tv_membloans_membid.setText(temp[0]);
            Spinner sp_membloan_membname = (Spinner) editvalue_view.findViewById(R.id.sp_membloan_membname);
            sp_membloan_membname.setTag(temp[15]);
            // The member spinner is preselected with temp[15], the memb_id form held in element 1
            // of al_memID.
            Helper.setMemberNameSpinner(context, sp_membloan_membname, al_memName, al_memID, temp[15].trim(), "Select");

            Spinner sp_membloan_loantype = (Spinner) editvalue_view.findViewById(R.id.sp_membloan_loantype);
            sp_membloan_loantype.setTag(temp[2]);
            // The loan-type spinner is preselected with the stored code and tagged with it, so the
            // listeners can detect a change of code.
            Helper.setLoansSpinner(context, sp_membloan_loantype, al_loanName_new, al_loanCode_new, temp[2], "Select");

            TextView tv_membloan_sacDate = (TextView) editvalue_view.findViewById(R.id.tv_membloan_sacDate);
            tv_membloan_sacDate.setTag(temp[3]);
            tv_membloan_sacDate.setText(temp[3]);
            EditText et_membloan_sacAmt = (EditText) editvalue_view.findViewById(R.id.et_membloan_sacAmt);
            et_membloan_sacAmt.setText(temp[4]);
            Spinner sp_membloan_loanreason = (Spinner) editvalue_view.findViewById(R.id.sp_membloan_loanreason);

            // The reason spinner gets the same code-dependent array as the read-only table and
            // selects the stored value plus one.
            if (temp[2].trim().equals("SN") || temp[2].trim().equals("IWMP") || temp[2].trim().equals("NRLM") || temp[2].trim().equals("SCSP-SERP") || temp[2].trim().equals("TSP-SERP")) {
                Helper.setSpinnerData(context, sp_membloan_loanreason, RecVariables.loanreasonSN);
                sp_membloan_loanreason.setSelection(Integer.parseInt(temp[5]) + 1);
            } else {
                Helper.setSpinnerData(context, sp_membloan_loanreason, RecVariables.loanreason);
                sp_membloan_loanreason.setSelection(Integer.parseInt(temp[5]) + 1);
            }

            EditText et_membloan_interest = (EditText) editvalue_view.findViewById(R.id.et_membloan_interest);
            et_membloan_interest.setText(temp[6]);
            Spinner sp_membloan_repaytype = (Spinner) editvalue_view.findViewById(R.id.sp_membloan_repaytype);
            // Only the selection is set for the repayment spinner here, using the stored value
            // plus one, the same offset as the other coded fields.
            sp_membloan_repaytype.setSelection(Integer.parseInt(temp[7]) + 1);

            EditText et_membloan_noofinstallments = (EditText) editvalue_view.findViewById(R.id.et_membloan_noofinstallments);
            et_membloan_noofinstallments.setText(temp[8]);
            // Field 16 can be absent; reading past the end of the array throws, and the tag falls
            // back to "0". getMemberLoanString copies this tag into the SAML record.
            try {
                et_membloan_noofinstallments.setTag(temp[16]);
            } catch (Exception e) {
                et_membloan_noofinstallments.setTag("0");
            }

            TextView tv_membloan_firstDate = (TextView) editvalue_view.findViewById(R.id.tv_membloan_firstDate);
            tv_membloan_firstDate.setText(temp[9]);
            TextView tv_membloan_lastDate = (TextView) editvalue_view.findViewById(R.id.tv_membloan_lastDate);
            tv_membloan_lastDate.setText(temp[10]);
            EditText et_membloan_loanbal = (EditText) editvalue_view.findViewById(R.id.et_membloan_loanbal);
            et_membloan_loanbal.setText(temp[11]);
            // The balance tag keeps the original balance. getMemberLoanString subtracts it from
            // the edited balance, or negates it, to build the balance-change entries.
            et_membloan_loanbal.setTag(temp[11]);
            // Adds into the after total. At this point the after and before totals differ only
            // where final_str and form_str hold different balances.
            aMembLoanT_new += Long.parseLong(temp[11]);
            TextView tv_membloan_priEmi = (TextView) editvalue_view.findViewById(R.id.tv_membloan_priEmi);
            tv_membloan_priEmi.setText(temp[12]);
            EditText et_membloan_interestEmi = (EditText) editvalue_view.findViewById(R.id.et_membloan_interestEmi);
            et_membloan_interestEmi.setText(temp[13]);
            Spinner sp_membloan_vlrType = (Spinner) editvalue_view.findViewById(R.id.sp_membloan_vlrType);
            sp_membloan_vlrType.setSelection(Integer.parseInt(temp[14]) + 1);
            // Field 17 is optional. When it is absent the tag stays null, and getMemberLoanString
            // leaves out the trailing VLR tag field.
            try {
                sp_membloan_vlrType.setTag(temp[17]);
            } catch (Exception e) {
                ;
            }

            System.out.println("loan code:" + temp[2]);
            // Rows of the five locked codes get no listeners, and every control is disabled,
            // including delete. Their values therefore pass unchanged into the totals and records,
            // and validation skips them by their blocked spinner positions.
            if (temp[2].trim().equals("SN") || temp[2].trim().equals("IWMP") || temp[2].trim().equals("NRLM") || temp[2].trim().equals("SCSP-SERP") || temp[2].trim().equals("TSP-SERP")) {
                disableSNLoan(editvalue_view, false);
            } else {
                // The last argument 0 marks an existing row, so its listeners compare edits
                // against the stored tags and update the status text.
                set_listeners(tv_membloan_status, tv_membloans_membid, sp_membloan_membname, sp_membloan_loantype, tv_membloan_sacDate, et_membloan_sacAmt,
                        sp_membloan_loanreason, et_membloan_interest, sp_membloan_repaytype, et_membloan_noofinstallments, tv_membloan_firstDate, tv_membloan_lastDate,
                        et_membloan_loanbal, tv_membloan_priEmi, et_membloan_interestEmi, sp_membloan_vlrType, 0);
            }
            ll_membloansafter_rows.addView(editvalue_view);
            al_llViewValueItems.add(editvalue_view);
        }
        //total
        TableLayout ll_membloansafter_rows_total = (TableLayout) context.findViewById(R.id.ll_membloansafter_rows_total);
        View edit_totalview;


        // Two total rows are inflated from the same layout: the first shows the after total and
        // the second the change a - b. Their value views are kept in tv_vtotal so setTotalLoanAmt
        // can rewrite them.
        for (int i = 0; i < 2; i++) {
            edit_totalview = layoutInflater.inflate(R.layout.row_memberloans_total_editing, null);
            if (i == 0) {
                TextView tv_membloan_totalTitle = (TextView) edit_totalview
                        .findViewById(R.id.tv_membloan_totalTitle);
                tv_membloan_totalTitle.setText("మొత్తం");
                tv_vtotal[0] = (TextView) edit_totalview.findViewById(R.id.tv_membloan_atotalbal);
                tv_vtotal[0].setText("" + aMembLoanT_new);
            } else {
                TextView tv_membloan_totalTitle = (TextView) edit_totalview
                        .findViewById(R.id.tv_membloan_totalTitle);
                tv_membloan_totalTitle.setText("మార్పు :");
                dMembLoanT_new = (aMembLoanT_new - bMembLoanT_new);
                tv_vtotal[1] = (TextView) edit_totalview.findViewById(R.id.tv_membloan_atotalbal);
                tv_vtotal[1].setText("" + dMembLoanT_new);
            }
            ll_membloansafter_rows_total.addView(edit_totalview);
        }

    }

    /**
     * this method is used to set listeners to edittext and spinner for the editing member loan details
     *
     * @param tv_membloan_status
     * @param tv_membloans_membid
     * @param sp_membloan_membname
     * @param sp_membloan_loantype
     * @param tv_membloan_sacDate
     * @param et_membloan_sacAmt
     * @param sp_membloan_loanreason
     * @param et_membloan_interest
     * @param sp_membloan_repaytype
     * @param et_membloan_noofinstallments
     * @param tv_membloan_firstDate
     * @param tv_membloan_lastDate
     * @param et_membloan_loanbal
     * @param tv_membloan_priEmi
     * @param et_membloan_interestEmi
     * @param sp_membloan_vlrType
     * @param rowType
     */
    private void set_listeners(final TextView tv_membloan_status, final TextView tv_membloans_membid, final Spinner sp_membloan_membname, final Spinner sp_membloan_loantype, final TextView tv_membloan_sacDate, final EditText et_membloan_sacAmt,
                               Spinner sp_membloan_loanreason, final EditText et_membloan_interest, final Spinner sp_membloan_repaytype, final EditText et_membloan_noofinstallments, final TextView tv_membloan_firstDate,
                               final TextView tv_membloan_lastDate, final EditText et_membloan_loanbal, final TextView tv_membloan_priEmi, final EditText et_membloan_interestEmi, final Spinner sp_membloan_vlrType,
                               final int rowType) {
        // rowType 0 is an existing row whose edits are compared with its tags to switch the status
        // between Existing and Editing; 1 is an added row that keeps status New. Every listener
        // captures the widgets of this one row through the final parameters.
        sp_membloan_membname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Any member change invalidates an earlier successful validation by setting
                // rec_membloan_validate back to 0.
                HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
                if (position > 0) {
                    // The visible id is element 0 (memb_idlong) of the chosen member; choosing
                    // position 0 clears it.
                    tv_membloans_membid.setText(al_memID.get(position - 1).get(0).toString().trim());
                    if (rowType == 0) {
                        String textmemid = al_memID.get(position - 1).get(0).toString().trim();
                        String tagmembid = tv_membloans_membid.getTag().toString().trim();
                        String textloandate = tv_membloan_sacDate.getText().toString().trim();
                        String tagloandate = tv_membloan_sacDate.getTag().toString().trim();
                        String textloancode = sp_membloan_loantype.getSelectedItemPosition() > 0 ? al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1).trim() : "";
                        String tagloancode = sp_membloan_loantype.getTag().toString().trim();
                        // Status becomes Existing only when the member, the sanction date text and
                        // the loan code all equal their tags. Otherwise it becomes Editing and the
                        // member spinner turns yellow, which validateLoanDuplicate later reads to
                        // compare both old and new values.
                        if (textmemid.trim().equals(tagmembid.trim()) && textloandate.trim().equals(tagloandate.trim())
                                && textloancode.trim().equals(tagloancode.trim())) {
                            tv_membloan_status.setText("Existing");
                        } else {
                            sp_membloan_membname.setBackgroundResource(R.color.yellow);
                            tv_membloan_status.setText("Editing");
                        }
                    }
                } else {
                    tv_membloans_membid.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        sp_membloan_loantype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
                if (position > 0) {
                    // Positions 12, 20, 23, 24 and 25 are IWMP, SN, NRLM, SCSP-SERP and TSP-SERP,
                    // so a row cannot be switched to those codes. The reset to 0 fires this
                    // listener again with position 0, which does nothing.
                    if (position == 20 || position == 12 || position == 23 || position == 24 || position == 25) {
                        sp_membloan_loantype.setSelection(0);
                        Helper.Alert(Recon_MemberLoans.this, al_loanName_new.get(position - 1).toString().trim() + " is Blocked.");
                    } else {

                        if (rowType == 0) {
                            System.out.println("sp:" + sp_membloan_membname.getSelectedItemPosition());
                            String textmemid = tv_membloans_membid.getText().toString().trim();
                            String tagmembid = tv_membloans_membid.getTag().toString().trim();
                            String textloandate = tv_membloan_sacDate.getText().toString().trim();
                            String tagloandate = tv_membloan_sacDate.getTag().toString().trim();
                            // Here the member compared is the visible id text, which the member
                            // listener set from element 0, against the tag holding the original
                            // field 0.
                            String textloancode = al_loanCode_new.get(position - 1).trim();
                            String tagloancode = sp_membloan_loantype.getTag().toString().trim();
                            if (textmemid.trim().equals(tagmembid.trim()) && textloandate.trim().equals(tagloandate.trim())
                                    && textloancode.trim().equals(tagloancode.trim())) {
                                tv_membloan_status.setText("Existing");
                            } else {
                                sp_membloan_loantype.setBackgroundResource(R.color.yellow);
                                tv_membloan_status.setText("Editing");
                            }
                        } else {
                            if (position == 20 || position == 12 || position == 23 || position == 24 || position == 25) {
                                sp_membloan_loantype.setSelection(0);
                                Helper.Alert(getApplicationContext(), al_loanName_new.get(position - 1).toString().trim() + " is Blocked.");
                            }
                        }
                        // OWN forces VLR selection 2 and locks that spinner; choosing any other
                        // code unlocks it again.
                        if (al_loanCode_new.get(position - 1).equals("OWN")) {
                            sp_membloan_vlrType.setSelection(2);
                            sp_membloan_vlrType.setEnabled(false);

                        } else {
                            sp_membloan_vlrType.setEnabled(true);
                        }
                        // Recomputes the principal overdue, since the EMI calculation depends on
                        // the loan code.
                        validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                                sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);

                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Opens a date picker at the current sanction date. The pick is accepted only if
        // Validate.compareDates(pick, current meeting date) holds; otherwise a toast with
        // formAlert[1] + formLabel[4] appears and the text stays as it was.
        tv_membloan_sacDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
                final Calendar c = Calendar.getInstance();
                c.setTime(Helper.getDateField(tv_membloan_sacDate.getText().toString().trim()));
                OnDateSetListener listener = new OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String sday, smon;
                        // Builds a dd/MM/yyyy string: days below 10 and months below October get a
                        // leading zero. monthOfYear is 0-based, so 8 becomes "09" and 9 becomes
                        // "10".
                        if (dayOfMonth < 10)
                            sday = "0" + dayOfMonth;
                        else
                            sday = "" + dayOfMonth;

                        if (monthOfYear < 9)
                            smon = "0" + (monthOfYear + 1);
                        else
                            smon = "" + (monthOfYear + 1);

                        Date lhsdate = Helper.getDateField(sday + "/" + smon + "/" + year);
                        Date rhsdate = Helper.getDateField(app.getCurrentMeetDate());
                        boolean bdate = Validate.compareDates(lhsdate, rhsdate);
                        if (!bdate) {
                            Helper.setViewFocus(tv_membloan_sacDate);
                            Helper.showToast(context, formAlert[1] + formLabel[4]);
                        } else {
                            // Accepted dates are highlighted yellow on every row. For existing
                            // rows the status is then recomputed from the three tags.
                            tv_membloan_sacDate.setBackgroundResource(R.color.yellow);
                            tv_membloan_sacDate.setText(sday + "/" + smon + "/" + year);
                            if (rowType == 0) {
                                String textmemid = tv_membloans_membid.getText().toString().trim();
                                String tagmembid = tv_membloans_membid.getTag().toString().trim();
                                String textloandate = tv_membloan_sacDate.getText().toString().trim();
                                String tagloandate = tv_membloan_sacDate.getTag().toString().trim();
                                String textloancode = sp_membloan_loantype.getSelectedItemPosition() > 0 ? al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1).trim() : "";
                                String tagloancode = sp_membloan_loantype.getTag().toString().trim();
                                if (textmemid.trim().equals(tagmembid.trim()) && textloandate.trim().equals(tagloandate.trim())
                                        && textloancode.trim().equals(tagloancode.trim())) {
                                    tv_membloan_status.setText("Existing");
                                } else {
                                    tv_membloan_status.setText("Editing");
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

        // Each amount field recomputes the overdue after every change. With no loan type chosen,
        // an alert appears instead, once per change.
        et_membloan_sacAmt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Helper.resetToActualValue(et_membloan_sacAmt);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sp_membloan_loantype.getSelectedItemPosition() > 0) {
                    validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                            sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
                } else {
                    Helper.Alert(context, "Please Select Loan Type");
                }
            }
        });

        et_membloan_interest.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Helper.resetToActualValue(et_membloan_interest);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sp_membloan_loantype.getSelectedItemPosition() > 0) {
                    validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                            sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
                } else {
                    Helper.Alert(context, "Please Select Loan Type");
                }
            }
        });

        sp_membloan_repaytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Position 0 is ignored. Repayment value 3 (spinner position 4) disables the
                    // installment count and sets it to "1"; that setText fires the installment
                    // watcher, which recomputes the overdue as well.
                    if ((sp_membloan_repaytype.getSelectedItemPosition() - 1) == 3) {
                        et_membloan_noofinstallments.setEnabled(false);
                        et_membloan_noofinstallments.setText("1");
                    } else {
                        et_membloan_noofinstallments.setEnabled(true);
                    }
                    if (sp_membloan_loantype.getSelectedItemPosition() > 0) {
                        validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                                sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
                    } else {
                        Helper.Alert(context, "Please Select Loan Type");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Unlike the other watchers, this one does not check the loan type first.
        // validateItemStateChanged shows its own alert when no type is chosen.
        et_membloan_noofinstallments.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Helper.resetToActualValue(et_membloan_noofinstallments);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                        sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
            }
        });

        // The first installment date is accepted when Validate.isFutureDate(sanction date, pick)
        // holds; otherwise formAlert[2] + formLabel[10] is shown. This listener does not reset
        // rec_membloan_validate itself, but the recompute it triggers does.
        tv_membloan_firstDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.setTime(Helper.getDateField(tv_membloan_firstDate.getText().toString().trim()));
                OnDateSetListener listener = new OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String sday, smon;
                        if (dayOfMonth < 10)
                            sday = "0" + dayOfMonth;
                        else
                            sday = "" + dayOfMonth;

                        if (monthOfYear < 9)
                            smon = "0" + (monthOfYear + 1);
                        else
                            smon = "" + (monthOfYear + 1);
                        Date lhsdate = Helper.getDateField(sday + "/" + smon + "/" + year);
                        Date rhsdate = Helper.getDateField(getText(tv_membloan_sacDate));
                        boolean bdate = Validate.isFutureDate(rhsdate, lhsdate);
                        if (!bdate) {
                            Helper.setViewFocus(tv_membloan_firstDate);
                            Helper.showToast(context, formAlert[2] + formLabel[10]);
                        } else {
                            tv_membloan_firstDate.setText(sday + "/" + smon + "/" + year);
                            validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                                    sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
                        }
                    }

                };
                DatePickerDialog dpd = new DatePickerDialog(context, listener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

        // Two checks run in order. The pick must pass compareDates against the current meeting
        // date, and then the sanction date must pass compareDates against the pick. Each failure
        // shows its own message and leaves the date unchanged.
        tv_membloan_lastDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.setTime(Helper.getDateField(tv_membloan_lastDate.getText().toString().trim()));
                OnDateSetListener listener = new OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String sday, smon;
                        if (dayOfMonth < 10)
                            sday = "0" + dayOfMonth;
                        else
                            sday = "" + dayOfMonth;

                        if (monthOfYear < 9)
                            smon = "0" + (monthOfYear + 1);
                        else
                            smon = "" + (monthOfYear + 1);
                        Date lhsdate = Helper.getDateField(sday + "/" + smon + "/" + year);
                        Date rhsdate = Helper.getDateField(app.getCurrentMeetDate());
                        boolean bdate = Validate.compareDates(lhsdate, rhsdate);
                        if (!bdate) {
                            Helper.setViewFocus(tv_membloan_lastDate);
                            Helper.showToast(context, formAlert[2] + formLabel[12]);
                        } else {
                            rhsdate = Helper.getDateField(getText(tv_membloan_sacDate));
                            bdate = Validate.compareDates(rhsdate, lhsdate);
                            if (!bdate) {
                                Helper.setViewFocus(tv_membloan_lastDate);
                                Helper.showToast(context, formAlert[1] + formLabel[12]);
                            } else {
                                tv_membloan_lastDate.setText(sday + "/" + smon + "/" + year);
                                validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                                        sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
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

        // Besides the overdue recompute, a balance edit refreshes both totals under the table
        // through setTotalLoanAmt, even when no loan type is chosen.
        et_membloan_loanbal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Helper.resetToActualValue(et_membloan_loanbal);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sp_membloan_loantype.getSelectedItemPosition() > 0) {
                    validateItemStateChanged(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                            sp_membloan_loantype, tv_membloan_firstDate, tv_membloan_lastDate, tv_membloan_priEmi);
                } else {
                    Helper.Alert(context, "Please Select Loan Type");
                }
                setTotalLoanAmt();
            }
        });

        // The EMI interest field is only passed to Helper.resetToActualValue while typing; nothing
        // is recomputed after it changes.
        et_membloan_interestEmi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Helper.resetToActualValue(et_membloan_interestEmi);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Recounts the after total from every E and N row, leaving out D rows and the header. Empty or
     * "0" balances are skipped. Example: E rows of 5000 and 3000, a D row of 2000 and an N row of
     * 1000 give 9000; with a before total of 10000 the change shows -1000.
     */
    private void setTotalLoanAmt() {
        long loanBaltot = 0;
        for (int i = 1; i < al_llViewValueItems.size(); i++) {
            View tempView = al_llViewValueItems.get(i);
            if (tempView.getTag().toString().trim().equals("E") || tempView.getTag().toString().trim().equals("N")) {
                EditText et_membloan_loanbal = (EditText) tempView.findViewById(R.id.et_membloan_loanbal);
                String temp_et_membloan_loanbal = et_membloan_loanbal.getText().toString().trim();
                if (temp_et_membloan_loanbal != null && !temp_et_membloan_loanbal.equals("") && !temp_et_membloan_loanbal.equals("0")) {
                    loanBaltot += Integer.parseInt(temp_et_membloan_loanbal);
                }
            }
        }
        aMembLoanT_new = loanBaltot;
        tv_vtotal[0].setText("" + aMembLoanT_new);
        dMembLoanT_new = (aMembLoanT_new - bMembLoanT_new);
        tv_vtotal[1].setText("" + dMembLoanT_new);
    }

    /**
     * this method is used to get the text from the view object
     *
     * @param vobj it views the object
     * @return String it returns the String
     */
    private String getText(View vobj) {
        // EditText is a TextView subclass, so both branches return the trimmed text. A view that
        // is not a TextView yields "0".
        return (vobj instanceof EditText) ? ((EditText) vobj).getText()
                .toString().trim() : (vobj instanceof TextView) ? ((TextView) vobj).getText().toString().trim() : "0";
    }

    /**
     * this method is used to add new member loan row
     */
    private void addItem() {
        // Builds a row from the same layout as the existing ones and tags it N. It starts with no
        // member, no loan type, today's dates and zero amounts. No original values are stored in
        // tags except the installment tag "0", which getMemberLoanString writes into SAML. The VLR
        // tag stays null, so the row's SAML record has no trailing tag field.
        final View add_view = layoutInflater.inflate(R.layout.row_memberloans_value_editing, null);
        add_view.setTag("N");
        Button bt_delete = (Button) add_view.findViewById(R.id.bt_memloan);
        bt_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View bt_view) {
                removeView(add_view);
            }
        });
        TextView tv_membloan_status = (TextView) add_view.findViewById(R.id.tv_membloan_status);
        tv_membloan_status.setText("New");
        TextView tv_membloans_membid = (TextView) add_view.findViewById(R.id.tv_membloans_membid);
        tv_membloans_membid.setText("");
        Spinner sp_membloan_membname = (Spinner) add_view.findViewById(R.id.sp_membloan_membname);
        Helper.setMemberNameSpinner(context, sp_membloan_membname, al_memName, al_memID, "", "Select");

        Spinner sp_membloan_loantype = (Spinner) add_view.findViewById(R.id.sp_membloan_loantype);
        Helper.setLoansSpinner(context, sp_membloan_loantype, al_loanName_new, al_loanCode_new, "", "Select");

        TextView tv_membloan_sacDate = (TextView) add_view.findViewById(R.id.tv_membloan_sacDate);
        tv_membloan_sacDate.setText(Helper.getTodayDate("dd/MM/yyyy"));
        EditText et_membloan_sacAmt = (EditText) add_view.findViewById(R.id.et_membloan_sacAmt);
        et_membloan_sacAmt.setText("0");
        Spinner sp_membloan_loanreason = (Spinner) add_view.findViewById(R.id.sp_membloan_loanreason);
        EditText et_membloan_interest = (EditText) add_view.findViewById(R.id.et_membloan_interest);
        et_membloan_interest.setText("0");
        Spinner sp_membloan_repaytype = (Spinner) add_view.findViewById(R.id.sp_membloan_repaytype);
        EditText et_membloan_noofinstallments = (EditText) add_view.findViewById(R.id.et_membloan_noofinstallments);
        et_membloan_noofinstallments.setText("0");
        et_membloan_noofinstallments.setTag("0");
        TextView tv_membloan_firstDate = (TextView) add_view.findViewById(R.id.tv_membloan_firstDate);
        tv_membloan_firstDate.setText(Helper.getTodayDate("dd/MM/yyyy"));
        TextView tv_membloan_lastDate = (TextView) add_view.findViewById(R.id.tv_membloan_lastDate);
        tv_membloan_lastDate.setText(Helper.getTodayDate("dd/MM/yyyy"));
        EditText et_membloan_loanbal = (EditText) add_view.findViewById(R.id.et_membloan_loanbal);
        et_membloan_loanbal.setText("0");
        TextView tv_membloan_priEmi = (TextView) add_view.findViewById(R.id.tv_membloan_priEmi);
        tv_membloan_priEmi.setText("0");
        EditText et_membloan_interestEmi = (EditText) add_view.findViewById(R.id.et_membloan_interestEmi);
        et_membloan_interestEmi.setText("0");
        Spinner sp_membloan_vlrType = (Spinner) add_view.findViewById(R.id.sp_membloan_vlrType);


        // Row type 1 keeps the status New, so the tag comparisons used for existing rows are never
        // made on this row.
        set_listeners(tv_membloan_status, tv_membloans_membid, sp_membloan_membname, sp_membloan_loantype, tv_membloan_sacDate, et_membloan_sacAmt,
                sp_membloan_loanreason, et_membloan_interest, sp_membloan_repaytype, et_membloan_noofinstallments, tv_membloan_firstDate, tv_membloan_lastDate,
                et_membloan_loanbal, tv_membloan_priEmi, et_membloan_interestEmi, sp_membloan_vlrType, 1);
        ll_membloansafter_rows.addView(add_view);
        al_llViewValueItems.add(add_view);
    }

    /**
     * this method is used to recover and delete the member loan
     *
     * @param value_view
     */
    private void removeView(View value_view) {
        // Invalidates any earlier validation, since a removal or undo changes the records that
        // would be written.
        HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
        String view_tag = (String) value_view.getTag();
        // A toast showing the row's current tag appears on every press.
        Helper.showToast(context, "tag:" + view_tag);
        // The delete button cycles the row's state. E becomes D with controls disabled and the
        // button showing Undo, D returns to E, and an N row is dropped from both the table and
        // al_llViewValueItems. Totals are recounted after each change.
        if (view_tag.trim().equals("E")) {
            value_view.setTag("D");
            deleteORUndoLoan(value_view, false);
            setTotalLoanAmt();
        } else if (view_tag.trim().equals("D")) {
            value_view.setTag("E");
            deleteORUndoLoan(value_view, true);
            setTotalLoanAmt();
        } else if (view_tag.trim().equals("N")) {
            ll_membloansafter_rows.removeView(value_view);
            al_llViewValueItems.remove(value_view);
            setTotalLoanAmt();
        }

    }


    /**
     * Used for existing rows of the five locked codes. It disables every control, including the
     * delete button, and leaves the tag as E, so the row is still counted in totals and written
     * into the records.
     */
    private void disableSNLoan(View loan_view, boolean flag) {
        Button bt_delete = (Button) loan_view.findViewById(R.id.bt_memloan);
        Spinner sp_membloan_membname = (Spinner) loan_view.findViewById(R.id.sp_membloan_membname);
        Spinner sp_membloan_loantype = (Spinner) loan_view.findViewById(R.id.sp_membloan_loantype);
        TextView tv_membloan_sacDate = (TextView) loan_view.findViewById(R.id.tv_membloan_sacDate);

        EditText et_membloan_sacAmt = (EditText) loan_view.findViewById(R.id.et_membloan_sacAmt);
        Spinner sp_membloan_loanreason = (Spinner) loan_view.findViewById(R.id.sp_membloan_loanreason);

        EditText et_membloan_interest = (EditText) loan_view.findViewById(R.id.et_membloan_interest);
        Spinner sp_membloan_repaytype = (Spinner) loan_view.findViewById(R.id.sp_membloan_repaytype);
        EditText et_membloan_noofinstallments = (EditText) loan_view.findViewById(R.id.et_membloan_noofinstallments);
        TextView tv_membloan_firstDate = (TextView) loan_view.findViewById(R.id.tv_membloan_firstDate);
        TextView tv_membloan_lastDate = (TextView) loan_view.findViewById(R.id.tv_membloan_lastDate);
        EditText et_membloan_loanbal = (EditText) loan_view.findViewById(R.id.et_membloan_loanbal);
        EditText et_membloan_interestEmi = (EditText) loan_view.findViewById(R.id.et_membloan_interestEmi);
        Spinner sp_membloan_vlrType = (Spinner) loan_view.findViewById(R.id.sp_membloan_vlrType);
        bt_delete.setEnabled(flag);
        sp_membloan_membname.setEnabled(flag);
        sp_membloan_loantype.setEnabled(flag);
        tv_membloan_sacDate.setClickable(flag);

        et_membloan_sacAmt.setEnabled(flag);
        sp_membloan_loanreason.setEnabled(flag);
        et_membloan_interest.setEnabled(flag);
        sp_membloan_repaytype.setEnabled(flag);
        et_membloan_noofinstallments.setEnabled(flag);
        tv_membloan_firstDate.setClickable(flag);
        tv_membloan_lastDate.setClickable(flag);

        et_membloan_loanbal.setEnabled(flag);
        et_membloan_interestEmi.setEnabled(flag);
        sp_membloan_vlrType.setEnabled(flag);

    }

    /**
     * this method is used to mark the row as deleted or to restore it
     *
     * @param loan_view
     * @param flag
     */
    private void deleteORUndoLoan(View loan_view, boolean flag) {
        Button bt_delete = (Button) loan_view.findViewById(R.id.bt_memloan);
        Spinner sp_membloan_membname = (Spinner) loan_view.findViewById(R.id.sp_membloan_membname);
        Spinner sp_membloan_loantype = (Spinner) loan_view.findViewById(R.id.sp_membloan_loantype);
        EditText et_membloan_sacAmt = (EditText) loan_view.findViewById(R.id.et_membloan_sacAmt);
        Spinner sp_membloan_loanreason = (Spinner) loan_view.findViewById(R.id.sp_membloan_loanreason);

        EditText et_membloan_interest = (EditText) loan_view.findViewById(R.id.et_membloan_interest);
        Spinner sp_membloan_repaytype = (Spinner) loan_view.findViewById(R.id.sp_membloan_repaytype);
        EditText et_membloan_noofinstallments = (EditText) loan_view.findViewById(R.id.et_membloan_noofinstallments);
        TextView tv_membloan_firstDate = (TextView) loan_view.findViewById(R.id.tv_membloan_firstDate);
        TextView tv_membloan_lastDate = (TextView) loan_view.findViewById(R.id.tv_membloan_lastDate);
        EditText et_membloan_loanbal = (EditText) loan_view.findViewById(R.id.et_membloan_loanbal);
        EditText et_membloan_interestEmi = (EditText) loan_view.findViewById(R.id.et_membloan_interestEmi);
        Spinner sp_membloan_vlrType = (Spinner) loan_view.findViewById(R.id.sp_membloan_vlrType);
        TextView tv_membloan_sacDate = (TextView) loan_view.findViewById(R.id.tv_membloan_sacDate);

        // flag true restores the row to E, relabels the button Delete and reselects VLR 2 for OWN.
        // flag false marks the row D with an Undo button. The remaining controls are then enabled
        // or disabled to match flag, while the delete button itself stays active so the row can be
        // toggled back.
        if (flag) // restore
        {
            loan_view.setTag("E");
            bt_delete.setText("Delete");
            bt_delete.setBackgroundResource(R.color.grey_bg);
            if (al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1).equals("OWN")) {
                sp_membloan_vlrType.setSelection(2);
                sp_membloan_vlrType.setEnabled(false);
            }
        } else { // mark deleted
            loan_view.setTag("D");
            bt_delete.setText("Undo");
            bt_delete.setBackgroundResource(R.color.yellow);
        }

        sp_membloan_membname.setEnabled(flag);
        sp_membloan_loantype.setEnabled(flag);
        et_membloan_sacAmt.setEnabled(flag);
        sp_membloan_loanreason.setEnabled(flag);
        et_membloan_interest.setEnabled(flag);
        sp_membloan_repaytype.setEnabled(flag);
        et_membloan_noofinstallments.setEnabled(flag);
        tv_membloan_firstDate.setClickable(flag);
        tv_membloan_lastDate.setClickable(flag);
        et_membloan_loanbal.setEnabled(flag);
        et_membloan_interestEmi.setEnabled(flag);
        sp_membloan_vlrType.setEnabled(flag);
        tv_membloan_sacDate.setClickable(flag);
    }

    /**
     * this method is used to add new member loan row
     *
     * @param v
     */
    public void addMemberLoan(View v) {
        // Invalidates any earlier validation before adding, because a new row changes the data to
        // be recorded.
        HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
        addItem();
    }

    /**
     * this method is used to validate the lists of edit text
     *
     * @param view
     */
    public void btValidateMembLoans(View view) {
        HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
        showMyDialog("Please Wait! Validating Member Loans ");
        // Validation runs on the main thread through runOnUiThread; the worker only queues it and
        // then the close message, so the dialog closes after validation finishes. New rows are
        // checked before existing ones, and the first failure stops both checks.
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isValidateForNew() && isValidateForExisting()) {
                            Helper.showToast(Recon_MemberLoans.this, "Member Loans Validated Successfully");
                            HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 1);
                            // On success, get_b_Membloans_val also calls get_ad_Membloans_val. The
                            // matrix is therefore complete before prepareMemberLoansStrings builds
                            // the records.
                            get_b_Membloans_val();
                            prepareMemberLoansStrings();
                        }
                    }
                });
                closeHandle.sendEmptyMessage(0);
            }
        }.start();
    }

    private void get_b_Membloans_val() {
        // Rebuilds the per-code matrix from zero. Column 0 comes from the sum query over the
        // group's non-closed loans, and get_ad_Membloans_val then fills columns 1 and 2 from the
        // rows on screen.
        memloans_vals_new = new Long[25][3];
        for (int i = 0; i < memloans_vals_new.length; i++) {
            memloans_vals_new[i][0] = 0L;
            memloans_vals_new[i][1] = 0L;
            memloans_vals_new[i][2] = 0L;
        }
        // Each output column sums loan_updatedbal, with null read as 0, for one loan code. The
        // column order listed here is the row order of memloans_vals_new. Filtering on one shgid
        // and grouping by shgid yields at most one row.
        String memb_query = "select sum(case when loan_code='OWN' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_OWN,"
                + "sum(case when loan_code='AL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_AL,"
                + "sum(case when loan_code='BL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_BL,"
                + "sum(case when loan_code='BF' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_BF,"
                + "sum(case when loan_code='CIF' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_CIF,"
                + "sum(case when loan_code='CMSA' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_CMSA,"
                + "sum(case when loan_code='DL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_DL,"
                + "sum(case when loan_code='ECF' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_ECF,"
                + "sum(case when loan_code='HNL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_HNL,"
                + "sum(case when loan_code='HRF' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_HRF,"
                + "sum(case when loan_code='IWMP' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_IWMP,"
                + "sum(case when loan_code='LAND' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_LAND,"
                + "sum(case when loan_code='LL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_LL,"
                + "sum(case when loan_code='MB' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_MB,"
                + "sum(case when loan_code='OAL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_OAL,"
                + "sum(case when loan_code='POP' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_POP,"
                + "sum(case when loan_code='SCT' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_SCT,"
                + "sum(case when loan_code='SGSY' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_SGSY,"
                + "sum(case when loan_code='SN' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_SN,"
                + "sum(case when loan_code='TFI' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_TFI,"
                + "sum(case when loan_code='VOI' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_VOI,"
                + "sum(case when loan_code='CCL' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_CCL,"
                + "sum(case when loan_code='NRLM' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_NRLM,"
                + "sum(case when loan_code='SCSP-SERP' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_SCP, "
                + "sum(case when loan_code='TSP-SERP' then cast(ifnull(loan_updatedbal,'0') as int) else '0' end) as total_TSP "
                + "from memberloans where shgid='" + app.getShgId() + "' and loan_status <>'C' group by shgid";
        List<List<String>> ll_str = mbkdh.getDataByQuery(memb_query);
        b_cclMembLoanT = 0;
        a_cclMembLoanT = 0;
        d_cclMembLoanT = 0;
        // With no non-closed loans for the group the query returns no row, and column 0 stays 0
        // for every code.
        if (ll_str.size() > 0) {
            List<String> l_memloansAmt = ll_str.get(0);
            System.out.println("len:" + l_memloansAmt.size());
            for (int i = 0; i < l_memloansAmt.size(); i++) {
                memloans_vals_new[i][0] = Long.parseLong(l_memloansAmt.get(i).toString().trim());
                // Column 21 is total_CCL, which also becomes the before CCL total.
                if (i == 21)
                    b_cclMembLoanT = Long.parseLong(l_memloansAmt.get(i).toString().trim());
            }
        }
        get_ad_Membloans_val();
    }

    private void get_ad_Membloans_val() {
        // Only E and N rows count; D rows and the header are skipped by tag, so deleting a loan
        // lowers column 1 relative to column 0. Each row's balance is added into the matrix row of
        // its code. Example: OWN rows with 4000 and 1000 make [0][1] 5000, and with a database
        // total of 6000 the final [0][2] is -1000.
        for (int i = 0; i < al_llViewValueItems.size(); i++) {
            View currView = al_llViewValueItems.get(i);

            if (currView.getTag().toString().trim().equals("N") || currView.getTag().toString().trim().equals("E")) {
                Spinner sp_membloan_loantype_editing = (Spinner) currView.findViewById(R.id.sp_membloan_loantype);
                EditText et_membloan_loanbal = (EditText) currView.findViewById(R.id.et_membloan_loanbal);
                String temp_et_membloan_loanbal = et_membloan_loanbal.getText().toString().trim();
                String code = al_loanCode_new.get(sp_membloan_loantype_editing.getSelectedItemPosition() - 1).toString().trim();

                if (code.equals("OWN")) {
                    memloans_vals_new[0][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[0][2] = memloans_vals_new[0][1] - memloans_vals_new[0][0];
                } else if (code.equals("AL")) {
                    memloans_vals_new[1][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[1][2] = memloans_vals_new[1][1] - memloans_vals_new[1][0];
                } else if (code.equals("BL")) {
                    memloans_vals_new[2][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[2][2] = memloans_vals_new[2][1] - memloans_vals_new[2][0];
                } else if (code.equals("BF")) {
                    memloans_vals_new[3][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[3][2] = memloans_vals_new[3][1] - memloans_vals_new[3][0];
                } else if (code.equals("CIF")) {
                    memloans_vals_new[4][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[4][2] = memloans_vals_new[4][1] - memloans_vals_new[4][0];
                } else if (code.equals("CMSA")) {
                    memloans_vals_new[5][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[5][2] = memloans_vals_new[5][1] - memloans_vals_new[5][0];
                } else if (code.equals("DL")) {
                    memloans_vals_new[6][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[6][2] = memloans_vals_new[6][1] - memloans_vals_new[6][0];
                } else if (code.equals("ECF")) {
                    memloans_vals_new[7][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[7][2] = memloans_vals_new[7][1] - memloans_vals_new[7][0];
                } else if (code.equals("HNL")) {
                    memloans_vals_new[8][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[8][2] = memloans_vals_new[8][1] - memloans_vals_new[8][0];
                } else if (code.equals("HRF")) {
                    memloans_vals_new[9][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[9][2] = memloans_vals_new[9][1] - memloans_vals_new[9][0];
                } else if (code.equals("IWMP")) {
                    memloans_vals_new[10][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[10][2] = memloans_vals_new[10][1] - memloans_vals_new[10][0];
                } else if (code.equals("LAND")) {
                    memloans_vals_new[11][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[11][2] = memloans_vals_new[11][1] - memloans_vals_new[11][0];
                } else if (code.equals("LL")) {
                    memloans_vals_new[12][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[12][2] = memloans_vals_new[12][1] - memloans_vals_new[12][0];
                } else if (code.equals("MB")) {
                    memloans_vals_new[13][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[13][2] = memloans_vals_new[13][1] - memloans_vals_new[13][0];
                } else if (code.equals("OAL")) {
                    memloans_vals_new[14][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[14][2] = memloans_vals_new[14][1] - memloans_vals_new[14][0];
                } else if (code.equals("POP")) {
                    memloans_vals_new[15][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[15][2] = memloans_vals_new[15][1] - memloans_vals_new[15][0];
                } else if (code.equals("SCT")) {
                    memloans_vals_new[16][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[16][2] = memloans_vals_new[16][1] - memloans_vals_new[16][0];
                } else if (code.equals("SGSY")) {
                    memloans_vals_new[17][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[17][2] = memloans_vals_new[17][1] - memloans_vals_new[17][0];
                } else if (code.equals("SN")) {
                    memloans_vals_new[18][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[18][2] = memloans_vals_new[18][1] - memloans_vals_new[18][0];
                } else if (code.equals("TFI")) {
                    memloans_vals_new[19][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[19][2] = memloans_vals_new[19][1] - memloans_vals_new[19][0];
                } else if (code.equals("VOI")) {
                    memloans_vals_new[20][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[20][2] = memloans_vals_new[20][1] - memloans_vals_new[20][0];
                } else if (code.equals("CCL")) {
                    memloans_vals_new[21][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[21][2] += (memloans_vals_new[21][1] - memloans_vals_new[21][0]);

                    // CCL rows also add into the after CCL total.
                    a_cclMembLoanT += Long.parseLong(temp_et_membloan_loanbal);
                    d_cclMembLoanT = (a_cclMembLoanT - b_cclMembLoanT);
                } else if (code.equals("NRLM")) {
                    memloans_vals_new[22][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[22][2] = memloans_vals_new[22][1] - memloans_vals_new[22][0];
                } else if (code.equals("SCSP-SERP")) {
                    memloans_vals_new[23][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[23][2] = memloans_vals_new[23][1] - memloans_vals_new[23][0];
                } else if (code.equals("TSP-SERP")) {
                    memloans_vals_new[24][1] += Long.parseLong(temp_et_membloan_loanbal);
                    memloans_vals_new[24][2] = memloans_vals_new[24][1] - memloans_vals_new[24][0];
                }
            }
        }
        // Recomputed after the loop so the CCL difference is set even when no CCL row exists.
        d_cclMembLoanT = (a_cclMembLoanT - b_cclMembLoanT);

        // A final pass sets column 2 to column 1 minus column 0 for all 25 codes. This covers
        // codes with no row on screen and replaces the differences written inside the loop.
        for (int i = 0; i < memloans_vals_new.length; i++) {
            memloans_vals_new[i][2] = memloans_vals_new[i][1] - memloans_vals_new[i][0];
        }
    }

    /**
     * this method is used to validate the loans details of existing one
     *
     * @return
     */
    private boolean isValidateForExisting() {
        boolean rFlag = true;
        // Runs validateForm on each E row whose loan-type position is not one of the blocked
        // positions, so rows locked by disableSNLoan are skipped. The first failing row ends the
        // scan with false.
        for (int i = 0; i < al_llViewValueItems.size(); i++) {
            View currView = al_llViewValueItems.get(i);
            System.out.println(i + "Type:" + currView.getTag().toString().trim());
            if (currView.getTag().toString().trim().equals("E")) {
                Spinner sp_membloanloantype = (Spinner) currView.findViewById(R.id.sp_membloan_loantype);
                int pos = sp_membloanloantype.getSelectedItemPosition();
                if (pos != 20 && pos != 12 && pos != 23 && pos != 24 && pos != 25) {
                    if (!validateForm(currView)) {
                        return false;
                    }
                }
            }
        }
        return rFlag;
    }

    /**
     * this method is used to validate the loans details of new one
     *
     * @return
     */
    private boolean isValidateForNew() {
        boolean rFlag = true;
        // Same scan as isValidateForExisting, but for rows tagged N. Their codes cannot be
        // blocked, because the loan-type listener resets such a choice.
        for (int i = 0; i < al_llViewValueItems.size(); i++) {
            View currView = al_llViewValueItems.get(i);
            System.out.println(i + "Type:" + currView.getTag().toString().trim());
            if (currView.getTag().toString().trim().equals("N")) {
                Spinner sp_membloanloantype = (Spinner) currView.findViewById(R.id.sp_membloan_loantype);
                int pos = sp_membloanloantype.getSelectedItemPosition();
                if (pos != 20 && pos != 12 && pos != 23 && pos != 24 && pos != 25) {
                    if (!validateForm(currView)) {
                        return false;
                    }
                }
            }
        }
        return rFlag;
    }

    /**
     * this method is used to validate the loan details of selected one
     *
     * @param loan_view
     * @return
     */
    private boolean validateForm(View loan_view) {
        // Checks one row in a fixed order and stops at the first failure, marking only that
        // widget. The order matters because later checks use values earlier ones confirmed, such
        // as the loan-type index read for the OWN test and the duplicate search.
        boolean rFlag = true;
        Spinner sp_membloan_membname = (Spinner) loan_view.findViewById(R.id.sp_membloan_membname);
        Spinner sp_membloan_loantype = (Spinner) loan_view.findViewById(R.id.sp_membloan_loantype);
        TextView tv_membloan_sacDate = (TextView) loan_view.findViewById(R.id.tv_membloan_sacDate);

        EditText et_membloan_sacAmt = (EditText) loan_view.findViewById(R.id.et_membloan_sacAmt);
        Spinner sp_membloan_loanreason = (Spinner) loan_view.findViewById(R.id.sp_membloan_loanreason);

        EditText et_membloan_interest = (EditText) loan_view.findViewById(R.id.et_membloan_interest);
        EditText et_membloan_noofinstallments = (EditText) loan_view.findViewById(R.id.et_membloan_noofinstallments);
        TextView tv_membloan_firstDate = (TextView) loan_view.findViewById(R.id.tv_membloan_firstDate);
        TextView tv_membloan_lastDate = (TextView) loan_view.findViewById(R.id.tv_membloan_lastDate);
        EditText et_membloan_loanbal = (EditText) loan_view.findViewById(R.id.et_membloan_loanbal);
        TextView tv_membloan_priOverDue = (TextView) loan_view.findViewById(R.id.tv_membloan_priEmi);
        EditText et_membloan_interestOverDue = (EditText) loan_view.findViewById(R.id.et_membloan_interestEmi);
        Spinner sp_membloan_vlrType = (Spinner) loan_view.findViewById(R.id.sp_membloan_vlrType);

        System.out.println("memb name:" + sp_membloan_membname.getSelectedItemPosition());
        if (sp_membloan_membname.getSelectedItemPosition() == 0) {
            Helper.setSPError(context, sp_membloan_membname, "Select Member Name", app.getTypeface());
            rFlag = false;
        } else if (Helper.isViewEmptyOrZero(sp_membloan_loantype)) {
            Helper.setSPError(context, sp_membloan_loantype, "Select Loan Type", app.getTypeface());
            rFlag = false;
        } else if (!Validate.compareDates(Helper.getDateField(getText(tv_membloan_sacDate)), Helper.getDateField(app.getCurrentMeetDate()))) {
            Helper.setViewFocus(tv_membloan_sacDate);
            Helper.setTVError(tv_membloan_sacDate, formAlert[1] + formLabel[4]);
            rFlag = false;
        } else if (!Validate.validateTextField(getText(et_membloan_sacAmt))) {
            Helper.setETError(et_membloan_sacAmt, formAlert[1] + formLabel[6]);
            rFlag = false;
        } else if (sp_membloan_loanreason.getSelectedItemPosition() == 0) {
            Helper.setSPError(context, sp_membloan_loanreason, "Select Loan Reason", app.getTypeface());
            rFlag = false;
        } else if (!Validate.validateInterset(getText(et_membloan_interest))) {
            Helper.setETError(et_membloan_interest, formAlert[1] + formLabel[7]);
            rFlag = false;
        } else if (!Validate.validateTextField(getText(et_membloan_noofinstallments))) {
            Helper.setETError(et_membloan_noofinstallments, formAlert[1] + formLabel[9]);
            // The first installment date must pass isFutureDate relative to the sanction date.
            rFlag = false;
        } else if (!(Validate.isFutureDate(Helper.getDateField(getText(tv_membloan_sacDate)),
                Helper.getDateField(getText(tv_membloan_firstDate))))) {
            Helper.setViewFocus(tv_membloan_firstDate);
            Helper.setTVError(tv_membloan_firstDate, formAlert[2] + formLabel[10]);
            rFlag = false;
        } else if (!Validate.compareDates(Helper.getDateField(getText(tv_membloan_lastDate)), Helper.getDateField(app.getCurrentMeetDate()))) {
            Helper.setViewFocus(tv_membloan_lastDate);
            Helper.setTVError(tv_membloan_lastDate, formAlert[2] + formLabel[12]);
            rFlag = false;
        } else if (!Validate.compareDates(Helper.getDateField(getText(tv_membloan_sacDate)), Helper.getDateField(getText(tv_membloan_lastDate)))) {
            Helper.setViewFocus(tv_membloan_lastDate);
            Helper.setTVError(tv_membloan_lastDate, formAlert[1] + formLabel[12]);
            rFlag = false;
        } else if (!Validate.validateTextField(getText(et_membloan_loanbal))) {
            Helper.setETError(et_membloan_loanbal, formAlert[1] + formLabel[11]);
            rFlag = false;
        } else if (getText(et_membloan_loanbal).equals("") || !(Integer.parseInt(getText(et_membloan_loanbal)) <= Integer
                        .parseInt(getText(et_membloan_sacAmt)))) {
            Helper.setETError(et_membloan_loanbal, formAlert[1] + formLabel[11]);
            rFlag = false;
        } else if (!Validate.validateNumber(getText(et_membloan_interestOverDue))) {
            Helper.setETError(et_membloan_interestOverDue, formAlert[1] + formLabel[18]);
            rFlag = false;
        } else if (getText(et_membloan_interestOverDue).equals("") || (Integer.parseInt(getText(et_membloan_interestOverDue)) > Integer
                .parseInt(tv_membloan_priOverDue.getText().toString().trim()))) {
            Helper.setETError(et_membloan_interestOverDue, formAlert[1] + formLabel[18]);
            rFlag = false;
        } else if (!(al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1).toString().equals("OWN")
                || sp_membloan_vlrType.getSelectedItemPosition() != 0)) {
            Helper.setSPError(context, sp_membloan_vlrType, formAlert[1] + formLabel[19], app.getTypeface());
            rFlag = false;
        } else if (sp_membloan_loanreason.getSelectedItemPosition() == 0) {
            Helper.setSPError(context, sp_membloan_loanreason, formAlert[1] + formLabel[5], app.getTypeface());
            rFlag = false;
        } else if (Validate.validateLoanReason(getText(et_membloan_sacAmt), (sp_membloan_loanreason.getSelectedItemPosition() - 1) + "")) {
            Helper.setSPError(context, sp_membloan_loanreason, formAlert[6] + formLabel[5], app.getTypeface());
            rFlag = false;
        } else if (validateLoanDuplicate(loan_view)) {
            Helper.setViewFocus(sp_membloan_membname);
            Helper.setSPError(context, sp_membloan_membname, formAlert[5], app.getTypeface());
            Helper.Alert(context, "సభ్యుల అప్పుల, నిల్వల వివరాలు' పట్టికలో వరుస  " + duplicateLoanIndex + "లో నకలు అప్పు ఉన్నది. (సభ్యురాలి ఐడి, అప్పు పేరు, మంజూరైన తేదీ): " + 
            		al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(0) + "," 
            		+ al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1) + "," 
            		+ getText(tv_membloan_sacDate) + ". దయచేసి నకలు అప్పు వివరాన్ని తొలగించండి.");
            rFlag = false;
        }
        return rFlag;
    }


    /**
     * this method is used to check the selected loan for duplicates among the other rows
     *
     * @param selView
     * @return
     */
    private boolean validateLoanDuplicate(View selView) {
        boolean dflag = false;
        // Compares this row's memb_id, loan code and sanction date with every other E or N row; D
        // rows are ignored. How the other row is read depends on its status text: Existing rows by
        // their original tags, New rows by their current values, and Editing rows by both. This
        // catches a clash with either the old or the edited loan.
        duplicateLoanIndex = -1;
        Spinner sp_membloan_membname_sel = (Spinner) selView.findViewById(R.id.sp_membloan_membname);
        Spinner sp_membloan_loantype_sel = (Spinner) selView.findViewById(R.id.sp_membloan_loantype);
        TextView tv_membloan_sacDate_sel = (TextView) selView.findViewById(R.id.tv_membloan_sacDate);
        // The selected row's member is read from element 1, the memb_id form also stored in the
        // member tags.
        String textmemid_sel = al_memID.get(sp_membloan_membname_sel.getSelectedItemPosition() - 1).get(1).toString().trim();
        String textloancode_sel = al_loanCode_new.get(sp_membloan_loantype_sel.getSelectedItemPosition() - 1).toString().trim();
        String textloandate_sel = tv_membloan_sacDate_sel.getText().toString().trim();
        for (int i = 0; i < al_llViewValueItems.size(); i++) {
            View currView = al_llViewValueItems.get(i);

            if ((currView.getTag().toString().trim().equals("E") || currView.getTag().toString().trim().equals("N")) && (currView != selView)) {
                Spinner sp_membloan_membname_curr = (Spinner) currView.findViewById(R.id.sp_membloan_membname);
                Spinner sp_membloan_loantype_curr = (Spinner) currView.findViewById(R.id.sp_membloan_loantype);
                TextView tv_membloan_sacDate_curr = (TextView) currView.findViewById(R.id.tv_membloan_sacDate);
                TextView tv_membloan_status_curr = (TextView) currView.findViewById(R.id.tv_membloan_status);
                // If another row lacks a member or loan type, or has an unacceptable sanction
                // date, that row is marked and the method returns false at once. The remaining
                // rows are then not compared in this call.
                if (sp_membloan_membname_curr.getSelectedItemPosition() == 0) {
                    Helper.setSPError(context, sp_membloan_membname_curr, "Select Member Name", app.getTypeface());
                    return dflag;
                } else if (Helper.isViewEmptyOrZero(sp_membloan_loantype_curr)) {
                    Helper.setSPError(context, sp_membloan_loantype_curr, "Select Loan Type", app.getTypeface());
                    return dflag;
                } else if (!Validate.compareDates(Helper.getDateField(getText(tv_membloan_sacDate_curr)), Helper.getDateField(app.getCurrentMeetDate()))) {
                    Helper.setViewFocus(tv_membloan_sacDate_curr);
                    Helper.setTVError(tv_membloan_sacDate_curr, formAlert[1] + formLabel[4]);
                    return dflag;
                }
                if ((tv_membloan_status_curr.getText().toString().trim().equals("Existing"))) {
                    String tagmembid = sp_membloan_membname_curr.getTag().toString().trim();
                    String tagloancode = sp_membloan_loantype_curr.getTag().toString().trim();
                    String tagloandate = tv_membloan_sacDate_curr.getTag().toString().trim();
                    if ((textmemid_sel.trim().equals(tagmembid.trim()) && textloancode_sel.trim().equals(tagloancode.trim()) && textloandate_sel.trim().equals(tagloandate))) {
                        duplicateLoanIndex = i;
                        return true;
                    }
                } else if ((tv_membloan_status_curr.getText().toString().trim().equals("New"))) {
                    String textmemid = al_memID.get(sp_membloan_membname_curr.getSelectedItemPosition() - 1).get(1).toString().trim();
                    String textloancode = al_loanCode_new.get(sp_membloan_loantype_curr.getSelectedItemPosition() - 1).toString().trim();
                    String textloandate = tv_membloan_sacDate_curr.getText().toString().trim();
                    if ((textmemid_sel.trim().equals(textmemid.trim()) && textloancode_sel.trim().equals(textloancode.trim()) && textloandate_sel.trim().equals(textloandate.trim()))) {
                        duplicateLoanIndex = i;
                        return true;
                    }
                } else {
                    String tagmembid = sp_membloan_membname_curr.getTag().toString().trim();
                    String textmemid = al_memID.get(sp_membloan_membname_curr.getSelectedItemPosition() - 1).get(1).toString().trim();
                    String tagloancode = sp_membloan_loantype_curr.getTag().toString().trim();
                    String textloancode = al_loanCode_new.get(sp_membloan_loantype_curr.getSelectedItemPosition() - 1).toString().trim();
                    String tagloandate = tv_membloan_sacDate_curr.getTag().toString().trim();
                    String textloandate = tv_membloan_sacDate_curr.getText().toString().trim();

                    if ((textmemid_sel.trim().equals(textmemid.trim()) && textloancode_sel.trim().equals(textloancode.trim()) && textloandate_sel.trim().equals(textloandate))) {
                        duplicateLoanIndex = i;
                        return true;
                    }
                    if ((textmemid_sel.trim().equals(tagmembid.trim()) && textloancode_sel.trim().equals(tagloancode.trim()) && textloandate_sel.trim().equals(tagloandate))) {
                        duplicateLoanIndex = i;
                        return true;
                    }
                }
            }
        }
        return dflag;
    }


    /**
     * this method is used to validate the loan details and emi's principal pre-payment,overdue details
     *
     * @param et_memloan_loanSantionAmountE
     * @param et_memloan_interestE
     * @param et_memloan_noInstalmentsE
     * @param et_memloan_loanBalPrincipalE
     * @param sp_loantype
     * @param et_memloan_1stinstalDateE
     * @param et_memloan_lastRepayDateE
     * @param tv_memloan_principalOverDueE
     */
    private void validateItemStateChanged(EditText et_memloan_loanSantionAmountE, EditText et_memloan_interestE, EditText et_memloan_noInstalmentsE, EditText et_memloan_loanBalPrincipalE, Spinner sp_loantype, TextView et_memloan_1stinstalDateE, TextView et_memloan_lastRepayDateE, TextView tv_memloan_principalOverDueE) {
        // Recomputes a row's principal overdue when a loan type is chosen and the inputs are valid
        // and positive. It checks the interest and confirms the balance does not exceed the
        // sanctioned amount. It then compares the balance with what the EMI schedule leaves after
        // the installments counted from the first installment date through the last repayment
        // date.
        HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membloan_validate", 0);
        if (sp_loantype.getSelectedItemPosition() == 0) {
            Helper.Alert(context, "Please Select Loan type");
        } else if (Validate.validateInterest(getText(et_memloan_interestE)) && Validate.validatePositive(getText(et_memloan_loanSantionAmountE)) &&
                Validate.validatePositive(getText(et_memloan_interestE)) && Validate.validateTextField(getText(et_memloan_noInstalmentsE)) &&
                Validate.validatePositive(getText(et_memloan_loanBalPrincipalE)) &&
                sp_loantype.getSelectedItemPosition() != 0) {

            // Counts the characters after the decimal point; with no point indexOf returns -1, so
            // the whole string is counted. "12.5" gives 1, "12.555" gives 3 and is rejected, and
            // "125" is rejected both for its length and for reaching 100.
            int len = (getText(et_memloan_interestE)).substring((getText(et_memloan_interestE)).indexOf(".") + 1).length();
            if ((Float.parseFloat(getText(et_memloan_interestE)) >= 100) || len >= 3) {
                Helper.setETError(et_memloan_interestE, formAlert[3] + formLabel[7]);
                et_memloan_interestE.setText("0");
            } else if (Integer.parseInt(getText(et_memloan_loanSantionAmountE)) >= Integer.parseInt(getText(et_memloan_loanBalPrincipalE))) {
                // Field 0 of the '$'-separated result of LoanFunctions.getEMIValues is the
                // principal per installment.
                String emiPri = Helper.split(LoanFunctions.getEMIValues(getText(et_memloan_loanSantionAmountE),
                                getText(et_memloan_interestE), getText(et_memloan_noInstalmentsE), getText(et_memloan_loanBalPrincipalE),
                                al_loanCode_new.get(sp_loantype.getSelectedItemPosition() - 1), 1),
                        "$")[0];
                // Installments counted as paid = months between the two dates as reported by
                // LoanFunctions.getNumberOfMonths, plus one. A negative count becomes 0.
                int paidEmiNO = LoanFunctions.getNumberOfMonths(Helper.getDateString(Helper.getDateField(getText(et_memloan_1stinstalDateE))),
                        Helper.getDateString(Helper.getDateField(getText(et_memloan_lastRepayDateE)))) + 1;
                int paidEmi = 0;
                if (paidEmiNO >= 0) {
                    paidEmi = paidEmiNO;
                }
                int noofEmis = Integer.parseInt(getText(et_memloan_noInstalmentsE));
                // Once the paid count reaches the installment count, the whole balance is shown as
                // overdue.
                if (paidEmi >= noofEmis)
                    tv_memloan_principalOverDueE.setText(getText(et_memloan_loanBalPrincipalE));
                else {
                    // Example: sanction 12000, principal per EMI 1000 and 4 installments counted
                    // as paid give an expected balance of 8000. A balance of 9000 shows an overdue
                    // of 1000, while 7000 gives -1000 and shows 0.
                    int asOnBal = Integer.parseInt(getText(et_memloan_loanSantionAmountE)) - (Integer.parseInt(emiPri) * paidEmi);
                    System.out.println("asOnBal: "+asOnBal);
                    int amt = Integer.parseInt(getText(et_memloan_loanBalPrincipalE)) - asOnBal;
                    if (amt >= 0)
                        tv_memloan_principalOverDueE.setText("" + amt);
                    else
                        tv_memloan_principalOverDueE.setText("0");
                }
            } else {
                Helper.setETError(et_memloan_loanBalPrincipalE, "Member Loan amount does not exceed Member loan Balance.");
            }
        }


    }

    /**
     * this method is used to concatinate strings with er selected member details id's
     */
    private void prepareMemberLoansStrings() {
        String temp_membLoansStr = "";
        String temp_membLoansVarStr = "VAML$" + app.getShgId() + "^";
        // Builds both record strings from every E, D and N row in table order. getMemberLoanString
        // returns the SAML part and the VAML part joined by '@', with "0" for an empty part. Zero
        // parts are dropped, each kept part is followed by '^', and D rows contribute only a VAML
        // removal entry.
        for (int i = 0; i < al_llViewValueItems.size(); i++) {
            View loan_view = al_llViewValueItems.get(i);
            if (loan_view.getTag().toString().trim().equals("E") || loan_view.getTag().toString().trim().equals("D") || loan_view.getTag().toString().trim().equals("N")) {
                String[] spilt = getMemberLoanString(loan_view).split("\\@");
                if (!spilt[0].trim().equals("0")) {
                    temp_membLoansStr += spilt[0] + "^";
                }
                if (!spilt[1].trim().equals("0")) {
                    temp_membLoansVarStr += spilt[1] + "^";
                }
            }
        }
        System.out.println("temp_membLoansStr:" + temp_membLoansStr);
        System.out.println("temp_membLoansVarStr:" + temp_membLoansVarStr);
        // The results replace the static strings that onSaveInstanceState preserves.
        rec_SAML = temp_membLoansStr;
        rec_VAML = temp_membLoansVarStr;
    }

    /**
     * this method is used to addd the selected member details
     *
     * @param membLoanview
     * @return
     */
    private String getMemberLoanString(View membLoanview) {
        // Builds up to two strings for a row. For E and N rows membStr is a full SAML record of
        // the row's current values. varStr holds balance-change entries in
        // member$name$code$date$amount$kind form: kind 0 for an added or re-keyed loan, 1 for a
        // balance change of an unchanged loan, and 2 for the removal of an original loan.
        String membStr = "", varStr = "";
        Button bt_delete = (Button) membLoanview.findViewById(R.id.bt_memloan);
        TextView view = (TextView) membLoanview.findViewById(R.id.tv_membloan_status);
        TextView view1 = (TextView) membLoanview.findViewById(R.id.tv_membloans_membid);
        Spinner sp_membloan_membname = (Spinner) membLoanview.findViewById(R.id.sp_membloan_membname);
        Spinner sp_membloan_loantype = (Spinner) membLoanview.findViewById(R.id.sp_membloan_loantype);
        TextView tv_membloan_sacDate = (TextView) membLoanview.findViewById(R.id.tv_membloan_sacDate);

        EditText et_membloan_sacAmt = (EditText) membLoanview.findViewById(R.id.et_membloan_sacAmt);
        Spinner sp_membloan_loanreason = (Spinner) membLoanview.findViewById(R.id.sp_membloan_loanreason);

        EditText et_membloan_interest = (EditText) membLoanview.findViewById(R.id.et_membloan_interest);
        Spinner sp_membloan_repaytype = (Spinner) membLoanview.findViewById(R.id.sp_membloan_repaytype);
        EditText et_membloan_noofinstallments = (EditText) membLoanview.findViewById(R.id.et_membloan_noofinstallments);
        TextView tv_membloan_firstDate = (TextView) membLoanview.findViewById(R.id.tv_membloan_firstDate);
        TextView tv_membloan_lastDate = (TextView) membLoanview.findViewById(R.id.tv_membloan_lastDate);
        EditText et_membloan_loanbal = (EditText) membLoanview.findViewById(R.id.et_membloan_loanbal);
        TextView tv_membloan_prioverdue = (TextView) membLoanview.findViewById(R.id.tv_membloan_priEmi);
        EditText et_membloan_interestOverdue = (EditText) membLoanview.findViewById(R.id.et_membloan_interestEmi);
        Spinner sp_membloan_vlrType = (Spinner) membLoanview.findViewById(R.id.sp_membloan_vlrType);
        if (membLoanview.getTag().toString().equals("E") || membLoanview.getTag().toString().equals("N")) {
            if (membLoanview.getTag().toString().equals("N")) {
                // An added row records its full balance with kind 0.
                varStr = al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(1)
                        + "$" + al_memName.get(sp_membloan_membname.getSelectedItemPosition() - 1).toString().trim() + "$"
                        + al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1) + "$"
                        + Helper.getDateString(getText(tv_membloan_sacDate)) + "$" + getText(et_membloan_loanbal) + "$0";
            } else {
                String tagmembid = sp_membloan_membname.getTag().toString().trim();
                String textmemid = al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(1).toString().trim();
                String tagloancode = sp_membloan_loantype.getTag().toString().trim();
                String textloancode = al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1).toString().trim();
                String tagloandate = tv_membloan_sacDate.getTag().toString().trim();
                String textloandate = tv_membloan_sacDate.getText().toString().trim();
                // When member, code and date all match their tags, only the balance difference is
                // recorded, and nothing when the difference is 0. Example: a tag balance of 5000
                // edited to 4200 writes -800 with kind 1.
                if ((tagmembid.trim().equals(textmemid.trim()) && tagloancode.trim().equals(textloancode.trim()) && tagloandate.trim().equals(textloandate))) {
                    int balAmnt = Integer.parseInt(et_membloan_loanbal.getText().toString().trim()) - Integer.parseInt(et_membloan_loanbal.getTag().toString().trim());
                    if (balAmnt != 0)
                        varStr += al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(1) + "$" + al_memName.get(sp_membloan_membname.getSelectedItemPosition() - 1).toString().trim() + "$"
                                + al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1) + "$" + Helper.getDateString(getText(tv_membloan_sacDate))
                                + "$" + balAmnt + "$1";
                } else {
                    // new entry with the edited details
                    String varStr_1 = al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(1).toString().trim()
                            + "$" + al_memName.get(sp_membloan_membname.getSelectedItemPosition() - 1).toString().trim() + "$"
                            + al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1) + "$" + Helper.getDateString(getText(tv_membloan_sacDate))
                            + "$" + et_membloan_loanbal.getText().toString().trim() + "$0";
                    // removal of the old entry
                    String[] bt_spilt = bt_delete.getTag().toString().trim().split("\\$");
                    // The removal entry uses the original tags, field 1 of the original record on
                    // the delete button and the negated original balance; an original 5000 is
                    // written as -5000 with kind 2. The new entry and this one are joined by '^'.
                    String varStr_2 = sp_membloan_membname.getTag().toString().trim()
                            + "$" + bt_spilt[1] + "$" + sp_membloan_loantype.getTag().toString().trim() + "$" + Helper.getDateString(tv_membloan_sacDate.getTag().toString().trim())
                            + "$" + -Long.parseLong(et_membloan_loanbal.getTag().toString().trim()) + "$2";
                    varStr = varStr_1 + "^" + varStr_2;
                }
            }
            // Total overdue = principal overdue shown plus interest overdue entered, e.g. 250 + 40
            // = 290.
            int totalOverDue = Integer.parseInt(getText(tv_membloan_prioverdue)) + Integer.parseInt(getText(et_membloan_interestOverdue));
            String[] emiValues = getEMIValues(et_membloan_sacAmt, et_membloan_interest, et_membloan_noofinstallments, et_membloan_loanbal,
                    al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1), tv_membloan_firstDate, tv_membloan_lastDate);
            // SAML field order: marker, group, memb_id, code, installment tag, sanction date,
            // reason index, sanctioned amount, interest, repayment index, installments, first
            // installment date, balance, EMI principal, EMI interest, EMI amount, principal
            // overdue, interest overdue, total overdue, prepayment, literal 0, last repayment
            // date, VLR index, and then the optional VLR tag. Spinner indexes are written as
            // position - 1.
            membStr = "SAML" + "$" + app.getShgId() + "$" + al_memID.get(sp_membloan_membname.getSelectedItemPosition() - 1).get(1) + "$"
                    + al_loanCode_new.get(sp_membloan_loantype.getSelectedItemPosition() - 1) + "$" + et_membloan_noofinstallments.getTag().toString().trim()
                    + "$" + Helper.getDateString(getText(tv_membloan_sacDate)) + "$" + (sp_membloan_loanreason.getSelectedItemPosition() - 1)
                    + "$" + et_membloan_sacAmt.getText().toString().trim() + "$" + et_membloan_interest.getText().toString().trim() + "$"
                    + (sp_membloan_repaytype.getSelectedItemPosition() - 1) + "$" + et_membloan_noofinstallments.getText().toString().trim()
                    + "$" + Helper.getDateString(getText(tv_membloan_firstDate)) + "$" + et_membloan_loanbal.getText().toString() + "$"
                    + emiValues[0] + "$" + emiValues[1] + "$" + emiValues[2] + "$" + getText(tv_membloan_prioverdue) + "$"
                    + getText(et_membloan_interestOverdue) + "$" + totalOverDue + "$" + emiValues[3] + "$0$"
                    + Helper.getDateString(getText(tv_membloan_lastDate)) + "$" + (sp_membloan_vlrType.getSelectedItemPosition() - 1);
            // The VLR tag is appended only for existing rows whose final_str held field 17.
            if (sp_membloan_vlrType.getTag() != null) {
                membStr += "$" + sp_membloan_vlrType.getTag().toString().trim();
            }
        } else if (membLoanview.getTag().toString().trim().equals("D")) {
            // removal of a deleted existing loan
            String[] bt_spilt = bt_delete.getTag().toString().trim().split("\\$");
            // A deleted existing row writes only a removal entry, built like the one for a
            // re-keyed loan; its SAML part stays empty.
            varStr = sp_membloan_membname.getTag().toString().trim()
                    + "$" + bt_spilt[1] + "$" + sp_membloan_loantype.getTag().toString().trim() + "$" + Helper.getDateString(tv_membloan_sacDate.getTag().toString().trim())
                    + "$" + -Long.parseLong(et_membloan_loanbal.getTag().toString().trim()) + "$2";
        }

        // Empty parts become "0", so the '@' split in prepareMemberLoansStrings finds both fields
        // and can drop the empty ones.
        return new StringBuilder().append(membStr.trim().equals("") ? membStr = "0" : membStr).append("@").append(varStr.trim().equals("") ? varStr = "0" : varStr).toString();
    }

    /**
     * this method is used to calculate the emi amounts of the selectd member loan details
     *
     * @param et_memloan_loanSantionAmount
     * @param et_memloan_interest
     * @param et_memloan_noInstalments
     * @param et_memloan_loanBalPrincipal
     * @param loanCode
     * @param et_memloan_1stinstalDate
     * @param et_memloan_lastRepayDate
     * @return
     */
    private String[] getEMIValues(EditText et_memloan_loanSantionAmount, EditText et_memloan_interest, EditText et_memloan_noInstalments, EditText et_memloan_loanBalPrincipal,
                                  String loanCode, TextView et_memloan_1stinstalDate, TextView et_memloan_lastRepayDate) {
        String emiprinciple, emiintrest, emiamount, principalPrePayment;

        // Returns EMI principal, EMI interest, EMI amount and principal prepayment. The first
        // three are fields 0 to 2 of LoanFunctions.getEMIValues. The prepayment uses the same
        // paid-installment count as validateItemStateChanged, but reports how far the balance is
        // below the expected one.
        String[] values = Helper
                .split(LoanFunctions.getEMIValues(getText(et_memloan_loanSantionAmount),
                                getText(et_memloan_interest), getText(et_memloan_noInstalments), getText(et_memloan_loanBalPrincipal),
                                loanCode, 1),
                        "$");
        emiprinciple = values[0];
        emiintrest = values[1];
        emiamount = values[2];

        int paidEmiNO = LoanFunctions.getNumberOfMonths(Helper.getDateString(Helper
                        .getDateField(getText(et_memloan_1stinstalDate))),
                Helper.getDateString(Helper
                        .getDateField(getText(et_memloan_lastRepayDate)))) + 1;
        int paidEmi = 0;
        if (paidEmiNO >= 0) {
            paidEmi = paidEmiNO;
        }
        int noofEmis = Integer.parseInt(getText(et_memloan_noInstalments));
        // When every installment is counted as paid, the prepayment is "0".
        if (paidEmi >= noofEmis)
            principalPrePayment = "0";
        else {
            int asOnBal = Integer.parseInt(getText(et_memloan_loanSantionAmount))-(Integer.parseInt(emiprinciple)*paidEmi);
        	System.out.println("asOnBal: "+asOnBal);
        	int amt = Integer.parseInt(getText(et_memloan_loanBalPrincipal)) - asOnBal;
            if (amt >= 0)
                principalPrePayment = "0";
            else {
                // A negative amount means the balance is below schedule; dropping the leading
                // minus sign gives its size, so -1000 becomes "1000".
                String valueStr = "" + amt;
                principalPrePayment = valueStr.substring(1);
            }
        }
        return new String[]{emiprinciple, emiintrest, emiamount, principalPrePayment};
    }

    private void formLabels(int langCode) {
        // Language 0 selects English and any other value Telugu. Both sets share the same indexes,
        // so messages built from index pairs work with either set.
        if (langCode == 0) {
            formLabel = new String[]{
                    "",//0
                    "SHG Name",//1
                    "Member Name",//2
                    "Transaction Date",//3
                    "Loan Sanctioned Date",//4
                    "Reason for Loan",//5
                    "Sanctioned Loan Amount",//6
                    "Interest(%)",//7
                    "Repayment Type",//8
                    "No.of Installments",//9
                    "First Installment Date",//10
                    "Loan Balance(Principal)",//11
                    "Last Repayment Date",//12
                    "Principal in EMI",//13
                    "Interest in EMI",//14
                    "EMI Amount",//15
                    "Principal Pre-Payment",//16
                    "Principal Overdue",//17
                    "Interest Overdue",//18
                    "VLR Applicable"//19
            };

            formAlert = new String[]{
                    "Member Loan Details saved Successfully.",//0
                    "Please Enter valid details for:",//1
                    "Please Enter Valid Date For:",//2
                    "Please enter value less then 100 for: ",//3
                    "Member Loan amount does not exceed Member loan Balance.",//4
                    "This Loan Sanctioned Date already exist with the other loan details",//5
                    "Please choose the correct option for ",//6
            };
        } else {

            formLabel = new String[]{
                    "",//0
                    "సంఘం పేరు",//1
                    "సభ్యుని పేరు",//2
                    "లావాదేవీ తేదీ",//3
                    "అప్పు మంజూరు తేది",//4
                    "అప్పు తీసుకొనుటకు కారణము",//5
                    "మంజూరు చేసిన అప్పు మొత్తం",//6
                    "వడ్డీ శాతం",//7
                    "వాయిదాల పద్ధతి",//8
                    "వాయిదాల సంఖ్య",//9
                    "మొదటి వాయిదా తేది",//10
                    "అప్పు నిల్వ(అసలు)",//11
                    "గత వాయిదా చెల్లించిన తేదీ",//12
                    "వాయిదా అసలు(EMI అసలు)",//13
                    "వాయిదా వడ్డీ(EMI వడ్డీ)",//14
                    "వాయిదా మొత్తం",//15
                    "చెల్లింపు తర్వాత అసలు ముందు చెల్లింపు",//16
                    "బకాయి అసలు నిల్వ",//17
                    "బకాయి వడ్డీ నిల్వ",//18
                    "వి.యల్.అర్ వర్తిస్తుందా?"//19

            };

            formAlert = new String[]{
                    "Member Loan వివరాలు విజయవంతముగా భద్రపరచబడినవి.",//0
                    "దయచేసి సరైన వివరాలు వేయండి :",//1
                    "దయచేసి సరైన తేదీ వేయండి :",//2
                    "దయచేసి 100 కంటే తక్కువ విలువని వేయండి :",//3
                    "సభ్యుల ఋణం మొత్తం విలువ సభ్యుల యొక్క మిగిలిన ఋణం కంటే దాటకూడదు.",//4
                    "ఇదే అప్పు మంజూరు తేదితో వేరే అప్పు వివరములు ఇంతకుమునుపే భద్రపరచబడినవి.",//5
                    "సరైన అవసరమును ఎన్నుకోండి : "//6
            };
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirmation dialog, and HOME calls onAttachedToWindow. The method
        // returns false for every key and never calls the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyBackConfirmation(app.getLangCode(), app.getTypeface());
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            onAttachedToWindow();
        }

        return false;
    }
    
    private void MyBackConfirmation(int langCode, Typeface tff) {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.exit);
        Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
        Button btn_no = (Button) dlg.findViewById(R.id.noButton);
        TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
        TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
        // Language 1 applies the given typeface to the buttons and texts; for values other than 0
        // and 1 the layout's own texts remain.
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
        // Non-cancelable, so only Yes or No closes the dialog.
        dlg.setCancelable(false);

        btn_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                // Yes opens ShgList and finishes this activity, so unsaved edits on this screen
                // are discarded; No only closes the dialog.
                Intent intent = new Intent(Recon_MemberLoans.this, ShgList.class);
                startActivity(intent);
                finish();
            }
        });
        btn_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
    }

    /**
     * this method is used to show the progress dialog
     *
     * @param msg it holds a string for perticular message
     */
    public void showMyDialog(String msg) {
        // A single ProgressDialog is created once and reused; each call replaces its message and
        // shows it again as non-cancelable.
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * this method is used to close the dialog once process has done
     */
    public void closeMyDialog() {
        // Does nothing when no dialog has been created yet.
        if (pd != null) {
            pd.dismiss();
        }
    }
}
