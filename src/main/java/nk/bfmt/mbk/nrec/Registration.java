/*
 * Walks a user through registering a device: district choices come from a raw text resource,
 * mandal and VO choices are fetched by POST as each spinner is picked, and the register action
 * posts the phone number and password and downloads SHG records. Each server call runs on its own
 * thread, writes the shared strResponse field, then signals a Handler that parses that field. The
 * downloaded rows and one row describing the form go into the Register and ShgList tables in a
 * single transaction before Login is offered. Setup needs READ_PHONE_STATE first, so the views are
 * wired only once that permission is held.
 */
package nk.bfmt.mbk.nrec;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.MBKLabels;
import nk.bfmt.mbk.nrec.helper.MBKTables;
import nk.bfmt.mbk.nrec.helper.NetworkHandler;

public class Registration extends Activity implements AdapterView.OnItemSelectedListener
{
	private Spinner sp_dist, sp_mandal, sp_vo;
	private EditText et_panchValue, et_phno, et_pwd, et_confpwd,et_bluetoothValue,et_imeivalue;
	/**
	 * Each list is parallel to its spinner, offset by one: spinner position 0 holds the "SELECT
	 * ..." prompt, so the entry at position p is at list index p-1.
	 */
	ArrayList<String> al_distID = new ArrayList<String>();
	ArrayList<String> al_distName = new ArrayList<String>();

	ArrayList<String> al_mandalID = new ArrayList<String>();
	ArrayList<String> al_mandalName = new ArrayList<String>();

	
	/**
	 * These three lists are filled together by loadVos, so one index gives a VO's id, name and
	 * panchayat name.
	 */
	ArrayList<String> al_voID = new ArrayList<String>();
	ArrayList<String> al_voName = new ArrayList<String>();
	ArrayList<String> al_vopname = new ArrayList<String>();
	
