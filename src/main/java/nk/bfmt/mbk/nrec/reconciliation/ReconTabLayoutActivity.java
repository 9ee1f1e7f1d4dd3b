/*
 * Landscape tab screen for reconciling one SHG's records, with six tabs that each host their own
 * activity. onCreate takes the SHG id and name from App and reads the VO id and name from the
 * first Register row. It shows these in the header and then builds the tabs. Switching to some
 * tabs resets that tab's validate flag in shared preferences to 0. The VO id and the SHG id and
 * name are also kept across recreation through instance state. tv_rd is a static reference to the
 * header's date label and is cleared when this screen is destroyed.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;

public class ReconTabLayoutActivity extends TabActivity {
    App app;
    MBKDBHelper mbkdb;

    String voID;
    String shgID;
    String shgName;
    public static TextView tv_rd;

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("voID", voID);
        outState.putString("shgID", shgID);
        outState.putString("shgName",shgName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            voID =  savedInstanceState.getString("voID" );
            shgID =  savedInstanceState.getString("shgID" );
            shgName =  savedInstanceState.getString("shgName");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recon_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        app = (App) getApplication();
        shgID = app.getShgId();
        shgName = app.getShgName();
        mbkdb = new MBKDBHelper(this);
        tv_rd = (TextView) findViewById(R.id.tv_rd);
        // Needs app and mbkdb, which are set above, and shows the SHG id and name read just
        // before.
        rec_BaseData();

        TabHost tabHost = getTabHost();

        // Each tab's tag is also its id in the change listener below. Renaming a tag means
        // changing the matching case as well.
        TabHost.TabSpec meetSettingspec = tabHost.newTabSpec("Meeting Setting");
        meetSettingspec.setIndicator(getTabView("Meeting Setting"));
        Intent meetsettingsIntent = new Intent(this, Recon_MeetingSetting.class);
        meetSettingspec.setContent(meetsettingsIntent);

        TabHost.TabSpec membsavspec = tabHost.newTabSpec("Member Savings");
        membsavspec.setIndicator(getTabView("Member Savings"));
        Intent membsavIntent = new Intent(this, Recon_MemberSavings.class);
        membsavspec.setContent(membsavIntent);

        TabHost.TabSpec membloansspec = tabHost.newTabSpec("Member Loans");
        membloansspec.setIndicator(getTabView("Member Loans"));
        Intent membloanIntent = new Intent(this, Recon_MemberLoans.class);
        membloansspec.setContent(membloanIntent);

        TabHost.TabSpec shgloansspec = tabHost.newTabSpec("SHG Loans");
        shgloansspec.setIndicator(getTabView("SHG Loans"));
        Intent shgloansIntent = new Intent(this,Recon_ShgLoans.class);
        shgloansspec.setContent(shgloansIntent);

        TabHost.TabSpec cclloansspec = tabHost.newTabSpec("SHG CCL Loans");
        cclloansspec.setIndicator(getTabView("SHG CCL Loans"));
        Intent cclloansIntent = new Intent(this,Recon_CclLoans.class);
        cclloansspec.setContent(cclloansIntent);

        TabHost.TabSpec balsheetspec = tabHost.newTabSpec("Balance Sheet");
        balsheetspec.setIndicator(getTabView("Balance Sheet"));
        Intent balsheetIntent = new Intent(this, Recon_BalSheet.class);
        balsheetspec.setContent(balsheetIntent);

        // The first tab added, Meeting Setting, is the one shown at start.
        tabHost.addTab(meetSettingspec);
        tabHost.addTab(membsavspec);
        tabHost.addTab(membloansspec);
        tabHost.addTab(shgloansspec);
        tabHost.addTab(cclloansspec);
        tabHost.addTab(balsheetspec);

        // The listener is registered after the tabs are added, so selecting the first tab at start
        // does not reset its flag.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                // Member Savings and Balance Sheet reset no flag. The last case needs no break
                // because nothing follows it.
                switch (tabId) {
                    case "Meeting Setting":
                        HelperSharedPreferences.putSharedPreferencesInt(ReconTabLayoutActivity.this, "rec_meetsetting_validate", 0);
                        break;
                    case "Member Savings":
                        break;
                    case "Member Loans":
                        HelperSharedPreferences.putSharedPreferencesInt(ReconTabLayoutActivity.this, "rec_membloan_validate", 0);
                        break;
                    case "SHG Loans":
                        HelperSharedPreferences.putSharedPreferencesInt(ReconTabLayoutActivity.this, "rec_shgloan_validate", 0);
                        break;
                    case "SHG CCL Loans":
                        HelperSharedPreferences.putSharedPreferencesInt(ReconTabLayoutActivity.this, "rec_cclloan_validate", 0);
                }
            }
        });
    }

    /**
     * Clears tv_rd only if it still points at this screen's label, so a newer instance that
     * already replaced it keeps its own view.
     */
    @Override
    protected void onDestroy() {
        // lets this screen go: the static date label no longer holds its view
        if (tv_rd == findViewById(R.id.tv_rd))
            tv_rd = null;
        super.onDestroy();
    }

    /**
     * Inflates against the tab widget for layout parameters but does not attach the view, because
     * the TabHost adds it itself.
     */
    private View getTabView(String labelId) {
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(labelId);
        return tabIndicator;
    }
    private void rec_BaseData() {
        // The column order in the select list fixes the indexes below: 4 is vo_Id and 5 is
        // vo_Name. Only the first row is used.
        List<String> lbaseData = mbkdb.getTableColData("Register", " district_Name,district_Code, mandal_Name, mandal_Code, vo_Id, vo_Name,panchayat, phone ").get(0);
        voID = lbaseData.get(4).trim();
        // Stores the VO id on App so it is held outside this activity's fields.
        app.setVoID(voID);
        ((TextView) findViewById(R.id.tv_voname)).setText(lbaseData.get(5).trim());
        ((TextView) findViewById(R.id.tv_shgid)).setText(shgID);
        ((TextView) findViewById(R.id.tv_shgname)).setText(shgName);
    }

}
