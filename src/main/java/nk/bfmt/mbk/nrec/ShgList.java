/*
 * Shows the SHG list stored in SQLite and, when an SHG is picked, makes sure its transaction data
 * is stored locally before RecMenu opens. A tap copies the row into the App object. If no
 * ShgMaster row exists yet, serverHitForShg fetches the data on a worker thread, handlShg reads
 * the reply on the main thread, and RecDataInsert saves it through dataBaseRecInsertion. The
 * update path runs the same way: MyUpdateAlert builds a POST, handlShgData trims the reply, and
 * RegDataInsert re-creates the tables and reloads ShgList through dataBaseInsertion. Worker
 * threads and handlers pass results through the shared strResponse field and one progress dialog,
 * pd.
 */
package nk.bfmt.mbk.nrec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;
import nk.bfmt.mbk.nrec.helper.MBKLabels;
import nk.bfmt.mbk.nrec.helper.MBKTables;
import nk.bfmt.mbk.nrec.helper.NetworkHandler;
import nk.bfmt.mbk.nrec.helper.ShgListAdapter;
import nk.bfmt.mbk.nrec.helper.WebserviceCall;

public class ShgList extends Activity {
	ShgListAdapter sladapter;
	ListView lvshglist;
	/**
	 * Each inner list is one row of the query in loadShgList, in its column order: id, name,
	 * account length, account type, status, and the ShgMaster id or "0".
	 */
	List<List<String>> lshglist;// for rendering
	/**
	 * Holds only the latest dialog, because showMyDialog replaces it and closeMyDialog dismisses
	 * only what this field points to.
	 */
	ProgressDialog pd;
	/**
	 * Both server calls write this field on a worker thread before messaging their handler, which
	 * then reads it on the main thread.
	 */
	String strResponse = null;
	MBKDBHelper mbkdbh;
	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shglist);
		// Must run before loadShgList, since the list query uses mbkdbh and the click handler uses
		// app.
		setInitialSetup();
		loadShgList();

	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}
	
	private void setInitialSetup(){
		
		mbkdbh=new MBKDBHelper(this);
		app=(App)getApplication();
	}
	
	private void loadShgList(){
		String qry;
		
		// The left join gives ShgMaster's shgid when details are already stored, and ifnull turns
		// a missing match into '0'. For example, an SHG with no master row yields [id, name, len,
		// type, status, "0"].
		qry="SELECT distinct a.shgid,a.shgName,a.shgAccLen,a.shgAccType,a.shgStatus,ifnull(b.shgid,'0') FROM ShgList a left join ShgMaster b ON a.shgid=b.shgid order by a.shgName";
		lshglist=mbkdbh.getDataByQuery(qry);
		lvshglist=(ListView)findViewById(R.id.lv_shg_namelist);
		sladapter=new ShgListAdapter(this,lshglist);
		lvshglist.setAdapter(sladapter);
	    lvshglist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	@Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            
	    		// The progress dialog opens before any checks. Each branch below either closes it
	    		// or leaves it open for handlShg to close.
	    		showMyDialog(MBKLabels.GprsAlerts.gprsAlerts[app.getLangCode()][0]);
	            List<String> temp=lshglist.get(position);	            
	            app.setShgId(temp.get(0).toString().trim());
	            app.setShgName(temp.get(1).toString().trim());
	            app.setShgAccLen(temp.get(2).toString().trim());
				app.setShgAccType(temp.get(3).toString().trim());
				// parseInt throws NumberFormatException if the status column does not hold an
				// integer.
				app.setShgStatus(Integer.parseInt(temp.get(4).toString().trim()));
				// Only ids of exactly 18 characters go on; any other length gets the alert at
				// index 12 instead.
				if (app.getShgId().trim().length()==18)
				{	
					// "0" means no ShgMaster row yet, so fetch it from the server
					if(temp.get(5).toString().trim().equals("0"))
					{
						// The dialog stays open here; it is closed when handlShg runs.
						serverHitForShg();
					}
					else
					{
						closeMyDialog();
						startActivity(new Intent(ShgList.this, RecMenu.class));
						
					}
				}
				else
				{
					closeMyDialog();
					Helper.MyAlertBox(ShgList.this,MBKLabels.GprsAlerts.gprsAlerts[app.getLangCode()][12],app.getLangCode(),app.getTypeface());
				
				}	
	        }
	    });	
	}
	/**
	 * Each call creates a new non-cancelable dialog and overwrites pd.
	 */
	public void showMyDialog(String msg) {
    	pd = new ProgressDialog(this);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
	}
	public void closeMyDialog(){
		if(pd!=null){
			pd.dismiss();
		}
	}
	@SuppressWarnings("unused")
	private void runThread() {
        runOnUiThread(new Runnable() {
            public void run() {            	
            
            }
        });
    }
	public void serverHitForShg() {
		(new Thread(){
			public void run(){
				WebserviceCall call= new WebserviceCall();
				// Blocks this worker thread until the service answers. The SHG id and apkVersion
				// are sent under the names shg and apkVersion.
				strResponse= call.callCService(Helper.url_rec,Helper.rec_getNewSHGTransactionData, new String[]{"shg","apkVersion"}, new String[]{app.getShgId(),app.apkVersion});
				
				System.out.println("strResponse:::=="+strResponse);
				System.out.println("shg:"+app.getShgId());
				// Hands control to the main thread, where handlShg can touch dialogs.
				handlShg.sendEmptyMessage(0);			
			}		
		}).start();
	}
	private Handler handlShg=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			closeMyDialog();	
		 // '#'-separated transaction data follows a 5-character status prefix
		 if(strResponse.indexOf("#")>0){
			 new RecDataInsert(strResponse.substring(5)).execute();
		}
		else if(strResponse.contains("$100")){
			strResponse=strResponse.substring(5);
			Helper.MyAlertBox(ShgList.this,strResponse,0,app.getTypeface());
		}else{
			
			Helper.MyAlertBox(ShgList.this,strResponse,0,app.getTypeface());		
			}
		
		}
	};
	
	/**
	 * Splits the reply at '#' into sections and writes them in one transaction. Returns 100 after
	 * commit, or 0 if any insert fails or a section or field index is missing; in that case
	 * endTransaction rolls back every row. At least ten sections are needed, because sections 7 to
	 * 9 are read unconditionally.
	 */
	public int dataBaseRecInsertion(String retrieveddata)
	{
		System.out.println("retrieveddata:"+retrieveddata);
		
		String[] splitRetData1=retrieveddata.split("\\#");
		System.out.println("len:"+splitRetData1.length+":"+retrieveddata);

		SQLiteDatabase mydatabase=mbkdbh.getReadableDatabase();              
		mydatabase.beginTransaction();
		try{
		/* ShgMaster Table */
			System.out.println("step ===");
			// Stores the whole raw reply. This row makes the list query return a non-"0" marker,
			// so the next tap on this SHG skips the server.
			long shgRow=mydatabase.insertOrThrow("ShgMaster",null,mbkdbh.getContentValues(MBKTables.ShgMaster.shgmaster, new String[]{app.getShgId(),retrieveddata.trim()}));
			System.out.println(shgRow+"step 0:MeetingSetting:"+splitRetData1[0]);
			// Section 0 split on '$' gives field 2 for MeetingSetting, stored with today's date
			// and section 0 passed twice.
			String[] temp=splitRetData1[0].split("\\$");					// shg 
			mydatabase.insertOrThrow("MeetingSetting",null,mbkdbh.getContentValues(MBKTables.MeetingSetting.meetingsetting, new String[]{app.getShgId(),temp[2].trim(),Helper.getTodayDate("dd/MM/yyyy"),splitRetData1[0],splitRetData1[0]}));
			
		/* Save Table */
			System.out.println("step 1:Saving:"+splitRetData1[1]);
			// Records are separated by '^' and fields by '$'. For "a$b$c$d$e$f$g", the row gets
			// fields 6, 0 and 1 ("g", "a", "b") plus the full record twice.
			temp=splitRetData1[1].split("\\^");						// members with transactoins
			for(int i=0;i<temp.length;i++)
			{
				String[] string=temp[i].split("\\$");				//member data
				mydatabase.insertOrThrow("MemberSaving",null,mbkdbh.getContentValues(MBKTables.Saving.saving, new String[]{app.getShgId(),string[6],string[0],string[1],temp[i],temp[i]}));
			}
			
			
			
		/* Member Loan OSB */
			
			System.out.println("step 2: Member loan Active:"+splitRetData1[2]);
			// A section equal to "0" means no records, so nothing is inserted for it; section 1
			// above has no such check.
			if(!splitRetData1[2].trim().equals("0"))
			{
				temp=splitRetData1[2].split("\\^");						// members with transactoins
				for(int i=0;i<temp.length;i++)
				{
					String[] string=temp[i].split("\\$");				//member data
					
					// Active loans are tagged "A" and use fields 2, 15, 3, 4, 11. Closed loans at
					// 210 are tagged "C" and use fields 2, 7, 3, 4, 5.
					mydatabase.insertOrThrow("MemberLoans",null,mbkdbh.getContentValues(MBKTables.MemberLoans.memberloans, new String[]{app.getShgId(),"A",string[2],string[15],string[3],string[4],string[11],temp[i],temp[i]}));
					
				}
			}
			/* Member Loan Closed */
				
			System.out.println("step 3: Member loan closed:"+splitRetData1[3]);
			if(!splitRetData1[3].trim().equals("0"))
			{
				temp=splitRetData1[3].split("\\^");						// members with transactoins
				for(int i=0;i<temp.length;i++)
				{
					String[] string=temp[i].split("\\$");				//member data	
						mydatabase.insertOrThrow("MemberLoans",null,mbkdbh.getContentValues(MBKTables.MemberLoans.memberloans, new String[]{app.getShgId(),"C",string[2],string[7],string[3],string[4],string[5],temp[i],temp[i]}));
						
				}
			}
			
			System.out.println("step 4: Shg loan Active:"+splitRetData1[4]);
			if (!splitRetData1[4].trim().equals("0"))
			{
				temp=splitRetData1[4].split("\\^");						// shg
				for(int i=0;i<temp.length;i++)
				{
					String[] string=temp[i].split("\\$");				//shg data			
					// Active SHG loans store field 9, while closed ones at 232 store field 5; both
					// take fields 0 to 3 first.
					mydatabase.insertOrThrow("ShgLoans",null,mbkdbh.getContentValues(MBKTables.ShgLoans.shgloans, new String[]{app.getShgId(),"A",string[0],string[1],string[2],string[3],string[9],temp[i],temp[i]}));
				}
			}
			System.out.println("step 5: Shg loan Closed:"+splitRetData1[5]);
			if(!splitRetData1[5].trim().equals("0"))
			{
				temp=splitRetData1[5].split("\\^");						// shg
				for(int i=0;i<temp.length;i++)
				{
					String[] string=temp[i].split("\\$");				//shg data;
	    			mydatabase.insertOrThrow("ShgLoans",null,mbkdbh.getContentValues(MBKTables.ShgLoans.shgloans, new String[]{app.getShgId(),"C",string[0],string[1],string[2],string[3],string[5],temp[i],temp[i]}));
	    			
	    		}
			}
			System.out.println("step 6: Shg CCL loan Active:"+splitRetData1[6]);
			if(!splitRetData1[6].trim().equals("0"))
			{
				temp=splitRetData1[6].split("\\^");						// shg
				for(int i=0;i<temp.length;i++)
				{	String[] string=temp[i].split("\\$");				//shg data;			
		    		// CCL loans store the literal type "CCL" in place of field 0, and take field
		    		// 20.
		    		mydatabase.insertOrThrow("ShgLoans",null,mbkdbh.getContentValues(MBKTables.ShgLoans.shgloans, new String[]{app.getShgId(),"A","CCL",string[1],string[2],string[3],string[20],temp[i],temp[i]}));
				}
			}
					/*** Liab Table Here*******/
			System.out.println("step 7,8,9: Liab_Asset:"+splitRetData1[7]+":"+splitRetData1[8]+":"+splitRetData1[9]+":");
			// Section 7 is only printed; sections 8 and 9 are stored.
			mydatabase.insertOrThrow("Liab_Asset",null,mbkdbh.getContentValues(MBKTables.Liab_Asset.liab_asset, new String[]{app.getShgId(),splitRetData1[8],splitRetData1[9]}));
				
				System.out.println("DB Transaction is successful and all the records have been inserted");
				mydatabase.setTransactionSuccessful();
			}
			catch(Exception e){
				System.out.println("DB problem:"+e.getMessage());
				// finally still runs, and since setTransactionSuccessful was never reached,
				// endTransaction discards all inserts.
				return 0;
			}
			finally{
				mydatabase.endTransaction();
				mydatabase.close();
			}
			
			return 100;
	
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of leaving directly.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MyExitBox(app.getLangCode(),app.getTypeface());
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME){
			onAttachedToWindow();
		}
		return false;

	}
	
	/**
	 * Builds a confirmation from the exit layout. Language code 0 sets English labels and 1 sets
	 * the Telugu labels with typeface tff; any other code keeps the layout's own text.
	 */
	private void MyExitBox(int langCode, Typeface tff){
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.exit);
		Button btn_yes=(Button)dlg.findViewById(R.id.YesButton);
		Button btn_no=(Button)dlg.findViewById(R.id.noButton);
		TextView tv_title=(TextView)dlg.findViewById(R.id.exit_title);
		TextView tv_msg=(TextView)dlg.findViewById(R.id.exit_msg);
		
		if(langCode==0){
			btn_yes.setText("Yes");
			btn_no.setText("No");
			tv_title.setText("Message!");
			tv_msg.setText("Do you really want to exit?");
		}
		else if(langCode==1){
			
			btn_yes.setTypeface(tff);				btn_yes.setText("అవును");
			btn_no.setTypeface(tff);				btn_no.setText("కాదు");
			tv_title.setTypeface(tff);				tv_title.setText("సందేశం!");
			tv_msg.setTypeface(tff);				tv_msg.setText("మీరు అప్లికేషన్ నుండి బయటకి రావాలి అని అనుకుంటున్నారా?");
		}
		dlg.show();
		dlg.setCancelable(false);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// finish removes this screen, so Back from MainActivity does not return here.
				startActivity(new Intent(ShgList.this, MainActivity.class));
				finish();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					dlg.dismiss();
			}
		});
	}
	
	public void update(View v)
	{
		 MyUpdateAlert(ShgList.this, app.getLangCode(),app.getTypeface());
	}
	
	/**
	 * Reuses the exit layout with its icon hidden. Confirming re-downloads the SHG list for the
	 * current VO.
	 */
	public void MyUpdateAlert(Activity activity, int langCode, Typeface tff){
		 final Dialog dlg = new Dialog(activity);
		 
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.exit);
			Button btn_yes=(Button)dlg.findViewById(R.id.YesButton);
			Button btn_no=(Button)dlg.findViewById(R.id.noButton);
			TextView tv_title=(TextView)dlg.findViewById(R.id.exit_title);
			TextView tv_msg=(TextView)dlg.findViewById(R.id.exit_msg);
			ImageView icon=(ImageView)dlg.findViewById(R.id.iv_icon);
			icon.setVisibility(View.GONE);
			if(langCode==0){
				btn_yes.setText("Yes");
				btn_no.setText("No");
				tv_title.setText("Update Database!");
				tv_msg.setText("Your Stored Data will be completely Erased!. Clear Data now?");
			}
			else if(langCode==1){
				
				btn_yes.setTypeface(tff);				btn_yes.setText("అవును");
				btn_no.setTypeface(tff);				btn_no.setText("కాదు");
				tv_title.setTypeface(tff);				tv_title.setText("Update Database!");
				tv_msg.setTypeface(tff);				tv_msg.setText("మీరు భద్రపరిచిన డేటా మొత్తం తొలగించబడింది . ప్రస్తుతం డేటా ని తొలగించాల?");
			}
			dlg.show();
			dlg.setCancelable(false);
			btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				
				// With no VO in App, the first register row supplies the id and name from columns
				// 5 and 6.
				if(app.getVoID()==null){
				String query="select * from register";
				String[] regDataStr=mbkdbh.getRecordWithSingleArray(query);
				app.setVoID(regDataStr[5].toString().trim());
				app.setVoName(regDataStr[6].toString().trim());
				}
				
				// Takes the first Register row for the VO. Index 0 is the phone, index 2 the
				// password.
				List<String> regData=mbkdbh.getTableColDataByCond("Register", "phone,bt_Address,password", new String[]{"vo_Id"},new String[]{app.getVoID()}).get(0);
				// The phone goes out as both phno and regno, btaddr carries the literal "update",
				// and Uri.encode escapes the user values.
				String params = "type="+"shg&vo_id="+app.getVoID()+""+"&phno="+Uri.encode(regData.get(0).toString().trim())+"&btaddr="+
                		"update"+"&pwd="+Uri.encode(regData.get(2).toString().trim())+"&version="+app.apkVersion+"&regno="+Uri.encode(regData.get(0).toString().trim());
                serverHitForShgData(Helper.url_shg_download, params, NetworkHandler.METHOD_POST,"Please wait...data fetching from server");
			}
	   });
	btn_no.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
				dlg.dismiss();
		}
	});
		
 }
	
	
	public void serverHitForShgData(final String url, final String data, final int method, String msg) {
		showMyDialog(msg);
        (new Thread(){
            public void run(){        	
            	NetworkHandler cnh=new NetworkHandler();
            	// sendCData blocks until the reply arrives; the handler runs only after
            	// strResponse is set.
            	strResponse = cnh.sendCData(url,data,method);
            	handlShgData.sendEmptyMessage(0);
            }        
        }).start();
    }
	
	private Handler handlShgData=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        closeMyDialog();
        // SHG records are present when any of the separators appears after the start
        if(strResponse.indexOf("|")>0 || strResponse.indexOf("$")>0 || strResponse.indexOf("@")>0 || strResponse.indexOf("^")>0){
        	 // The reply must contain "<!": the text from it onward is cut, and a "$300" prefix
        	 // also loses its 4 characters. For example, "$300a|b$c|d<!x" becomes "a|b$c|d".
        	 if(strResponse.startsWith("$300")) 
		 		 strResponse=strResponse.substring(4,strResponse.indexOf("<!"));
        	 else
        		 strResponse=strResponse.substring(0,strResponse.indexOf("<!"));
        	new RegDataInsert(strResponse).execute();
        }
        else if(strResponse.startsWith("$200")){
        
        	Helper.MyAlertBox(ShgList.this,"No SHG's For This Vo "+app.getVoName(),0,app.getTypeface());
		}
        else{
        	Helper.MyAlertBox(ShgList.this,strResponse,0,app.getTypeface());
			 
        	}
          
        }
        
    };
	
	
	/**
	 * Runs inside the caller's transaction, so SQLite also rolls back these drops and re-creates
	 * if the reload fails.
	 */
	private void deleteOldData(SQLiteDatabase db){	
		String[] tables=new String[]{"ShgList","ShgMaster","MeetingSetting","MemberSaving","ShgLoans","MemberLoans","Liab_Asset","Send"};
		for(int i=0;i<tables.length;i++)
		{
			db.execSQL("DROP TABLE IF EXISTS "+tables[i]);
		}		
		mbkdbh.Re_CreateTablesHere(db);
	}
	
	public int dataBaseInsertion(String retrieveddata)
	{
		int srdlen=0,i=0;
		String[] values;
		// '$' separates SHG records and '|' separates fields, so "1|A$2|B" becomes two ShgList
		// rows, [1,A] and [2,B].
		String[] splitRetData=retrieveddata.split("\\$");
		srdlen=splitRetData.length;
		SQLiteDatabase db = mbkdbh.getReadableDatabase();  
		db.beginTransaction();
		try{
			   // Old data is cleared before inserting, so the table holds only this reply's SHGs.
			   deleteOldData(db);
			   for(i=0;i<srdlen;i++)
				{				       
				       values=splitRetData[i].split("\\|");
				       db.insertOrThrow("ShgList",null,mbkdbh.getContentValues(MBKTables.ShgList.shglist, values));
				}
			
			System.out.println("DB Transaction is successful and all the records have been inserted");
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			System.out.println("DB problem:"+e.getMessage());
			return 0;
		}
		finally{
			db.endTransaction();
			db.close();
		}
		return 100;
	}
	
	/**
	 * Runs dataBaseRecInsertion off the main thread. insertFlag is set in doInBackground and read
	 * in onPostExecute on the main thread.
	 */
	private class RecDataInsert extends AsyncTask<Void, Void, Void> {

		String insertData;
		int insertFlag;

		private RecDataInsert(String insertData) {
			this.insertData=insertData;
		}

		@Override
		protected void onPreExecute() {
			
			showMyDialog("Please Wait! Data Saving Into DataBase...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			insertFlag=dataBaseRecInsertion(insertData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			closeMyDialog();
			if(insertFlag==0){
	    		// 0 shows the failure alert at index 5. Any other result shows the alert at index
	    		// 4, which carries an intent to RecMenu.
	    		Helper.MyAlertBox(ShgList.this,MBKLabels.GprsAlerts.gprsAlerts[0][5],0,app.getTypeface());
	    	}else{
	    		
	    		Intent in = new Intent(ShgList.this,RecMenu.class);
	    		Helper.MyAlertBoxWithIntent(ShgList.this,MBKLabels.GprsAlerts.gprsAlerts[0][4],0,app.getTypeface(),in);
	    	}
		}
	}
	
	private class RegDataInsert extends AsyncTask<Void, Void, Void> {

		String insertData;
		int insertFlag;

		private RegDataInsert(String insertData) {
			this.insertData=insertData;
		}

		@Override
		protected void onPreExecute() {
			
			showMyDialog("Please Wait! Data Saving Into DataBase...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			insertFlag=dataBaseInsertion(insertData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			closeMyDialog();
			if(insertFlag==0){
	    		Helper.MyAlertBox(ShgList.this,MBKLabels.GprsAlerts.gprsAlerts[0][5],0,app.getTypeface());
	    	}else{
	    		// Opening ShgList again reruns onCreate, which loads the newly stored list.
	    		Intent in = new Intent(ShgList.this,ShgList.class);
	    		Helper.MyAlertBoxWithIntent(ShgList.this,MBKLabels.GprsAlerts.gprsAlerts[0][4],0,app.getTypeface(),in);
	    	}
		}
	}

}
