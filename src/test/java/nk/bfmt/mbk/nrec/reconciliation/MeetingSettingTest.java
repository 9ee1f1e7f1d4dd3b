package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;

import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeetingSettingTest extends ReconTest {

	@Test
	public void saveValidatesTheMeetingSetting() {
		openReconciliation();
		Recon_MeetingSetting ms = freezeToday();
		assertEquals(1, HelperSharedPreferences.getSharedPreferencesInt(ms, "recdate", 0));
		click(ms, "Save");
		assertEquals("Meeting Setting Data Sucessfully Validated", ShadowToast.getTextOfLatestToast());
		assertEquals(1, HelperSharedPreferences.getSharedPreferencesInt(ms, "rec_meetsetting_validate", 0));
	}
}
