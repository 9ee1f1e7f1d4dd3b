/*
 * Activity that shows a two-row menu for the current SHG held in App: one row starts
 * reconciliation and the other uploads the reconciliation string stored in the Send table. A
 * separate update path asks for confirmation, downloads the SHG's transaction data and rebuilds
 * its local rows. Each server call runs on a plain Thread, stores the reply in the shared field
 * strResponse and then posts an empty message to a Handler. That Handler reads strResponse on the
 * UI thread and decides what to show. Whether the Send table has a row for the SHG decides which
 * branch the menu and the update path take.
 */
package nk.bfmt.mbk.nrec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.MBKLabels;
import nk.bfmt.mbk.nrec.helper.MBKTables;
import nk.bfmt.mbk.nrec.helper.WebserviceCall;
import nk.bfmt.mbk.nrec.reconciliation.ReconTabLayoutActivity;

public class RecMenu extends Activity {
	
	/**
	 * Filled by setLabels in English or Telugu. listLabel supplies the two menu rows. listAlert[0]
	 * is passed to the upload call, and listAlert[1] is shown when there is nothing to send.
	 */
	String[] listLabel,listAlert;
	MBKDBHelper mbkdh;
	ProgressDialog pd;
	/**
	 * strResponse is written by the worker threads and read by the two Handlers; each thread
	 * assigns it before sending its message.
	 */
	String strResponse = null, sendFlag;
	App app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shglist);
		mbkdh = new MBKDBHelper(this);
		app = (App) getApplication();
	
		// Order matters here: setLabels needs app, which was assigned above, and initialize builds
		// the adapter from listLabel, so listLabel must be filled first.
		setViewGone();
		setLabels();	
		initialize();
	}

	/**
	 * Each call creates a fresh ProgressDialog and overwrites pd, so closeMyDialog only dismisses
	 * the most recent one.
	 */
	public void showMyDialog(String msg) {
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

	
    /**
     * The row index picks the action: 0 is reconciliation and 1 is upload. The adapter shows
     * exactly two rows because listLabel always has two entries.
     */
    private void initialize(){
    	ListView lv_sendlist = (ListView)findViewById(R.id.lv_shg_namelist);
    	lv_sendlist.setAdapter(new MySendList(listLabel));
    	
    	lv_sendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
    			
    			  // A positive count means reconciliation for this SHG is already saved and
    			  // waiting to be sent, so it must not be started again.
    			  int recOverIndex = mbkdh.getCountByValue("Send", "shgid", app.getShgId()); // Check Record is present
    				
    	          int listIndex = arg2;
    	          if (listIndex == 0) {
    	        	  if(recOverIndex > 0){
    	        		  Helper.MyAlertBox(RecMenu.this, "Reconciliation Completed For This Shg:"+app.getShgName()+"\n Please Submit the Reconciliation Data to Server.",
	    									app.getLangCode(), app.getTypeface());     
    	        	  }else{
    	        		// Stored preferences are cleared before opening the tab screen, so a new
    	        		// reconciliation starts from empty state.
    	        		HelperSharedPreferences.clearSharedPreferences(RecMenu.this);
  					    Intent intent = new Intent(RecMenu.this,ReconTabLayoutActivity.class);
  					    startActivity(intent);	
    	        	  }    	        	  
  				} else if (listIndex == 1) {
  					if (mbkdh.getCountByValue("Send", "shgid", app.getShgId()) > 0) // check record present or not
  					{
  						// Takes meet_str from the first Send row for this SHG. The count check
  						// above guarantees that row exists, so get(0).get(0) has something to
  						// read.
  						String sendingStr = mbkdh.getTableColDataByCond("Send","meet_str", new String[] { "shgid" },
  										new String[] { app.getShgId() }).get(0).get(0).trim();
  									
  							serverHitForSubmitData(sendingStr, listAlert[0]);
  					} else {														
  							Helper.MyAlertBox(RecMenu.this,listAlert[1], app.getLangCode(),app.getTypeface());
  					}
  				}
    		}
    	});
    }

    /**
     * Shows a fixed English progress message, then runs the upload off the UI thread. The result
     * comes back through handlData.
     */
    public void serverHitForSubmitData(final String sendingStr,final String msg){
		showMyDialog("Please wait... Sending Information to Server.");

		Thread uiTread = new Thread() {
			public void run() {
				WebserviceCall serviceCall = new WebserviceCall();
				
				// The saved string is sent with an "R1" prefix, along with the app version.
				strResponse = serviceCall.callCService(
						Helper.url_rec,
						Helper.rec_shgReconciliationDataSubmitNewResponse,
						new String[] { "reconciliationTotalString",
								"apkVersion" },
						new String[] {"R1"+sendingStr, app.apkVersion});
				
				// Posts to a Handler bound to the thread that created this activity (the UI
				// thread), so dialogs can be touched when the reply is handled.
				handlData.sendEmptyMessage(0);
			}
		};
		uiTread.start();
	}

	    /**
	     * Both "$200" and "$100" replies count as accepted. The SHG's local rows are deleted and
	     * the server text is shown in an alert whose OK button leads back to the SHG list. Any
	     * other reply is shown as an English alert and the local data is kept, so the user can
	     * retry.
	     */
	    private Handler handlData = new Handler() {
		public void handleMessage(Message msg) {
			closeMyDialog();
			if (strResponse.startsWith("$200")) {
				// substring(5) drops the four-character status code plus the one character after
				// it. For example, a reply of "$200:Saved" leaves "Saved".
				strResponse = strResponse.substring(5);
				deleteSHGWiseRecords(app.getShgId());  
				MySubmitAlert(strResponse, app.getLangCode(),app.getTypeface());

			} else if (strResponse.startsWith("$100")) {
				strResponse = strResponse.substring(5);
				deleteSHGWiseRecords(app.getShgId());
				MySubmitAlert(strResponse, app.getLangCode(),app.getTypeface());
			} else{
				Helper.MyAlertBox(RecMenu.this,strResponse, 0, app.getTypeface());
			}
			
		}
	};
	    
	/**
	 * Adapter over listLabel. getItem and getItemId return placeholders, so the click listener
	 * works only from the position.
	 */
	class MySendList extends BaseAdapter{
		String list[];
		public MySendList(String[] list) {
			this.list = list;
}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
}

		@Override
		public long getItemId(int position) {
			return 0;
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are inflated once and recycled; the ViewHolder in the tag caches both TextViews
			// so findViewById is not repeated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.memblist_row, null);
				ViewHolder vholder = new ViewHolder();
				vholder.tv_first = (TextView)convertView.findViewById(R.id.tv_memberid);
				vholder.tv_second = (TextView)convertView.findViewById(R.id.tv_membername);
				convertView.setTag(vholder);
			}
			ViewHolder vholder = (ViewHolder)convertView.getTag();
			TextView sendCode = vholder.tv_first;
			TextView sendName = vholder.tv_second;
		
			// The custom typeface is applied only to the name column, and only for language code
			// 1.
			if (app.getLangCode() == 1) {
				sendName.setTypeface(app.getTypeface());
			}
				// Position 0 gets code "RM" and the first label. Every other position gets "SS"
				// and the second label.
				if(position == 0){
					sendCode.setText("RM");
					sendName.setText(listLabel[0]);
				}else {
					sendCode.setText("SS");
					sendName.setText(listLabel[1]);
			}
			return convertView;
		}
	}

	public class ViewHolder {
		TextView tv_first, tv_second;
	}

	/**
	 * Shown after a successful upload. For a language code other than 0 or 1, the layout's default
	 * title and button text are kept, and the message is left unset.
	 */
	private void MySubmitAlert(String alert_msg, int langCode, Typeface tf) {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // To Remove Dialog Title
		dlg.setContentView(R.layout.alert);
		Button btn_ok = (Button) dlg.findViewById(R.id.alert_btn);
		TextView tv_title = (TextView) dlg.findViewById(R.id.Alert_title);
		TextView tv_msg = (TextView) dlg.findViewById(R.id.alert_msg);

		if (langCode == 0) {
			btn_ok.setText("OK");
			tv_title.setText("Message");
			tv_msg.setText(alert_msg);
		} else if (langCode == 1) {
			btn_ok.setTypeface(tf);
			btn_ok.setText("ఒకే ".trim());
			tv_title.setText("సందేశం!".trim());
			tv_title.setTypeface(tf);
			tv_msg.setTypeface(tf);
			tv_msg.setText(alert_msg);
		}
		dlg.show();
		dlg.setCancelable(false);
		// OK opens ShgList and finishes this activity, so Back cannot return to a menu whose SHG
		// data has just been deleted.
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();			
				// Click for Going to Shg List Activity
				Intent in = new Intent(RecMenu.this, ShgList.class);
				startActivity(in);				
				RecMenu.this.finish();
			}
		});
	}
	//Delete SHGWise Records
	private void deleteSHGWiseRecords(String shgid){
		// Removes this SHG's rows from each of the seven tables one by one, outside any
		// transaction. A failure partway through leaves the earlier deletes in place.
		String deleteTables[] = { "ShgMaster", "MeetingSetting","MemberSaving", "ShgLoans", "MemberLoans","Liab_Asset","Send" };
		for (int i = 0; i < deleteTables.length; i++) {
			mbkdh.deleteByValues(deleteTables[i], new String[] { "shgid" },new String[] { shgid });
		}
	}
	private void setViewGone(){
		TextView tv_subtitle = (TextView)findViewById(R.id.tv_subtitle);
		tv_subtitle.setVisibility(View.GONE);
	}
	private void setLabels(){
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("Main List");
		// Any language code other than 0 falls through to the Telugu labels.
		if(app.getLangCode()==0){
			listLabel = new String[] {"Reconciliation Module","Send To Server"};
			listAlert = new String[] {"Please wait... Sending Information to Server.","You dont have any Reconciliation Data to Send", "Please Send Your StartUp Balance Details First.", "No Meeting Data available (or) Balances not tallied. Please check."};	
		}else {
			listLabel = new String[] {"పాత నిల్వలు పంపేందుకు","సమావేశ సమాచారాన్ని పంపేందుకు"};
			listAlert = new String[]{"దయచేసి వేచి ఉండండి ... సర్వర్ కు సమాచారాన్ని పంపుతోంది.","పంపడానికి మీకు ప్రారంభ నిల్వ ఏమి లేదు ","దయచేసి ప్రారంభ నిల్వలు ముందు పంపండి ", "మీటింగ్ డేటా ఏమీలేదు  (or) నిల్వ సరిపోవడంలేదు . దయచేసి చూడండి "};
		}
	}
	//Back Press
     @Override
		public void onBackPressed() {
			// Back always goes to the SHG list explicitly and finishes this activity instead of
			// popping the stack.
			Intent in = new Intent(RecMenu.this, ShgList.class);
			startActivity(in);
			RecMenu.this.finish();
  }