	/**
	 * Holds the raw district resource: one district per line, written as id^name.
	 */
	String dist;
	App app;
	MBKDBHelper mbkdbh;
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 99;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setInitialSetup();
	}

	/**
	 * On API 23 and later, if the permission is not yet granted, nothing further happens here; the
	 * device numbers are read and findViews runs later from onRequestPermissionsResult.
	 */
	private void setInitialSetup()
	{
		mbkdbh=new MBKDBHelper(this);
		app = ((App)getApplication());
		dist = Helper.readRawTextFile(R.raw.dist,this);
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkPermission()) {
				app.setSimnumber(Helper.getSimNumber(Registration.this));
				app.setImeinumber(Helper.getIMEI(Registration.this));
				findViews();
			}
		} else {
			app.setSimnumber(Helper.getSimNumber(Registration.this));
			app.setImeinumber(Helper.getIMEI(Registration.this));
			findViews();
		}
		
		
		
	

	}
	/**
	 * Returns true only when READ_PHONE_STATE is already granted. Otherwise both branches issue
	 * the same request and return false, and the answer arrives later through
	 * onRequestPermissionsResult.
	 */
	public boolean checkPermission() {
		boolean flag = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_PHONE_STATE)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		} else {
			flag = true;
		}
		return flag;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
			{
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (ContextCompat.checkSelfPermission(Registration.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) 
					{
						app.setSimnumber(Helper.getSimNumber(Registration.this));
						app.setImeinumber(Helper.getIMEI(Registration.this));
						findViews();
					}
				}
				else 
				{
					Toast.makeText(Registration.this, "permission denied", Toast.LENGTH_LONG).show();
					finish();
				}
				return;
			}
		}
	}
	
	/**
	 * The three spinners share this activity as their listener, and onItemSelected tells them
	 * apart by comparing the parent view.
	 */
	private void findViews()
	{
		sp_dist = (Spinner) findViewById(R.id.sp_dist);
		sp_mandal = (Spinner) findViewById(R.id.sp_mandal);
		sp_vo = (Spinner) findViewById(R.id.sp_vo);
		
		sp_vo.setOnItemSelectedListener(this);
		sp_dist.setOnItemSelectedListener(this);
		sp_mandal.setOnItemSelectedListener(this);
		
		et_panchValue = (EditText) findViewById(R.id.et_panchValue);
		et_phno = (EditText) findViewById(R.id.et_phno);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confpwd = (EditText) findViewById(R.id.et_confpwd);
		et_bluetoothValue=(EditText) findViewById(R.id.et_bluetoothValue);
		et_bluetoothValue.setText(Helper.getBluetoothID());
		et_imeivalue=(EditText) findViewById(R.id.et_imeivalue);
		et_imeivalue.setText(Helper.getIMEINumber(this));
		loadDist();
		
	}

	/**
	 * Each line "12^Name" yields id "12" and name "Name". The mandal and VO spinners are refilled
	 * from their lists as they stand, without clearing them here.
	 */
	public void loadDist()
	{
		al_distID.clear();
		al_distName.clear();
		String strDist[] = dist.split("\\\n");
		for (int i = 0; i < strDist.length; i++)
		{
			String splitD[] = strDist[i].split("\\^");
			al_distID.add(splitD[0]);
			al_distName.add(splitD[1]);
		}
		Helper.setSpinnerData(this, sp_dist, al_distName, "SELECT DISTRICT", -1);
		Helper.setSpinnerData(this, sp_mandal, al_mandalName, "SELECT MANDAL", -1);
		Helper.setSpinnerData(this, sp_vo, al_voName, "SELECT VO NAME", -1);
		et_panchValue.setText("");
	}

	/**
	 * The handler passes only responses that start with "$200-", so substring(5) skips that prefix
	 * and the payload ends at "<!". Entries are separated by $ and written name^id, the reverse of
	 * the district order. For example, "$200-A^7$B^9<!..." gives names A and B with ids 7 and 9.
	 * The VO lists are cleared too, so VOs from an earlier mandal are not shown.
	 */
	public void loadMandal(String repsonseString)
	{
		al_mandalID.clear();
		al_mandalName.clear();

		
		al_voID.clear();
		al_voName.clear();
		al_vopname.clear();
		
		if (repsonseString.startsWith("$200"))
		{
			String[] mandalString = repsonseString.substring(5, repsonseString.indexOf("<!")).trim().split("\\$");
			int sizeM = mandalString.length;
			String[] splitM = null;
			for (int i = 0; i < sizeM; i++)
			{
				splitM = mandalString[i].split("\\^");
				al_mandalID.add(splitM[1]);
				al_mandalName.add(splitM[0]);
			}
		}
		Helper.setSpinnerData(this, sp_mandal, al_mandalName, "SELECT MANDAL", -1);
		Helper.setSpinnerData(this, sp_vo, al_voName, "SELECT VO NAME", -1);
		et_panchValue.setText("");
	}

	/**
	 * Entries are written id|name|panchayat. Passing "" fails the "$200" test, so the call only
	 * empties the VO spinner.
	 */
	public void loadVos(String repsonseString)
	{
		al_voID.clear();
		al_voName.clear();		
		al_vopname.clear();
		
		if (repsonseString.startsWith("$200"))
		{
			String vlgpanchyt[] = repsonseString.substring(5, repsonseString.indexOf("<!")).split("\\$");

			for (int i = 0; i < vlgpanchyt.length; i++)
			{
				al_voID.add(vlgpanchyt[i].split("\\|")[0].trim());
				al_voName.add(vlgpanchyt[i].split("\\|")[1].trim());
				al_vopname.add(vlgpanchyt[i].split("\\|")[2].trim());
			}
		}
		Helper.setSpinnerData(this, sp_vo, al_voName, "SELECT VO NAME", -1);
	}

	public void exit(View v)
	{
		Helper.MyExitBox(this, 0,app.getTypeface());
	}

	/**
	 * Checks the listed views through Helper first. Only when they pass are the password and its
	 * confirmation compared after trimming; a mismatch sets an error on the confirmation field.
	 */
	private boolean isValidate()
	{
		boolean flag = false;
		View views[] = { sp_dist, sp_mandal, sp_vo, et_phno, et_pwd, et_confpwd };
		if (Helper.isViewValidate(views, this, 0,app.getTypeface()))
		{
			if (!et_pwd.getText().toString().trim().equals(et_confpwd.getText().toString().trim()))
			{
				Helper.setETError(et_confpwd, "Please Enter Correct Password");
			}
			else
				flag = true;
		}
		return flag;
	}

	public void register(View v)
	{
		if (isValidate())
		{
			// The -1 turns the spinner position into a list index because position 0 is the
			// prompt.
			app.setVoID(al_voID.get(sp_vo.getSelectedItemPosition() -1).toString().trim());
			String simnumber = Helper.getSimNumber(this);
			// The phone number is sent both as phno and as regno. User-typed values are
			// URL-encoded; the VO id, version and SIM number are not.
			String params = "type=shg&vo_id=" + app.getVoID() + "&phno=" + Uri.encode(et_phno.getText().
					toString().trim()) + "&btaddr=update&pwd=" + Uri.encode(et_confpwd.getText().toString().
					trim()) + "&version=" + app.apkVersion + "&regno=" + Uri.encode(et_phno.getText().toString().trim()) + "&simno=" + simnumber;
			serverHitForShgData(Helper.url_shg_download, params, NetworkHandler.METHOD_POST, "Please wait...data fetching from server");
		}
	}

	/**
	 * The thread stores the reply in strResponse and then signals handlShgData. The Handler was
	 * created during activity construction, so parsing and UI work run on that thread, not on the
	 * worker.
	 */
	public void serverHitForShgData(final String url, final String data,final int method,String msg)
	{
		showMyDialog(msg);
		Thread t = new Thread()
		{
			public void run()
			{
				NetworkHandler cnh = new NetworkHandler();
				strResponse = cnh.sendCData(url, data, method);
				handlShgData.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	/**
	 * indexOf(...)<=0 is true when a character is absent or sits only at index 0. A reply such as
	 * "$200<!..." has just its leading $, so it counts as having no data rows and shows the "No
	 * SHG's" alert. Any other reply without row separators is shown as a message after its first
	 * four characters.
	 */
	private Handler handlShgData = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			closeMyDialog();
			if (strResponse.indexOf("|")<=0&&strResponse.indexOf("$")<=0&&strResponse.indexOf("@")<=0&&strResponse.indexOf("^")<=0)
			{
				if (strResponse.startsWith("$200")) 
				{
					strResponse=strResponse.substring(4, strResponse.indexOf("<!"));
					Helper.MyAlertBox(Registration.this, "No SHG's For This Vo "+al_voName.get(sp_vo.getSelectedItemPosition()-1), 0,app.getTypeface());
				}
				else
				{
					strResponse=strResponse.substring(4, strResponse.indexOf("<!"));
					Helper.MyAlertBox(Registration.this, strResponse, 0,app.getTypeface());
				}
			}
			else 
			{			
				// A "$300" prefix is removed before the rows are stored; any other data reply is
				// kept from its start up to "<!".
				if (strResponse.startsWith("$300"))
				{
					strResponse=strResponse.substring(4, strResponse.indexOf("<!"));
				}
				else
				{
					strResponse=strResponse.substring(0, strResponse.indexOf("<!"));
				}
				new RegDataInsert(strResponse).execute();
			}
		}
	};
	
	/**
	 * Runs the database work off the UI thread behind a progress dialog. insertFlag takes
	 * dataBaseInsertion's result: 0 means failure and 100 means success.
	 */
	private class RegDataInsert extends AsyncTask<Void, Void, Void>
	{
		String insertData;
		int insertFlag;
		private RegDataInsert(String insertData)
		{
			this.insertData=insertData;
		}
		@Override
		protected void onPreExecute() 
		{
			showMyDialog("Please Wait! Data Saving Into DataBase...");
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			insertFlag=dataBaseInsertion(insertData);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			
			closeMyDialog();
			if(insertFlag==0)
			{
				Helper.MyAlertBox(Registration.this, MBKLabels.GprsAlerts.gprsAlerts[0][5], 0,app.getTypeface());
			}
			else
			{
				//insert flag 100
				Intent in = new Intent(Registration.this, Login.class);
				Helper.MyAlertBoxWithIntent(Registration.this, MBKLabels.GprsAlerts.gprsAlerts[0][4], 0,app.getTypeface(), in);
			}
		}
		
	}
	
	
	/**
	 * Reads the current spinner and field values to build the single Register row, then writes one
	 * ShgList row per record. Any exception returns 0, and the finally block ends the transaction
	 * without marking it successful, which rolls back every insert, then closes the database.
	 */
	public int dataBaseInsertion(String retrieveddata)
	{
		ContentValues cv=null;
		String splitRetData[] = retrieveddata.split("\\$");
		int srdlen=splitRetData.length;
		String[] regdata;
		SQLiteDatabase db = mbkdbh.getReadableDatabase();
		db.beginTransaction();
		try
		{
			app.setVoID(al_voID.get(sp_vo.getSelectedItemPosition() -1).toString().trim());
			app.setVoName(sp_vo.getSelectedItem().toString());
			String districtname=sp_dist.getSelectedItem().toString().trim();
			String distcode=al_distID.get(sp_dist.getSelectedItemPosition() -1).toString().trim();
			String mandalname=sp_mandal.getSelectedItem().toString();
			String mandcode=al_mandalID.get(sp_mandal.getSelectedItemPosition() -1).toString().trim();
			regdata=new String[]{districtname,distcode,mandalname,mandcode,app.getVoID(),app.getVoName(),et_panchValue.getText().toString(),et_phno.getText().toString(),et_bluetoothValue.getText().toString(),et_imeivalue.getText().toString(),et_pwd.getText().toString()};
			cv=mbkdbh.getContentValues(MBKTables.Register.register, regdata);
			db.insertOrThrow("Register", null, cv);
			System.out.println("DB Reg data insertion completed");
			// Records are split on $ and fields on |. For example, "a|b$c|d" gives two ShgList
			// rows, ["a","b"] and ["c","d"].
			for (int row = 0; row < srdlen; row++)
			{
				System.out.println("row:"+row);
				String fileds[] = splitRetData[row].trim().split("\\|");
				cv = mbkdbh.getContentValues(MBKTables.ShgList.shglist, fileds);
				db.insertOrThrow("ShgList", null, cv);
			}
			System.out.println("DB Transaction is successful and all the records have been inserted");
			// Reached only after every insert has succeeded. Without this call, endTransaction
			// would discard the Register row and all ShgList rows.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			System.out.println("DB problem:"+e.getMessage());
			return 0;
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return 100;
	}
	
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
	{
		// Picking a district requests its mandals. Picking the prompt refills the lower spinners
		// from the lists as they stand and blanks the panchayat field.
		if (parent == sp_dist)
		{
			if (pos > 0)
			{
				String params = "dist=" + al_distID.get(sp_dist.getSelectedItemPosition() -1).toString().trim();
				
				
				
				
				
				serverHitForMandalData(Helper.url_Vo_download, params, NetworkHandler.METHOD_POST, "Please wait...fetching mandals from server");
			}
			else
			{
				Helper.setSpinnerData(this, sp_mandal, al_mandalName, "SELECT MANDAL", -1);
				Helper.setSpinnerData(this, sp_vo, al_voName, "SELECT VO NAME", -1);
				et_panchValue.setText("");
			}
		}
		else if (parent == sp_mandal)
		{
			if (pos != 0)
			{
				// The mandal id is sent under the key "dist" to the same URL that the district
				// request uses.
				String params = "dist=" + al_mandalID.get(sp_mandal.getSelectedItemPosition() -1).toString().trim();
				serverHitForVoData(Helper.url_Vo_download, params, NetworkHandler.METHOD_POST, "Please wait...fetching vo's from server");
				
			}
			else if (pos == 0)
			{
				loadVos("");
			}
		}
		else if (parent == sp_vo)
		{
			// Choosing a VO fills the panchayat field and copies the VO's id, name and panchayat
			// name into the App.
			if (pos != 0)
			{
				et_panchValue.setText(al_vopname.get(pos-1).toString().trim());
				app.setVoID(al_voID.get(pos-1));
				app.setVoName(al_voName.get(pos-1));
				app.setVoPanchName(al_vopname.get(pos-1));
			}
		}
	}
	 /**
	  * This single field is shared by every server call. Each worker thread overwrites it, and the
	  * matching Handler reads it, so a newer reply replaces an older one.
	  */
	 String strResponse=null;
	public void serverHitForMandalData(final String url, final String data,final int method,String msg)
	{
		showMyDialog(msg);
		Thread t = new Thread()
		{
			public void run()
			{
				NetworkHandler cnh = new NetworkHandler();
				strResponse = cnh.sendCData(url, data, method);
				handlMandalData.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	private Handler handlMandalData = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			closeMyDialog();
			// Any reply without the "$200-" prefix, including an error text, is shown as it is in
			// an alert.
			if (strResponse.startsWith("$200-")) 
				loadMandal(strResponse);
			else 
				Helper.Alert(Registration.this, strResponse);
		}
	};
	public void serverHitForVoData(final String url, final String data,final int method,String msg)
	{
		showMyDialog(msg);
		Thread t = new Thread()
		{
			public void run()
			{
				NetworkHandler cnh = new NetworkHandler();
				strResponse = cnh.sendCData(url, data, method);
				handlVoData.sendEmptyMessage(0);
			}
		};
		t.start();
	}
	private Handler handlVoData = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			closeMyDialog();
			if (strResponse.startsWith("$200-"))
			{
				loadVos(strResponse);
			}
			else 
			{
				Helper.Alert(Registration.this, strResponse);
			}
		}
	};


	/**
	 * showMyDialog replaces this reference each time, so closeMyDialog dismisses only the most
	 * recently shown dialog.
	 */
	ProgressDialog pd;
	public void showMyDialog(String msg)
	{
		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setCancelable(false);
		pd.show();
	}
	public void closeMyDialog()
	{
		if(pd!=null)
			pd.dismiss();
		
	}
	/**
	 * The back key opens the exit box instead of closing directly. The method returns false for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Helper.MyExitBox(this, 0,app.getTypeface());
		}
		return false;
	}
	
	public void serverHitForShgReport(final String url, final String data,final int method,String msg)
	{
		showMyDialog(msg);
		Thread t = new Thread()
		{
			public void run()
			{
				NetworkHandler cnh = new NetworkHandler();
				strResponse =cnh.sendCData(url, data, method);
				handlShgReport.sendEmptyMessage(0);
			}
		};
		t.start();
	}
	/**
	 * Closes the dialog and prints the report reply; nothing else is done with the response.
	 */
	private Handler handlShgReport = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			closeMyDialog();
			System.out.println("strResponse report:"+strResponse);
		}
	};
}
