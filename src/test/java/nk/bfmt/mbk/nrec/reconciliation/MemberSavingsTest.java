/*
 * Tests the member savings tab, where editing a member's general savings recomputes that member's
 * total, the column totals and the change row at once. Validate stores the savings and variance
 * strings that getMembSavingStr returns, and it is refused when no member has any general savings.
 * Rows 0 to 3 are the members, row 4 holds the totals and row 5 the change.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.helper.HelperSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberSavingsTest extends ReconTest {

	private static final String SHG = "010101001001001001";

	/** Validates the member savings as they stand and checks that they were validated */
	public static void validate(Recon_MemberSavings tab) {
		click(tab, "Validate");
		assertEquals("Member Saving Validated Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flag(tab));
	}

	private static int flag(Recon_MemberSavings tab) {
		return HelperSharedPreferences.getSharedPreferencesInt(tab, "rec_membsav_validate", 0);
	}

	/** Row of the editing table: the members in order, then the total and the change */
	private static View row(Recon_MemberSavings tab, int i) {
		return ((ViewGroup) tab.findViewById(R.id.ll_membsavafter_rows)).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Recon_MemberSavings open() {
		openReconciliation();
		freezeToday();
		Recon_MemberSavings tab = (Recon_MemberSavings) tab("Member Savings");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_visiable).getVisibility());
		return tab;
	}

	@Test
	public void validateTakesTheEditedSavings() {
		Recon_MemberSavings tab = open();
		View lakshmi = row(tab, 0), total = row(tab, 4), change = row(tab, 5);
		assertEquals("K LAKSHMI", text(lakshmi, R.id.tv_membersav_name_editing));
		((EditText) lakshmi.findViewById(R.id.et_membersav_generlsav_editing)).setText("12500");
		// 14300 is 12500 plus this member's other savings, 1200 + 600 + 0, as the stored strings
		// show.
		assertEquals("14300", text(lakshmi, R.id.tv_membersav_totalsav_editing));
		// 44500 is 12500 + 11500 + 11000 + 9500.
		assertEquals("44500", text(total, R.id.tv_membersav_generlsav_total));
		// 51100 adds the other columns to 44500: 4400 + 2200 + 0.
		assertEquals("51100", text(total, R.id.tv_membersav_totalsav_total));
		// The change of 500 means this member's general savings stood at 12000 before.
		assertEquals("500", text(change, R.id.tv_membersav_generlsav_total));
		assertEquals("500", text(change, R.id.tv_membersav_totalsav_total));
		validate(tab);
		String sl = "SLGS$" + SHG + "$44500$01,12500$02,11500$03,11000$04,9500^SLHS$" + SHG + "$4400$01,1200$02,1150$03,1100$04,950^"
				+ "SLES$" + SHG + "$2200$01,600$02,575$03,550$04,475^SLOS$" + SHG + "$0$01,0$02,0$03,0$04,0^";
		// Only the changed member appears in the variance, with +500; the other categories carry
		// just their headers.
		String vl = "VLGS$" + SHG + "$01,K LAKSHMI,500@VLHS$" + SHG + "@VLES$" + SHG + "@VLOS$" + SHG + "@";
		assertEquals(sl + "#" + vl, Recon_MemberSavings.getMembSavingStr());
	}

	@Test
	public void validateRefusesNoGeneralSavings() {
		Recon_MemberSavings tab = open();
		for (int i = 0; i < 4; i++)
			((EditText) row(tab, i).findViewById(R.id.et_membersav_generlsav_editing)).setText(i == 3 ? "" : "0");
		// The emptied field is shown again as 0.
		assertEquals("0", ((EditText) row(tab, 3).findViewById(R.id.et_membersav_generlsav_editing)).getText().toString());
		assertEquals("0", text(row(tab, 4), R.id.tv_membersav_generlsav_total));
		// -44000 is the new zero total less the previous total of 44000.
		assertEquals("-44000", text(row(tab, 5), R.id.tv_membersav_generlsav_total));
		click(tab, "Validate");
		assertEquals("కనీసం ఒక సభ్యుడు సాధారణ పొదుపు తీసుకోవాలి", ShadowToast.getTextOfLatestToast());
		// A refused validation leaves the flag at 0.
		assertEquals(0, flag(tab));
	}
}
