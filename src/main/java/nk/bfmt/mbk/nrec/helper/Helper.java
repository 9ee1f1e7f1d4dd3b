/*
 * Static helpers that the screens share. They cover the server endpoints, built from one base
 * address, and no-title dialogs for messages and exit confirmation. They also cover inline field
 * errors with focus, spinner filling, date parsing and formatting, form validation over arrays of
 * views, input correction for numeric fields, device identifiers, raw-resource reading and literal
 * string splitting. Language code 1 switches dialog and label text to Telugu in the given
 * typeface; any other code keeps English. Every spinner filler ends in setAdapter, and the prompt
 * sits at position 0, so a selection index is one more than the value's index. isViewEmptyOrZero
 * and isViewValidate then treat position 0 as nothing chosen.
 */
package nk.bfmt.mbk.nrec.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import nk.bfmt.mbk.nrec.R;

public class Helper {

	// The app's server; here the stand-in of stubs/server on this machine
	public static String server = "http://127.0.0.1:8089";
	/**
	 * Static initializers run once when the class loads, so these URLs keep the server value of
	 * that moment; assigning server later does not change them.
	 */
	public static String url_Vo_download = server + "/vodownload";
	public static String url_shg_download = server + "/shgdownload";
	/**
	 * SOAP endpoint; the two method names below are called on it.
	 */
	public static String url_rec = server + "/ReconService.asmx";

	// SOAP methods of url_rec
	public static String rec_getNewSHGTransactionData = "getNewSHGTransactionData";
	public static String rec_shgReconciliationDataSubmitNewResponse = "shgReconciliationDataSubmitNewResponse";

	/*_____________________________________________________________________________________________________*/

	/**
	 * Message box on the alert layout; OK only closes it
	 */
	public static void MyAlertBox(Activity activity, String msg, int langCode, Typeface tf) {
		// A null intent makes OK only dismiss the dialog.
		MyAlertBoxWithIntent(activity, msg, langCode, tf, null);
	}

