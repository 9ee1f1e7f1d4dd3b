/*
 * Keeps session state in one Application object that activities reach through getApplication(), so
 * values set on one screen can be read on the next. Login fills the VO fields from the register
 * table. The language code picks the row of each localized label and alert table. getInitialSetup
 * resets context, language and typeface and builds two input filters; the filters stay null until
 * it has run.
 */
package nk.bfmt.mbk.nrec;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;

public class App  extends Application{

	/**
	 * VO fields hold trimmed columns of the register row as Login reads them; they stay null until
	 * that row is loaded.
	 */
	private String voID,voName,voPanchName,phno;
	/**
	 * langCode indexes the first dimension of the localized label and alert arrays, so it must
	 * stay below the number of languages those arrays hold; 0 is the default.
	 */
	private int langCode,shgStatus;
	private Context context;
	private Typeface typeface;
	private InputFilter dfilter,ldfilter;
	
	/**
	 * SHG fields describe the currently selected group; these setters store values with no checks.
	 */
	private String shgId,shgName,shgAccType,shgAccLen;
	private String screenFlag,listFlag;
	private String simnumber;
	
	private String meetDate;
	private String startupDate;
	private String imeinumber;
	private String lastMeetDate,currentMeetDate;

	int meetNumber;
 
	
	/**
	 * versionName is the text shown on the login screen.
	 */
	public String apkVersion = "R4.1.7";
	public String versionName = "1.4";
	
	
	/**
	 * These static fields are shared by the whole process, not by one instance.
	 */
	public static boolean gprsFlag = true;
	public static String GPS_TYPE = "gps";
	

	public String getLastMeetDate() {
		return lastMeetDate;
	}


	public void setLastMeetDate(String lastMeetDate) {
		this.lastMeetDate = lastMeetDate;
	}


	public String getCurrentMeetDate() {
		return currentMeetDate;
	}


	public void setCurrentMeetDate(String currentMeetDate) {
		this.currentMeetDate = currentMeetDate;
	}


	public String getImeinumber() {
		return imeinumber;
	}


	public void setImeinumber(String imeinumber) {
		this.imeinumber = imeinumber;
	}


	public int getMeetNumber() {
		return meetNumber;
	}


	public void setMeetNumber(int meetNumber) {
		this.meetNumber = meetNumber;
	}


	public String getStartupDate() {
		return startupDate;
	}


	public void setStartupDate(String startupDate) {
		this.startupDate = startupDate;
	}


	public String getMeetDate() {
		return meetDate;
	}


	public void setMeetDate(String meetDate) {
		this.meetDate = meetDate;
	}


	public String getScreenFlag() {
		return screenFlag;
	}


	public void setScreenFlag(String screenFlag) {
		this.screenFlag = screenFlag;
	}


	public String getListFlag() {
		return listFlag;
	}


	public void setListFlag(String listFlag) {
		this.listFlag = listFlag;
	}


	public String getShgId() {
		return shgId;
	}


	public void setShgId(String shgId) {
		this.shgId = shgId;
	}


	public String getShgName() {
		return shgName;
	}


	public void setShgName(String shgName) {
		this.shgName = shgName;
	}


	public String getShgAccType() {
		return shgAccType;
	}


	public void setShgAccType(String shgAccType) {
		this.shgAccType = shgAccType;
	}


	public String getShgAccLen() {
		return shgAccLen;
	}


	public void setShgAccLen(String shgAccLen) {
		this.shgAccLen = shgAccLen;
	}


	public int getShgStatus() {
		return shgStatus;
	}


	public void setShgStatus(int shgStatus) {
		this.shgStatus = shgStatus;
	}


	public String getVoID() {
		return voID;
	}


	public void setVoID(String voID) {
		this.voID = voID;
	}


	public String getVoPanchName() {
		return voPanchName;
	}


	public void setVoPanchName(String voPanchName) {
		this.voPanchName = voPanchName;
	}


	public String getVoName() {
		return voName;
	}


	public void setVoName(String voName) {
		this.voName = voName;
	}


	public String getPhno() {
		return phno;
	}


	public void setPhno(String phno) {
		this.phno = phno;
	}


	public String getSimnumber() {
		return simnumber;
	}


	public void setSimnumber(String simnumber) {
		this.simnumber = simnumber;
	}


	public int getLangCode() {
		return langCode;
	}


	public void setLangCode(int langCode) {
		this.langCode = langCode;
	}


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	public Typeface getTypeface() {
		return typeface;
	}


	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}


	public InputFilter getDfilter() {
		return dfilter;
	}


	public void setDfilter(InputFilter dfilter) {
		this.dfilter = dfilter;
	}


	public InputFilter getLdfilter() {
		return ldfilter;
	}


	public void setLdfilter(InputFilter ldfilter) {
		this.ldfilter = ldfilter;
	}




	//getSetter
/*_____________________________________________________________________________________________________*/
	

	/**
	 * Prepare the Initail basic Setup elements
	 * @param ctx
	 */
	public void getInitialSetup(Context ctx)
	{
			// Resets the language to the first row and the typeface to null, so views use the
			// default font until a typeface is set.
			setContext(ctx);
			setLangCode(0);
			setTypeface(null);
			
			// Letters-and-digits filter: each inserted chunk source[start, end) is scanned
			// character by character.
			setLdfilter(new  InputFilter() {
				
		        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        	String filtered="";
		        	
		            for (int i = start; i < end; i++) {
		               if (!Character.isLetterOrDigit(source.charAt(i))) {
		                // Returning an empty string rejects the whole chunk, not just the bad
		                // character: pasting "ab-1" inserts nothing.
		                return filtered;
		               }
		                 
		              }
		              // Null tells Android to accept the chunk unchanged.
		              return null;
		             }
		    });

			
			// Digits-only filter with the same all-or-nothing rule: typing "7" is kept, while
			// pasting "12a" is dropped entirely.
			setDfilter(new  InputFilter() {
				
		        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        	String filtered="";
		        	
		            for (int i = start; i < end; i++) {
		               if (!Character.isDigit(source.charAt(i))) {
		                return filtered;
		               }
		                 
		              }
		              return null;
		             }
		    });
			

		
	}

	
}
