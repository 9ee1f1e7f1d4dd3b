/*
 * Opens a date picker when the attached view is clicked, preset to the date in the given TextView
 * as Helper.getDateField parses it. The chosen date is written back to that TextView as year,
 * month and day joined by "-".
 */
package nk.bfmt.mbk.nrec.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class MyDateListener implements View.OnClickListener{
	TextView tv;
	String del="-";
	Context context;
	public MyDateListener(Context context,TextView tv) {
		this.tv=tv;
		this.context = context;
	}
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		
		c.setTime(Helper.getDateField(tv.getText().toString().trim()));
		DatePickerDialog.OnDateSetListener listener = new
		DatePickerDialog.OnDateSetListener()
		{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			
		    // zero-pad day and month; monthOfYear is 0-based
		    String sday="",smon=""; 

		    if(dayOfMonth<10)
		    	sday="0"+dayOfMonth;
		    else
		    	sday=""+sday+dayOfMonth;
		    
		    if(monthOfYear<9)
		    	smon="0"+(++monthOfYear);
		    else
		    	smon=""+smon+(++monthOfYear);
		    // Example: day 5 in month index 2 of year Y gives "Y-03-05".
		    tv.setText(year+del+smon+del+sday+"");
		}
		};
		

		DatePickerDialog dpd = new DatePickerDialog(context,listener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		
		dpd.show();
		
	}
	

}
