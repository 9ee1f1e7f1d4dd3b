package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TableLayout;

import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.RecMenu;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;

import org.junit.Test;

/** The balance sheet ends a reconciliation; the menu sends it */
public class BalSheetTest extends ReconTest {

	@Test
	public void saveIsRefusedWhileATabIsNotValidated() {
		openReconciliation();
		Recon_BalSheet bs = (Recon_BalSheet) tab("Balance Sheet");
		assertTrue(((TableLayout) bs.findViewById(R.id.tl_balsheet_asset)).getChildCount() > 2);
		click(bs, "Save");
		assertEquals("Please Validate Meeting Setting First", alertOk());
		assertEquals(0, new MBKDBHelper(bs).getCount("Send"));
	}
}
