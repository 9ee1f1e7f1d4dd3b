/*
 * Shows the registered VO details, lets the user pick a display language and checks a password
 * before opening the SHG list. onCreate runs three steps in order. setInitialSetup loads the DB
 * helper and the shared App. fieldsInitialize reads the register row into views and App and keeps
 * its stored password. setViews then applies the localized labels. Choosing a language reruns
 * setViews. login moves on only when the password matches and the ShgList table has rows. The
 * options menu copies the AMBK.db file to external storage.
 */
package nk.bfmt.mbk.nrec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.MBKLabels;

public class Login extends Activity{

	Spinner spn_login_lang;
	EditText et_pwd_login;
	
	MBKDBHelper mbkdbh;
	App app;
	
	String dbpwd;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Order matters: fieldsInitialize uses app, which setInitialSetup assigns, and setViews
		// reads the language code that setInitialSetup resets to 0.
		setInitialSetup();
		fieldsInitialize();
		setViews();
	}
	
	

/*_____________________________________________________________________________________________________*/

	
	private void setInitialSetup() {
		
		
		//Loading the Objects
		mbkdbh=new MBKDBHelper(this);
		// The cast works because App is the Application class, and this instance is shared with
		// the other activities.
		app=(App)getApplication();
		
		//Loading the values
		app.setLangCode(0);
	
	
		

	}
	
	/*_____________________________________________________________________________________________________*/
	
	public void Exit(View v)
	{
		Helper.MyExitBox(Login.this);
	}

	/*_____________________________________________________________________________________________________*/

	private void fieldsInitialize()
	{
	
		//Making DB Connection	
		mbkdbh=new MBKDBHelper(this);	

		//Getting the Registration Values from DB
		String query="select * from register";
		// Only one register record is used, and its columns are read by fixed position below, so
		// the table's column order must not change.
		String regData[] =mbkdbh.getRecordWithSingleArray(query);

		TextView tv;
		
		if(regData!=null)
		{
			//Displayinag the Values
			tv=(TextView)findViewById(R.id.tv_login_distval);
			tv.setText(regData[1].toString().trim());

			tv=(TextView)findViewById(R.id.tv_login_man_value);
			tv.setText(regData[3].toString().trim());
		
			app.setVoID(regData[5].toString().trim());
			app.setVoName(regData[6].toString().trim());
			app.setVoPanchName(regData[7].toString().trim());
			app.setPhno(regData[8].toString().trim());
			
			tv=(TextView)findViewById(R.id.tv_login_vo_val);
			tv.setText(app.getVoName());

			tv=(TextView)findViewById(R.id.tv_login_panchvalue);
			tv.setText(app.getVoPanchName());

			tv=(TextView)findViewById(R.id.tv_login_phnovalue);
			tv.setText(app.getPhno());

			//Displaying the Version 
			tv=(TextView)findViewById(R.id.tv_login_versionval);
			// After the version, column 11 is kept as dbpwd for isValidate.
			tv.setText(app.versionName);
			
			//Loading the DD Password
			dbpwd=regData[11].toString().trim();
			
			// The SIM number is recorded in App for later screens.
			app.setSimnumber(Helper.getSimNumber(getApplicationContext()));
			
		}
		else
		{
			//Alert Message
			Helper.MyAlertBox(this,MBKLabels.Login.alerts[app.getLangCode()][3],0,app.getTypeface());
		
		}
		

		//Language Spinner
		spn_login_lang=(Spinner)findViewById(R.id.spn_login_lang);
		// The spinner's first item is the "SELECT" placeholder, so real languages start at
		// position 1.
		Helper.setSpinnerData(this,spn_login_lang, MBKLabels.Login.langs,"SELECT");
		spn_login_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The placeholder at position 0 is ignored. Position 2, for example, sets language
				// code 1 and relabels the screen at once.
				if(position>0)
				{
					app.setLangCode(spn_login_lang.getSelectedItemPosition()-1);
					setViews();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		//Getting Password Edit Texts
		et_pwd_login=(EditText)findViewById(R.id.et_pwd_login);
		
		
	}
	
	/*_____________________________________________________________________________________________________*/

	private boolean isValidate()
	{
		// Returns true only when the trimmed input equals the trimmed stored password. An empty
		// field gets the generic error, and a mismatch gets alerts[langCode][2].
		boolean toret=false;

		if(Helper.isViewEmptyOrZero(et_pwd_login))
			Helper.setETError(et_pwd_login);
		else if(!et_pwd_login.getText().toString().trim().equals(dbpwd.trim()))
			Helper.setETError(et_pwd_login,MBKLabels.Login.alerts[app.getLangCode()][2]);
		else
			toret=true;
		return toret;
	}
	
	/*_____________________________________________________________________________________________________*/

	public void login(View view)
	{
		if(isValidate())
		{
			
			// Goes on only when the ShgList table has at least one row; otherwise the user is told
			// to update the list first.
			int tCount=mbkdbh.getCount("ShgList");
			
			if(tCount>0)
				{
					startActivity(new Intent(this, ShgList.class));
					// finish removes Login from the back stack, so Back from the SHG list does not
					// return here.
					finish();
				}
			else
				{
					Helper.MyAlertBox(this,"No Shg's. Please Update the SHG List",app.getLangCode(),app.getTypeface());

				}
		}

	}

	/*_____________________________________________________________________________________________________*/

	private void setViews()
	{
		
		//View ID's
		int tv_ids[]={R.id.textView1,R.id.tv_title_login,R.id.tv_login_dist,R.id.tv_login_man,R.id.tv_login_vo,
						R.id.tv_login_panchLabel,R.id.tv_login_phnoLable,R.id.tv_login_version,R.id.tv_login_lang,
						R.id.button_login
						};
		TextView tv;
		Button btn;
		
		// tv_ids and each labels[langCode] row are parallel: the view at index i gets label i.
		// Adding a view means adding a label at the same position in every language row.
		for(int i=0;i<tv_ids.length;i++)
		{
				if(findViewById(tv_ids[i]) instanceof TextView)
					{
							tv = (TextView)findViewById(tv_ids[i]);
							tv.setTypeface(app.getTypeface());
							tv.setText(MBKLabels.Login.labels[app.getLangCode()][i]);
					}
				else
					{
							btn = (Button)findViewById(tv_ids[i]);
							btn.setTypeface(app.getTypeface());
							btn.setText(MBKLabels.Login.labels[app.getLangCode()][i]);
					}
		}

	}


	/*_____________________________________________________________________________________________________*/

	@Override
	public void onBackPressed(){
		Helper.MyExitBox(Login.this);
	}



	
					/*_____________________________________________________________________________________________________*/

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	/**
	 * Handling menu Items
	 * @param item
	 * @return
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		 switch (item.getItemId()) {
			
			case R.id.action_backup: {
				backUpAlert();
				return true;
			}
			
			default:
    		return super.onOptionsItemSelected(item);
			}
    }
    
    
    //Alert Box
    public void backUpAlert() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Alert");
        alert.setMessage("You want to take Backup of TBK Data ?");
        alert.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	System.out.println("AMBK backup");
            	// The source and target names are the same, so the copy is saved as AMBK.db inside
            	// the AMBK folder.
            	getDBBackUp("AMBK.db","AMBK.db");
            }
        });
        alert.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    
    
   public void getDBBackUp (String DBName,String outDBName){
  Environment.getDataDirectory();
  // The target folder is AMBK under external storage and is created when absent.
  File  dir =  new  File (Environment.getExternalStorageDirectory().getPath() + "/AMBK");
  if (!dir.exists())
     {
  dir.mkdirs();
     }  
	// If the folder cannot be written or the database file does not exist, nothing is copied and
	// no message is shown.
	if (dir.canWrite()) {
	   String currentDBPath = getDatabasePath(DBName).getPath();
	   String backupDBPath = outDBName;
	   System.out.println("currentDBPath:"+currentDBPath);
	   System.out.println("backupDBPath:"+backupDBPath);

	   File currentDB = new File(currentDBPath);
	   File backupDB = new File(dir + "/" + backupDBPath);
		
	if (currentDB.exists()) {
		System.out.println("S 1");
	// try-with-resources closes both channels even when the transfer throws. transferFrom copies
	// src.size() bytes from position 0, and the output stream overwrites any earlier backup.
	try (FileChannel src = new FileInputStream(currentDB).getChannel();
	FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
	dst.transferFrom(src, 0, src.size());
	System.out.println("S 1");
	Helper.showToast(this, "Backup taken successfully in "+backupDB.getAbsolutePath());
	} 
	catch (FileNotFoundException ex) {
	System.out.println("S C 1");
	ex.printStackTrace();		
	Helper.showToast(this, "Backup failed: "+ex.getMessage());
	} 
	catch(Exception e)
				{
				System.out.println("S C 2");
				Helper.showToast(this, "Backup failed: "+e.getMessage());
				}
     }
	System.out.println("S 1");
   }
}
    	
}