	/**
	 * Message box on the alert layout; OK starts the intent and finishes the activity
	 */
	public static void MyAlertBoxWithIntent(final Activity activity, String msg, int langCode, Typeface tf, final Intent intent) {
		// The alert layout must hold alert_btn, Alert_title and alert_msg; a missing one gives
		// null here and the setText calls below throw.
		final Dialog dlg = new Dialog(activity);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.alert);
		Button btn_ok = (Button) dlg.findViewById(R.id.alert_btn);
		TextView tv_title = (TextView) dlg.findViewById(R.id.Alert_title);
		TextView tv_msg = (TextView) dlg.findViewById(R.id.alert_msg);
		// The message text is the caller's in both branches; only code 1 also applies tf to it.
		if (langCode == 1) {
			btn_ok.setTypeface(tf);			btn_ok.setText("ఒకే");
			tv_title.setTypeface(tf);		tv_title.setText("సందేశం!");
			tv_msg.setTypeface(tf);
		} else {
			btn_ok.setText("OK");
			tv_title.setText("Message");
		}
		tv_msg.setText(msg);
		// Not cancelable, so the back key leaves it open and OK is the only way out.
		dlg.setCancelable(false);
		dlg.show();
		// The listener can be attached after show() because clicks are handled later on the main
		// thread.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (intent != null) {
					activity.startActivity(intent);
					// Finishing after starting the intent removes the current screen, so back does
					// not return to it.
					activity.finish();
				}
			}
		});
	}

	public static void MyExitBox(Activity activity) {
		// Code 0 selects the English texts, so the null typeface is never applied.
		MyExitBox(activity, 0, null);
	}

	/**
	 * Exit confirmation on the exit layout; Yes closes the app's screens
	 */
	public static void MyExitBox(final Activity activity, int langCode, Typeface tf) {
		final Dialog dlg = new Dialog(activity);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.exit);
		Button btn_yes = (Button) dlg.findViewById(R.id.YesButton);
		Button btn_no = (Button) dlg.findViewById(R.id.noButton);
		TextView tv_title = (TextView) dlg.findViewById(R.id.exit_title);
		TextView tv_msg = (TextView) dlg.findViewById(R.id.exit_msg);
		if (langCode == 1) {
			btn_yes.setTypeface(tf);		btn_yes.setText("అవును");
			btn_no.setTypeface(tf);			btn_no.setText("కాదు");
			tv_title.setTypeface(tf);		tv_title.setText("సందేశం!");
			tv_msg.setTypeface(tf);			tv_msg.setText("మీరు అప్లికేషన్ నుండి బయటకి రావాలి అని అనుకుంటున్నారా?");
		} else {
			btn_yes.setText("Yes");
			btn_no.setText("No");
			tv_title.setText("Message!");
			tv_msg.setText("Do you really want to exit?");
		}
		dlg.setCancelable(false);
		dlg.show();
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// finishAffinity finishes this activity and the ones below it in the task that
				// share its affinity, which closes the app's screens.
				activity.finishAffinity();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	public static void Alert(Context context, String msg) {
		// Platform dialog with English texts only; the null listener means OK just closes it.
		new AlertDialog.Builder(context).setTitle("Alert").setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/*_____________________________________________________________________________________________________*/

	public static void setETError(EditText et) {
		// The message comes from the hint: a hint "Phone" gives "Enter Phone", and no hint gives
		// "Required".
		setETError(et, et.getHint() == null ? "Required" : "Enter " + et.getHint());
	}

	public static void setETError(EditText et, String msg) {
		et.setError(msg);
		setViewFocus(et);
	}

	public static void setError(Activity activity, EditText et, String msg, Typeface tf) {
		if (tf != null)
			et.setTypeface(tf);
		setETError(et, msg);
	}

	public static void setTVError(TextView tv, String msg) {
		tv.setError(msg);
		setViewFocus(tv);
	}

	public static void setTVErrorEmpty(TextView tv) {
		// A null error removes the error icon and its message.
		tv.setError(null);
	}

	public static void setSPError(Activity activity, Spinner sp, String msg, Typeface tf) {
		// getSelectedView can be null before layout or without an adapter; the instanceof check
		// then skips the inline error, and the toast alone is shown.
		View selected = sp.getSelectedView();
		if (selected instanceof TextView) {
			if (tf != null)
				((TextView) selected).setTypeface(tf);
			((TextView) selected).setError(msg);
		}
		showToast(activity, msg);
		setViewFocus(sp);
	}

	public static void setViewFocus(View v) {
		// Spinners are not focusable in touch mode by default, and without these two calls
		// requestFocus would do nothing on them.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	/*_____________________________________________________________________________________________________*/

	public static void setSpinnerData(Activity activity, Spinner sp, String[] values, String first) {
		// The array is copied into an ArrayList to reach the overload below; -1 leaves the spinner
		// on its default first item, the prompt.
		setSpinnerData(activity, sp, new ArrayList<String>(Arrays.asList(values)), first, -1);
	}

	/**
	 * Spinner of first and then the values, showing the item at selection (none when -1)
	 */
	public static void setSpinnerData(Activity activity, Spinner sp, ArrayList<String> values, String first, int selection) {
		// The prompt is placed first, so value i appears at position i + 1.
		ArrayList<String> items = new ArrayList<String>();
		items.add(first);
		items.addAll(values);
		setAdapter(activity, sp, items, 0);
		if (selection >= 0)
			sp.setSelection(selection);
	}

	/**
	 * No prompt is added here; the caller's first element takes position 0, which the validators
	 * read as nothing selected.
	 */
	public static void setSpinnerData(Activity activity, Spinner sp, String[] values) {
		setAdapter(activity, sp, Arrays.asList(values), 0);
	}

	public static void setSpinnerDataBlack(Activity activity, Spinner sp, String[] values) {
		setAdapter(activity, sp, Arrays.asList(values), Color.BLACK);
	}

	/**
	 * A textColor of 0 keeps the theme color; Color.BLACK is nonzero and is applied. Only getView
	 * is overridden, so the closed spinner is recolored while the dropdown rows keep their default
	 * look.
	 */
	private static void setAdapter(Activity activity, Spinner sp, List<String> items, final int textColor) {
		ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items) {
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				if (textColor != 0)
					tv.setTextColor(textColor);
				return tv;
			}
		};
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
	}

	/**
	 * Loans spinner; selects the loan whose code is selCode
	 */
	public static void setLoansSpinner(Activity activity, Spinner sp, ArrayList<String> names, ArrayList<String> codes, String selCode, String first) {
		// indexOf gives -1 for a code not in the list, and + 1 turns that into 0, the prompt. With
		// codes [LL, VOI] and selCode VOI the result is position 2.
		setSpinnerData(activity, sp, names, first, codes.indexOf(selCode) + 1);
	}

	/**
	 * Members spinner; ids hold {memb_idlong, memb_id} of each member, selects the member whose memb_id is selId
	 */
	public static void setMemberNameSpinner(Activity activity, Spinner sp, List<String> names, List<List<String>> ids, String selId, String first) {
		// Every element is checked, so the last match wins and no match keeps the prompt. Each
		// inner list needs at least two entries and a non-null entry at index 1.
		int selection = 0;
		for (int i = 0; i < ids.size(); i++)
			if (ids.get(i).get(1).equals(selId))
				selection = i + 1;
		setSpinnerData(activity, sp, new ArrayList<String>(names), first, selection);
	}

	/*_____________________________________________________________________________________________________*/

	/**
	 * Date of a dd/MM/yyyy (or yyyy-MM-dd) text; today when it is no date
	 */
	public static Date getDateField(String date) {
		// A leading four digits and a hyphen choose the ISO form: "2020-03-05" takes yyyy-MM-dd
		// and "05/03/2020" takes dd/MM/yyyy. A null date throws here, outside the try.
		String format = date.trim().matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd/MM/yyyy";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Non-lenient parsing rejects impossible dates such as "31/02/2020". That failure, and
			// any other, returns the current moment with its time of day, not midnight.
			sdf.setLenient(false);
			return sdf.parse(date.trim());
		} catch (Exception e) {
			return new Date();
		}
	}

	public static String getDateString(String date) {
		return getDateString(getDateField(date));
	}

	public static String getDateString(Date date) {
		// The output is always yyyy-MM-dd in the default time zone, so "05/03/2020" becomes
		// "2020-03-05".
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getTodayDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * true when the second date is on or after the first
	 */
	public static boolean compareDates(Date firstDate, Date secondDate) {
		// Both date checks only forward to Validate.
		return Validate.compareDates(firstDate, secondDate);
	}

	/**
	 * true when the second date is after the first
	 */
	public static boolean isFutureDate(Date firstDate, Date secondDate) {
		return Validate.isFutureDate(firstDate, secondDate);
	}

	/*_____________________________________________________________________________________________________*/

	/**
	 * true (and focus) when a spinner has nothing selected or a text is empty
	 */
	public static boolean isViewEmptyOrZero(View v) {
		// A spinner counts as empty at position 0 (the prompt) or at -1 (no items). Any other view
		// is cast to TextView, and its text counts as empty only when it is blank after trimming,
		// so "0" passes.
		boolean empty;
		if (v instanceof Spinner)
			empty = ((Spinner) v).getSelectedItemPosition() <= 0;
		else
			empty = ((TextView) v).getText().toString().trim().length() == 0;
		if (empty)
			setViewFocus(v);
		return empty;
	}

	/**
	 * Marks the first unselected spinner or empty text
	 */
	public static boolean isViewValidate(View[] views, Activity activity, int langCode, Typeface tf) {
		// The loop stops at the first empty view, so only that view gets focus and an error. A
		// spinner's message is built from its item 0: a prompt "Select Loan" gives "Please Select
		// Loan". A non-spinner view is cast to EditText.
		for (View v : views) {
			if (isViewEmptyOrZero(v)) {
				if (v instanceof Spinner)
					setSPError(activity, (Spinner) v, "Please " + ((Spinner) v).getItemAtPosition(0), tf);
				else
					setETError((EditText) v);
				return false;
			}
		}
		return true;
	}

	/**
	 * Drops the leading zeros of a number being typed
	 */
	public static void resetToActualValue(EditText et) {
		String text = et.getText().toString();
		// The lookahead leaves at least one character: "05" becomes "5", "007" becomes "7" and
		// "00" becomes "0". Text that is "0" or starts with "0." is left alone. The cursor is set
		// to the end because setText would otherwise move it to the start.
		if (text.length() > 1 && text.startsWith("0") && !text.startsWith("0.")) {
			String value = text.replaceFirst("^0+(?=.)", "");
			et.setText(value);
			et.setSelection(value.length());
		}
	}

	public static void setValues(View[] views, String[] values) {
		// views and values are parallel arrays. For a spinner the value is a position, so "2 "
		// selects item 2, and a non-numeric value throws NumberFormatException.
		for (int i = 0; i < views.length; i++) {
			if (views[i] instanceof Spinner)
				((Spinner) views[i]).setSelection(Integer.parseInt(values[i].trim()));
			else
				((TextView) views[i]).setText(values[i]);
		}
	}

	public static void setLabels(Activity activity, int[] ids, String[] values, Typeface tf, int langCode) {
		for (int i = 0; i < ids.length; i++) {
			// ids and values are parallel arrays; tf is applied only for code 1, but the text is
			// always set.
			TextView tv = (TextView) activity.findViewById(ids[i]);
			if (langCode == 1)
				tv.setTypeface(tf);
			tv.setText(values[i]);
		}
	}

	/**
	 * Keeps a rate of interest below 100 with at most two decimals
	 */
	public static void handleInterest(EditText et, String before, Activity activity) {
		keepPercent(et, before, activity, "Rate of interest must be less than 100", false);
	}

	/**
	 * Keeps the monthly minimum repayment percentage at most 100 with at most two decimals
	 */
	public static void handleMonthlyInstallment(EditText et, String before, Activity activity) {
		keepPercent(et, before, activity, "Monthly repayment must not exceed 100%", true);
	}

	/**
	 * || binds looser than &&, so empty text is accepted outright. Other text needs at most three
	 * integer digits and two decimals, and it must be "." or below 100, or exactly 100 when
	 * hundred is set. "99.99" stays, "100" stays only for the repayment field, and "12.345" and
	 * "1000" fail the pattern. On failure the previous text comes back with the cursor at its end,
	 * and a toast shows msg.
	 */
	private static void keepPercent(EditText et, String before, Activity activity, String msg, boolean hundred) {
		String text = et.getText().toString();
		if (text.length() == 0 || text.matches("\\d{0,3}(\\.\\d{0,2})?")
				&& (text.equals(".") || Double.parseDouble(text) < 100 || hundred && Double.parseDouble(text) == 100))
			return;
		et.setText(before);
		et.setSelection(before.length());
		showToast(activity, msg);
	}

	/*_____________________________________________________________________________________________________*/

	public static String getIMEI(Activity activity) {
		return getIMEINumber(activity);
	}

	public static String getIMEINumber(Activity activity) {
		try {
			// Without phone-state permission getDeviceId throws a SecurityException; that
			// exception and a null id both give "".
			String id = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimNumber(Context context) {
		try {
			String sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
			return sim == null ? "" : sim;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBluetoothID() {
		try {
			// getDefaultAdapter is null on a device without Bluetooth; the resulting exception is
			// caught and gives "".
			return BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/*_____________________________________________________________________________________________________*/

	/**
	 * The lines of a raw resource joined by \n
	 */
	public static String readRawTextFile(int resId, Context context) {
		StringBuilder text = new StringBuilder();
		try {
			// The resource is read as UTF-8. Separators are added only once the builder holds
			// text, so empty lines at the start add nothing. On a read error the text gathered so
			// far is returned.
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null)
				text.append(text.length() > 0 ? "\n" : "").append(line);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	/**
	 * Splits at each occurrence of the literal delimiter
	 */
	public static String[] split(String s, String delimiter) {
		// Quoting makes "$" a literal rather than the regex end anchor, so "833$55$888" gives
		// [833, 55, 888]. Trailing empty pieces are dropped, as String.split does.
		return s.split(Pattern.quote(delimiter));
	}

	/**
	 * How often the character occurs in s
	 */
	public static int countOccurrences(String s, String c) {
		// The count is the total length removed, so a multi-character c counts characters: "abab"
		// with "ab" gives 4, not 2.
		return s.length() - s.replace(c, "").length();
	}
}
