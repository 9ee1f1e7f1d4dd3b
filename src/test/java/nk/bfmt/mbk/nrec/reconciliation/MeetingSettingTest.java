package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeetingSettingTest extends ReconTest {

	/** Saves the meeting setting as it stands and checks that it was validated */
	public static void validate(Recon_MeetingSetting tab) {
		click(tab, "Save");
		assertEquals("Meeting Setting Data Sucessfully Validated", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flag(tab));
	}

	private static int flag(Recon_MeetingSetting ms) {
		return HelperSharedPreferences.getSharedPreferencesInt(ms, "rec_meetsetting_validate", 0);
	}

	/** Save refused with a toast (spinners) or an error on the field, leaving the flag at 0 */
	private static void refused(Recon_MeetingSetting ms, String toast, EditText et, String error) {
		// Reset so that a save giving no toast compares as null rather than an earlier toast.
		ShadowToast.reset();
		click(ms, "Save");
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(error, et.getError() == null ? null : et.getError().toString());
		// Cleared so the next refusal cannot pass on a leftover error.
		et.setError(null);
		assertEquals(0, flag(ms));
	}

	/** Picks the day in the date picker and gives the alert's message */
	private static String pick(Recon_MeetingSetting ms, Calendar day) {
		ms.findViewById(R.id.et_lastmeetDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// No month adjustment here, since Calendar and DatePicker are both zero-based.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return alertOk();
	}

	@Test
	public void saveValidatesTheMeetingSetting() {
		openReconciliation();
		Recon_MeetingSetting ms = freezeToday();
		// freezeToday leaves recdate at 1.
		assertEquals(1, HelperSharedPreferences.getSharedPreferencesInt(ms, "recdate", 0));
		// a later pick that is refused leaves the date frozen
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A refused later pick does not undo the frozen date.
		assertEquals("Please Enter valid meeting Date", pick(ms, tomorrow));
		validate(ms);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The saved meeting setting string ends with '$'.
		assertEquals("MWMS$010101001001001001$" + today + "$100,10,5,0$1$4$4$",
				HelperSharedPreferences.getSharedPreferencesString(ms, "meetsetting", ""));
	}

	@Test
	public void saveRefusesUnselectedDaysAndNoGeneralSaving() {
		openReconciliation();
		Recon_MeetingSetting ms = freezeToday();
		EditText gen = ms.findViewById(R.id.et_genSav);
		for (int id : new int[] { R.id.sp_meetfreq, R.id.sp_meetone, R.id.sp_meettwo }) {
			Spinner sp = ms.findViewById(id);
			int was = sp.getSelectedItemPosition();
			// Each spinner is set to 0 alone and then restored, so every refusal comes from one
			// spinner.
			select(sp, 0);
			refused(ms, "Select", gen, null);
			select(sp, was);
		}
		// Zero general saving is refused.
		gen.setText("0");
		refused(ms, null, gen, "Please Enter General Saving");
		gen.setText("");
		// Emptied text reads back as "0" and is refused the same way.
		assertEquals("0", gen.getText().toString());
		refused(ms, null, gen, "Please Enter General Saving");
	}

	@Test
	public void dateNotAfterTheLastMeetingNorAfterTodayIsRefused() throws Exception {
		openReconciliation();
		Recon_MeetingSetting ms = (Recon_MeetingSetting) tab("Meeting Setting");
		String last = ((TextView) ms.findViewById(R.id.tv_lastmeetDate)).getText().toString();
		Calendar day = Calendar.getInstance();
		day.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(last));
		// A date equal to the last meeting date is refused, not only earlier ones.
		assertEquals("Please Enter valid meeting Date", pick(ms, day));
		day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("Please Enter valid meeting Date", pick(ms, day));
		assertEquals(last, ((TextView) ms.findViewById(R.id.et_lastmeetDate)).getText().toString());
		// After refused picks recdate stays 0, so Save answers with the alert.
		assertEquals(0, HelperSharedPreferences.getSharedPreferencesInt(ms, "recdate", 0));
		click(ms, "Save");
		assertEquals("Please Enter valid meeting Date", alertOk());
		assertEquals(0, flag(ms));
	}
}
