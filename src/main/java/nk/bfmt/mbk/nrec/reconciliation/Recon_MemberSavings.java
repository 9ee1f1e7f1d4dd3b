/*
 * Shows one self-help group's member savings twice: a read-only "before" table parsed from the
 * ShgMaster record and an editable "after" table built from that group's MemberSaving rows. Column
 * totals live in static fields: b for before, a for after, and d for a minus b. Text watchers on
 * the edit cells recompute the row total and the affected column's a and d values.
 * existMemberSavings must run before editMemberSavings so the b totals exist when d is first
 * computed. The views are kept in static fields so that the static getMembSavingStr can read the
 * latest edited grid.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;

public class Recon_MemberSavings extends Activity {
	Activity context;
	LayoutInflater layoutInflater;
	MBKDBHelper mbkdh;
	/**
	 * Static so the static getMembSavingStr can read the group id.
	 */
	static App app;
	/**
	 * Static view grids, filled by editMemberSavings and read later by saveMemberSavings and the
	 * static getMembSavingStr; they hold the views of the most recent onCreate.
	 */
	private static TextView[] tv_membrids;
	private static EditText[][] et_value;
	private static TextView[] tv_htvalue;
	/**
	 * Row 0 holds the after totals and row 1 the differences; columns 0 to 3 are the four savings
	 * kinds and column 4 is their sum.
	 */
	private static TextView[][] tv_vtvalue;
	/**
	 * Static, so these values outlive an activity instance until setValueToZero clears them.
	 */
	public static int bGavSavT=0,bHealthSavT=0,bEduSavT=0,bOtherSavT=0,bTotalSavT=0;
	public static int aGavSavT=0,aHealthSavT=0,aEduSavT=0,aOtherSavT=0,aTotalSavT=0;
	public static int dGavSavT=0,dHealthSavT=0,dEduSavT=0,dOtherSavT=0,dTotalSavT=0;
	/**
	 * Stays false while the grid is built, so watchers skip recalculation until both total rows,
	 * and so tv_vtvalue's views, exist.
	 */
	private boolean editListnerFlag=false;
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Resume");
		// Runs on every resume so a change to the "recdate" preference made elsewhere is picked up
		// when the screen returns.
		callResume();
	}
	/**
	 * This method use for setting value to zero 
	 */
	private void setValueToZero(){
		// Without this reset, the static sums would keep the previous screen's values and the new
		// rows would be added on top of them.
		bGavSavT=0;bHealthSavT=0;bEduSavT=0;bOtherSavT=0;bTotalSavT=0;
		aGavSavT=0;aHealthSavT=0;aEduSavT=0;aOtherSavT=0;aTotalSavT=0;
		dGavSavT=0;dHealthSavT=0;dEduSavT=0;dOtherSavT=0;dTotalSavT=0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_membersavings);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Must come before the two loaders, which add into these sums.
		setValueToZero();
		context = Recon_MemberSavings.this;
		mbkdh = new MBKDBHelper(context);
		app = (App) getApplication();
		layoutInflater = (LayoutInflater) context.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView)findViewById(R.id.tv_membsav_exist)).setText("సభ్యుల పొదుపులు(తేదీ  "+app.getLastMeetDate()+" నాటికి)- EXISTING DATA");
		// Fills the b totals that editMemberSavings later subtracts to get the d values.
		existMemberSavings();
		
		((TextView)findViewById(R.id.tv_membsav_edit)).setText("సభ్యుల పొదుపులు(తేదీ  "+app.getLastMeetDate()+" నాటికి):");
		editMemberSavings();
		
	}
	/**
	 * This method use for showing or hiding the views depending on the "recdate" preference
	 */
	private void callResume(){
		// A stored value of 1 shows ll_visiable and hides tv_visiable; any other value, including
		// the default 0 when the key is absent, does the reverse.
		if(HelperSharedPreferences.getSharedPreferencesInt(context, "recdate", 0)==1){
			
			((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.VISIBLE);
		}
		else{
			
			((TextView) findViewById(R.id.tv_visiable)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_visiable)).setVisibility(View.GONE);
		}
	}
	/**
	 * This method use for displaying the member savings data in display mode
	 */
	private void existMemberSavings(){
		// Takes the first column of the first matching row, so a group with no ShgMaster row makes
		// get(0) throw.
		String dbData=mbkdh.getTableColDataByCond("ShgMaster", "shgSdString", new String[]{"shgid"},new String[]{app.getShgId()}).get(0).get(0);
		LinearLayout ll_membsavbefor_rows=(LinearLayout) context.findViewById(R.id.ll_membsavbefor_rows);
		// The part after the first '#' lists members separated by '^', with fields separated by
		// '$': id, name, then four amounts. For example "1$A$10$5$0$2" gives a row total of 17.
		String[] membSav=dbData.split("\\#")[1].split("\\^");
		for (int i = 0; i < membSav.length; i++) {
			String[] temp=membSav[i].split("\\$");
			View exist_view = layoutInflater.inflate(R.layout.row_membsaving_value, null);
			((TextView)exist_view.findViewById(R.id.tv_membersav_id)).setText(temp[0]);
			((TextView)exist_view.findViewById(R.id.tv_membersav_name)).setText(temp[1]);
			((TextView)exist_view.findViewById(R.id.tv_membersav_generlsav)).setText(temp[2]);
			bGavSavT=bGavSavT+Integer.parseInt(temp[2].trim());
			((TextView)exist_view.findViewById(R.id.tv_membersav_healthsav)).setText(temp[3]);
			bHealthSavT=bHealthSavT+Integer.parseInt(temp[3].trim());
			((TextView)exist_view.findViewById(R.id.tv_membersav_educsav)).setText(temp[4]);
			bEduSavT=bEduSavT+Integer.parseInt(temp[4].trim());
			((TextView)exist_view.findViewById(R.id.tv_membersav_othersav)).setText(temp[5]);
			bOtherSavT=bOtherSavT+Integer.parseInt(temp[5].trim());
			// parseInt throws on any non-numeric amount, so one bad field stops the whole screen
			// from building.
			int totVal=Integer.parseInt(temp[2].trim())+Integer.parseInt(temp[3].trim())+Integer.parseInt(temp[4].trim())+Integer.parseInt(temp[5].trim());
			bTotalSavT=bTotalSavT+totVal;
			((TextView)exist_view.findViewById(R.id.tv_membersav_totalsav)).setText(""+totVal);
			ll_membsavbefor_rows.addView(exist_view);
		}
		// The totals row is appended after all member rows, so it shows the full b sums.
		View total_view = layoutInflater.inflate(R.layout.row_membersaving_total, null);
		((TextView)total_view.findViewById(R.id.tv_membersav_generlsav_total)).setText(""+bGavSavT);
		((TextView)total_view.findViewById(R.id.tv_membersav_healthsav_total)).setText(""+bHealthSavT);
		((TextView)total_view.findViewById(R.id.tv_membersav_educsav_total)).setText(""+bEduSavT);
		((TextView)total_view.findViewById(R.id.tv_membersav_othersav_total)).setText(""+bOtherSavT);
		((TextView)total_view.findViewById(R.id.tv_membersav_totalsav_total)).setText(""+bTotalSavT);
		ll_membsavbefor_rows.addView(total_view);
	}
	/**
	 * This method use for displaying the member savings data in edit mode
	 */
	private void editMemberSavings(){
		LinearLayout ll_membsavafter_rows=(LinearLayout) context.findViewById(R.id.ll_membsavafter_rows);
		// get the member saving rows of the SHG:
		List<List<String>> membSavRows=mbkdh.getTableColDataByCond("MemberSaving", "form_str", new String[]{"shgid"}, new String[]{app.getShgId()});
		
		// One grid row per MemberSaving record, with four editable columns in the same order as
		// the before table.
		et_value=new EditText[membSavRows.size()][4];
		tv_htvalue=new TextView[membSavRows.size()];
		tv_membrids=new TextView[membSavRows.size()];
		int total=membSavRows.size();
		for (int i = 0; i < total; i++) {
			View edit_view = layoutInflater.inflate(R.layout.row_membersaving_value_editing, null);
			// form_str holds id, name, the four amounts, and at index 6 the member id that later
			// keys the database update.
			String[] temp=membSavRows.get(i).get(0).split("\\$");
			tv_membrids[i]=(TextView)edit_view.findViewById(R.id.tv_membersav_id_editing);
			// Keeps id and name joined by '$' so saveMemberSavings and getMembSavingStr can
			// rebuild or split them.
			tv_membrids[i].setTag(temp[0]+"$"+temp[1]);
			tv_membrids[i].setText(temp[0]);
			((TextView)edit_view.findViewById(R.id.tv_membersav_name_editing)).setText(temp[1]);
			et_value[i][0]=(EditText)edit_view.findViewById(R.id.et_membersav_generlsav_editing);
			// The tag keeps the loaded amount; getMembSavingStr subtracts it from the current text
			// to find each member's change.
			et_value[i][0].setTag(temp[2]);
			et_value[i][0].setText(temp[2]);
			aGavSavT=aGavSavT+Integer.parseInt(temp[2].trim());
			// The watcher is attached after setText, so the initial fill does not trigger it.
			editListner(i, 0,total);
			
			et_value[i][1]=(EditText)edit_view.findViewById(R.id.et_membersav_healthsav_editing);
			et_value[i][1].setTag(temp[3]);
			et_value[i][1].setText(temp[3]);
			aHealthSavT=aHealthSavT+Integer.parseInt(temp[3].trim());
			editListner(i, 1,total);
			
			et_value[i][2]=(EditText)edit_view.findViewById(R.id.et_membersav_educsav_editing);
			et_value[i][2].setTag(temp[4]);
			et_value[i][2].setText(temp[4]);
			aEduSavT=aEduSavT+Integer.parseInt(temp[4].trim());
			editListner(i, 2,total);
			
			et_value[i][3]=(EditText)edit_view.findViewById(R.id.et_membersav_othersav_editing);
			et_value[i][3].setTag(temp[5]);
			et_value[i][3].setText(temp[5]);
			aOtherSavT=aOtherSavT+Integer.parseInt(temp[5].trim());
			editListner(i, 3,total);
			int totVal=Integer.parseInt(temp[2].trim())+Integer.parseInt(temp[3].trim())+Integer.parseInt(temp[4].trim())+Integer.parseInt(temp[5].trim());
			aTotalSavT=aTotalSavT+totVal;
			tv_htvalue[i]=(TextView)edit_view.findViewById(R.id.tv_membersav_totalsav_editing);
			tv_htvalue[i].setText(""+totVal);
			// The member id is parked on the row-total view and read back as the memb_id key and
			// as the member field in the output strings.
			tv_htvalue[i].setTag(temp[6].trim());
			ll_membsavafter_rows.addView(edit_view);
		}
		// Two summary rows: after totals, then the differences.
		tv_vtvalue=new TextView[2][5];
		for (int i = 0; i < 2; i++) {
			View total_view = layoutInflater.inflate(R.layout.row_membersaving_total, null);
			tv_vtvalue[i][0]=(TextView)total_view.findViewById(R.id.tv_membersav_generlsav_total);
			tv_vtvalue[i][1]=(TextView)total_view.findViewById(R.id.tv_membersav_healthsav_total) ;
			tv_vtvalue[i][2]=(TextView)total_view.findViewById(R.id.tv_membersav_educsav_total);
			tv_vtvalue[i][3]=(TextView)total_view.findViewById(R.id.tv_membersav_othersav_total);
			tv_vtvalue[i][4]=(TextView)total_view.findViewById(R.id.tv_membersav_totalsav_total);
			if(i==0){
				((TextView)total_view.findViewById(R.id.tv_membersav_id_total)).setText("మొత్తం");
				tv_vtvalue[i][0].setText(""+aGavSavT);
				tv_vtvalue[i][1].setText(""+aHealthSavT);
				tv_vtvalue[i][2].setText(""+aEduSavT);
				tv_vtvalue[i][3].setText(""+aOtherSavT);
				tv_vtvalue[i][4].setText(""+aTotalSavT);
			}
			else{
				((TextView)total_view.findViewById(R.id.tv_membersav_id_total)).setText("మార్పు :");
				dGavSavT=aGavSavT-bGavSavT;
				tv_vtvalue[i][0].setText(""+dGavSavT);
				dHealthSavT=aHealthSavT-bHealthSavT;
				tv_vtvalue[i][1].setText(""+dHealthSavT);
				dEduSavT=aEduSavT-bEduSavT;
				tv_vtvalue[i][2].setText(""+dEduSavT);
				dOtherSavT=aOtherSavT-bOtherSavT;
				tv_vtvalue[i][3].setText(""+dOtherSavT);
				dTotalSavT=aTotalSavT-bTotalSavT;
				tv_vtvalue[i][4].setText(""+dTotalSavT);
				// Set only once the difference row exists, so any later edit can safely write into
				// both summary rows.
				editListnerFlag=true;
			}
			ll_membsavafter_rows.addView(total_view);
		}
	}
	
	/**
	 * This method use for recalculating the row total and the column totals and differences when a value changes
	 */
	private void editListner(final int i,final int j,final int total){
		
		et_value[i][j].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Helper.resetToActualValue(et_value[i][j]);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Skips all recalculation while the grid is still being built.
				if(editListnerFlag){
				int vertTotal=0;
				int horTotal=0;
				if(!et_value[i][j].getText().toString().trim().equals("")||!et_value[i][j].getText().toString().trim().equals("0")){
					
					// Blank cells in the edited row are replaced with "0" before summing; that
					// setText call re-enters this watcher for the replaced cell.
					for (int h = 0; h < 4; h++) {
						if(et_value[i][h].getText().toString().trim().equals("")){
							et_value[i][h].setText("0");
						}
						horTotal=horTotal+Integer.parseInt(et_value[i][h].getText().toString().trim());
						 
					}					
					// Sums column j across every member row. For example, values 10, 20 and 0 give
					// 30; with a b total of 25, the difference shown is 5.
					for (int v = 0; v < total; v++) {
						if(et_value[v][j].getText().toString().trim().equals("")){
							et_value[v][j].setText("0");
						}
						vertTotal=vertTotal+Integer.parseInt(et_value[v][j].getText().toString().trim());
					}
					// Only the edited row's total and column j's summary cells change; other
					// columns keep their last values.
					tv_htvalue[i].setText(""+horTotal);
					if(j==0){
						aGavSavT=vertTotal;
						dGavSavT=aGavSavT-bGavSavT;
						tv_vtvalue[0][j].setText(""+aGavSavT);
						tv_vtvalue[1][j].setText(""+dGavSavT);
					}
					else if(j==1){
						aHealthSavT=vertTotal;
						dHealthSavT=aHealthSavT-bHealthSavT;
						tv_vtvalue[0][j].setText(""+aHealthSavT);
						tv_vtvalue[1][j].setText(""+dHealthSavT);
					}
					else if(j==2){
						aEduSavT=vertTotal;
						dEduSavT=aEduSavT-bEduSavT;
						tv_vtvalue[0][j].setText(""+aEduSavT);
						tv_vtvalue[1][j].setText(""+dEduSavT);
					}
					else if(j==3){
						aOtherSavT=vertTotal;	
						dOtherSavT=aOtherSavT-bOtherSavT;
						tv_vtvalue[0][j].setText(""+aOtherSavT);
						tv_vtvalue[1][j].setText(""+dOtherSavT);
					}
					// Grand totals are rebuilt from the four column totals, so dTotalSavT equals
					// aTotalSavT minus bTotalSavT.
					aTotalSavT=aGavSavT+aHealthSavT+aEduSavT+aOtherSavT;
					dTotalSavT=dGavSavT+dHealthSavT+dEduSavT+dOtherSavT;
					tv_vtvalue[0][4].setText(""+aTotalSavT);	
					tv_vtvalue[1][4].setText(""+dTotalSavT);	
				}
				}
			}
		});

	}
	/**
	 * This method use for data preparation to save the data into DB
	 */
	
	public void saveMemberSavings(){
		// Writes one database update per member row.
		for (int row = 0; row < et_value.length; row++) {
			// Builds id$name$rowTotal, then the four amounts, then the member id. For example
			// "1$A$17$10$5$0$2$m1".
			String temp=tv_membrids[row].getTag()+"$"+tv_htvalue[row].getText().toString().trim();
			for (int col = 0; col < et_value[row].length; col++) {
				temp=temp+"$"+et_value[row][col].getText().toString().trim();
			}
			temp=temp+"$"+tv_htvalue[row].getTag().toString().trim();
			System.out.println("temp:"+temp);
			// The row is matched by group id plus the member id taken from the row-total tag, and
			// only final_str is written.
			mbkdh.updateByValues("MemberSaving", new String[]{"final_str"}, new String[]{temp}, new String[]{"shgid","memb_id"}, new String[]{app.getShgId(),tv_htvalue[row].getTag().toString().trim()});
		}
	}
	/**
	 * This method use for preparing the code (SLGS,SLHS...VLGS,VLHS...)
	 * @return the SL strings and the VS strings joined by "#"
	 */
	public static String getMembSavingStr(){
		/*
		SL: code$SHG id$column total$member id,value...
		VS: code$SHG id$member id,member name,change... (only changed members)
		*/
		
		String savingStr_SL="",savingStr_VS="";
		// codes_SL[i] and codes_VS[i] pair with grid column i, in the same order as the four
		// savings columns.
		String[] codes_SL={"SLGS","SLHS","SLES","SLOS"};
		String[] codes_VS={"VLGS","VLHS","VLES","VLOS"};
		for (int i = 0; i < 4; i++) {
			// Each SL block starts with the code, the group id and that column's after total, then
			// lists every member as memberId,value.
			String temp_SL=codes_SL[i]+"$"+app.getShgId()+"$"+tv_vtvalue[0][i].getText().toString().trim();
			String temp_VS=codes_VS[i]+"$"+app.getShgId();
			for (int j = 0; j < et_value.length; j++) {
				temp_SL += "$"+tv_htvalue[j].getTag().toString().trim()+","+et_value[j][i].getText().toString().trim();
				// Change equals the current text minus the loaded amount held in the tag; a blank
				// cell that was never normalised to "0" would make parseInt throw.
				int val=Integer.parseInt(et_value[j][i].getText().toString().trim())-Integer.parseInt(et_value[j][i].getTag().toString().trim());
				// Unchanged members are left out of VS. A tag of 10 now reading 15 appends
				// "memberId,name,5".
				if(val!=0){
					String[] memnameid=tv_membrids[j].getTag().toString().trim().split("\\$");
					temp_VS += "$"+tv_htvalue[j].getTag().toString().trim()+","+memnameid[1]+","+val;
				}
			}
			// The four SL blocks each end with '^' and the four VS blocks each end with '@'; the
			// return joins the two groups with '#'.
			savingStr_SL +=temp_SL+"^";
			savingStr_VS +=temp_VS+"@";
		}
		System.out.println("savingStr_SL:"+savingStr_SL);
		System.out.println("savingStr_VS:"+savingStr_VS);
		
		return savingStr_SL+"#"+savingStr_VS;
	}
	/**
	 * This method use for validating the general savings total; on success "rec_membsav_validate" is set to 1
	 * @param v the clicked view
	 */
	public void validateSave(View v) {
		// Reads the after total of the general savings column; a blank or non-positive value shows
		// the warning and leaves the preference untouched.
		String amt=tv_vtvalue[0][0].getText().toString().trim();
		if(!amt.equals("")){
			if(Integer.parseInt(amt)>0){
				HelperSharedPreferences.putSharedPreferencesInt(context, "rec_membsav_validate", 1);
				Helper.showToast(context,"Member Saving Validated Successfully");
			}else{
				Helper.showToast(context,"కనీసం ఒక సభ్యుడు సాధారణ పొదుపు తీసుకోవాలి");
			}
		}else{
			Helper.showToast(context,"కనీసం ఒక సభ్యుడు సాధారణ పొదుపు తీసుకోవాలి");
		}
	}
	/**
	 * This method use for confirmation on back press
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog instead of leaving straight away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyBackConfirmation(app.getLangCode(),app.getTypeface());
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			onAttachedToWindow();
		}
		return false;
	}

	private void MyBackConfirmation(final int langCode,
			final Typeface tff) {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.exit);
		Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
		Button btn_no = (Button) dlg.findViewById(R.id.noButton);
		TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
		TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
		// Language code 0 uses English labels; 1 applies the given typeface and Telugu button
		// labels; any other code keeps the layout's own text.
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
		// With cancelling disabled, only the two buttons close the dialog.
		dlg.setCancelable(false);
		btn_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// Yes opens the group list and finish removes this screen from the back stack.
				startActivity(new Intent(Recon_MemberSavings.this,ShgList.class));
				finish();
			}
		
		});
		btn_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No only closes the dialog, leaving the screen and its edits as they were.
				dlg.dismiss();
			}
		});
		

	}
	
	
}