//----------------------------------------Update SHGWise Data Alert------------------------------------
	public void update(View view){
		// If an unsent Send row exists, the user is first warned that the saved reconciliation
		// will be lost. Otherwise the update confirmation is shown directly.
		if (mbkdh.getCountByValue("Send", "shgid", app.getShgId()) > 0) {
			MyAlertForSavedDataInDB(this, app.getLangCode(), app.getTypeface());        										
		}else{
			MyUpdateAlert(this, app.getLangCode(), app.getTypeface());
		}
	}
//--------------------------- Saved Data In DB Alert-----------------------------------------------------------------------------------------------------------
	public void MyAlertForSavedDataInDB(Activity activity, int langCode, Typeface tff) {
		 		// First of two confirmations. Yes leads to MyUpdateAlert, and No only closes the
		 		// dialog. Both language branches show the same English title and message; only the
		 		// button text and typefaces differ.
		 		final Dialog dlg = new Dialog(activity);
		 		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // To Remove Dialog Title
				dlg.setContentView(R.layout.exit);
				Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
				Button btn_no = (Button) dlg.findViewById(R.id.noButton);
				TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
				TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
				ImageView iv_icon = (ImageView) dlg.findViewById(R.id.iv_icon);
				iv_icon.setVisibility(ImageView.GONE);
				if (langCode == 0) {
					btn_yes.setText("Yes");
					btn_no.setText("No");
					tv_title.setText("Alert!");
					tv_msg.setText("Reconcilication is completed for SHG and Data is Saved in Mobile DB! \nDo you want to clear Data now? ");
				} else if (langCode == 1) {
					btn_yes.setTypeface(tff);
					btn_yes.setText("అవును");
					btn_no.setTypeface(tff);
					btn_no.setText("కాదు");
					tv_title.setTypeface(tff);
					tv_title.setText("Alert!");
					tv_msg.setTypeface(tff);
					tv_msg.setText("Reconcilication is completed for SHG and Data is Saved in Mobile DB! \nDo you want to clear Data now?");
				}
				dlg.show();
				dlg.setCancelable(false);
				btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();	
						// Click For Update SHG WiseData
						MyUpdateAlert(RecMenu.this, app.getLangCode(), app.getTypeface());
					}
				});

				btn_no.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						
					}
				});
			}
		//--------------------------- Update SHG Wise Data Confirmation Alert-----------------------------------------------------------------------------------------------------------
		public void MyUpdateAlert(Activity activity, int langCode, Typeface tff) {
			 		// Final confirmation before replacing the SHG's local data. Yes makes sure the
			 		// VO fields in App are set and then starts the download; No does nothing else.
			 		final Dialog dlg = new Dialog(activity);
			 		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // To Remove Dialog Title
					dlg.setContentView(R.layout.exit);
					Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
					Button btn_no = (Button) dlg.findViewById(R.id.noButton);
					TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
					TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
					ImageView iv_icon = (ImageView) dlg.findViewById(R.id.iv_icon);
					iv_icon.setVisibility(ImageView.GONE);
					if (langCode == 0) {
						btn_yes.setText("Yes");
						btn_no.setText("No");
						tv_title.setText("Updating SHG Wise Data!");
						tv_msg.setText("Your Stored Data will be completely Erased!. Clear Data now?");
					} else if (langCode == 1) {
						btn_yes.setTypeface(tff);
						btn_yes.setText("అవును");
						btn_no.setTypeface(tff);
						btn_no.setText("కాదు");
						tv_title.setTypeface(tff);
						tv_title.setText("Updating SHG Wise Data!");
						tv_msg.setTypeface(tff);
						tv_msg.setText("మీరు భద్రపరిచిన డేటా మొత్తం తొలగించబడింది . ప్రస్తుతం డేటా ని తొలగించాల?");
					}
					dlg.show();
					dlg.setCancelable(false);
					btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dlg.dismiss();		
							// Click For Update SHG WiseData
							if(app.getVoID()==null){
								// When App has no VO id yet, it is read from the register row. The
								// record's columns 5 and 6 are taken as id and name, so the row
								// must have at least seven columns.
								String query = "select * from register";
								String[] regDataStr = mbkdh.getRecordWithSingleArray(query);
								app.setVoID(regDataStr[5].toString().trim());
								app.setVoName(regDataStr[6].toString().trim());
							}						
							// The progress text is chosen by indexing the alert table with the
							// current language code.
							serverHitForShgWise(MBKLabels.GprsAlerts.gprsAlerts[app.getLangCode()][0]); // Server Hit For Update SHG Data
						}
					});

					btn_no.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
				}
	 //_________________________________________Server Hit For Shg Wise Data _____________________________________________________________________________-
		
		public void serverHitForShgWise(final String msg){
			// Requests this SHG's transaction data with its id and the app version, then hands the
			// reply to handlShgWise on the UI thread.
			showMyDialog(msg);
			Thread thrd = new Thread() {

				public void run() {
					WebserviceCall call = new WebserviceCall();
						strResponse = call.callCService(Helper.url_rec,
								Helper.rec_getNewSHGTransactionData,
								new String[] { "shg", "apkVersion" },
								new String[] { app.getShgId(), app.apkVersion });
						System.out.println("strResponse:::==" + strResponse);
					handlShgWise.sendEmptyMessage(0);
				}
			};
			thrd.start();
		}

		private Handler handlShgWise = new Handler() {
			public void handleMessage(Message msg) {
				closeMyDialog();
				// A '#' anywhere after the first character marks a data reply. The first five
				// characters are dropped and the rest is parsed and stored by RecDataInsert. A
				// reply containing "$100" is shown without its first five characters, and anything
				// else is shown as it is.
				if (strResponse.indexOf("#") > 0) {			
					new RecDataInsert(strResponse.substring(5)).execute();
				}  else if (strResponse.contains("$100")) {
					strResponse = strResponse.substring(5);
					Helper.MyAlertBox(RecMenu.this, strResponse, 0,app.getTypeface());
				} else{
					Helper.MyAlertBox(RecMenu.this, strResponse, 0,app.getTypeface());
				}		
			}
		};
			
