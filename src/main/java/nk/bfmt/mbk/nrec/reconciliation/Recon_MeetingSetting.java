/*
 * Displays a self-help group's stored meeting settings for reconciliation and lets the user edit
 * the fortnightly meeting days, the meeting date and four saving amounts. onCreate calls
 * getDataFromDB, which reads the group's MeetingSetting row, stores the last and current meeting
 * dates on App, and passes form_str and final_str to rec_MeetingSettings. rec_MeetingSettings
 * shows the stored (old) values as labels and fills the editable controls, wiring the date picker
 * and saving watchers. The date picker applies an accepted date and then asks to freeze it.
 * btSaveMeetingSetting validates the controls and writes a '$'-separated record and a validated
 * flag to shared preferences.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.RecVariables;

public class Recon_MeetingSetting extends Activity{

    EditText et_genSav, et_healthSav, et_educationalSav, et_otherSav;
    /**
     * sp_meetone and sp_meettwo are assigned in rec_MeetingSettings, so isValidate and
     * btSaveMeetingSetting depend on that method having run first.
     */
    Spinner sp_meetfreq, sp_meettwo, sp_meetone;
    TextView et_lastmeetDate;
    MBKDBHelper mbkdh;
    Activity context;
    LayoutInflater layoutInflater;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rec_meetingsetting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        context = this;
        mbkdh = new MBKDBHelper(this);
        app=(App)this.getApplication();
        System.out.println("Recon_MeetingSetting:"+app.getShgId()+":" + app.getShgName());
        layoutInflater = (LayoutInflater) context.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after setContentView, because rec_MeetingSettings looks up its views with
        // findViewById.
        getDataFromDB();
    }

    private void getDataFromDB() {
        // Columns come back in the listed order, so index 0 is lastMeetDate, 1 currentMeetDate, 2
        // form_str and 3 final_str; only the first matching row is used, and an empty result makes
        // get(0) throw.
        List<String> l_meetsetting = mbkdh.getTableColDataByCond("MeetingSetting",
                "lastMeetDate, currentMeetDate, form_str, final_str", new String[]{"shgid"},
                new String[]{app.getShgId()}).get(0);

        // The dates are stored on App before rec_MeetingSettings runs, because that method and the
        // date checks read app.getLastMeetDate().
        app.setLastMeetDate(l_meetsetting.get(0).trim());
        app.setCurrentMeetDate(l_meetsetting.get(1).trim());
        rec_MeetingSettings(l_meetsetting.get(2), l_meetsetting.get(3));
    }

    private void loadfirstMeetingDay() {
        // Position 0 holds "SELECT" and position p holds day p, so a selected position equals the
        // day number.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        aa.clear();
        aa.add("SELECT");
        for (int i = 1; i <= 15; i++) {
            aa.add(i+"");
        }
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_meetone.setAdapter(aa);
    }

    private void loadSecondMeetingDay() {
        // Position 0 holds "SELECT" and position p holds day 15+p, for example position 1 is 16
        // and position 15 is 30.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        aa.clear();
        aa.add("SELECT");
        for (int i = 16; i <= 30; i++) {
            aa.add(i+"");
        }
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_meettwo.setAdapter(aa);
    }

    private void loadMeetingDate() {
        // Fills sp_meetone with days 1 to 30, replacing whatever adapter it had; position p is day
        // p.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        aa.clear();
        aa.add("SELECT");
        for (int i = 1; i <= 30; i++) {
            aa.add(i+"");
        }
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_meetone.setAdapter(aa);
    }

    /**
     * Both strings are '$'-separated: field 0 is the frequency code, 1 the day spec, 2 the meeting
     * date, and 3 to 6 the general, health, educational and other savings. For code 1 the day spec
     * is "a,b" with zero-based indices, shown as a+1 and b+16, so "1$4,9$..." shows "5,25".
     */
    private void rec_MeetingSettings(String old_meetsett,String new_meetsett) {

        String[] recordData_old = old_meetsett.toString().trim().split("\\$");
        // A non-numeric frequency field makes parseInt throw NumberFormatException; codes other
        // than 0, 1 and 2 leave both labels untouched.
        if (Integer.parseInt(recordData_old[0]) == 0) {
            ((TextView) context.findViewById(R.id.tv_meetfreq)).setText(RecVariables.meetfreq[0][1]);
            ((TextView) context.findViewById(R.id.tv_meettype)).setText(recordData_old[1]);
        } else if (Integer.parseInt(recordData_old[0]) == 1) {

            ((TextView) context.findViewById(R.id.tv_meetfreq)).setText(RecVariables.meetfreq[0][2]);
            String[] fortnight = recordData_old[1].split("\\,");
            ((TextView) context.findViewById(R.id.tv_meettype)).setText((Integer.parseInt(fortnight[0]) + 1) + "," + (Integer.parseInt(fortnight[1]) + 16));
        } else if (Integer.parseInt(recordData_old[0]) == 2) {
            ((TextView) context.findViewById(R.id.tv_meetfreq)).setText(RecVariables.meetfreq[0][3]);
            ((TextView) context.findViewById(R.id.tv_meettype)).setText((Integer.parseInt(recordData_old[1]) + 1) + "");
        }
        ((TextView) context.findViewById(R.id.tv_lastmeetDate)).setText(app.getLastMeetDate());
        // The read-only labels always show the old values in fields 3 to 6, whichever string feeds
        // the editable controls below.
        Helper.setLabels(context, new int[]{R.id.tv_genSav, R.id.tv_healthSav, R.id.tv_educationSav, R.id.tv_otherSav}, new String[]{recordData_old[3], recordData_old[4], recordData_old[5],
                recordData_old[6]}, null, 0);

        String[] ss;
        // "NA" means no edited settings exist yet, so the editable controls start from the old
        // values.
        if(new_meetsett.trim().equals("NA"))
            ss = old_meetsett.toString().trim().split("\\$");
        else
            ss = new_meetsett.toString().trim().split("\\$");

        sp_meetfreq = (Spinner) context.findViewById(R.id.sp_meetfreq);
        // Only "Select" and "Fortnightly" are offered, so position 1 corresponds to frequency code
        // 1.
        Helper.setSpinnerDataBlack(context, sp_meetfreq, new String[]{"Select","Fortnightly"});

        sp_meetone = (Spinner) context.findViewById(R.id.sp_meetone);
        sp_meettwo = (Spinner) context.findViewById(R.id.sp_meettwo);


        sp_meetone.setVisibility(View.VISIBLE);
        sp_meettwo.setVisibility(View.VISIBLE);

        // The adapters must be in place before the setSelection calls below, or the positions
        // would have no items to select.
        loadfirstMeetingDay();
        loadSecondMeetingDay();

        // Only code 1 preselects; any other code leaves all three spinners on their first entry,
        // which isValidate then rejects.
        if(Integer.parseInt(ss[0])==1){
            sp_meetfreq.setSelection(1);
            String[] fortnight = ss[1].split("\\,");
            // The stored zero-based index plus 1 skips "SELECT": stored "4,9" selects position 5
            // (day 5) and position 10 (day 25).
            sp_meetone.setSelection(Integer.parseInt(fortnight[0])+1);
            sp_meettwo.setSelection(Integer.parseInt(fortnight[1])+1);
        }

        et_lastmeetDate = (TextView) context.findViewById(R.id.et_lastmeetDate);
        // The editable date starts from field 2 of the chosen string and is the date the picker
        // and isValidate check.
        et_lastmeetDate.setText(ss[2].trim());
        et_lastmeetDate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens on the date currently shown in the field.
                c.setTime(Helper.getDateField(et_lastmeetDate.getText().toString().trim()));

                // Launch Date Picker Dialog
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    // Builds a dd/MM/yyyy string; monthOfYear is zero-based, so day 5 with
                    // monthOfYear 2 gives "05/03/" followed by the year.
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String sday, smon;
                        if (dayOfMonth < 10)
                            sday = "0" + dayOfMonth;
                        else
                            sday = "" + dayOfMonth;
                        // monthOfYear below 9 means months 1 to 9, which need a leading zero after
                        // adding 1.
                        if (monthOfYear < 9)
                            smon = "0" + (monthOfYear + 1);
                        else
                            smon = "" + (monthOfYear + 1);
                        System.gc();
                        String date = sday + "/" + smon + "/" + year;

                        // Applies the same two date checks as the end of isValidate, so an
                        // accepted date here also passes there.
                        if (Helper.compareDates(Helper.getDateField(date), new Date())) {
                            boolean flag=true;
                            if(!Helper.isFutureDate(Helper.getDateField(app.getLastMeetDate()),Helper.getDateField(date)))
                                flag=false;

                            Log.d("Date From","flag:"+flag);
                            if(flag) {
                                // An accepted date updates App's current meeting date (later
                                // written by btSaveMeetingSetting), this field and the header of
                                // ReconTabLayoutActivity, then asks whether to freeze it.
                                app.setCurrentMeetDate(date);
                                et_lastmeetDate.setText(date);
                                ReconTabLayoutActivity.tv_rd.setText("Reconciliation Date: "+date);
                                MyDateConfirmation(app.getLangCode(),app.getTypeface());
                            }
                            else {
                                Helper.MyAlertBox(context, "Please Enter valid meeting Date", app.getLangCode(), app.getTypeface());
                            }
                        } else {
                            Helper.MyAlertBox(context, "Please Enter valid meeting Date", app.getLangCode(), app.getTypeface());
                        }
                    }
                };
                DatePickerDialog dpd = new DatePickerDialog(context, listener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });


        // Each watcher is attached before Helper.setValues fills the fields, so the initial values
        // also pass through it.
        et_genSav = (EditText) context.findViewById(R.id.et_genSav);
        setEtListener(et_genSav);

        et_healthSav = (EditText) context.findViewById(R.id.et_healthSav);
        setEtListener(et_healthSav);

        et_educationalSav = (EditText) context.findViewById(R.id.et_educationalSav);
        setEtListener(et_educationalSav);

        et_otherSav = (EditText) context.findViewById(R.id.et_otherSav);
        setEtListener(et_otherSav);

        Helper.setValues(new View[]{et_genSav, et_healthSav, et_educationalSav, et_otherSav},
                new String[]{ss[3], ss[4], ss[5], ss[6]});

    }

    /**
     * Every edit calls Helper.resetToActualValue, and a field emptied to blank is set back to "0";
     * that setText fires the watcher once more, but "0" is not blank, so it stops there.
     */
    private void setEtListener(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, final int start, int before,int count) {
                Helper.resetToActualValue(et);
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void afterTextChanged(final Editable s) {
                if (s.toString().trim().equals(""))
                    et.setText("0");
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that control; true
     * is returned only when every check passes.
     */
    private boolean isValidate(){
        boolean flag=true;

        if(Helper.isViewEmptyOrZero(sp_meetfreq)){
            flag=false;
            String[] title = {"Select","Fortnightly","Monthly"};
            // Only the first entry, "Select", is passed to setSPError.
            Helper.setSPError(context, sp_meetfreq, title[0], null);
        }
        else if(Helper.isViewEmptyOrZero(sp_meetone)){
            flag=false;
            String[] title={"Select", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "10","11","12","13","14","15"};
            Helper.setSPError(context, sp_meetone, title[0], null);
        }
        else if(Helper.isViewEmptyOrZero(sp_meettwo)){
            flag=false;
            String[] title={"Select","16","17","18","19",
                    "20","21","22","23","24","25","26","27",
                    "28","29","30"};
            Helper.setSPError(context, sp_meettwo, title[0], null);
        }
        else if(Helper.isViewEmptyOrZero(et_genSav)){
            flag=false;
            Helper.setETError(et_genSav,"Please Enter General Saving");
        }
        else if(et_genSav.getText().toString().trim().equals("") || et_genSav.getText().toString().trim().equals("0")) {
            flag = false;
            Helper.setETError(et_genSav,"Please Enter General Saving");
        }
        else if(Helper.isViewEmptyOrZero(et_healthSav)){
            flag=false;
            Helper.setETError(et_healthSav,"Please Enter Health Saving");
        }
        else if(Helper.isViewEmptyOrZero(et_educationalSav)){
            flag=false;
            Helper.setETError(et_educationalSav,"Please Enter Educational Saving");
        }
        else if(Helper.isViewEmptyOrZero(et_otherSav)){
            flag=false;
            Helper.setETError(et_otherSav,"Please Enter Other Saving");
        }
        else if(!Helper.compareDates(Helper.getDateField(et_lastmeetDate.getText().toString().trim()),new Date())){
            flag=false;
            Helper.MyAlertBox(context, "Please Enter valid meeting Date", app.getLangCode(), app.getTypeface());
        }
        else if(!Helper.isFutureDate(Helper.getDateField(app.getLastMeetDate()),Helper.getDateField(et_lastmeetDate.getText().toString().trim()))){
            flag=false;
            Helper.MyAlertBox(context, "Please Enter valid meeting Date", app.getLangCode(), app.getTypeface());
        }

        return flag;
    }

    /**
     * Takes a View so it can serve as a click handler. On success the record reads
     * MWMS$shgId$date$gen,health,edu,other$1$first$second$, with the frequency always written as
     * 1.
     */
    public void btSaveMeetingSetting(View v) {
        if(isValidate()) {

            // Spinner positions minus 1 give the zero-based indices rec_MeetingSettings reads
            // back: position 5 in the first spinner is stored as 4 and shown as day 5.
            String rec_MWMS="MWMS$"+app.getShgId()+"$"+
                    Helper.getDateString(app.getCurrentMeetDate())+"$"+et_genSav.getText().toString().trim()+","+
                    et_healthSav.getText().toString().trim()+","+et_educationalSav.getText().toString().trim()+","+
                    et_otherSav.getText().toString().trim()+"$"+"1"+"$"+(sp_meetone.getSelectedItemPosition()-1)+"$"+(sp_meettwo.getSelectedItemPosition()-1) + "$";

            // The record is kept in shared preferences, not written to the MeetingSetting table
            // here; the int flag marks this screen as validated.
            HelperSharedPreferences.putSharedPreferencesString(getApplicationContext(), "meetsetting", rec_MWMS);
            HelperSharedPreferences.putSharedPreferencesInt(this, "rec_meetsetting_validate", 1);
            Helper.showToast(context,"Meeting Setting Data Sucessfully Validated");
        }
    }

    /**
     * Yes sets the "recdate" preference to 1 and makes the date field unclickable so the date
     * cannot be picked again; No only closes the dialog, leaving the already applied date in
     * place.
     */
    private void MyDateConfirmation(int langCode, Typeface tff) {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.exit);
        Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
        Button btn_no = (Button) dlg.findViewById(R.id.noButton);
        TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
        TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
        // Code 0 gives English labels and code 1 Telugu labels with the supplied typeface; any
        // other code keeps the layout's own texts. The message stays in English for both.
        if (langCode == 0) {
            btn_yes.setText("Yes");
            btn_no.setText("No");
            tv_title.setText("Message!");
            tv_msg.setText("Reconcillation Date has been freezed, Are you sure to continue..?");
        } else if (langCode == 1) {
            btn_yes.setTypeface(tff);
            btn_yes.setText("అవును");
            btn_no.setTypeface(tff);
            btn_no.setText("కాదు");
            tv_title.setTypeface(tff);
            tv_title.setText("సందేశం!");
            tv_msg.setTypeface(tff);
            tv_msg.setText("Reconcillation Date has been freezed, Are you sure to continue..?");
        }

        dlg.show();
        // Not cancelable, so only the two buttons close the dialog.
        dlg.setCancelable(false);

        btn_yes.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                HelperSharedPreferences.putSharedPreferencesInt(Recon_MeetingSetting.this, "recdate", 1);
                et_lastmeetDate.setClickable(false);
                dlg.dismiss();
            }
        });

        btn_no.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Returns false for every key and does not call super, so back shows the confirmation dialog
     * rather than the Activity's default handling.
     */
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)
            MyBackConfirmation(app.getLangCode(),app.getTypeface());
        else if (keyCode == KeyEvent.KEYCODE_HOME)
            onAttachedToWindow();
        return false;

    }

    /**
     * Yes closes the dialog, opens ShgList and finishes this activity; No only closes the dialog.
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

        btn_yes.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dlg.dismiss();
                // finish() removes this screen so back from ShgList does not return to it.
                startActivity(new Intent(Recon_MeetingSetting.this, ShgList.class));
                finish();
            }
        });

        btn_no.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

    }

}
