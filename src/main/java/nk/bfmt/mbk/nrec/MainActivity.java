package nk.bfmt.mbk.nrec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;

/**
 * Splash screen: a touch opens Login once a Register row exists, otherwise Registration.
 */
public class MainActivity extends Activity {

	

	MBKDBHelper mbkdb;
	App app;

	ProgressDialog pd;
	String strResponse;
	TextView tv_version;
	   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		mbkdb = new MBKDBHelper(this);
		app = (App) getApplication();
		startApp();
	
	}
	
	
	/**
	 * Handling the Flow of Application
	 */
	private void startApp() {
		
		ImageView splashLogo= (ImageView) findViewById(R.id.splashLogo);
	    splashLogo.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {

	    	 }
	     });

		
		// Sets the shared filters, language code 0 and default typeface before any later screen
		// reads them.
		app.getInitialSetup(this);
		// The count is read once here. A registration made later shows only when this screen is
		// created again.
		int exist=mbkdb.getCount("Register");
		
		tv_version=(TextView)findViewById(R.id.tv_version);
		tv_version.setText("Version:"+app.versionName);
		FrameLayout rl = (FrameLayout) findViewById(R.id.spalsh);
		rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent;
				
				if(exist>0)
					{
						intent = new Intent(MainActivity.this, Login.class);
						MainActivity.this.startActivity(intent);
					}
				else
				{
					  intent = new Intent(MainActivity.this, Registration.class);
					  MainActivity.this.startActivity(intent);
				}
				
				// Fires on any touch event, not only a tap. Returning false leaves the event
				// unconsumed.
				return false;
			}
		});
		
	}
	
	/*_____________________________________________________________________________________________________*/

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	/*_____________________________________________________________________________________________________*/
	
	/**
	 * Handling menu Items
	 * @param item
	 * @return
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		 switch (item.getItemId()) {
			
			case R.id.action_backup: {
				// The backup item is consumed here without any action. Only Login runs a backup.
				return true;
			}
			
			default:
    		return super.onOptionsItemSelected(item);
			}
    }
    
   
  
	/**
	 * Replace the New DB file
	 * @param packageName
	 * @param DBName
	 */
	public void replaceNewDB(String packageName, String DBName) {
		// Deletes the app's database file, then copies the asset with the same name into its
		// place. A copy failure becomes an Error.
		String DB_PATH = "/data/data/" + packageName.trim() + "/databases/";
		String DB_NAME = DBName;
		boolean mDataBaseExist = deleteDataBaseIfExists(DB_PATH, DB_NAME);
		Toast.makeText(getApplicationContext(), "DB replaced value:"+mDataBaseExist,Toast.LENGTH_LONG).show();
		try {
				copyDataBase(DB_PATH, DB_NAME);
		} catch (IOException e) {
			throw new Error("ErrorCopyingDataBase");
		}
	}

	/**
	 * Delete the Data Base file if it exists.
	 * @param DB_PATH
	 * @param DB_NAME
	 * @return
	 */
	private boolean deleteDataBaseIfExists(String DB_PATH, String DB_NAME) {
		boolean res = false;
		File dbFile = new File(DB_PATH + DB_NAME);

		if (dbFile.exists()) {
			System.out.println("deleted DB :");
			// The delete result isn't checked. True means only that the file existed.
			dbFile.delete();
			res = true;
		}
		return res;
	
	}
	
	
	/**
	 * Copying the Source DB from assets to Target DB
	 * @param DB_PATH
	 * @param DB_NAME
	 * @throws IOException
	 */
	private void copyDataBase(String DB_PATH, String DB_NAME) throws IOException {
		// Open your local db as the input stream
		try (InputStream mInput = getApplicationContext().getAssets().open(DB_NAME)) {
			System.out.println("step -1");
			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;
			System.out.println("outFileNameG:" + outFileName);

			File dbFile = new File(outFileName);
			// FileOutputStream below creates or empties the file in any case.
			dbFile.createNewFile();

			// Open the empty db as the output stream
			try (OutputStream mOutput = new FileOutputStream(outFileName)) {
			System.out.println("step -2");

			// transfer bytes from the inputfile to the outputfile
			byte[] mBuffer = new byte[1024];
			int mLength;
			// Copies in 1024-byte chunks until read reports no more data.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}

			// Flush the output; both streams close on leaving their blocks, also when a read or write fails
			mOutput.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	public void showMyDialog(String msg) {
		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		// The dialog can't be dismissed by the user, so closeMyDialog must be called.
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Function to close the Progress Dialog
	 */
	public void closeMyDialog() {
		// pd is null until showMyDialog has run once.
		if (pd != null)
			pd.dismiss();
	}
	
	/*_____________________________________________________________________________________________________*/

	@Override
	public void onBackPressed(){
		Helper.MyExitBox(MainActivity.this);
	}
	
	
}