// Insert DataBase
		private class RecDataInsert extends AsyncTask<Void, Void, Void>{
		
			/**
			 * insertFlag holds dataBaseRecInsertion's result: 0 on failure and 100 on success.
			 */
			int insertFlag;
			String insertData;

			private RecDataInsert(String insertData) {
				this.insertData = insertData;
			}

			@Override
			protected void onPreExecute() {
				showMyDialog("Please Wait! Data Saving Into DataBase...");
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Runs on the AsyncTask worker thread. The progress dialog is opened and closed in
				// onPreExecute and onPostExecute, which run on the UI thread.
				insertFlag = dataBaseRecInsertion(insertData, app.getShgId());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				closeMyDialog();
				// Both alerts read from language row 0 of the alert table, whatever the current
				// language is.
				if (insertFlag == 0) {
					// DB Data not Inserted Properly Error Alert
					Helper.MyAlertBox(RecMenu.this, MBKLabels.GprsAlerts.gprsAlerts[0][5], 0,app.getTypeface());
				} else {
					// Data Saved into DB Successfully, reopen this menu after the alert
					Intent in = new Intent(RecMenu.this, RecMenu.class);
					Helper.MyAlertBoxWithIntent(RecMenu.this,MBKLabels.GprsAlerts.gprsAlerts[0][4], 0,app.getTypeface(), in);
					
				}
				
					
			}
		}
// Meeting Fields Retrived String Inserted into Sqlite DB

		public int dataBaseRecInsertion(String retrieveddata, String shgID) {
			System.out.println("retrieveddata:"+retrieveddata);
			// Payload layout, split on '#': segment 0 is meeting settings, 1 is member savings, 2
			// and 3 are active and closed member loans, 4 and 5 are active and closed SHG loans, 6
			// is active CCL loans, and 8 and 9 are liabilities and assets. At least ten segments
			// are needed; fewer throws and leads to a return of 0.
			String splitData[] = retrieveddata.split("\\#");
			System.out.println("len:"+splitData.length+":"+retrieveddata);
			SQLiteDatabase db = mbkdh.getReadableDatabase();
			// Deletes and inserts share one transaction. If any step throws, the transaction ends
			// without being marked successful, so the old rows survive and nothing is
			// half-written.
			db.beginTransaction();
			try {
				// Clear the existing Old Data
				db.delete("ShgMaster", "shgid = ?", new String[] { shgID });
				db.delete("MeetingSetting", "shgid = ?", new String[] { shgID });
				db.delete("MemberSaving", "shgid = ?", new String[] { shgID });
				db.delete("MemberLoans", "shgid = ?", new String[] { shgID });
				db.delete("ShgLoans", "shgid = ?", new String[] { shgID });
				db.delete("Liab_Asset", "shgid = ?", new String[] { shgID });
				db.delete("Send", "shgid = ?", new String[] { shgID });
				System.out.println("step ===");
				// Shg Master Fields
				long shgRow = db.insertOrThrow("ShgMaster", null,mbkdh.getContentValues(MBKTables.ShgMaster.shgmaster,new String[] { app.getShgId(),retrieveddata.trim() }));
				System.out.println(shgRow+"step 0:MeetingSetting:"+splitData[0]);
				// Meeting fields are separated by '$'. Field 2 and today's date go into their own
				// columns, and the raw segment is stored twice.
				String temp[] = splitData[0].split("\\$");
				db.insertOrThrow("MeetingSetting", null,mbkdh.getContentValues(MBKTables.MeetingSetting.meetingsetting, new String[] {app.getShgId(), temp[2].trim(), Helper.getTodayDate("dd/MM/yyyy"),splitData[0], splitData[0] }));
				
				// split1 for Member Saving Data
				System.out.println("step 1:Saving:"+splitData[1]);
				// Records are separated by '^' and fields within a record by '$'. Each savings
				// record needs at least seven fields because index 6 is read.
				temp = splitData[1].split("\\^");
				for (int i = 0; i < temp.length; i++) {
					String string[] = temp[i].split("\\$");
					db.insertOrThrow("MemberSaving", null,mbkdh.getContentValues(MBKTables.Saving.saving, new String[] {app.getShgId(),string[6], string[0], string[1], temp[i], temp[i] }));
				}
				
				// split2 for Member Loan (Active) Data
				System.out.println("step 2: Member loan Active:"+splitData[2]);
				// A segment of exactly "0" (after trimming) means there are no records. Active
				// member loans read field 15, so each needs at least sixteen fields.
				if(!splitData[2].trim().equals("0")){
					temp = splitData[2].split("\\^");
					for (int i = 0; i < temp.length; i++) {
						String string[] = temp[i].split("\\$");
						db.insertOrThrow("MemberLoans",null,
								mbkdh.getContentValues(MBKTables.MemberLoans.memberloans,new String[] {
								app.getShgId(), "A", string[2], string[15], string[3], string[4], string[11],temp[i], temp[i] }));
					}
				}
				// split3 for Member Loan (closed) Data
				System.out.println("step 3: Member loan closed:"+splitData[3]);
				// Closed member loans use a different field layout from active ones, reading up to
				// index 7.
				if(!splitData[3].trim().equals("0")){
					temp = splitData[3].split("\\^");
					for (int i = 0; i < temp.length; i++) {
						String string[] = temp[i].split("\\$");
						db.insertOrThrow("MemberLoans",null,
								mbkdh.getContentValues(MBKTables.MemberLoans.memberloans,new String[] {
								app.getShgId(), "C", string[2], string[7], string[3], string[4], string[5],temp[i], temp[i] }));
					}
				}
				
				
				// split4 for SHG Loan (Active) Data
				System.out.println("step 4: Shg loan Active:"+splitData[4]);
				// Active SHG loans are stored with status "A" and take field 9 into the seventh
				// column. The closed loans below take field 5 instead.
				if(!splitData[4].trim().equals("0")){
					temp = splitData[4].split("\\^");
					for (int i = 0; i < temp.length; i++) {
						String string[] = temp[i].split("\\$");
						db.insertOrThrow("ShgLoans", null,
								mbkdh.getContentValues(MBKTables.ShgLoans.shgloans,
								new String[] { app.getShgId(), "A",
									string[0], string[1],
									string[2], string[3], string[9],
									temp[i], temp[i] }));
					}
				}				
				// split5 for SHG Loan (Closed) Data
				System.out.println("step 5: Shg loan Closed:"+splitData[5]);
				if(!splitData[5].trim().equals("0")){
					temp = splitData[5].split("\\^");
					for (int i = 0; i < temp.length; i++) {
						String string[] = temp[i].split("\\$");
						db.insertOrThrow("ShgLoans", null,
								mbkdh.getContentValues(MBKTables.ShgLoans.shgloans,
								new String[] { app.getShgId(), "C",
										string[0], string[1], string[2],string[3],
										string[5],temp[i],temp[i] }));
					}
				}

				// split6 for SHG CCL(Active) Data
				System.out.println("step 6: Shg CCL loan Active:"+splitData[6]);
				if(!splitData[6].trim().equals("0")){
					temp = splitData[6].split("\\^");
					for (int i = 0; i < temp.length; i++) {
						String string[] = temp[i].split("\\$");
						// CCL loans go into the ShgLoans table with the fixed loan type "CCL".
						// Each record must have at least 21 fields because index 20 is read.
						db.insertOrThrow("ShgLoans",null,
								mbkdh.getContentValues(MBKTables.ShgLoans.shgloans,
								new String[] { app.getShgId(), "A","CCL",
										string[1], string[2], string[3],
										string[20], temp[i], temp[i] }));
					}
				}

				System.out.println("step 7,8,9: Liab_Asset:"+splitData[7]+":"+splitData[8]+":"+splitData[9]+":");
					// A single Liab_Asset row is built from segments 8 and 9; segment 7 is only
					// printed.
					db.insertOrThrow("Liab_Asset", null,
							mbkdh.getContentValues(MBKTables.Liab_Asset.liab_asset,
							new String[] {app.getShgId(),splitData[8], splitData[9]}));
				System.out.println("DB Transaction is successful and all the records have been inserted");
				// The transaction is marked successful only after every insert has passed, so
				// endTransaction commits only in that case.
				db.setTransactionSuccessful();
			
			} catch (Exception e) {
				System.out.println("DB problem:"+e.getMessage());
				// Any parse or insert error lands here. The finally block still ends the
				// transaction, rolling back the deletes, and closes the database.
				return 0;
			} finally {
				db.endTransaction();
				db.close();
			}
			// Reached only when the try block completed, so 100 means the data was fully replaced.
			return 100;
		}
}
